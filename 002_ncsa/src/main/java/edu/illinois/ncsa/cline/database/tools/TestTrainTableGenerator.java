/*
 * Builds the testtrain table and prints the SQL that picks its training rows. It first loads into
 * a static set the id of every document Solr lists as relevant. It then streams Web documents
 * published after the start of 2014 from the article archive and inserts one row per distinct aid,
 * with a 0/1 relevance flag taken from that set. All inserts share one transaction that is
 * committed once at the end. It then counts each class and prints, without running them, MySQL
 * statements that mark a random subset of each class as used.
 */
package edu.illinois.ncsa.cline.database.tools;

import com.mongodb.BasicDBObject;

import edu.illinois.ncsa.cline.aa.ArticleArchive;
import edu.illinois.ncsa.cline.aa.DocumentContent;
import edu.illinois.ncsa.cline.aa.solr.SolrReader;
import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.shared.QueryFields;
import edu.illinois.ncsa.cline.database.shared.SolrFields;

import gnu.trove.set.hash.TLongHashSet;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.solr.client.solrj.SolrServerException;

/**
 * Fills our "testtrain" table with the Web documents from the article archive published
 * since the start of 2014, flagging the ones the model considered relevant (as listed in Solr),
 * then prints the SQL that selects the training samples from that table.
 *
 */
public class TestTrainTableGenerator {
    /**
     * Filled by populateRelevants before the insert loop and then only read, so it must be
     * complete before any row's flag is set.
     */
    private static TLongHashSet relevants = new TLongHashSet();

    /**
     * Target number of rows per class that the printed SQL marks as used.
     */
    private static final int TRAINSETSIZE = 2000;

    public static void main(String[] args) throws SolrServerException, IOException, SQLException {
        // first get a complete set of relevant docs
        populateRelevants();
        // Auto-commit is off, so nothing becomes visible until the single commit after the loop,
        // and a failure before it rolls back every insert.
        Connection con = ClineConnectionPool.get().getSpeedConnection();
        con.setAutoCommit(false);
        PreparedStatement ps = con.prepareStatement("insert into testtrain (aid,model_relevant,publication_date) values (?,?,?);");
        try {

            BasicDBObject query = new BasicDBObject();
            query.append("source_name", "Web");
            Calendar cal = Calendar.getInstance();
            // Only year, month and day are changed, so the hour, minute and second keep the values
            // from when the tool runs. The cutoff is 1 January 2014 at that time of day.
            cal.set(Calendar.YEAR, 2014);
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.MONTH, 0);

            // The filter is in MongoDB form, and $gt makes the cutoff exclusive.
            query.append("publication_date", new BasicDBObject("$gt", cal.getTime()));
            // Projection: the _id is left out and only aid and publication_date are fetched.
            BasicDBObject keys = new BasicDBObject();
            keys.put("_id", 0);

            keys.put("aid", 1);
            keys.put("publication_date", 1);

            ArticleArchive aa = ArticleArchive.get();

            Iterator<DocumentContent> iter = aa.getIterator(query, keys);
            int counter = 0;
            long start = System.currentTimeMillis();
            TLongHashSet uniques = new TLongHashSet();
            int dups = 0;
            while (iter.hasNext()) {
                counter++;

                DocumentContent next = iter.next();

                // The archive can return the same aid more than once; only the first copy is
                // inserted, and later copies are only counted in dups.
                Long aid = (Long) next.get(SolrFields.aid);
                if (uniques.contains(aid)) {
                    dups++;
                    continue;
                }
                uniques.add(aid);
                Date pubdate = (Date) next.get(SolrFields.publication_date);
                boolean relevant = relevants.contains(aid);

                ps.setLong(1, aid);
                ps.setInt(2, relevant ? 1 : 0);
                ps.setTimestamp(3, new Timestamp(pubdate.getTime()));
                ps.addBatch();
                // Flushes every 10000 documents read. Duplicates also advance counter, so a
                // flushed batch can hold fewer than 10000 rows.
                if (counter % 10000 == 0) {
                    ps.executeBatch();
                    System.out.println(counter + " complete");
                }
            }
            // Send the remainder; counter also counts duplicates, so it says nothing of what is
            // still in the batch.
            ps.executeBatch();
            con.commit();

            long e = System.currentTimeMillis() - start;
            System.out.println("Did " + counter + " in " + e + ", " + dups + " duplicates.");
            ps.close();
            ps = null;

            int relevantcount = 0;
            int irrelevantcount = 0;
            ResultSet rs = null;
            try {
                rs = con.createStatement().executeQuery("select count(*) from testtrain where model_relevant=1");
                if (rs.next()) {
                    relevantcount = rs.getInt(1);
                }
                rs.close();
                rs = null;
                rs = con.createStatement().executeQuery("select count(*) from testtrain where model_relevant=0");
                if (rs.next()) {
                    irrelevantcount = rs.getInt(1);
                }
            } finally {
                if (rs != null)
                    rs.close();
            }
            System.out.println("relevant = " + relevantcount + ", irrelevant = " + irrelevantcount);

            // The user variable @x numbers the rows of one class in random order, and every row
            // whose number is a multiple of count/TRAINSETSIZE is marked. For example, 50999
            // relevant rows give a step of 25 (integer division), which marks rows 25, 50, … and
            // about 2039 rows in all.
            String first = "set @x := 0;\n" +
                    "update testtrain set used=1 where rowid in\n" +
                    "(\n" +
                    "    select rowid from \n" +
                    "    (\n" +
                    "        select (@x:=@x+1) AS x, rowid from testtrain where model_relevant=1 order by rand()\n" +
                    "    ) t \n" +
                    "    where x mod " + (relevantcount / TRAINSETSIZE) + " = 0 \n" +
                    ");";
            System.out.println(first);
            String second = "set @x := 0;\n" +
                    "update testtrain set used=1 where rowid in\n" +
                    "(\n" +
                    "    select rowid from \n" +
                    "    (\n" +
                    "        select (@x:=@x+1) AS x, rowid from testtrain where model_relevant=0 order by rand()\n" +
                    "    ) t \n" +
                    "    where x mod " + (irrelevantcount / TRAINSETSIZE) + " = 0 \n" +
                    ");";
            System.out.println(second);
            System.out.println();
            System.err.println("Execute the above statements to complete the process.");

        } catch (Throwable t) {
            // This only undoes work since the last commit. A failure after the insert commit, for
            // example in the count queries, leaves the inserted rows in place.
            con.rollback();
            t.printStackTrace();
        } finally {
            if (ps != null)
                ps.close();
            if (con != null)
                con.close();
        }
        // Ends the process with status 0, including after a caught failure.
        System.exit(0);
    }

    /**
     * Pages through Solr by aid range. Each query asks for aids above the last new aid it stored,
     * so a page holding 5, 9 and 12 leads to the query aid:[13 TO *]. The loop stops at the first
     * empty page.
     */
    private static void populateRelevants() throws SolrServerException {
        SolrReader sr = new SolrReader();
        long lastaid = 0;
        long start = System.currentTimeMillis();
        System.out.println("Getting relevants.");
        int dups = 0;
        while (true) {
            QueryFields qf = new QueryFields();
            qf.setQuery("aid:[" + (lastaid + 1) + " TO *]");
            ArrayList<Long> hit = sr.fetch(qf);
            if (hit.size() == 0)
                break;
            for (Long ah : hit) {
                // An aid already in the set is counted as a duplicate and does not move lastaid
                // forward.
                if (relevants.contains(ah)) {
                    dups++;
                    continue;
                }
                relevants.add(ah);
                lastaid = ah;
            }
            System.out.println(relevants.size() + " relevant documents, dups = " + dups);
        }
        System.out.println("Took " + (System.currentTimeMillis() - start) + " with " + dups + " duplicates, last AID = " + lastaid);
    }
}
