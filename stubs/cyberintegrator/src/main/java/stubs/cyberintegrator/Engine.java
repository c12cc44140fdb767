package stubs.cyberintegrator;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.cyberintegrator.springdata.WorkflowDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.net.InetSocketAddress;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import stubs.ldap.LdapDirectory;

/**
 * Starts Jetty on 127.0.0.1 (port: second argument, default 8080) with the workflow-engine
 * stand-in at /ci, holding the workflows of workflows.json, and the web application whose folder
 * is the first argument at /, on the classes of this JVM so that both share one store. main also
 * starts the directory stand-in (stubs.ldap.LdapDirectory) that the portal's login checks.
 */
public class Engine {

    public static Server start(String webapp, int port) throws Exception {
        for (Workflow workflow : EngineServlet.JSON.readValue(Engine.class.getResourceAsStream("/workflows.json"), Workflow[].class)) {
            SpringData.getBean(WorkflowDAO.class).save(workflow);
        }
        ServletContextHandler engine = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        engine.setContextPath("/ci");
        engine.addServlet(new ServletHolder(new EngineServlet()), "/*");
        ContextHandlerCollection contexts = new ContextHandlerCollection(engine);
        if (webapp != null) {
            WebAppContext portal = new WebAppContext(webapp, "/");
            portal.setParentLoaderPriority(true);
            portal.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), new EnvConfiguration(),
                    new PlusConfiguration(), new JettyWebXmlConfiguration() });
            contexts.addHandler(portal);
        }
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(contexts);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        LdapDirectory.start();
        start(args.length > 0 ? args[0] : null, port);
        System.out.println("Workflow engine stand-in at http://127.0.0.1:" + port + "/ci, portal at http://127.0.0.1:" + port + "/");
    }
}
