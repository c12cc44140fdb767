package stubs.solr;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts a real Solr 4.10.4 on 127.0.0.1 serving the core "derived", whose schema.xml and
 * solrconfig.xml are read from the classpath (/solr/derived/conf, shipped with 002_ncsa) into a
 * new Solr home. Port from the first argument or the system property solr.port (default 8983);
 * the core is at http://127.0.0.1:PORT/solr/derived/.
 */
public class SolrLauncher {

    public static Server start(int port) throws Exception {
        Path home = Files.createTempDirectory("solr-home");
        Path conf = Files.createDirectories(home.resolve("derived/conf"));
        for (String name : new String[] { "schema.xml", "solrconfig.xml" }) {
            try (InputStream in = SolrLauncher.class.getResourceAsStream("/solr/derived/conf/" + name)) {
                Files.copy(in, conf.resolve(name));
            }
        }
        Files.write(home.resolve("derived/core.properties"), "name=derived\n".getBytes());
        // a solr.xml without cores: the cores are found by their core.properties
        Files.write(home.resolve("solr.xml"), "<solr/>".getBytes());
        System.setProperty("solr.solr.home", home.toString());

        Properties settings = new Properties();
        settings.load(SolrLauncher.class.getResourceAsStream("/stubs-solr.properties"));
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(new WebAppContext(settings.getProperty("war"), "/solr"));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("solr.port", 8983);
        start(port);
        System.out.println("Solr core derived at http://127.0.0.1:" + port + "/solr/derived/");
    }
}
