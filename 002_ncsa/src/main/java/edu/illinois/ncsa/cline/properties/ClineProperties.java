/*
 * A process-wide Properties holder. get() creates it lazily on first call and loads it from the
 * classpath resource dbconfig.properties. The string constants are the keys under which other code
 * looks up database, archive, email and crawler settings.
 */
package edu.illinois.ncsa.cline.properties;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to share properties that resolve to database logins/passwords in various scenarios.
 * 
 *
 */
public class ClineProperties extends Properties {

    private static final long serialVersionUID = 1L;

    protected static Logger logger = LoggerFactory.getLogger(ClineProperties.class);

    /**
     * Property keys to look up in the loaded file, not values.
     */
    public final static String DB_USER = "db.user";
    public final static String DB_PASSWORD = "db.password";
    public final static String DB_DRIVER = "db.driver";
    public final static String DB_URL = "db.dburl";
    public final static String DB_CRAWLSTATSURL = "db.crawlstatsdburl";
    public final static String DB_GISURL = "db.gisdburl";
    public final static String DB_DEDUPURL = "db.dedupdburl";
    
    public final static String SOLRDERIVED_URL = "archive.solr.url";
    public final static String MONGODB_HOST = "archive.mongo.host";

    public final static String EMAIL_ACCOUNT = "email.account";
    public final static String EMAIL_SERVER = "email.server";
    
    public final static String CRAWLER_DIR = "crawler.dir";
    
    public final static String WARC_ENABLED_PROP = "warcprocessor.processwarcs";


    /**
     * Singleton ClineProperties instance.
     */
    private static ClineProperties me = null;

    /**
     * Our access to the Cline properties ("dbconfig.properties")
     */
    public static ClineProperties get() {
        // The instance is stored before loading. If the resource is missing or loading fails, the
        // error is only logged, and every later call returns the same empty instance without
        // trying again.
        if (me == null) {
            me = new ClineProperties();
            try {
                // The leading slash resolves the name from the classpath root rather than from
                // this class's package.
                InputStream is = ClineProperties.class.getResourceAsStream("/dbconfig.properties");
                if (is != null)
                    me.load(is);
                else
                    logger.error("No \"dbconfig.properties\" were found.");

            } catch (Throwable e1) {
                logger.error("Error establishing connection to SOLR", e1);
            }
        }
        return me;
    }

    /**
     * Don't allow them to construct an empty one.
     * The only (proper) construction happens in get().
     */
    private ClineProperties() {
        super();
    }

    /**
     * Builds an instance outside the singleton; keys it lacks fall back to the given defaults.
     */
    public ClineProperties(Properties defaults) {
        super(defaults);
    }

}
