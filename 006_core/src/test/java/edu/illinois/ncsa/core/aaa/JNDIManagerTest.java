/*
 * Checks JNDIManager's user checks against an in-memory LDAP directory that is started once before
 * the tests and shut down after them. authenticateUser answers null when a user gets in, and
 * otherwise a map whose GeneralNames.ERROR entry holds the reason. The second test sets the
 * ldap.url system property to a closed port and puts the old value back afterwards.
 */
package edu.illinois.ncsa.core.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.illinois.ncsa.core.shared.names.GeneralNames;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import stubs.ldap.LdapDirectory;

public class JNDIManagerTest {
    /**
     * Shared by both tests; set in startDirectory and closed in stopDirectory.
     */
    private static InMemoryDirectoryServer directory;

    @BeforeClass
    public static void startDirectory() throws Exception {
        directory = LdapDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        directory.shutDown(true);
    }

    @Test
    public void authenticatesAgainstTheDirectory() {
        JNDIManager manager = new JNDIManager();
        // Succeeds before any registration, so the stub directory already holds sampleuser with
        // password secret.
        assertNull(manager.authenticateUser("sampleuser", "secret", null, null));
        // A wrong password and an unknown user get the same message, so a caller can't tell which
        // one failed.
        assertEquals("The provider user either had not entry, or the password was incorrect.",
                manager.authenticateUser("sampleuser", "wrong", null, null).get(GeneralNames.ERROR));
        assertEquals("The provider user either had not entry, or the password was incorrect.",
                manager.authenticateUser("nobody", "secret", null, null).get(GeneralNames.ERROR));
        assertNotNull(new JNDIManager().registerUser("sampleuser", "secret"));
        // Registering the existing user a second time, with its result ignored, must not stop the
        // same credentials from working.
        manager.registerUser("sampleuser", "secret");
        assertNull(manager.authenticateUser("sampleuser", "secret", null, null));
        // An empty password has to fail, even for a known user.
        assertNotNull(manager.authenticateUser("sampleuser", "", null, null));
    }

    @Test
    public void unreachableDirectoryIsAnError() {
        String url = System.getProperty("ldap.url");
        // Port 1 on loopback has no listener, and the manager is built after this line, so the
        // connection fails.
        System.setProperty("ldap.url", "ldap://127.0.0.1:1/");
        try {
            assertTrue(((String) new JNDIManager().authenticateUser("sampleuser", "secret", null, null).get(GeneralNames.ERROR))
                    .startsWith("Could not connect to the directory service"));
        }
        finally {
            // Put back in finally so code that runs later in the same JVM sees the former address.
            System.setProperty("ldap.url", url);
        }
    }
}
