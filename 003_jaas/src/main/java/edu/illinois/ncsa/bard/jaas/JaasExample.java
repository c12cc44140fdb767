/*
 * main sets up a login against one stored account and logs in twice on the same Subject, printing
 * each callback the handler is asked for and each principal held afterwards. The DigestLoginModule
 * instance does not reach JAAS directly: configuration puts it into the options map of a single
 * REQUIRED entry that names WrapLoginModule by class, and LoginContext creates the wrapper from
 * that name. DigestLoginModule asks for name and password together, compares the digest of the
 * password with the stored one, and adds its principals to the Subject only on commit. Because the
 * handler prints every request, the output shows whether the second login asked the caller
 * anything.
 */
package edu.illinois.ncsa.bard.jaas;

import java.security.Principal;
import java.util.Collections;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Does the JAAS host's part: a programmatic Configuration hands WrapLoginModule the LoginModule it
 * wraps, which checks the password against its PasswordDigest digest. Two logins on one Subject:
 * the first asks the caller for name and password, the second asks nothing.
 */
public class JaasExample {

    /**
     * Checks a name and password against digests, and adds CETUser and CETRole principals.
     */
    public static class DigestLoginModule implements LoginModule {
        /**
         * Maps account names to password digests; fixed when the module is built and only read in
         * login.
         */
        private final Map<String, String> digests;
        /**
         * Both come from initialize, so login and commit depend on LoginContext calling initialize
         * first.
         */
        private Subject subject;
        private CallbackHandler handler;
        /**
         * Set only after a successful check, so commit adds a user principal only for a name whose
         * password matched.
         */
        private String username;

        public DigestLoginModule(Map<String, String> digests) {
            this.digests = digests;
        }

        public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
            this.subject = subject;
            this.handler = handler;
        }

        /**
         * Asks for name and password in one handle call, and any handler failure becomes a
         * LoginException. An unknown name and a wrong password fail with the same message, so the
         * caller cannot tell which one failed.
         */
        public boolean login() throws LoginException {
            NameCallback name = new NameCallback("user: ");
            PasswordCallback password = new PasswordCallback("password: ", false);
            try {
                handler.handle(new Callback[] { name, password });
            } catch (Exception e) {
                throw new LoginException(e.toString());
            }
            String digest = digests.get(name.getName());
            if (digest == null || !digest.equals(PasswordDigest.digest(new String(password.getPassword())))) {
                throw new FailedLoginException("wrong user name or password");
            }
            username = name.getName();
            return true;
        }

        /**
         * Adds the checked name as a CETUser and the fixed role "user" as a CETRole.
         */
        public boolean commit() {
            subject.getPrincipals().add(new CETUser(username));
            subject.getPrincipals().add(new CETRole("user"));
            return true;
        }

        /**
         * Forgets the name from login; commit has not run, so there are no principals to remove.
         */
        public boolean abort() {
            username = null;
            return true;
        }

        public boolean logout() {
            // Removes every CETUser and CETRole on the Subject, whichever module added them.
            subject.getPrincipals().removeIf(p -> p instanceof CETUser || p instanceof CETRole);
            return true;
        }
    }

    /**
     * The application name is ignored, so "example" and the test's "test" get the same single
     * entry, and every call hands out the same module instance.
     */
    public static Configuration configuration(final LoginModule module) {
        return new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry(WrapLoginModule.class.getName(),
                        LoginModuleControlFlag.REQUIRED, Collections.singletonMap("module", module)) };
            }
        };
    }

    public static void main(String[] args) throws Exception {
        // Without arguments a built-in account and password are used, and they match the stored
        // digest.
        final String user = args.length > 0 ? args[0] : "alice";
        final String password = args.length > 1 ? args[1] : "secret";
        Configuration config = configuration(new DigestLoginModule(Collections.singletonMap("alice", PasswordDigest.digest("secret"))));
        CallbackHandler caller = callbacks -> {
            for (Callback next : callbacks) {
                if (next instanceof NameCallback) {
                    System.out.println("caller asked for the user name");
                    ((NameCallback) next).setName(user);
                } else if (next instanceof PasswordCallback) {
                    System.out.println("caller asked for the password");
                    ((PasswordCallback) next).setPassword(password.toCharArray());
                }
            }
        };
        Subject subject = new Subject();
        // Using one Subject for both LoginContexts is what lets the second login find what the
        // first left on it.
        for (int i = 1; i <= 2; i++) {
            new LoginContext("example", subject, caller, config).login();
            StringBuilder names = new StringBuilder();
            for (Principal p : subject.getPrincipals()) {
                // Prints each principal as its class's simple name, '=' and its name.
                names.append(' ').append(p.getClass().getSimpleName()).append('=').append(p.getName());
            }
            System.out.println("login " + i + " succeeded:" + names);
        }
    }
}
