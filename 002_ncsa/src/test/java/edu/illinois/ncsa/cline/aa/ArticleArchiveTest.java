/*
 * Runs the ArticleArchive singleton against the servers that ArchiveServers empties before each
 * test. It covers storing relevant and irrelevant pages, reading them back by aid, Solr queries,
 * Mongo iterators, staging and trashing. Each test builds three pages: a relevant one with a
 * place, an irrelevant one, and one from source SWB. Because start() clears both stores, the
 * counts and orders asserted depend only on what the test itself stores.
 */
package edu.illinois.ncsa.cline.aa;

import static edu.illinois.ncsa.cline.aa.ArchiveServers.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.illinois.ncsa.cline.database.shared.ArticleCoding;
import edu.illinois.ncsa.cline.database.shared.QueryFields;
import edu.illinois.ncsa.cline.database.shared.SolrFields;
import edu.illinois.ncsa.cline.properties.ClineProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

public class ArticleArchiveTest {
	/**
	 * get() hands back the archive shared across tests.
	 */
	ArticleArchive archive;
	DocumentContent relevant, irrelevant, swb;

	@Before
	public void start() throws Exception {
		ArchiveServers.start();
		archive = ArticleArchive.get();
		// An aid above the int range checks that aids are kept as longs.
		relevant = page(20140710130889481L, "Web", "Protest in the capital", "2014-07-10T13:00", "40.11,-88.24");
		irrelevant = page(2, "Web", "Football results", "2014-07-11T09:00", null);
		swb = page(3, "SWB", "Report from the border", "2021-03-01T12:00", null);
	}

	private static ArrayList<Long> aids(Iterator<DocumentContent> pages) {
		ArrayList<Long> aids = new ArrayList<Long>();
		while (pages.hasNext())
			aids.add((Long) pages.next().get(SolrFields.aid));
		return aids;
	}

	@Test
	public void storeReadAndTrashPages() throws Exception {
		archive.storeRelevantPage(relevant);
		archive.storeIrrelevantPage(irrelevant);

		DocumentContent stored = archive.getContentDocument(20140710130889481L);
		assertEquals("Protest in the capital", stored.get(SolrFields.content));
		// The stored binary body must come back byte for byte.
		assertArrayEquals(relevant.getBinary(), stored.getBinary());
		assertEquals("Football results", archive.getContentDocument(2L).get(SolrFields.content));

		ArticleCoding coding = archive.getArticle(new ArticleCoding(1, 20140710130889481L, null, -1, -1));
		assertEquals("Title 20140710130889481", coding.getFieldValues().get(SolrFields.title));
		assertEquals("Protest in the capital", coding.getFieldValues().get(SolrFields.content));
		// The duplicated "Ann" written by page() is expected back as two names.
		assertEquals(2, ((ArrayList<?>) coding.getFieldValues().get(SolrFields.extracted_people)).size());

		QueryFields protests = new QueryFields();
		protests.setQuery("content:protest");
		assertEquals(Arrays.asList(20140710130889481L), archive.getArticleIDs(protests));
		// The id query and the iterator over the same Solr query must agree.
		assertEquals(Arrays.asList(20140710130889481L), aids(archive.getIterator("content:protest")));

		// Trashing removes the irrelevant page from Mongo and the relevant one from Solr, so the
		// two lookups below come up empty.
		archive.trashAllPagesInMongoDB(new ArrayList<DocumentContent>(Arrays.asList(relevant)), new ArrayList<DocumentContent>(Arrays.asList(irrelevant)));
		archive.trashRelevantInSolr(new ArrayList<DocumentContent>(Arrays.asList(relevant)));
		assertNull(archive.getContentDocument(2L));
		assertEquals(0, archive.getArticleIDs(protests).size());
	}

	@Test
	public void batchStoreIteratorsAndStaging() throws Exception {
		archive.storeAllPagesInMongoDB(new ArrayList<DocumentContent>(Arrays.asList(relevant, swb)), new ArrayList<DocumentContent>(Arrays.asList(irrelevant)));
		archive.storeRelevantInSolr(new ArrayList<DocumentContent>(Arrays.asList(relevant, swb)));

		// Projection that drops _id and keeps only aid.
		BasicDBObject keys = new BasicDBObject("_id", 0).append("aid", 1);
		assertEquals(3, aids(archive.getIterator(new BasicDBObject(), keys)).size());
		// Sorted ascending by aid, so the expected order is 2, 3, then the large aid.
		assertEquals(Arrays.asList(2L, 3L, 20140710130889481L), aids(archive.getIterator(new BasicDBObject(), new BasicDBObject("aid", 1), keys)));
		// Passing null keys uses the filter-only form; only the page from source SWB matches.
		assertEquals(Arrays.asList(3L), aids(archive.getIterator(new BasicDBObject("source_name", "SWB"), null)));

		archive.stageDocument(swb, StagingSteps.ready);
		MongoClient client = new MongoClient(ClineProperties.get().getProperty("archive.mongo.host"));
		DBCollection staging = client.getDB("cline").getCollection("staging");
		// Staging is expected to copy the page's content into the staging collection under its
		// aid.
		assertEquals("Report from the border", staging.findOne(new BasicDBObject("aid", 3L)).get("content"));
		client.close();

		// main is expected to print the staged page's content but not the relevant page, which was
		// never staged.
		String printed = ArchiveServers.printed(() -> {
			ArticleArchive.main(new String[0]);
			return null;
		});
		assertTrue(printed.contains("Report from the border"));
		assertTrue(!printed.contains("Protest"));
	}

	@Test
	public void anAidThatIsNotStored() throws Exception {
		assertNull(archive.getContentDocument(99L));
		assertEquals(0, aids(archive.getIterator("aid:99")).size());
		// getArticle is expected to return null for an aid that is not indexed.
		assertNull(archive.getArticle(new ArticleCoding(1, 99, null, -1, -1)));
		archive.storeRelevantInSolr(new ArrayList<DocumentContent>(Arrays.asList(swb)));
		// Also expected to be null for aid 3, even though that page was just indexed in Solr.
		assertNull(archive.getArticle(new ArticleCoding(1, 3, null, -1, -1)));
	}

	@Test
	public void aPageThatCannotBeStoredIsReportedAndTheArchiveGoesOn() throws Exception {
		DocumentContent badDate = page(4, "Web", "Bad date", "2014-07-10T13:00", null);
		// A publication date that is not a Date makes storing a relevant page throw IOException.
		badDate.put(SolrFields.publication_date, "not a date");
		try {
			archive.storeRelevantPage(badDate);
			fail();
		} catch (IOException expected) {
		}
		DocumentContent unencodable = page(5, "Web", "Odd value", "2014-07-10T13:00", null);
		// A value Mongo cannot encode makes storing an irrelevant page throw IOException.
		unencodable.put(SolrFields.source_name, new Object());
		try {
			archive.storeIrrelevantPage(unencodable);
			fail();
		} catch (IOException expected) {
		}
		// After both failures, the archive still stores and reads the next page.
		archive.storeRelevantPage(swb);
		assertEquals("Report from the border", archive.getContentDocument(3L).get(SolrFields.content));
	}
}
