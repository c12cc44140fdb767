/*
 * Serializable holder for one row of the groups table: row id, name and description. Only the row
 * id has a setter. The tests pass -1 as the row id to have updateGroup insert a new row.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

/**
 * A group of users, as stored in the groups table.
 */
public class Group implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	private int					rowid;
	private String				name;
	private String				description;

	public Group()
	{
	}

	public Group(int rowid, String name, String description)
	{
		this.rowid = rowid;
		this.name = name;
		this.description = description;
	}

	public int getRowid()
	{
		return rowid;
	}

	public void setRowid(int rowid)
	{
		this.rowid = rowid;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
}
