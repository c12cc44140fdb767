/*
 * Lazily created singleton that reads the JDBC driver, one shared user and password, and four
 * database URLs from ClineProperties. From these it builds four c3p0 pools: speed, GIS,
 * deduplication and crawl statistics. It also registers itself as DBConnections.dbConnections, so
 * the inherited getDatabaseConnection route hands out speed-pool connections. reset closes the
 * pools and clears the singleton, so the next get() builds new ones.
 */
package edu.illinois.ncsa.cline.database;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import edu.illinois.ncsa.cline.properties.ClineProperties;
import edu.illinois.ncsa.core.aaa.DBConnections;
import edu.illinois.ncsa.core.aaa.DatastoreException;

import java.sql.Connection;
import java.sql.SQLException;

public class ClineConnectionPool extends DBConnections {

    private String driver = null;
    private String user = null;
    private String password = null;
    private String speedurl = null;
    private String gisurl = null;
    private String dedupurl = null;
    private String crawlstatsurl = null;

    private ComboPooledDataSource crawlstatsPool = null;
    private ComboPooledDataSource speedPool = null;
    private ComboPooledDataSource gisPool = null;
    private ComboPooledDataSource dedupPool = null;

    /**
     * Shared instance returned by get(); reset() sets it back to null.
     */
    static ClineConnectionPool ccp = null;

    public static ClineConnectionPool get() {
	if (ccp == null) {
	    ccp = new ClineConnectionPool();
	}
	return ccp;
    }

    /**
     * A missing property throws a RuntimeException, which the catch below prints. The object is
     * still returned by get(), holding only the pools built before the failure.
     */
    private ClineConnectionPool() {
	try {
	    ClineProperties cp = ClineProperties.get();
	    driver = cp.getProperty("db.driver");
	    // Loading the driver class lets it register with DriverManager, as JDBC drivers do.
	    Class.forName(driver).newInstance();

	    user = cp.getProperty("db.user");
	    if (user == null) {
		throw new RuntimeException("No user name defined in the properties.");
	    }
	    password = cp.getProperty("db.password");
	    if (password == null) {
		throw new RuntimeException("No password defined in the properties.");
	    }

	    speedurl = cp.getProperty("db.dburl");
	    if (speedurl == null) {
		throw new RuntimeException("No dburl defined in the properties.");
	    }

	    gisurl = cp.getProperty("db.gisdburl");
	    if (gisurl == null) {
		throw new RuntimeException("No GIS dburl defined in the properties.");
	    }

	    dedupurl = cp.getProperty("db.dedupdburl");
	    if (dedupurl == null) {
		throw new RuntimeException("No deduplication dburl defined in the properties.");
	    }

	    crawlstatsurl = cp.getProperty("db.crawlstatsdburl");
	    if (crawlstatsurl == null) {
		throw new RuntimeException("No crawl stats dburl defined in the properties.");
	    }

	    speedPool = new ComboPooledDataSource();
	    speedPool.setDriverClass(driver);
	    speedPool.setJdbcUrl(speedurl);
	    speedPool.setUser(user);
	    speedPool.setPassword(password);
	    // A minimum of 0 keeps no connections open while idle. Connections are added two at a time
	    // up to 10, and unused ones are dropped after 180 seconds.
	    speedPool.setMinPoolSize(0);
	    speedPool.setAcquireIncrement(2);
	    speedPool.setMaxPoolSize(10);
	    speedPool.setMaxIdleTime(180);

	    gisPool = new ComboPooledDataSource();
	    gisPool.setDriverClass(driver);
	    gisPool.setJdbcUrl(gisurl);
	    gisPool.setUser(user);
	    gisPool.setPassword(password);
	    // The GIS and dedup pools grow one connection at a time and are capped at 6.
	    gisPool.setMinPoolSize(0);
	    gisPool.setAcquireIncrement(1);
	    gisPool.setMaxPoolSize(6);
	    gisPool.setMaxIdleTime(180);

	    dedupPool = new ComboPooledDataSource();
	    dedupPool.setDriverClass(driver);
	    dedupPool.setJdbcUrl(dedupurl);
	    dedupPool.setUser(user);
	    dedupPool.setPassword(password);
	    dedupPool.setMinPoolSize(0);
	    dedupPool.setAcquireIncrement(1);
	    dedupPool.setMaxPoolSize(6);
	    dedupPool.setMaxIdleTime(180);

	    crawlstatsPool = new ComboPooledDataSource();
	    crawlstatsPool.setDriverClass(driver);
	    crawlstatsPool.setJdbcUrl(crawlstatsurl);
	    crawlstatsPool.setUser(user);
	    crawlstatsPool.setPassword(password);
	    crawlstatsPool.setMinPoolSize(0);
	    crawlstatsPool.setAcquireIncrement(1);
	    crawlstatsPool.setMaxPoolSize(10);
	    crawlstatsPool.setMaxIdleTime(180);

	    // Set the DBConnections static reference
	    DBConnections.dbConnections = this;
	}
	catch (Throwable e) {
	    e.printStackTrace();
	}
    }

    /**
     * Each getter takes a connection from its pool, and closing that connection hands it back to
     * the pool.
     */
    public synchronized Connection getGisConnection() throws SQLException {
	return gisPool.getConnection();
    }

    public synchronized Connection getDedupConnection() throws SQLException {
	return dedupPool.getConnection();
    }

    public synchronized Connection getSpeedConnection() throws SQLException {
	return speedPool.getConnection();
    }

    public synchronized Connection getCrawlStatsConnection() throws SQLException {
	return crawlstatsPool.getConnection();
    }

    /**
     * The dedup and crawl-stats pools are checked for null before closing. Clearing ccp makes the
     * next get() reread the properties and build new pools.
     */
    public synchronized void reset() throws SQLException {
	gisPool.close();
	speedPool.close();
	if (dedupPool != null) {
	    dedupPool.close();
	}
	if (crawlstatsPool != null) {
	    crawlstatsPool.close();
	}
	ccp = null;
    }

    /**
     * Get a connection to the database.
     * 
     * @see edu.illinois.ncsa.core.aaa.DBConnections#getDatabaseConnection()
     * @return a connection to the database
     * @throws DatastoreException
     */
    @Override
    protected Connection getDatabaseConnection() throws DatastoreException {
	Connection conn;
	try {
	    conn = getSpeedConnection();
	}
	catch (SQLException e) {
	    // Wraps the SQLException from the speed pool in a DatastoreException, as the overridden
	    // method declares.
	    throw new DatastoreException("Could not get a connection to the data store.", e);
	}
	return conn;
    }
}
