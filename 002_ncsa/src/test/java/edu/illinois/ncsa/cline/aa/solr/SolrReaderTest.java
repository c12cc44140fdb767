/*
 * Before each test, SolrWriter indexes aid 1 in Chicago and aid 2 twice in Urbana, after
 * ArchiveServers.start has emptied the index. The tests check the forms of SolrReader: ordered
 * fetch, fastfetch, a start-date filter, a geographic radius, per-article fields, and main's
 * listing of duplicates. One test checks SolrWriter's rollback, delete and commit.
 */
package edu.illinois.ncsa.cline.aa.solr;

import static edu.illinois.ncsa.cline.aa.ArchiveServers.date;
import static edu.illinois.ncsa.cline.aa.ArchiveServers.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.illinois.ncsa.cline.aa.ArchiveServers;
import edu.illinois.ncsa.cline.database.shared.ArticleCoding;
import edu.illinois.ncsa.cline.database.shared.QueryFields;
import edu.illinois.ncsa.cline.database.shared.SolrFields;
import edu.illinois.ncsa.cline.properties.ClineProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.apache.solr.common.SolrException;
import org.junit.Before;
import org.junit.Test;

public class SolrReaderTest {
	SolrWriter writer;
	SolrReader reader;

	@Before
	public void start() throws Exception {
		ArchiveServers.start();
		writer = new SolrWriter(ClineProperties.get().getProperty("archive.solr.url"));
		reader = new SolrReader();
		writer.addDocument(page(1, "Web", "Storm near Chicago", "2019-12-31T20:00", "41.88,-87.63"));
		writer.addDocument(page(2, "Web", "Storm in Urbana", "2020-01-01T00:00", "40.11,-88.24"));
		// The same aid added twice gives two documents, which is why the expected lists hold 2
		// twice.
		writer.addDocument(page(2, "Web", "Storm in Urbana", "2020-01-01T00:00", "40.11,-88.24"));
		writer.commit();
	}

	@Test
	public void fetchByTextDatesAndPlace() throws Exception {
		QueryFields storms = new QueryFields();
		storms.setQuery("content:storm");
		assertEquals(Arrays.asList(1L, 2L, 2L), reader.fetch(storms));
		// Braces are swapped for brackets, so the expected text matches fastfetch's result,
		// printed in the order 2, 2, 1.
		assertEquals("[2, 2, 1]", reader.fastfetch(storms).toString().replace("{", "[").replace("}", "]"));

		TimeZone zone = TimeZone.getDefault();
		// Aid 1 (20:00 UTC, 31 December) is before the start and aid 2 (00:00 UTC, 1 January) is
		// at it. With the default zone set to Chicago, both fall on 31 December locally, yet only
		// aid 2 may match, so the start is compared as an instant. The zone is restored in the
		// finally block.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		try {
			QueryFields since = new QueryFields();
			since.setStartDate(date("2020-01-01T00:00"));
			assertEquals(Arrays.asList(2L, 2L), reader.fetch(since));
		} finally {
			TimeZone.setDefault(zone);
		}

		QueryFields near = new QueryFields();
		near.setQuery("content:storm");
		// A 10 km circle around 40.1,-88.2 covers Urbana at 40.11,-88.24, about 4 km away, but not
		// Chicago, which is well over 100 km off.
		near.setLatlong("40.1,-88.2");
		near.setRadius("10");
		assertEquals("[2, 2]", reader.fastfetch(near).toString().replace("{", "[").replace("}", "]"));
	}

	@Test
	public void fieldsOfOneArticle() throws Exception {
		// Only the requested fields are fetched; source_name is expected to be "Web".
		assertEquals("Web", reader.fetchData(1, new ArrayList<SolrFields>(Arrays.asList(SolrFields.source_name))).get(SolrFields.source_name));
		ArticleCoding coding = reader.getArticle(new ArticleCoding(1, 1, null, -1, -1));
		// The publication date is expected back as the same instant that was indexed.
		assertEquals(date("2019-12-31T20:00"), coding.getFieldValues().get(SolrFields.publication_date));
		assertEquals(2, ((ArrayList<?>) coding.getFieldValues().get(SolrFields.extracted_people)).size());
		// Both lookups are expected to return null for an aid that is not indexed.
		assertNull(reader.getArticle(new ArticleCoding(1, 99, null, -1, -1)));
		assertNull(reader.fetchData(99, new ArrayList<SolrFields>(Arrays.asList(SolrFields.aid))));
	}

	@Test
	public void mainListsAidsAndMarksDuplicates() throws Exception {
		String printed = ArchiveServers.printed(() -> {
			SolrReader.main(new String[0]);
			return null;
		});
		// main is expected to print one aid per line in the order 2, 2, 1, marking the repeat with
		// "* - ", and to end with a summary of one duplicate.
		assertTrue(printed.contains("2,\n* - 2,\n1,\n"));
		assertTrue(printed.contains("All done, had 1 duplicates! from 2 to 1"));
	}

	@Test
	public void deleteCommitAndRollback() throws Exception {
		writer.addDocument(page(3, "Web", "Storm again", "2020-02-01T00:00", null));
		// Rollback discards aid 3 before it is committed. The page passed to delete matches the
		// stored ones only in aid and dates, and both aid-2 documents are expected to go, leaving
		// aid 1.
		writer.rollback();
		writer.deleteDocument(page(2, "Web", "", "2020-01-01T00:00", null));
		writer.commit();
		QueryFields all = new QueryFields();
		all.setQuery("content:storm");
		assertEquals(Arrays.asList(1L), reader.fetch(all));
	}

	@Test(expected = SolrException.class)
	public void aQuerySolrRefuses() throws Exception {
		QueryFields bad = new QueryFields();
		// An unclosed range makes Solr reject the query, which surfaces as a SolrException.
		bad.setQuery("aid:[1 TO");
		reader.fetch(bad);
	}
}
