package stubs.ldap;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Arrays;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

/**
 * Stand-in for the directory server: an UnboundID in-memory directory on 127.0.0.1 holding
 * ou=people,dc=example from people.ldif. Sets the system property ldap.url to its URL. With
 * arguments, runs the main of the class named first with the rest, then stops; without, it serves
 * until the process ends.
 */
public class LdapDirectory {

    public static InMemoryDirectoryServer start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), Integer.getInteger("ldap.port", 0), null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, new LDIFReader(LdapDirectory.class.getResourceAsStream("/people.ldif")));
        server.startListening();
        System.setProperty("ldap.url", "ldap://127.0.0.1:" + server.getListenPort() + "/");
        return server;
    }

    public static void main(String[] args) throws Exception {
        InMemoryDirectoryServer server = start();
        System.out.println("directory at " + System.getProperty("ldap.url"));
        if (args.length > 0) {
            Method main = Class.forName(args[0]).getMethod("main", String[].class);
            main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
            server.shutDown(true);
        }
    }
}
