/*
 * Carries the values the AAA commands use: credentials, client and session identifiers, a
 * replacement password, profile details and two flags. It adds plain properties to CommandPayload,
 * so the same object still holds the target, command name and error message that the dispatcher
 * and handler read. Every field starts null or false, and each setter simply replaces the stored
 * value.
 */
package edu.illinois.ncsa.core.command.payload;

public class AAAPayload extends CommandPayload {

	protected String m_username = null;
	protected String m_password = null;
	protected String m_clientid = null;
	protected String m_sessionid = null;
	/**
	 * Held apart from m_password, so one payload can carry both the current and the new password.
	 */
	protected String m_newPassword = null;
	/**
	 * Being a primitive, it cannot be left unset; a payload that never calls the setter reads as
	 * false.
	 */
	protected boolean m_mustChangePassword = false;
	protected String m_firstname = null;
	protected String m_lastname = null;
	protected String m_emailAddr = null;
	protected String m_institution = null;
	/**
	 * Also defaults to false, so a caller that never sets it reports the user as not enabled.
	 */
	protected boolean m_userEnabled = false;
	
	public AAAPayload() {}
	
	public String getUsername() {
		return m_username;
	}
	
	public void setUsername(String aUsername) {
		m_username = aUsername;
	}
	
	public String getPassword() {
		return m_password;
	}
	
	public void setPassword(String aPassword) {
		m_password = aPassword;
	}
	
	public String getClientID() {
		return m_clientid;
	}
	
	public void setClientID(String aClientID) {
		m_clientid = aClientID;
	}
	
	public String getSessionID() {
		return m_sessionid;
	}
	
	public void setSessionID(String aSessionID) {
		m_sessionid = aSessionID;
	}
	
	public String getNewPassword() {
		return m_newPassword;
	}
	
	public void setNewPassword(String aNewPassword) {
		m_newPassword = aNewPassword;
	}
	
	public boolean getMustChangePassword() {
		return m_mustChangePassword;
	}
	
	public void setMustChangePassword(boolean aFlag) {
		m_mustChangePassword = aFlag;
	}
	
	public String getFirstName() {
		return m_firstname;
	}
	
	public void setFirstName(String aName) {
		m_firstname = aName;
	}
	
	public String getLastName() {
		return m_lastname;
	}
	
	public void setLastName(String aName) {
		m_lastname = aName;
	}
	
	public String getEmailAddress() {
		return m_emailAddr;
	}
	
	public void setEmailAddress(String anAddress) {
		m_emailAddr = anAddress;
	}
	
	public String getInstitution() {
		return m_institution;
	}
	
	public void setInstitution(String aPlace) {
		m_institution = aPlace;
	}
	
	public boolean getUserEnabled() {
		return m_userEnabled;
	}
	
	public void setUserEnabled(boolean isEnabled) {
		m_userEnabled = isEnabled;
	}
}
