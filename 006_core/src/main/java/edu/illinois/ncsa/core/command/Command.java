package edu.illinois.ncsa.core.command;

import edu.illinois.ncsa.core.command.payload.CommandPayload;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.util.Map;

/**
 * This class is the base class for Commands that are to be executed in the engine. There are
 * 2 needed methods, initialize and executeCommand.<BR> 
 * This base class is here to be extended by other classes to be implementations of specific
 * commands.
 *
 */
public abstract class Command {

	public Command() { }
	
	/**
	 * whether or not to perform this command, and what specific task to accomplish is contained
	 * within the CommandPayload. The initialize method should be called
	 * to provide the correct setup. 
	 */
	public abstract CommandPayload executeCommand(CommandPayload cmdPayload);
	
	/**
	 * Initialize any work that needs to be done. All required data will be contained in
	 * the map parameter passed in.
	 */
	public abstract boolean initialize(Map<NCSANames, Object> initMap);
	
	public CommandPayload generateErrorPayload(String errMsg) {
		CommandPayload errPayload = new CommandPayload();
		errPayload.setErrorMessage(errMsg);
		return errPayload;
	}

}
