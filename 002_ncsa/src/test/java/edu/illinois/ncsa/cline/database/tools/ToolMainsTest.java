/*
 * Runs command-line tools from the database tools package with ArchiveServers.run in a temporary
 * working folder, then checks what they printed, the files they wrote or the rows they left in
 * testtrain. Before each test the archive servers start, a speed connection opens and testtrain is
 * emptied, so every assertion sees only rows the test created. The tools share that table with the
 * fields con and sql: tests seed data through the archive or plain SQL, run a tool, then read the
 * result back through query. The expected outputs pin down how each tool handles duplicates, gaps,
 * bad input and reordering.
 */
package edu.illinois.ncsa.cline.database.tools;

import static edu.illinois.ncsa.cline.aa.ArchiveServers.page;
import static edu.illinois.ncsa.cline.aa.ArchiveServers.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.illinois.ncsa.cline.aa.ArchiveServers;
import edu.illinois.ncsa.cline.aa.ArticleArchive;
import edu.illinois.ncsa.cline.aa.DocumentContent;
import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.shared.SolrFields;
import edu.illinois.ncsa.geocoder.FeatureCodeParser;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolMainsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Opened anew in start and closed in close, so no connection outlives a test; sql is created
	 * from it and serves every query.
	 */
	Connection con;
	Statement sql;

	@Before
	public void start() throws Exception {
		ArchiveServers.start();
		con = ClineConnectionPool.get().getSpeedConnection();
		sql = con.createStatement();
		// Without this, rows from an earlier run would change the aid lists and sums the tests
		// compare exactly.
		sql.executeUpdate("delete from testtrain");
	}

	@After
	public void close() throws Exception {
		con.close();
	}

	/**
	 * Reads the first column of each row, adds ",second" when the result has more than one column,
	 * and ends each row with ';'. Rows (10,1) and (11,0) give "10,1;11,0;", and columns past the
	 * second are ignored.
	 */
	private String query(String query) throws Exception {
		ResultSet rs = sql.executeQuery(query);
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			rows.append(rs.getString(1)).append(rs.getMetaData().getColumnCount() > 1 ? "," + rs.getString(2) : "").append(';');
		return rows.toString();
	}

	/**
	 * The pages go in as the first list and an empty list as the second, and both lists are fresh
	 * and mutable.
	 */
	private static void archive(DocumentContent... pages) throws Exception {
		ArticleArchive.get().storeAllPagesInMongoDB(new ArrayList<DocumentContent>(Arrays.asList(pages)), new ArrayList<DocumentContent>());
	}

	@Test
	public void testTrainTableIsGeneratedSelectedAndFixed() throws Exception {
		DocumentContent relevant = page(10, "Web", "relevant", "2014-07-10T13:00", null);
		// Aid 11 is stored twice, aid 12 carries an older date and aid 13 has the source "SWB".
		// The checks that follow expect only aids 10 and 11 in testtrain, each once, with only 10
		// marked relevant because it alone is stored in Solr.
		archive(relevant, page(11, "Web", "other", "2014-08-01T00:00", null), page(11, "Web", "other", "2014-08-01T00:00", null),
				page(12, "Web", "old", "2013-05-01T00:00", null), page(13, "SWB", "swb", "2014-08-01T00:00", null));
		ArticleArchive.get().storeRelevantInSolr(new ArrayList<DocumentContent>(Arrays.asList(relevant)));

		String[] generated = run(folder.getRoot(), TestTrainTableGenerator.class.getName());
		assertTrue(generated[1].contains("Did 3 in "));
		assertTrue(generated[1].contains("relevant = 1, irrelevant = 1"));
		assertEquals("10,1;11,0;", query("select aid, model_relevant from testtrain order by aid"));

		// Marks every row used and overwrites its date so that the fixer has something to correct;
		// the loop then expects each row to hold its archive date again, in aid order.
		sql.executeUpdate("update testtrain set used=1, publication_date='2000-01-01'");
		run(folder.getRoot(), TestTrainTableFixer.class.getName());
		ResultSet dates = sql.executeQuery("select publication_date from testtrain order by aid");
		for (String utc : new String[] { "2014-07-10T13:00", "2014-08-01T00:00" }) {
			dates.next();
			assertEquals(ArchiveServers.date(utc).getTime(), dates.getTimestamp(1).getTime());
		}

		sql.executeUpdate("update testtrain set used=0");
		// Adds a large block of aids whose model_relevant alternates by parity, so both classes
		// have enough rows for the selector to mark 20000 of each as used.
		sql.executeUpdate("insert into testtrain (aid, model_relevant) select seq, seq % 2 from seq_100_to_40101");
		run(folder.getRoot(), TestTrainTableSelector.class.getName());
		assertEquals("20000,20000;", query("select sum(used and model_relevant), sum(used and not model_relevant) from testtrain"));
	}

	@Test
	public void duplicatesAndGapsInTheArchive() throws Exception {
		// Aid 5, then one jump to 2000006 stored twice, gives one duplicate and one wide gap,
		// which the two reports are expected to name.
		archive(page(5, "Web", "a", "2014-08-01T00:00", null), page(2000006, "Web", "b", "2014-08-01T00:00", null),
				page(2000006, "Web", "b", "2014-08-01T00:00", null));
		assertTrue(run(folder.getRoot(), DuplicateFinder.class.getName())[1].contains("ENCOUNTERED A DUPLICATE : 2000006, 1 duplicates"));
		assertTrue(run(folder.getRoot(), ReportAIDGaps.class.getName())[1].contains("6 to 2000005 wide open."));
	}

	@Test
	public void swbDocumentTools() throws Exception {
		Statement gnn = con.createStatement();
		gnn.executeUpdate("delete from gnn.halarticlestore");
		// One row has an "swb:" fetch url and one a "web:" url; the finder is expected to print
		// only the number after "swb:".
		gnn.executeUpdate("insert into gnn.halarticlestore (fid, fetchurl) values (4440, 'swb:12345'), (1, 'web:999')");
		assertTrue(run(folder.getRoot(), SWBDocumentExclusionFinder.class.getName())[1].endsWith("Connected\n12345\n"));

		gnn.executeUpdate("delete from globalnet.swb_dailyreport_report");
		gnn.executeUpdate("insert into globalnet.swb_dailyreport_report values (100, 20200101), (101, 20200102)");
		// The CSV lists 100 as already present, so of the two report rows only 101 and its value
		// should be printed.
		Files.write(new File(folder.getRoot(), "SWBDocIDsInHALarticlestore.csv").toPath(), "100\n".getBytes());
		assertTrue(run(folder.getRoot(), SWBDocumentIDGenerator.class.getName())[1].endsWith("\n101,20200102\n"));
	}

	@Test
	public void bucketsAreSortedByDate() throws Exception {
		// Each input line is an id and a time value. The expected file swaps them, appends ",0"
		// and sorts by time, so the line with the smaller time comes first.
		Files.write(new File(folder.getRoot(), "orderme.csv").toPath(), "20140710130889481,1404997200\n5,1300000000\n".getBytes());
		assertEquals("0", run(folder.getRoot(), SortBuckets.class.getName())[0]);
		assertEquals("1300000000,5,0\n1404997200,20140710130889481,0\n", new String(Files.readAllBytes(new File(folder.getRoot(), "ordered.csv").toPath())));

		// A line without a comma is expected to make the tool exit with status "1" instead of "0".
		Files.write(new File(folder.getRoot(), "orderme.csv").toPath(), "no comma here\n".getBytes());
		assertEquals("1", run(folder.getRoot(), SortBuckets.class.getName())[0]);
	}

	@Test
	public void sourcesOfFeatureCodesAndSchemaFields() throws Exception {
		File codes = folder.newFile("featureCodes_en.txt");
		Files.write(codes.toPath(), "A.ADM1\tfirst-order administrative division\ta primary division\n".getBytes());
		// printed captures what the lambda writes to standard output. The parser is expected to
		// turn the dot in a code into an underscore and to put the code's last column in a Javadoc
		// comment above the constant.
		String printed = ArchiveServers.printed(() -> {
			FeatureCodeParser.main(new String[] { codes.getPath() });
			return null;
		});
		assertEquals("\n/** a primary division */\nA_ADM1(\"first-order administrative division\",\"a primary division\"),\n", printed);

		printed = ArchiveServers.printed(() -> {
			SolrFields.main(new String[0]);
			return null;
		});
		assertTrue(printed.contains("<field name=\"aid\" type=\"long\" indexed=\"true\" stored=\"true\" multiValued=\"false\" required=\"true\""));
	}
}
