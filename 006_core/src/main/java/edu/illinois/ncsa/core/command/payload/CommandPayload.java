/*
 * Base message passed through the dispatcher and handler. The target string chooses the handler,
 * the command name chooses the command within it, and a non-null error message marks a failed
 * request. An optional map of named values carries extra data without needing a subclass.
 */
package edu.illinois.ncsa.core.command.payload;

import edu.illinois.ncsa.core.shared.names.CommandNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.util.Map;

public class CommandPayload {

	protected CommandNames m_command = null;
	protected String m_target = null;
	protected String m_errMsg = null;
	protected Map<NCSANames,Object> m_payload = null;
	
	public CommandPayload() {}
	
	public CommandPayload(CommandNames aName) {
		setName(aName);
	}
	
	/**
	 * The map is stored as given, not copied, so later changes made by the caller show through
	 * getPayloadAsMap.
	 */
	public CommandPayload(Map<NCSANames,Object> payloadMap) {
		setMapAsPayload(payloadMap);
	}
	
	public void setName(CommandNames aName) {
		m_command = aName;
	}
	
	public CommandNames getName() {
		return m_command;
	}
	
	public void setTarget(String aTarget) {
		m_target = aTarget;
	}
	
	public String getTarget() {
		return m_target;
	}
	
	public void setErrorMessage(String aMsg) {
		m_errMsg = aMsg;
	}
	
	public String getErrorMessage() {
		return m_errMsg;
	}
	
	public void setMapAsPayload(Map<NCSANames,Object> payloadMap) {
		m_payload = payloadMap;
	}
	
	public Map<NCSANames,Object> getPayloadAsMap() { 
		return m_payload; 
	}
	
}
