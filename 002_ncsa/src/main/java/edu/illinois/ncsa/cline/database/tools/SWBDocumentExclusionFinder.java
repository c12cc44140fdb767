/*
 * Prints the fetchurl of every halarticlestore row with one fixed fid, without its first four
 * characters.
 */
package edu.illinois.ncsa.cline.database.tools;

import edu.illinois.ncsa.cline.properties.ClineProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SWBDocumentExclusionFinder {

	private static Connection getConnection() throws SQLException {
		// Log into MySQL
		ClineProperties cp = ClineProperties.get();
		// The database URL, user and password all come from the shared Cline properties.
		return DriverManager.getConnection(cp.getProperty("db.gnndburl"), cp.getProperty("db.user"), cp.getProperty("db.password"));
	}
	
	public static void main(String[] args) throws SQLException {
		System.out.println("Starting");
		Connection con = getConnection();
		System.out.println("Connected");
		con.setAutoCommit( false );
		ResultSet rs = con.createStatement().executeQuery("select fetchurl from halarticlestore where fid=4440");
		while (rs.next()) {
			String swbstring = rs.getString(1);
			// substring(4) throws on a value shorter than four characters, and a null fetchurl
			// throws when substring is called on it.
			System.out.println(swbstring.substring(4));
		}
		rs.close();
	}
}
