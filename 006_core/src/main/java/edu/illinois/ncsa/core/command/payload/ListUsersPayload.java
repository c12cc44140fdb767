/*
 * Extends the base payload with a list of user names, per-user metadata and the name of the user
 * who asks for the list. Each field starts null until it is set.
 */
package edu.illinois.ncsa.core.command.payload;

import edu.illinois.ncsa.core.shared.names.AdminNames;

import java.util.List;
import java.util.Map;

public class ListUsersPayload extends CommandPayload{

	protected List<String> m_userList = null;
	/**
	 * The inner maps use AdminNames keys with string values, so flags such as enabled are held as
	 * text.
	 */
	protected Map <String, Map<AdminNames, String>> m_userToMetadata = null;
	protected String m_requestor = null;

	public List<String> getUserList() {
		return m_userList;
	}
	
	public void setUserList(List<String> aList) {
		m_userList = aList;
	}
	
	public Map<String, Map<AdminNames, String>> getUserMetadata() {
		return m_userToMetadata;
	}
	
	public void setUserMetadata(Map <String, Map<AdminNames, String>> aMap) {
		m_userToMetadata = aMap;
	}
	
	public String getRequestingUser() {
		return m_requestor;
	}
	
	public void setRequestingUser(String aName) {
		m_requestor = aName;
	}
}
