/*
 * Runs the account commands from end to end through the shared CommandDispatcher, which keeps
 * users in a file in a temporary folder and sends alert mail to a Wiser SMTP server on loopback.
 * startBus has to run first: it starts the mail server, points mail.smtp.port at it, writes the
 * dlavailusers file and loads the default handlers. The dispatcher and the mail server live for
 * the whole class, so users and mails pile up across tests. Each test therefore uses its own user
 * names, and lastMailTo takes the newest mail for an address. The helpers build payloads aimed at
 * DEFAULTLOCAL and dispatch them.
 */
package edu.illinois.ncsa.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.illinois.ncsa.core.aaa.AAAManager;
import edu.illinois.ncsa.core.command.payload.AAAPayload;
import edu.illinois.ncsa.core.command.payload.CommandPayload;
import edu.illinois.ncsa.core.command.payload.ListUsersPayload;
import edu.illinois.ncsa.core.shared.names.AAACommandNames;
import edu.illinois.ncsa.core.shared.names.AdminNames;
import edu.illinois.ncsa.core.shared.names.CommandNames;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

public class AAACommandsTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static Wiser smtp = new Wiser();
	private static CommandDispatcher dispatcher;

	@BeforeClass
	public static void startBus() throws Exception {
		// Binding to port 0 lets the OS pick a free port; the socket is closed so that Wiser can
		// bind the same number.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		smtp.setPort(port);
		smtp.getServer().setBindAddress(InetAddress.getByName("127.0.0.1"));
		smtp.start();
		// The mail sender reads its SMTP port from this JavaMail property, so alert mail reaches
		// the Wiser server and not port 25.
		System.setProperty("mail.smtp.port", Integer.toString(port));
		// downloadAvailableQueryAndRemove expects carol to be listed in this file.
		Files.write(new File(folder.getRoot(), "dlavailusers").toPath(), "carol\n".getBytes());

		Properties props = new Properties();
		props.setProperty("FILENAME", "users");
		props.setProperty("FILE_LOC", folder.getRoot().getPath());
		// Alerts are turned on and sent from aaa@localhost, so registration and account changes
		// give mails that the tests can assert on.
		props.setProperty("AAASENDALERTS", "true");
		props.setProperty("AAAEMAILSMTP", "127.0.0.1");
		props.setProperty("AAAEMAILFROM", "aaa@localhost");
		props.setProperty("AAAALERTADDRESS", "admin@localhost");
		Map<NCSANames, Object> initMap = new HashMap<NCSANames, Object>();
		initMap.put(GeneralNames.PROPERTIES_OBJECT, props);
		dispatcher = CommandDispatcher.getCommandDispatcher();
		dispatcher.loadDefaultHandlers(initMap);
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
	}

	/**
	 * Every command in these tests targets DEFAULTLOCAL; the password may be null for commands
	 * that don't need one.
	 */
	private static AAAPayload payload(AAACommandNames name, String user, String password) {
		AAAPayload payload = new AAAPayload();
		payload.setTarget(GeneralNames.DEFAULTLOCAL.toString());
		payload.setName(name);
		payload.setUsername(user);
		payload.setPassword(password);
		return payload;
	}

	/**
	 * Each user gets password pw and the address user@localhost, which is the address lastMailTo
	 * looks for.
	 */
	private static CommandPayload register(String user, boolean enabled) {
		AAAPayload register = payload(AAACommandNames.AAAREGISTERUSER, user, "pw");
		register.setFirstName("First");
		register.setEmailAddress(user + "@localhost");
		register.setUserEnabled(enabled);
		return dispatcher.dispatch(register);
	}

	private static CommandPayload login(String user, String password) {
		AAAPayload login = payload(AAACommandNames.AAAAUTHENTICATE, user, password);
		// The session id is derived from the user name, so each user's session is distinct and
		// repeatable.
		login.setSessionID("s-" + user);
		return dispatcher.dispatch(login);
	}

	/**
	 * Walks every captured message and keeps the subject of the last one sent to this address,
	 * giving the newest mail or null when there is none.
	 */
	private static String lastMailTo(String address) throws Exception {
		String subject = null;
		for (WiserMessage message : smtp.getMessages())
			if (message.getEnvelopeReceiver().equals(address))
				subject = message.getMimeMessage().getSubject();
		return subject;
	}

	@Test
	public void registerLogInCheckAndLogOut() throws Exception {
		assertNull(register("alice", true).getErrorMessage());
		assertEquals("New user registration", lastMailTo("admin@localhost"));
		assertEquals("Registration Confirmation", lastMailTo("alice@localhost"));
		// The users file stores each user as a name followed by a bcrypt hash (the $2a$ prefix),
		// never the plain password.
		assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "users").toPath())).contains("alice,$2a$"));

		AAAPayload session = (AAAPayload) login("alice", "pw");
		assertNotNull(session.getClientID());
		AAAPayload check = payload(AAACommandNames.AAAISLOGGEDIN, "alice", null);
		// Being logged in is checked by the pair of client id and session id that the login
		// returned.
		check.setClientID(session.getClientID());
		check.setSessionID(session.getSessionID());
		assertNull(dispatcher.dispatch(check).getErrorMessage());
		// The same payload is renamed to log out; after that, the same logged-in check must fail.
		check.setName(AAACommandNames.AAALOGOUT);
		assertNull(dispatcher.dispatch(check).getErrorMessage());
		check.setName(AAACommandNames.AAAISLOGGEDIN);
		assertNotNull(dispatcher.dispatch(check).getErrorMessage());

		assertEquals("Incorrect password.", login("alice", "wrong").getErrorMessage());
		assertEquals("The username nobody is not registered.", login("nobody", "pw").getErrorMessage());
		// Registering a name that already exists is refused.
		assertNotNull(register("alice", true).getErrorMessage());
	}

	@Test
	public void changeOwnAndAdminPassword() throws Exception {
		register("bob", true);
		AAAPayload change = payload(AAACommandNames.AAACHANGEPASSWORD, "bob", "wrong");
		change.setNewPassword("new");
		// The user's own password change needs the current password; the wrong one is refused.
		assertNotNull(dispatcher.dispatch(change).getErrorMessage());
		change.setPassword("pw");
		assertNull(dispatcher.dispatch(change).getErrorMessage());
		assertNull(login("bob", "new").getErrorMessage());

		// The admin reset needs no old password. It mails the user, and the must-change flag comes
		// back on the next login.
		AAAPayload reset = payload(AAACommandNames.AAAADMINCHANGEPASS, "bob", null);
		reset.setNewPassword("reset");
		reset.setMustChangePassword(true);
		assertNull(dispatcher.dispatch(reset).getErrorMessage());
		assertEquals("Account status update", lastMailTo("bob@localhost"));
		assertTrue(((AAAPayload) login("bob", "reset")).getMustChangePassword());
	}

	@Test
	public void failedPasswordWriteKeepsTheOldPassword() throws Exception {
		Properties props = new Properties();
		props.setProperty("FILENAME", "users");
		// Uses its own AAAManager on a fresh folder, so the dispatcher's users file is not
		// touched.
		props.setProperty("FILE_LOC", folder.newFolder("unwritable").getPath());
		AAAManager.init(props);
		AAAManager manager = AAAManager.getAAAManager();
		manager.registerUser("erin", "pw");
		// The new user is marked enabled so that authentication can succeed at the end.
		manager.addUserMetadata("erin", "true", AAAManager.s_ENABLED);
		new File(props.getProperty("FILE_LOC"), "users").delete();
		// A directory now sits where the users file was, so writing the new password fails.
		new File(props.getProperty("FILE_LOC"), "users").mkdir();
		assertNotNull(manager.changePassword("erin", "pw", "new", true));
		// After the failed write the old password still works, so the change was not kept in
		// memory either.
		assertNull(manager.authenticateUser("erin", "pw", null, "s-erin").get(GeneralNames.ERROR));
	}

	@Test
	public void disabledUserToggleListAndDelete() throws Exception {
		register("dave", false);
		// Logging in is refused while the user is registered with enabled set to false.
		assertEquals("The username dave is not currently enabled.", login("dave", "pw").getErrorMessage());
		AAAPayload toggle = payload(AAACommandNames.AAATOGGLEENABLED, "dave", null);
		toggle.setUserEnabled(true);
		assertNull(dispatcher.dispatch(toggle).getErrorMessage());
		assertEquals("User enabled notification", lastMailTo("dave@localhost"));
		AAAPayload session = (AAAPayload) login("dave", "pw");
		assertNull(session.getErrorMessage());

		ListUsersPayload list = new ListUsersPayload();
		list.setTarget(GeneralNames.DEFAULTLOCAL.toString());
		list.setName(AAACommandNames.AAALISTUSERS);
		ListUsersPayload users = (ListUsersPayload) dispatcher.dispatch(list);
		assertTrue(users.getUserList().contains("dave"));
		// Metadata given at registration, here the first name, appears in the list of users.
		assertEquals("First", users.getUserMetadata().get("dave").get(AdminNames.firstname));

		assertNull(dispatcher.dispatch(payload(AAACommandNames.AAADELETEUSER, "dave", null)).getErrorMessage());
		assertEquals("The username dave is not registered.", login("dave", "pw").getErrorMessage());
		AAAPayload check = payload(AAACommandNames.AAAISLOGGEDIN, "dave", null);
		check.setClientID(session.getClientID());
		check.setSessionID(session.getSessionID());
		// Deleting the user also ends the session it had.
		assertNotNull(dispatcher.dispatch(check).getErrorMessage());
	}

	@Test
	public void downloadAvailableQueryAndRemove() {
		AAAPayload query = payload(AAACommandNames.AAAISDLAVAIL, "carol", null);
		// A listed user comes back in the username field; after removal the field is null.
		assertEquals("carol", ((AAAPayload) dispatcher.dispatch(query)).getUsername());
		assertNull(dispatcher.dispatch(payload(AAACommandNames.AAAREMOVEDLAVAIL, "carol", null)).getErrorMessage());
		assertNull(((AAAPayload) dispatcher.dispatch(query)).getUsername());
	}

	@Test
	public void unknownCommandNameIsAnError() {
		// A command name with no registered handler makes the dispatcher answer an error payload.
		CommandPayload unknown = new CommandPayload(new CommandNames() {
			public String toString() {
				return "NOSUCHCOMMAND";
			}
		});
		unknown.setTarget(GeneralNames.DEFAULTLOCAL.toString());
		assertTrue(dispatcher.dispatch(unknown).getErrorMessage().startsWith("No Command registered"));
	}
}
