/*
 * Uses one speed-database connection for the whole class. setUp inserts a user, a group that the
 * user belongs to, and an empty protocol, then turns on autocommit. The first test covers
 * creating, renaming, listing and deleting groups and applications. The second follows an
 * application's article queue: filling it, claiming an entry, saving a coding with events,
 * highlights, a link and a note, reading it back, and claiming until nothing is left.
 */
package edu.illinois.ncsa.cline.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.illinois.ncsa.cline.database.shared.Application;
import edu.illinois.ncsa.cline.database.shared.ArticleCoding;
import edu.illinois.ncsa.cline.database.shared.ArticleCodingStatus;
import edu.illinois.ncsa.cline.database.shared.ContiguousHighlightedBlock;
import edu.illinois.ncsa.cline.database.shared.EventCoding;
import edu.illinois.ncsa.cline.database.shared.Group;
import edu.illinois.ncsa.cline.database.shared.ProtocolDefinition;
import edu.illinois.ncsa.cline.database.shared.Question;
import edu.illinois.ncsa.cline.database.shared.RelationType;
import edu.illinois.ncsa.cline.database.shared.RelationWrapper;
import edu.illinois.ncsa.cline.database.shared.TextSection;
import edu.illinois.ncsa.cline.database.shared.UserNote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpeedDatabaseInterfaceTest {
	static Connection con;
	static int user;
	static Group group;
	static int protocol;

	@BeforeClass
	public static void setUp() throws Exception {
		con = ClineConnectionPool.get().getSpeedConnection();
		// Generated keys give the new user's rowid.
		PreparedStatement ps = con.prepareStatement("insert into users (account) values (?)", Statement.RETURN_GENERATED_KEYS);
		ps.setString(1, "coder");
		ps.executeUpdate();
		ResultSet keys = ps.getGeneratedKeys();
		keys.next();
		user = keys.getInt(1);
		// Row id -1 makes updateGroup insert; the returned group carries the new rowid.
		group = SpeedDatabaseInterface.updateGroup(con, new Group(-1, "coders", "All coders"));
		ps = con.prepareStatement("insert into group_membership (users_rowid, groups_rowid) values (?, ?)");
		ps.setInt(1, user);
		ps.setInt(2, group.getRowid());
		ps.executeUpdate();
		protocol = SpeedDatabaseInterface.updateProtocol(con, user,
				new ProtocolDefinition(-1, "queue protocol", "", 0, new ArrayList<Question>())).getRowid();
		// Under JDBC, switching autocommit on commits the setup inserts still pending, and from
		// here on each statement commits by itself.
		con.setAutoCommit(true);
	}

	@AfterClass
	public static void close() throws Exception {
		con.close();
	}

	@Test
	public void groupsAndApplications() throws Exception {
		assertEquals("All coders", SpeedDatabaseInterface.getUsersGroups(con, user).get(0).getDescription());
		Group other = SpeedDatabaseInterface.updateGroup(con, new Group(-1, "other", "x"));
		// Passing an existing rowid renames the group instead of inserting a new one.
		SpeedDatabaseInterface.updateGroup(con, new Group(other.getRowid(), "others", "renamed"));

		Application app = SpeedDatabaseInterface.updateApplication(con, new Application(protocol, "mine", user, group.getRowid()));
		Application theirs = SpeedDatabaseInterface.updateApplication(con, new Application(protocol, "theirs", user, other.getRowid()));
		assertEquals(protocol, SpeedDatabaseInterface.getProtocolIDFromApplicationID(con, app.getRowId()));
		ArrayList<String> mine = new ArrayList<String>();
		for (Application a : SpeedDatabaseInterface.getUsersApplications(con, user))
			mine.add(a.getName());
		// An application is listed for the user only when it belongs to a group the user is a
		// member of; "theirs" belongs to a group with no members.
		assertEquals(true, mine.contains("mine"));
		assertEquals(false, mine.contains("theirs"));

		SpeedDatabaseInterface.deleteApplication(con, theirs.getRowId());
		// After these deletes, neither the group nor the application may appear in the full lists.
		SpeedDatabaseInterface.deleteGroup(con, other.getRowid());
		for (Group g : SpeedDatabaseInterface.getAllGroups(con))
			assertEquals(false, g.getName().equals("others"));
		for (Application a : SpeedDatabaseInterface.getAllApplications(con))
			assertEquals(false, a.getName().equals("theirs"));
	}

	@Test
	public void queueIsPopulatedClaimedCodedAndEmptied() throws Exception {
		int app = SpeedDatabaseInterface.updateApplication(con, new Application(protocol, "queue", user, group.getRowid())).getRowId();
		assertEquals(3, SpeedDatabaseInterface.populateApplicationQueue(con, app, new ArrayList<Long>(Arrays.asList(1L, 2L, 20140710130889481L)), -1).size());
		// Aid 2 is already queued, so only 4 comes back; the return value holds the aids newly
		// added. This leaves 4 entries in status next.
		assertEquals("[4]", SpeedDatabaseInterface.populateApplicationQueue(con, app, new ArrayList<Long>(Arrays.asList(2L, 4L)), -1).toString());
		assertEquals(4, SpeedDatabaseInterface.getQueueEntryCount(con, ArticleCodingStatus.next.ordinal(), app));

		// Claiming an entry for the user sets its status to coding.
		ArticleCoding coding = SpeedDatabaseInterface.getNextArticle(con, app, user);
		assertEquals(ArticleCodingStatus.coding, coding.getStatus());
		EventCoding first = new EventCoding(coding.getRowid(), app, user);
		first.setContentValue("kind", "attack");
		ContiguousHighlightedBlock block = new ContiguousHighlightedBlock("red", 5, 10);
		block.setFullSelectedText("shots");
		block.getTextList().add(new TextSection(5, 10, "shots"));
		first.getHighlightedTextList().add(block);
		EventCoding second = new EventCoding(coding.getRowid(), app, user);
		coding.setCodings(new ArrayList<EventCoding>(Arrays.asList(first, second)));
		// Links the first event to the second.
		coding.getLinks().add(new RelationWrapper(first, second, RelationType.LeadsTo));
		coding.getNotes().add(new UserNote(user, "check the date"));
		coding.setStatus(ArticleCodingStatus.completed);
		// Saves the events, highlight, link, note and completed status in one call.
		SpeedDatabaseInterface.updateEntry(con, coding, user);

		// Reads the first page (offset 0, up to 10) of completed entries.
		ArticleCoding done = SpeedDatabaseInterface.getQueueEntries(con, app, ArticleCodingStatus.completed.ordinal(), 0, 10).get(0);
		assertEquals(coding.getAid(), done.getAid());
		EventCoding event = done.getCodings().get(0);
		assertEquals("attack", event.getContent().get("kind"));
		assertEquals(5, event.getHighlightedTextList().get(0).getInitialOffset());
		assertEquals(10, event.getHighlightedTextList().get(0).getEndOffset());
		// The link read back is expected to point at the same event object that appears in the
		// codings list, not a copy.
		assertSame(done.getCodings().get(1), done.getLinks().get(0).getEndEvent());
		assertEquals("check the date", done.getNotes().get(0).getNote());
		assertEquals(1, SpeedDatabaseInterface.getApplicationCodings(con, app).size());

		// Of the 4 queued entries, 1 is completed and the other 3 are claimed here by three other
		// user ids. A fifth claim therefore finds nothing and returns null.
		for (int other = 1; other <= 3; other++)
			SpeedDatabaseInterface.getNextArticle(con, app, user + other);
		assertNull(SpeedDatabaseInterface.getNextArticle(con, app, user + 4));
	}
}
