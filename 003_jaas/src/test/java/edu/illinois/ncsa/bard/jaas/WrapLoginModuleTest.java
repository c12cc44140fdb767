/*
 * Counts the callbacks the handler receives to show that WrapLoginModule asks the caller once and
 * then answers from the credential it stored on the Subject. A wrong password on a fresh Subject
 * must end in FailedLoginException.
 */
package edu.illinois.ncsa.bard.jaas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;

import org.junit.Test;

public class WrapLoginModuleTest {
    /**
     * JUnit makes a new instance for each test, so the count starts at zero every time.
     */
    private int asked;

    private Configuration config = JaasExample.configuration(
            new JaasExample.DigestLoginModule(Collections.singletonMap("alice", PasswordDigest.digest("secret"))));

    private CallbackHandler caller(final String password) {
        return (Callback[] callbacks) -> {
            for (Callback next : callbacks) {
                asked++;
                if (next instanceof NameCallback) {
                    ((NameCallback) next).setName("alice");
                } else {
                    ((PasswordCallback) next).setPassword(password.toCharArray());
                }
            }
        };
    }

    @Test
    public void secondLoginOnTheSubjectAsksNothing() throws Exception {
        Subject subject = new Subject();
        new LoginContext("test", subject, caller("secret"), config).login();
        // Two means one name callback and one password callback.
        assertEquals(2, asked);
        UsernamePasswordHandler cached = subject.getPrivateCredentials(UsernamePasswordHandler.class).iterator().next();
        assertEquals("alice", cached.getUsername());
        assertArrayEquals("secret".toCharArray(), cached.getPassword());
        assertEquals("alice", subject.getPrincipals(CETUser.class).iterator().next().getName());

        // The handler now carries a different password, yet no callback is made and the login
        // succeeds, so the stored credential is used instead of asking again.
        new LoginContext("test", subject, caller("other"), config).login();
        assertEquals(2, asked);
    }

    @Test(expected = FailedLoginException.class)
    public void wrongPasswordIsRefused() throws Exception {
        new LoginContext("test", new Subject(), caller("wrong"), config).login();
    }
}
