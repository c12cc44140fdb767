/*
 * Copies each article's publication date from the archive into the testtrain rows marked used=1,
 * as one batch inside one transaction.
 */
package edu.illinois.ncsa.cline.database.tools;

import edu.illinois.ncsa.cline.aa.ArticleArchive;
import edu.illinois.ncsa.cline.aa.DocumentContent;
import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.shared.SolrFields;

import gnu.trove.list.array.TLongArrayList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.solr.client.solrj.SolrServerException;

public class TestTrainTableFixer {
	public static void main(String[] args) throws SolrServerException, IOException, SQLException{
		Connection con = ClineConnectionPool.get().getSpeedConnection();
		// With autocommit off, the whole batch is committed together or rolled back together.
		con.setAutoCommit(false);
		
		TLongArrayList aids = new TLongArrayList();
		System.out.println("Doing accounting");
		ResultSet rs = null;
		try {
			// All ids are collected and the result set closed before any update, so the reads and
			// the batched updates do not overlap.
			rs = con.createStatement().executeQuery("select aid from testtrain where used=1");
			while (rs.next()) {
				aids.add(rs.getLong(1));
			}
		} finally {
			if (rs!=null)
				rs.close();
		}
		
		System.out.println("aids = "+aids.size());
		String first = "update testtrain set publication_date=? where aid=?";
		PreparedStatement ps = con.prepareStatement(first);
		
		try {
			for (int i=0; i<aids.size(); i++) {
				long aid = aids.get(i);
				DocumentContent dc = ArticleArchive.get().getContentDocument(aid);
				// A missing document or date throws here, and the catch rolls back, so no row is
				// updated unless every aid has a date.
				Date dt = (Date)dc.get(SolrFields.publication_date);
				Timestamp ts = new Timestamp(dt.getTime());
				ps.setTimestamp(1,ts);
				ps.setLong(2, aid);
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
