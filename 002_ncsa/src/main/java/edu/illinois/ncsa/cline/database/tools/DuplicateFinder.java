/*
 * Finds repeated article ids. populateRelevants first pages every aid out of Solr into the shared
 * static relevants set. Then main walks the archive's documents whose source name is "Web" and
 * whose publication date is after a set calendar date. For each aid already seen in that walk, it
 * prints a duplicate count and whether the aid is also in relevants. The process exits with status
 * 0 even after an error.
 */
package edu.illinois.ncsa.cline.database.tools;

import com.mongodb.BasicDBObject;

import edu.illinois.ncsa.cline.aa.ArticleArchive;
import edu.illinois.ncsa.cline.aa.DocumentContent;
import edu.illinois.ncsa.cline.aa.solr.SolrReader;
import edu.illinois.ncsa.cline.database.shared.QueryFields;
import edu.illinois.ncsa.cline.database.shared.SolrFields;

import gnu.trove.set.hash.TLongHashSet;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.solr.client.solrj.SolrServerException;

public class DuplicateFinder {
	private static TLongHashSet relevants = new TLongHashSet();
	

	public static void main(String[] args) throws SolrServerException, IOException, SQLException
	{
		populateRelevants();

		try {

			BasicDBObject query = new BasicDBObject();
			query.append("source_name", "Web");
			// Only the year, month and day are set, so the time of day comes from the current
			// clock.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, 2014);
			cal.set(Calendar.DAY_OF_MONTH, 28);
			cal.set(Calendar.MONTH, 6);
			query.append("publication_date", new BasicDBObject("$gt",cal.getTime()));
			BasicDBObject keys = new BasicDBObject();
		    // The projection drops _id and returns only aid.
		    keys.put("_id", 0);
		    keys.put("aid", 1);

			ArticleArchive aa = ArticleArchive.get();	
			Iterator<DocumentContent> iter = aa.getIterator(query, keys);
			int counter = 0;
			TLongHashSet uniques = new TLongHashSet();
			int dups = 0;
			while(iter.hasNext())
			{
				counter++;
				DocumentContent next = iter.next();
				Long aid = (Long)next.get(SolrFields.aid);
				boolean relevant = relevants.contains(aid);
				// The first sighting of an aid is recorded, and every later sighting counts as a
				// duplicate.
				if(uniques.contains(aid))
				{
					dups++;
					System.out.println(counter+") ENCOUNTERED A DUPLICATE : "+aid + ", "+dups+" duplicates, is relevant? "+relevant);
				}
				else
					uniques.add(aid);
			}
			System.err.println("Doner.");
			

		} catch (Throwable t) {
			t.printStackTrace();
			
		}
		
		System.exit(0);
		
	}

	private static void populateRelevants() throws SolrServerException {
		SolrReader sr = new SolrReader();
		long lastaid = 0;
		long start = System.currentTimeMillis();
		System.out.println("Getting relevants.");
		int dups = 0;
		// Each pass asks for aids above the last newly added one, so lastaid 500 gives aid:[501 TO
		// *]. An empty page ends the loop.
		while(true)
		{
			QueryFields qf = new QueryFields();
			qf.setQuery("aid:["+(lastaid+1)+" TO *]");
			ArrayList<Long> hit = sr.fetch(qf);
			if(hit.size() == 0)
				break;
			else
			{
				for(Long ah : hit)
				{		
					// An aid already held is only counted and does not move lastaid.
					if(relevants.contains(ah))
						dups++;
					else
					{
						relevants.add(ah);
						lastaid = ah;
					}
					
				}
				
				System.out.println(relevants.size()+" relevant documents, dups = "+dups);
			}
		}
		System.out.println("Took "+(System.currentTimeMillis()-start)+" with "+dups+" duplicates, last AID = "+lastaid);
	}
}
