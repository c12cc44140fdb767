/*
 * Serializable per-article record that ties an article id (aid) to an application row and a coding
 * status. It carries Solr field values, the EventCoding answers, user notes, names grouped under
 * string keys, links, countries, a start and end date and a user id. Every collection starts empty
 * rather than null, so callers can add to what a getter returns straight away. The getters hand
 * back the stored list or map itself, so edits made through them change this object, and each
 * setter replaces the whole reference.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is intended to hold the database stored data for a row in the
 * queue table of the encoding db.
 * 
 */
public class ArticleCoding implements Serializable
{
  private static final long              serialVersionUID   = 1L;
  /**
   * Null until setProtocol is called; no constructor sets it.
   */
  private ProtocolDefinition             protocol           = null;
  private int                            applicationRowid   = -1;
  private int                            rowid              = -1;
  /**
   * 0 until set by the five-argument constructor or setAid.
   */
  private long                           aid                = 0l;
  private HashMap<SolrFields, Object>    fieldValues        = new HashMap<SolrFields, Object>();
  private ArrayList<EventCoding>         codings            = new ArrayList<EventCoding>();
  private ArrayList<UserNote>            notes              = new ArrayList<UserNote>();
  /**
   * Null after the no-argument constructor; only the five-argument constructor and setStatus
   * assign it.
   */
  private ArticleCodingStatus            status             = null;
  /**
   * True on construction; only setUnseen changes it.
   */
  private boolean                        unseen             = true;
  private HashMap<String, ArrayList<String>> namesByGrouping    = new HashMap<String, ArrayList<String>>();
  private ArrayList<RelationWrapper>     links              = new ArrayList<RelationWrapper>();
  private ArrayList<String>              countries          = new ArrayList<String>();
  /**
   * The start and end dates are -1 until set, and nothing here checks that start comes before end.
   */
  private long                           startDate          = -1l;
  private long                           endDate            = -1l;
  /**
   * -1 until setUserId; no constructor takes a user id.
   */
  private int                            userId             = -1;

  public ArticleCoding()
  {
  }

  /**
   * Sets only the application row, aid, status and dates; rowid and userId stay -1 and protocol
   * stays null.
   */
  public ArticleCoding(int application_id, long aid, ArticleCodingStatus s, long start, long end)
  {
    this.setApplicationRowid(application_id);
    this.aid = aid;
    this.status = s;
    startDate = start;
    endDate = end;
  }

  public final ProtocolDefinition getProtocol()
  {
    return protocol;
  }

  public final long getAid()
  {
    return aid;
  }

  public final ArticleCodingStatus getStatus()
  {
    return status;
  }

  public final void setStatus(ArticleCodingStatus status)
  {
    this.status = status;
  }

  public final ArrayList<EventCoding> getCodings()
  {
    return codings;
  }

  public final void setCodings(ArrayList<EventCoding> codings)
  {
    this.codings = codings;
  }

  public final void setProtocol(ProtocolDefinition protocol)
  {
    this.protocol = protocol;
  }

  public final void setAid(long aid)
  {
    this.aid = aid;
  }

  /**
   * Returns the stored map, not a copy, so puts by the caller show up in this object.
   */
  public final HashMap<SolrFields, Object> getFieldValues()
  {
    return fieldValues;
  }

  public final void setFieldValues(HashMap<SolrFields, Object> fieldValues)
  {
    this.fieldValues = fieldValues;
  }

  public int getRowid()
  {
    return rowid;
  }

  public void setRowid(int rowid)
  {
    this.rowid = rowid;
  }

  public int getApplicationRowid()
  {
    return applicationRowid;
  }

  public void setApplicationRowid(int applicationRowid)
  {
    this.applicationRowid = applicationRowid;
  }

  public final HashMap<String, ArrayList<String>> getNamesByGrouping()
  {
    return namesByGrouping;
  }

  public final void setNamesByGrouping(HashMap<String, ArrayList<String>> namesByGrouping)
  {
    this.namesByGrouping = namesByGrouping;
  }

  public final ArrayList<UserNote> getNotes()
  {
    return notes;
  }

  public final void setNotes(ArrayList<UserNote> notes)
  {
    this.notes = notes;
  }

  public final ArrayList<RelationWrapper> getLinks()
  {
    return links;
  }

  public final void setLinks(ArrayList<RelationWrapper> links)
  {
    this.links = links;
  }

  public ArrayList<String> getCountries()
  {
    return countries;
  }

  public final void setCountries(ArrayList<String> countries)
  {
    this.countries = countries;
  }

  public final long getStartDate()
  {
    return startDate;
  }

  public final void setStartDate(long startDate)
  {
    this.startDate = startDate;
  }

  public final long getEndDate()
  {
    return endDate;
  }

  public final void setEndDate(long endDate)
  {
    this.endDate = endDate;
  }

  public final boolean isUnseen()
  {
    return unseen;
  }

  public final void setUnseen(boolean unseen)
  {
    this.unseen = unseen;
  }

  public final int getUserId()
  {
    return userId;
  }

  public final void setUserId(int userId)
  {
    this.userId = userId;
  }

}
