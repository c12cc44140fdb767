/*
 * Holds the answers one coder gave for one event in a queued article: a map from question to
 * answer, the highlighted blocks for the event, and ids that link it to its row, owner, queue
 * entry and application. A changed flag tracks edits not yet stored. setContentValue and
 * setOwnerid raise the flag, and setRowid clears it for a real id or raises it for -1.
 * setContentValues and setHighlightedTextList change data without touching the flag.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This represents a question being coded about a file in whatever current
 * state.<br>
 * It also contains fields to track the highlighted text blocks about this event
 * in an article.
 * 
 * 
 */
public class EventCoding implements Serializable
{
  private static final long                  serialVersionUID       = 1L;
  private int                                rowid                  = -1;
  /**
   * All four ids are -1 until given; the constructors set only ownerid, queueid and applicationid.
   */
  private int                                ownerid                = -1;
  private int                                queueid                = -1;
  private int                                applicationid          = -1;
  private List<ContiguousHighlightedBlock> m_textHilightBlocks    = new ArrayList<ContiguousHighlightedBlock>();
  private HashMap<String, String>            content                = new HashMap<String, String>();                  // index
                                                                                                                   // is
                                                                                                                   // the
                                                                                                                   // question
                                                                                                                   // and
                                                                                                                   // the
                                                                                                                   // value
                                                                                                                   // what
                                                                                                                   // was
                                                                                                                   // given
                                                                                                                   // for
                                                                                                                   // an
                                                                                                                   // answer.
  private boolean                            changed                = false;

  /**
   * The entry id is stored as queueid; rowid stays -1 and changed stays false.
   */
  public EventCoding(int entryid, int appid, int ownerid)
  {
    super();
    this.queueid = entryid;
    this.applicationid = appid;
    this.ownerid = ownerid;
  }

  /**
   * Lets a caller mark a new object as changed from the start.
   */
  public EventCoding(int entryid, int appid, int ownerid, boolean changed)
  {
    super();
    this.queueid = entryid;
    this.applicationid = appid;
    this.ownerid = ownerid;
    this.changed = changed;
  }

  public EventCoding()
  {
  }

  public final int getApplicationid()
  {
    return applicationid;
  }

  public final HashMap<String, String> getContent()
  {
    return content;
  }

  public final void setContent(HashMap<String, String> content)
  {
    this.content = content;
  }

  public int getQueueid()
  {
    return queueid;
  }

  public int getRowid()
  {
    return rowid;
  }

  /**
   * Example: setRowid(12) clears changed and setRowid(-1) sets it. Setting a real id after edits
   * therefore drops their changed mark, so edits made before this call are no longer flagged.
   */
  public void setRowid(int rowid)
  {
    if (rowid == -1) {
      changed = true;
    } else {
      changed = false;
    }
    this.rowid = rowid;
  }

  public int getOwnerid()
  {
    return ownerid;
  }

  public void setOwnerid(int ownerid)
  {
    this.ownerid = ownerid;
    // Marks changed even when the new owner equals the old one.
    changed = true;
  }

  public final boolean isChanged()
  {
    return changed;
  }

  public final void setContentValue(String key, String value)
  {
    // A null value removes the key, and it counts as a change only if the key was present.
    if (value == null) {
      if (content.containsKey(key)) {
        content.remove(key);
        changed = true;
      }
    } else {
      // Only a value different from the stored one counts as a change; storing "yes" over "yes"
      // leaves the flag as it was.
      if (!value.equals(content.get(key))) {
        content.put(key, value);
        changed = true;
      }
    }
  }

  public void setContentValues(HashMap<String, String> result)
  {
    // Merges the given map and overwrites any matching keys, but does not set changed; putAll
    // throws NullPointerException on a null map.
    this.content.putAll(result);
  }

  /**
   * Add each ContiguousHighlightedBlock to the list of text sections made for
   * this event about an article.
   * 
   * @param aList
   */
  public void setHighlightedTextList(List<ContiguousHighlightedBlock> aList)
  {
    // Keeps the caller's list itself rather than a copy, and does not set changed.
    m_textHilightBlocks = aList;
  }

  public List<ContiguousHighlightedBlock> getHighlightedTextList()
  {
    return m_textHilightBlocks;
  }

}
