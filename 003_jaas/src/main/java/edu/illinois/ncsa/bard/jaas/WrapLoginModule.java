/*
 * Delegates every LoginModule step to another module passed in the "module" option, while placing
 * a caching callback handler between that module and the caller's handler. During initialize the
 * cache is seeded from any UsernamePasswordHandler already in the subject's private credentials,
 * so the wrapped module can receive those values without the caller's handler being asked. After
 * the wrapped module commits, the cached username and password are stored back into the private
 * credentials as a new UsernamePasswordHandler. initialize must come first: login, commit, logout
 * and abort throw LoginException while no module is set.
 */
package edu.illinois.ncsa.bard.jaas;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class WrapLoginModule implements LoginModule {
    private LoginModule module = null;
    private Subject subject = null;
    private WrapUsernamePasswordCallbackHandler wupch;

    public void initialize(Subject subject, CallbackHandler cbh, Map<String, ?> sharedState, Map<String, ?> options) {
        // The wrapped module is read from the options map and cast, so the value under "module"
        // must be a LoginModule instance.
        this.module = (LoginModule)options.get("module");
        this.subject = subject;
        this.wupch = new WrapUsernamePasswordCallbackHandler(cbh);
        // If several UsernamePasswordHandler credentials are present, the values of the last one
        // iterated win.
        for (Object next: subject.getPrivateCredentials()) {
            if (next instanceof UsernamePasswordHandler) {
                this.wupch.setUsername(((UsernamePasswordHandler)next).getUsername());
                this.wupch.setPassword(((UsernamePasswordHandler)next).getPassword());
            }
        }
        // The wrapped module gets the caching handler rather than cbh, so its name and password
        // requests are answered from the cache when possible.
        module.initialize(subject, wupch, sharedState, options);        
    }    
    
    public boolean login() throws LoginException {
        if (module == null) {
            throw new LoginException("Wrapped module not initialized.");
        }
        return module.login();
    }

    public boolean commit() throws LoginException {
        if (module == null) {
            throw new LoginException("Wrapped module not initialized.");
        }
        if (module.commit()) {
            // These are the seeded values, or whatever the caller's handler supplied while the
            // wrapped module logged in.
            char[] password = wupch.getPassword();
            String username = wupch.getUsername();
            UsernamePasswordHandler handler = new UsernamePasswordHandler(username, password);
            subject.getPrivateCredentials().add(handler);
            return true;
        }
        return false;
    }

    public boolean logout() throws LoginException {
        if (module == null) {
            throw new LoginException("Wrapped module not initialized.");
        }
        return module.logout();
    }

    public boolean abort() throws LoginException {
        if (module == null) {
            throw new LoginException("Wrapped module not initialized.");
        }
        return module.abort();
    }

    /**
     * These accessors use the handler created in initialize, so they are only usable after it;
     * setting values before login stops the caller's handler from being asked for them.
     */
    public String getUsername() {
        return wupch.getUsername();
    }

    public void setUsername(String username) {
        wupch.setUsername(username);
    }

    public char[] getPassword() {
        return wupch.getPassword();
    }

    public void setPassword(char[] password) {
        wupch.setPassword(password);
    }

    /**
     * Each callback is passed to the parent on its own, so only the callback types the cache
     * cannot answer reach it.
     */
    private class WrapUsernamePasswordCallbackHandler implements CallbackHandler {
        private char[] password = null;
        private String username = null;
        private CallbackHandler parent = null;

        public WrapUsernamePasswordCallbackHandler(CallbackHandler parent) {
            this.parent = parent;
        }

        public void setPassword(char[] password) {
            this.password = password;
        }

        public char[] getPassword() {
            return this.password;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return this.username;
        }

        public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
            for (Callback next: callbacks) {
                if (next instanceof PasswordCallback) {
                    // The first password request goes to the parent and its answer is cached; if
                    // the parent leaves it null, the next request asks the parent again.
                    if (password == null) {
                        parent.handle(new Callback[]{next});
                        password = ((PasswordCallback)next).getPassword();
                    } else {
                        ((PasswordCallback)next).setPassword(password);
                    }
                    ((PasswordCallback)next).setPassword(password);
                } else if (next instanceof NameCallback) {
                    // The name is handled the same way: asked once, then answered from the cache
                    // unless it stayed null.
                    if (username == null) {
                        parent.handle(new Callback[]{next});
                        username = ((NameCallback)next).getName();
                    } else {
                        ((NameCallback)next).setName(username);
                    }
                } else {
                    // Any other callback type is forwarded to the parent unchanged.
                    parent.handle(new Callback[]{next});
                }
            }

        }
    } 
}
