/*
 * Tests DatabaseAAAManager against the speed database: registration, login, password changes, user
 * records with roles and groups, activity logging and deletion through the command bus. The static
 * connection and manager are shared by all tests. reload builds a new manager from the database,
 * and the tests call it after a change to show that the change was stored and not only held in
 * memory. init makes sure the group "analysts" exists before any test adds a user to it.
 */
package edu.illinois.ncsa.core.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.SpeedDatabaseInterface;
import edu.illinois.ncsa.cline.database.shared.Group;
import edu.illinois.ncsa.core.command.CommandDispatcher;
import edu.illinois.ncsa.core.command.payload.AAAPayload;
import edu.illinois.ncsa.core.shared.ActivityRecord;
import edu.illinois.ncsa.core.shared.UserRecord;
import edu.illinois.ncsa.core.shared.names.AAACommandNames;
import edu.illinois.ncsa.core.shared.names.AAANames;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

public class DatabaseAAAManagerTest {
	/**
	 * Opened once for the class in init and closed in close; count and the direct checks on
	 * users_roles use it.
	 */
	static Connection con;
	/**
	 * Replaced by each reload, so a test that reloads reads every later value from the new
	 * instance.
	 */
	static DatabaseAAAManager manager;

	@BeforeClass
	public static void init() throws Exception {
		con = ClineConnectionPool.get().getSpeedConnection();
		SpeedDatabaseInterface.updateGroup(con, new Group(-1, "analysts", "Analysts"));
		reload();
	}

	/** A manager built anew reads the users from the database. */
	static void reload() throws Exception {
		// With URL set to "speed" the cast below expects AAAManager to hand back a
		// DatabaseAAAManager; any other type would end in a ClassCastException.
		Properties props = new Properties();
		props.setProperty("URL", "speed");
		AAAManager.init(props);
		manager = (DatabaseAAAManager) AAAManager.getAAAManager();
	}

	@AfterClass
	public static void close() throws Exception {
		con.close();
	}

	/**
	 * The table name is joined into the SQL as given, so the method is only for the fixed table
	 * names the tests pass.
	 */
	static int count(String table) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("select count(*) from " + table);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void registerAuthenticateAndChangePassword() throws Exception {
		// registerUser answers null on success and a map holding GeneralNames.ERROR when the
		// account already exists.
		assertNull(manager.registerUser("dora", "pw"));
		assertNotNull(manager.registerUser("dora", "pw").get(GeneralNames.ERROR));
		// A successful login is expected to put a client id in the returned map; the last argument
		// is a session id string.
		assertNotNull(manager.authenticateUser("dora", "pw", null, "s1").get(AAANames.clientid));
		assertNull(manager.changePassword("dora", "pw", "new", true));
		// After the change the old password must fail with this exact message.
		assertEquals("Incorrect password.", manager.authenticateUser("dora", "pw", null, "s2").get(GeneralNames.ERROR));

		// A new manager reading from the database accepts the new password, so changePassword
		// wrote it through.
		reload();
		assertNull(manager.authenticateUser("dora", "new", null, "s3").get(GeneralNames.ERROR));
	}

	@Test
	public void userRecordsWithRolesAndGroups() throws Exception {
		UserRecord ur = new UserRecord("erin", "Erin E", "erin@localhost", "1 Main St", "Urbana", "IL", "61801", "555");
		ur.password = "pw";
		ur.roleNames.add(Roles.Supervisor.toString());
		ur.groupNames.add("analysts");
		manager.createUser(ur);

		UserRecord fetched = manager.fetchUserRecord("erin");
		assertEquals("Urbana", fetched.city);
		assertEquals("[Supervisor]", fetched.roleNames.toString());
		assertEquals("[analysts]", fetched.groupNames.toString());

		// Renaming works by passing the old account as the key. A null password is expected to
		// keep the stored hash, which is why "pw" still works under the new name.
		fetched.account = "erin2";
		fetched.password = null;
		manager.updateUserRecord("erin", fetched);
		assertEquals("[Supervisor]", manager.fetchUserRecord("erin2").roleNames.toString());
		assertNull(manager.authenticateUser("erin2", "pw", null, "s4").get(GeneralNames.ERROR));
		// updatePassword takes a hash that is already made, not the plain password.
		manager.updatePassword("erin2", BCrypt.hashpw("pw2", BCrypt.gensalt()));
		// With a null key the record is updated under fetched.account. Its password is still null,
		// so the hash just set must survive, which the next login checks.
		manager.updateUserRecord(null, fetched);
		assertNull(manager.authenticateUser("erin2", "pw2", null, "s4").get(GeneralNames.ERROR));
		boolean listed = false;
		for (UserRecord r : manager.getUsersRecords())
			listed |= r.account.equals("erin2");
		assertTrue(listed);

		manager.deleteAUser("erin2");
		// The pattern covers both the old and the new account name, so no role rows may be left
		// under either.
		ResultSet rs = con.createStatement().executeQuery("select count(*) from users_roles where account like 'erin%'");
		rs.next();
		assertEquals(0, rs.getInt(1));
	}

	/**
	 * A duplicate createUser must throw DatastoreException. An update that names an unknown group
	 * must also throw, and must change neither the city, the roles nor the password, so that
	 * record writes succeed or fail as a whole.
	 */
	@Test
	public void failedRecordWritesChangeNothing() throws Exception {
		UserRecord ur = new UserRecord("ivan", "Ivan I", null, null, "Urbana", null, null, null);
		ur.password = "pw";
		ur.roleNames.add(Roles.Supervisor.toString());
		manager.createUser(ur);
		UserRecord again = new UserRecord("ivan", "Someone Else", null, null, "Chicago", null, null, null);
		again.password = "other";
		try {
			manager.createUser(again);
			fail();
		}
		catch (DatastoreException e) {
		}

		UserRecord fetched = manager.fetchUserRecord("ivan");
		fetched.city = "Peoria";
		fetched.roleNames.clear();
		fetched.groupNames.add("nosuchgroup");
		try {
			manager.updateUserRecord(null, fetched);
			fail();
		}
		catch (DatastoreException e) {
		}
		fetched = manager.fetchUserRecord("ivan");
		assertEquals("Urbana", fetched.city);
		assertEquals("[Supervisor]", fetched.roleNames.toString());
		assertNull(manager.authenticateUser("ivan", "pw", null, "s7").get(GeneralNames.ERROR));
	}

	@Test
	public void activitiesAreLoggedAndTablesKeptInStep() throws Exception {
		// activity answers null on success. getUserActivity returns every entry for a null filter
		// and only the listed kinds otherwise, here the single LogIn entry with its note.
		manager.registerUser("finn", "pw");
		assertNull(ActivityLogger.activity("finn", Activities.LogIn, "first"));
		assertNull(ActivityLogger.activity("finn", Activities.LogOut, null));
		ArrayList<ActivityRecord> all = ActivityLogger.getUserActivity("finn", null);
		assertEquals(2, all.size());
		ArrayList<ActivityRecord> logins = ActivityLogger.getUserActivity("finn", new Activities[] { Activities.LogIn });
		assertEquals("first", logins.get(0).note);

		// The role and activity tables are expected to hold exactly one row for each enum
		// constant.
		assertEquals(Roles.values().length, count("role_definitions"));
		assertEquals(Activities.values().length, count("activities"));
	}

	@Test
	public void deleteUserThroughTheBus() throws Exception {
		// The second user is checked at the end to show that deleting one account leaves the
		// others alone.
		manager.registerUser("gail", "pw");
		manager.registerUser("hank", "pw");
		Properties props = new Properties();
		props.setProperty("URL", "speed");
		props.setProperty("AAAALERTADDRESS", "admin@localhost");
		Map<NCSANames, Object> initMap = new HashMap<NCSANames, Object>();
		initMap.put(GeneralNames.PROPERTIES_OBJECT, props);
		// The dispatcher loads its default handlers from the same properties, with an alert
		// address added. The delete payload is sent to the local target; a null error message
		// means success.
		CommandDispatcher dispatcher = CommandDispatcher.getCommandDispatcher();
		dispatcher.loadDefaultHandlers(initMap);
		AAAPayload delete = new AAAPayload();
		delete.setTarget(GeneralNames.DEFAULTLOCAL.toString());
		delete.setName(AAACommandNames.AAADELETEUSER);
		delete.setUsername("gail");
		assertNull(dispatcher.dispatch(delete).getErrorMessage());
		// The same payload is reused with an account that does not exist, which must come back
		// with this exact error.
		delete.setUsername("nobody");
		assertEquals("The username doesn't exist, it cannot be deleted.", dispatcher.dispatch(delete).getErrorMessage());

		// After the reload the deleted user must be refused as unregistered and missing from the
		// user list.
		reload();
		assertEquals("The username gail is not registered.", manager.authenticateUser("gail", "pw", null, "s5").get(GeneralNames.ERROR));
		assertFalse(manager.getUserList().contains("gail"));
		assertNull(manager.authenticateUser("hank", "pw", null, "s6").get(GeneralNames.ERROR));
	}
}
