/*
 * Streams every article id from the archive in ascending order and prints each run of ids wider
 * than one million that lies between two consecutive ids.
 */
package edu.illinois.ncsa.cline.database.tools;

import com.mongodb.BasicDBObject;

import edu.illinois.ncsa.cline.aa.ArticleArchive;
import edu.illinois.ncsa.cline.aa.DocumentContent;
import edu.illinois.ncsa.cline.database.shared.SolrFields;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

import org.apache.solr.client.solrj.SolrServerException;

public class ReportAIDGaps {

	public static void main(String[] args) throws SolrServerException, IOException, SQLException {
		try {
			BasicDBObject query = new BasicDBObject();
			BasicDBObject sort = new BasicDBObject("aid", 1);
			// only fetch the aid
			BasicDBObject keys = new BasicDBObject();
			// The projection drops _id and keeps only aid, so each fetched document carries just
			// the field this scan reads.
			keys.put("_id", 0);
			keys.put("aid", 1);
			
			ArticleArchive aa = ArticleArchive.get();
			Iterator<DocumentContent> iter = aa.getIterator(query, sort, keys);
			
			// With previous at -1, the first id is compared with 999,999; a first id of 2,500,000
			// prints "0 to 2499999 wide open."
			long previous = -1;
			System.out.println("Start at "+new Date());
			while (iter.hasNext()) {
				DocumentContent next = iter.next();
				Long aid = (Long)next.get(SolrFields.aid);
				// Only a jump strictly greater than one million is printed. From 10 to 1,000,010
				// is not printed, because 1,000,010 is not greater than 10 + 1,000,000.
				if (aid > (previous+1000000)) {
					System.out.println((previous+1)+" to "+(aid-1)+" wide open.");
				}
				previous = aid;
			}
			System.err.println("Doner.");
		} catch (Throwable t) {
			t.printStackTrace();
		}

		System.exit(0);
	}
}
