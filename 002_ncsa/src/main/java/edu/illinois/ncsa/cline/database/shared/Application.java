/*
 * Serializable value holder for one application record: row ids that link it to a protocol, a
 * group and a user, plus a name, a query string and a count. Each constructor fills a different
 * subset of fields, and the fields it does not set keep their defaults: -1 for ids, null for the
 * name, an empty query and a zero count.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

public class Application implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * -1 marks an id that has not been assigned; the four-argument constructor leaves rowId at -1.
   */
  private int               rowId            = -1;
  private int               protocolRowId    = -1;
  private int               groupRowId       = -1;
  private int               userRowId        = -1;
  private String            name             = null;
  /**
   * Starts as an empty string rather than null, so getQuery returns "" until setQuery is called.
   */
  private String            query            = "";
  private int               count            = 0;

  public Application()
  {
  }

  public Application(int prid, String name, int userid, int groupid)
  {
    this.protocolRowId = prid;
    this.name = name;
    this.userRowId = userid;
    this.groupRowId = groupid;
  }

  public Application(int rowid, int prid, String name, int userid, int groupid, int count)
  {
    this.rowId = rowid;
    this.protocolRowId = prid;
    this.name = name;
    this.userRowId = userid;
    this.groupRowId = groupid;
    this.count = count;
  }

  /**
   * Leaves protocolRowId, groupRowId and rowId at -1.
   */
  public Application(String n, int userid)
  {
    this.name = n;
    this.userRowId = userid;
  }

  public final String getName()
  {
    return name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final int getRowId()
  {
    return rowId;
  }

  public final void setRowId(int rowid)
  {
    this.rowId = rowid;
  }

  public final int getUserRowId()
  {
    return userRowId;
  }

  public final void setUserRowId(int userRowId)
  {
    this.userRowId = userRowId;
  }

  public final int getProtocolRowId()
  {
    return protocolRowId;
  }

  public final void setProtocolRowId(int protocolRowId)
  {
    this.protocolRowId = protocolRowId;
  }

  public final int getGroupRowId()
  {
    return groupRowId;
  }

  public final void setGroupRowId(int groupRowId)
  {
    this.groupRowId = groupRowId;
  }

  public final String getQuery()
  {
    return query;
  }

  public final void setQuery(String query)
  {
    this.query = query;
  }

  public final int getCount()
  {
    return count;
  }

  public final void setCount(int count)
  {
    this.count = count;
  }

  public String toString()
  {
    // Example: rowId 5 and name "X" give "5-X"; an object from the no-argument constructor gives
    // "-1-null".
    return getRowId() + "-" + name;
  }

}
