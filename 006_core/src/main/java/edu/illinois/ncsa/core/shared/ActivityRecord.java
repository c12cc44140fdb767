/*
 * Serializable record of one action by an account, holding the kind of action, a row id, a note
 * and a date in public fields.
 */
package edu.illinois.ncsa.core.shared;

import java.io.Serializable;
import java.util.Date;

public class ActivityRecord  implements Serializable{ // info about what executed or happened
	private static final long serialVersionUID = 1L;
	
	
	public String account; // user login id
	public String activity;
	public int rowid;
	public String note;
	public Date date;
	
	public ActivityRecord(){}
	
	public ActivityRecord( 
			String account,
			String activity,
			int rowid,
			String note,
			Date d
		) {
		this.account = account;
		this.rowid = rowid;
		this.activity = activity;
		this.note = note;
		this.date = d;
	}
	
	@Override
	public String toString(){
		// The date is left out of the text; rowid 7, account "u1", activity "login" and note "ok"
		// give "7:u1 did login (ok)".
		return this.rowid + ":" + this.account + " did " + this.activity + " (" + note + ")";
	}
}
