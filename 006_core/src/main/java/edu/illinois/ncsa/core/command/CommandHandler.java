/*
 * Maps command names to Command objects and runs the one named in an incoming payload. init stores
 * the settings map, or an empty one if it gets null, then creates the command map and bootstraps.
 * Bootstrapping loads local commands first and tries remote commands only if local loading
 * reported success. Every AAACommandNames value is bound to one shared AAACommands instance
 * initialized with those settings. handleCommand and registerCommand need init to have run,
 * because init creates the command map.
 */
package edu.illinois.ncsa.core.command;

import edu.illinois.ncsa.core.command.payload.CommandPayload;
import edu.illinois.ncsa.core.shared.names.AAACommandNames;
import edu.illinois.ncsa.core.shared.names.CommandNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.util.HashMap;
import java.util.Map;

public class CommandHandler {

	protected Map<NCSANames,Object> m_initMap = null;	
	protected Map<CommandNames,Command> m_registeredCommands = null;
	
	/**
	 * Leaves both maps null, so init must be called before the handler is used.
	 */
	public CommandHandler() {}
	
	public CommandHandler(Map<NCSANames,Object> initMap) {
		this(initMap,false);
	}
	
	/**
	 * With runInit false the handler stays uninitialized until init is called.
	 */
	public CommandHandler(Map<NCSANames,Object> initMap,boolean runInit) {
		if(runInit) {
			init(initMap);
		}
	}
	
	public boolean init(Map<NCSANames,Object> initMap) {
		boolean success = true;
		
		// The handler keeps the caller's map object itself rather than a copy.
		if(initMap != null) {
			m_initMap = initMap;
		} else {
			m_initMap = new HashMap<NCSANames,Object>();
		}
		
		// Calling init again discards any commands registered earlier.
		m_registeredCommands = new HashMap<CommandNames,Command>();
		
		bootstrapCommands();
		
		return success;
	}
	
	public boolean bootstrapCommands() {
		boolean success = true;
		
		success = loadLocalCommands();
		if(success) {
			// Only try loading remote if the local did not fail.
			success = loadRemoteCommands();
		}
		
		return success;
	}
	
	public boolean loadRemoteCommands() {
		boolean success = true;
		
		/*
		 * No remote commands are loaded; only the local handler is used.
		 */

		return success;
	}
	
	public boolean loadLocalCommands() {
		boolean success = true;
		
		// One instance serves all eleven names, so its executeCommand receives payloads for every
		// one of them.
		AAACommands aaa = new AAACommands();
		aaa.initialize(m_initMap);
		success = registerCommand(AAACommandNames.AAAAUTHENTICATE, aaa);
		success = registerCommand(AAACommandNames.AAACHANGEPASSWORD, aaa);
		success = registerCommand(AAACommandNames.AAAISLOGGEDIN, aaa);
		success = registerCommand(AAACommandNames.AAALOGOUT, aaa);
		success = registerCommand(AAACommandNames.AAAREGISTERUSER, aaa);
		success = registerCommand(AAACommandNames.AAALISTUSERS, aaa);
		success = registerCommand(AAACommandNames.AAADELETEUSER, aaa);
		success = registerCommand(AAACommandNames.AAATOGGLEENABLED, aaa);
		success = registerCommand(AAACommandNames.AAAADMINCHANGEPASS, aaa);
		success = registerCommand(AAACommandNames.AAAREMOVEDLAVAIL, aaa);
		success = registerCommand(AAACommandNames.AAAISDLAVAIL, aaa);
		
		return success;
	}	
	
	public boolean registerCommand(CommandNames aName, Command aCommand) {
		boolean success = true;
		
		// A name that is already registered is overwritten by the new command.
		m_registeredCommands.put(aName, aCommand);
		
		return success;
	}
	
	public CommandPayload handleCommand(CommandPayload aPayload) {
		// Look up the command by the name in the payload and execute it.
		// The handler only executes commands from the local list.
		Command aCmd = m_registeredCommands.get(aPayload.getName());

		// A name that was never registered produces an error payload that names it, not an
		// exception.
		if(aCmd == null){
			CommandPayload errPayload = new CommandPayload();
			errPayload.setErrorMessage("No Command registered to handle the CommandName - " + aPayload.getName());
			return errPayload;
		}
		
		return aCmd.executeCommand(aPayload);
	}
}
