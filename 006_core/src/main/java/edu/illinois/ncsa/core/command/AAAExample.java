/*
 * Sends three commands in order through the command bus to the local target: register a user, log
 * in, then list users with their metadata. The properties read from aaa.properties on the
 * classpath reach the handlers through the init map under PROPERTIES_OBJECT. Each step prints "ok"
 * or the error the payload returned.
 */
package edu.illinois.ncsa.core.command;

import edu.illinois.ncsa.core.command.payload.AAAPayload;
import edu.illinois.ncsa.core.command.payload.CommandPayload;
import edu.illinois.ncsa.core.command.payload.ListUsersPayload;
import edu.illinois.ncsa.core.shared.names.AAACommandNames;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A caller of the command bus: loads aaa.properties, registers a user (arguments: user and
 * password), logs in and lists the users with their metadata.
 */
public class AAAExample {

	public static void main(String[] args) throws Exception {
		String user = args.length > 0 ? args[0] : "alice";
		String password = args.length > 1 ? args[1] : "secret";

		Properties props = new Properties();
		// getResourceAsStream returns null when the file is not on the classpath, and
		// Properties.load then fails with a NullPointerException.
		props.load(AAAExample.class.getResourceAsStream("/aaa.properties"));
		Map<NCSANames, Object> initMap = new HashMap<NCSANames, Object>();
		initMap.put(GeneralNames.PROPERTIES_OBJECT, props);
		CommandDispatcher dispatcher = CommandDispatcher.getCommandDispatcher();
		dispatcher.loadDefaultHandlers(initMap);

		AAAPayload register = new AAAPayload();
		register.setTarget(GeneralNames.DEFAULTLOCAL.toString());
		register.setName(AAACommandNames.AAAREGISTERUSER);
		register.setUsername(user);
		register.setPassword(password);
		register.setFirstName("First");
		register.setLastName("Last");
		register.setEmailAddress(user + "@localhost");
		register.setInstitution("Example");
		register.setUserEnabled(true);
		System.out.println("register: " + message(dispatcher.dispatch(register)));

		AAAPayload login = new AAAPayload();
		login.setTarget(GeneralNames.DEFAULTLOCAL.toString());
		login.setName(AAACommandNames.AAAAUTHENTICATE);
		login.setUsername(user);
		login.setPassword(password);
		login.setSessionID("session-1");
		// dispatch returns a CommandPayload, so the client id is read only when the answer really
		// is an AAAPayload.
		CommandPayload result = dispatcher.dispatch(login);
		System.out.println("log in: " + message(result)
				+ (result instanceof AAAPayload ? ", client id " + ((AAAPayload) result).getClientID() : ""));

		ListUsersPayload list = new ListUsersPayload();
		list.setTarget(GeneralNames.DEFAULTLOCAL.toString());
		list.setName(AAACommandNames.AAALISTUSERS);
		// The cast requires the list handler to answer with a ListUsersPayload; any other payload
		// type throws a ClassCastException.
		ListUsersPayload users = (ListUsersPayload) dispatcher.dispatch(list);
		System.out.println("users: " + users.getUserMetadata());
	}

	/**
	 * A null error message counts as success.
	 */
	private static String message(CommandPayload payload) {
		return payload.getErrorMessage() == null ? "ok" : payload.getErrorMessage();
	}
}
