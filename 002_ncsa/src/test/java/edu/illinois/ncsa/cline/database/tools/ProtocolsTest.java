/*
 * Reads protocol.xml once and works against the speed database. store() inserts an empty protocol
 * owned by user 1 so that ProtocolParser.parse has a row to write into, and stored() finds a
 * protocol by name and loads it in full. The tests cover a parse that is saved and reloaded and
 * matches a fresh parse, a save that fails and must leave the stored protocol unchanged, parse
 * errors, main's printed tree, MorphProtocol's per-country ingest, and reading groups and
 * religions by country.
 */
package edu.illinois.ncsa.cline.database.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.SpeedDatabaseInterface;
import edu.illinois.ncsa.cline.database.shared.DateQuestion;
import edu.illinois.ncsa.cline.database.shared.GroupDifferencesQuestion;
import edu.illinois.ncsa.cline.database.shared.MultiChoiceQuestion;
import edu.illinois.ncsa.cline.database.shared.ProtocolDefinition;
import edu.illinois.ncsa.cline.database.shared.Question;
import edu.illinois.ncsa.cline.database.shared.QuestionGrouping;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;

import org.dom4j.DocumentHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProtocolsTest {
	static Connection con;
	static String xml;

	@BeforeClass
	public static void connect() throws Exception {
		con = ClineConnectionPool.get().getSpeedConnection();
		// Decoded as UTF-8 so the XML text reaches the parser unchanged.
		xml = new String(Files.readAllBytes(resource("/protocol.xml").toPath()), "UTF-8");
	}

	@AfterClass
	public static void close() throws Exception {
		con.close();
	}

	static File resource(String name) throws Exception {
		return new File(ProtocolsTest.class.getResource(name).toURI());
	}

	static ProtocolDefinition store(String name) throws Exception {
		// Row id -1 with no questions; the current time is passed as the timestamp.
		return SpeedDatabaseInterface.updateProtocol(con, 1,
				new ProtocolDefinition(-1, name, "test", System.currentTimeMillis(), new ArrayList<Question>()));
	}

	static ProtocolDefinition stored(String name) throws Exception {
		// Loads the first protocol with that name in full, or returns null when none matches.
		for (ProtocolDefinition pd : SpeedDatabaseInterface.getProtocols(con))
			if (pd.getName().equals(name))
				return SpeedDatabaseInterface.getProtocol(con, pd.getRowid());
		return null;
	}

	@Test
	public void parsedProtocolIsSavedReloadedAndDeleted() throws Exception {
		ProtocolDefinition pd = store("parsed");
		// parse returns null on success and the error text otherwise.
		assertNull(ProtocolParser.parse(Integer.toString(pd.getRowid()), xml, 1));

		ProtocolDefinition reloaded = SpeedDatabaseInterface.getProtocol(con, pd.getRowid());
		// store() leaves version 1, as the broken test shows, so a successful parse is expected to
		// save version 2.
		assertEquals(2, reloaded.getVersion());
		QuestionGrouping event = (QuestionGrouping) reloaded.get(0);
		assertEquals("What happened", event.getQuestion());
		assertEquals(6, event.getQuestions().size());
		MultiChoiceQuestion kind = (MultiChoiceQuestion) event.getQuestions().get(0);
		assertEquals("attack", kind.getNameFromTitle("Attack"));
		// The second question is expected to be enabled when kind is "attack".
		assertTrue(kind.isEnabled(event.getQuestions().get(1), "attack"));
		assertEquals("2010-01-01", event.getQuestions().get(3).getDefault());
		GroupDifferencesQuestion grid = (GroupDifferencesQuestion) event.getQuestions().get(4);
		assertEquals("yes", grid.getOptions().get(0).getChoice());

		ProtocolParser fresh = new ProtocolParser();
		// The same XML is parsed without saving; equal fields show that saving and reloading keeps
		// what was parsed.
		fresh.doParsing(DocumentHelper.parseText(xml).getRootElement());
		ProtocolDefinition parsed = new ProtocolDefinition(-1, "p", "p", 0, fresh.questionGroups);
		assertEquals(parsed.getFields(), reloaded.getFields());

		SpeedDatabaseInterface.deleteProtocol(con, pd.getRowid());
		assertNull(SpeedDatabaseInterface.getProtocol(con, pd.getRowid()));
	}

	@Test
	public void aFailedSaveLeavesTheStoredProtocol() throws Exception {
		ProtocolDefinition pd = store("kept");
		assertNull(ProtocolParser.parse(Integer.toString(pd.getRowid()), xml, 1));
		ProtocolDefinition saved = SpeedDatabaseInterface.getProtocol(con, pd.getRowid());
		// A question added at the top level, outside any group, makes updateProtocol throw
		// ClassCastException.
		saved.add(new DateQuestion(-1, "loose", "Loose", "Outside any group", null));
		try {
			SpeedDatabaseInterface.updateProtocol(con, 1, saved);
			fail("a question outside a group can't be saved");
		} catch (ClassCastException expected) {
		}
		// After the failure, autocommit is expected back on and the stored protocol still at
		// version 2 with six questions.
		assertTrue(con.getAutoCommit());
		ProtocolDefinition after = SpeedDatabaseInterface.getProtocol(con, pd.getRowid());
		assertEquals(2, after.getVersion());
		assertEquals(6, ((QuestionGrouping) after.get(0)).getQuestions().size());
	}

	@Test
	public void parseReportsErrorsAndNeedsAStoredProtocol() throws Exception {
		ProtocolDefinition pd = store("broken");
		String error = ProtocolParser.parse(Integer.toString(pd.getRowid()),
				"<P><GROUP NAME='g' LABEL='G'><FIELD NAME='s' TYPE='SLIDER' LABEL='S'/></GROUP></P>", 1);
		// An unknown field type is reported by name and type, and the stored version stays at 1.
		assertEquals("Encountered a field where the field type is unknown : s type : SLIDER", error);
		assertEquals(1, SpeedDatabaseInterface.getProtocol(con, pd.getRowid()).getVersion());
		// A field with no TYPE attribute gives an empty type in the message.
		assertEquals("Encountered a field where the field type is unknown : t type : ", ProtocolParser.parse(Integer.toString(pd.getRowid()),
				"<P><GROUP NAME='g' LABEL='G'><FIELD NAME='t' LABEL='T'/></GROUP></P>", 1));
		try {
			// A rowid with no stored protocol is expected to end in NullPointerException.
			ProtocolParser.parse("999999", xml, 1);
			fail("a protocol that is not stored can't be parsed into");
		} catch (NullPointerException expected) {
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void loaderRefusesAQuestionTypeItDoesNotKnow() throws Exception {
		ProtocolDefinition pd = store("slider");
		// A question row is written straight to the table with a type the loader does not know, so
		// loading it is expected to raise IllegalArgumentException.
		con.createStatement().executeUpdate("insert into protocol_questions (question, type, protocol_rowid, version, title, name)"
				+ " values ('q', 'Slider', " + pd.getRowid() + ", 1, 'Slider', 'slider')");
		SpeedDatabaseInterface.getProtocol(con, pd.getRowid());
	}

	@Test
	public void mainPrintsTheTreeOfTheFile() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ProtocolParser.main(new String[] { resource("/protocol.xml").getPath() });
		} finally {
			System.setOut(out);
		}
		// The lines follow Question.toString's type:name,title,question form, with children
		// indented four spaces.
		assertTrue(printed.toString().startsWith("Group:event,Event,What happened\n    Multichoice:kind,Kind of event"));
	}

	@Test
	public void templateBecomesOneProtocolPerCountry() throws Exception {
		// One protocol is expected per country, named as the country plus the suffix, for example
		// IraqSurvey.
		MorphProtocol.ingest(MorphProtocol.class.getResourceAsStream("/template.xml"), "Survey");
		ProtocolDefinition iraq = stored("IraqSurvey");
		assertNotNull(stored("AfghanistanSurvey"));
		QuestionGrouping groups = (QuestionGrouping) iraq.get(0);
		assertEquals("Groups of Iraq", groups.getTitle());
		// The country's groups are expected inside the question text as an HTML ordered list.
		assertEquals("The major groups: <ol><li>Kurd</li><li>Arab</li><li>Turkmen</li></ol>", groups.getQuestion());
		assertEquals(4, groups.getQuestions().size());
		GroupDifferencesQuestion kurds = (GroupDifferencesQuestion) groups.getQuestions().get(0);
		// One question per group, named relations- plus the group; with three groups and a notes
		// question that makes the four counted above.
		assertEquals("relations-Kurd", kurds.getName());
		assertEquals("How do Kurds see the others?", kurds.getTitle());
		assertEquals(2, kurds.getLabels().size());
		assertEquals("Notes on Iraq", groups.getQuestions().get(3).getTitle());
	}

	@Test
	public void groupsAndReligionsAreReadByCountry() throws Exception {
		// The cache maps a country name to its groups and plural religion names, kept in the order
		// shown.
		GroupManager iraq = new GroupReligionByCountry().getCountriesCache().get("Iraq");
		assertEquals("[Kurd, Arab, Turkmen]", iraq.groups.toString());
		assertEquals("[Shia Muslims, Sunni Muslims]", iraq.pluralreligion.toString());
	}
}
