/*
 * Serializable holder for one user note: a row id, the owning user id, the note text and a long
 * date, each with a getter and a setter.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

public class UserNote implements Serializable {
	private static final long serialVersionUID = 1L;
	private int rowid = -1;
	private String note;
	private int userid;
	private long date = 0;
	
	public UserNote() { }
	
	/**
	 * Sets every field, while the two-argument constructor leaves rowid at -1 and date at 0.
	 */
	public UserNote(int rowid, int userid, String note, long date) {
		this.rowid = rowid;
		this.userid = userid;
		this.note = note;
		this.date = date;
	}
	
	public UserNote(int userid, String note) {
		this.userid = userid;
		this.note = note;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final int getUserid() {
		return userid;
	}

	public final void setUserid(int userid) {
		this.userid = userid;
	}

	public final int getRowid() {
		return rowid;
	}

	public final void setRowid(int rowid) {
		this.rowid = rowid;
	}

	public final long getDate() {
		return date;
	}

	public final void setDate(long date) {
		this.date = date;
	}



}
