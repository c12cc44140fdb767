/*
 * Serializable user profile with public fields for contact details, session id, password, and
 * lists of role and group names. The role checks go only by exact names in roleNames.
 */
package edu.illinois.ncsa.core.shared;

import java.io.Serializable;
import java.util.ArrayList;

public class UserRecord  implements Serializable{ // Info about user
	private static final long serialVersionUID = 1L;
	
	public ArrayList<String>  roleNames = new ArrayList<String>();
	public ArrayList<String>  groupNames = new ArrayList<String>();
	
	/**
	 * Defaults to -1 until a caller assigns it.
	 */
	public int rowid = -1;
	public String account;  // login id
	public String name;
	public String email;
	public String address;
	public String city;
	public String state;
	public String zip;
	public String phone;
	public String sessionid;
	public String password = null;
	
	public UserRecord(){}
	
	/**
	 * This constructor leaves rowid at -1, sessionid and password null, and both lists empty.
	 */
	public UserRecord( 
			String account, 
			String name,  
			String email,  
			String address, 
			String city, 
			String state, 
			String zip,  
			String phone
		) {
		this.account = account;
		this.name = name;

		this.email = email;
		this.address = address;
		this.city = city;
		this.state = state;
		this.zip = zip;
		this.phone = phone;
	}

	/**
	 * An Administrator also counts as a supervisor. Matching is exact and case-sensitive, so
	 * "supervisor" does not match.
	 */
	public boolean isSupervisor(){
		return (roleNames != null) 
				&& (roleNames.contains("Supervisor") 
						|| roleNames.contains("Administrator"));
	}

	/**
	 * Only the exact "Administrator" role passes; "Supervisor" alone returns false.
	 */
	public boolean isAdministrator(){
		return (roleNames != null) 
				&& (roleNames.contains("Administrator"));
	}

}
