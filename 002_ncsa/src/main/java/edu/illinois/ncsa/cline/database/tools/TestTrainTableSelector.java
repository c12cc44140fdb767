/*
 * Marks the training sample directly in the database rather than printing SQL. It reads every
 * rowid of each relevance class from testtrain, shuffles both lists, and sets used=1 on the first
 * TRAINSETSIZE rows of each. All updates go in one batch and one commit, and any exception rolls
 * them all back.
 */
package edu.illinois.ncsa.cline.database.tools;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.properties.ClineProperties;

import gnu.trove.list.array.TIntArrayList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;

import org.apache.solr.client.solrj.SolrServerException;

public class TestTrainTableSelector {
    //adjust to tune the amount of data taken
    private static final int TRAINSETSIZE = 20000;

    public static void main(String[] args) throws SolrServerException, IOException, SQLException
    {
        // Loads the shared properties before the connection pool is first used.
        ClineProperties.get();
        Connection con = ClineConnectionPool.get().getSpeedConnection();
        con.setAutoCommit(false);
        TIntArrayList relevants = new TIntArrayList();
        TIntArrayList irrelevants = new TIntArrayList();
        System.out.println("Doing accounting");
        ResultSet rs = null;
        try {
            rs = con.createStatement().executeQuery("select rowid from testtrain where model_relevant=1");
            while (rs.next()) relevants.add(rs.getInt(1));
            rs.close();
            rs = null;
            rs = con.createStatement().executeQuery("select rowid from testtrain where model_relevant=0");
            while (rs.next()) irrelevants.add(rs.getInt(1));
        } finally {
            if (rs != null) rs.close();
        }
        // Taking the first N ids of a shuffled list gives a random sample without repeats.
        relevants.shuffle(new Random());
        irrelevants.shuffle(new Random());
        
        System.out.println("relevant = " + relevants.size() + ", irrelevant = " + irrelevants.size());
        int modulo_relevants = relevants.size()/TRAINSETSIZE;
        int modulo_irrelevants = irrelevants.size()/TRAINSETSIZE;
        System.out.println("relevant_mod = " + modulo_relevants + ", irrelevant_mod = " + modulo_irrelevants);

        
        String first = "update testtrain set used=1 where rowid = ?";
        PreparedStatement ps = con.prepareStatement(first);
        
        try {
            // Each list must hold at least TRAINSETSIZE ids for these loops.
            for (int i=0; i<TRAINSETSIZE; i++) {
                int rowid = relevants.get(i);
                ps.setInt(1, rowid);
                ps.addBatch();
            }
            for (int i=0; i<TRAINSETSIZE; i++) {
                int rowid = irrelevants.get(i);
                ps.setInt(1, rowid);
                ps.addBatch();
            }
            ps.executeBatch();
            con.commit();
        } catch (Exception e) {
            con.rollback();
            e.printStackTrace();
        }
        ps.close();
        System.exit(0);
    }
}
