/*
 * Prints "docid,pubdate" for every report row whose docid is not listed in a local file of ids, in
 * ascending pubdate order.
 */
package edu.illinois.ncsa.cline.database.tools;

import edu.illinois.ncsa.cline.properties.ClineProperties;

import gnu.trove.set.hash.TLongHashSet;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SWBDocumentIDGenerator {

	private static Connection getConnection() throws SQLException {
		
		ClineProperties cp = ClineProperties.get();
		// The database URL comes from db.globalnetdburl and is printed before connecting; user and
		// password come from the same properties.
		String host = cp.getProperty("db.globalnetdburl");
		System.out.println("Connect to "+host);
		
		// Log into MySQL
		return DriverManager.getConnection(host, cp.getProperty("db.user"), cp.getProperty("db.password"));
	}
	
	/**
	 * Reads one long id per line from the local file into a set; the first line that is not a
	 * plain number, a blank line included, ends the process with status 1.
	 */
	static TLongHashSet getCurrentSet() throws IOException {
		TLongHashSet currentSet = new TLongHashSet();
	
		DataInputStream dis = new DataInputStream(new FileInputStream(new File("./SWBDocIDsInHALarticlestore.csv")));
		try {

			String line = null;
			while ((line=dis.readLine())!=null) {
				
				try {
					long id = Long.parseLong(line);
					currentSet.add(id);
				} catch (NumberFormatException nfe) {
					System.err.println("This line, \""+line+"\" is NOT numeric!!!");
					System.exit(1);
				}
			}
		} finally {
			// The stream is closed in finally, so it is also closed when a read throws.
			dis.close();
		}
		
		return currentSet;
	}
	
	public static void main(String[] args) throws SQLException, IOException {

		TLongHashSet currentSet = getCurrentSet();
		
		Connection con = getConnection();
		con.setAutoCommit( false );
		
		ResultSet rs = con.createStatement().executeQuery("select docid,pubdate from swb_dailyreport_report order by pubdate asc");
		while (rs.next()) {
			long docid = rs.getLong(1);
			// The lookup is against the file's ids, so only report rows missing from that file are
			// printed; the pubdate column is read and printed as an int.
			if (!currentSet.contains(docid)) {
				System.out.println(docid+","+rs.getInt(2));
			}
		}
		rs.close();
	}
}
