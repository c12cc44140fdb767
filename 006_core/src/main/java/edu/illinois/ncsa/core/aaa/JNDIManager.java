/*
 * Authenticates users against an LDAP directory through JNDI. A cached anonymous DirContext
 * searches for entries whose uid matches, and each match is checked by binding as that entry with
 * the supplied password. getContext builds the context on demand, and each method that uses it
 * closes and clears it in its finally block, so every call starts from a new connection.
 * Registration performs only a test lookup, and the remaining account operations are stubs
 * returning null or false.
 */
package edu.illinois.ncsa.core.aaa;

import edu.illinois.ncsa.core.shared.names.AAANames;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * A Auditable Authorization, and Authentication Manager that uses JNDI to manage users.
 */
public class JNDIManager extends AAAManager {
    /**
     * Looks a user up in the directory (arguments: user and password), prints the entry's
     * attributes and the result of the authentication.
     */
    public static void main(String[] args) {
        // Arguments default to a sample account and a placeholder password when omitted; a null
        // result means a bind succeeded.
        JNDIManager manager = new JNDIManager();

        Map<NCSANames, Object> result = manager.authenticateUser(args.length > 0 ? args[0] : "sampleuser", args.length > 1 ? args[1] : "<PASSWORD>", "whatisanonce?", null);
        System.out.println();
        System.out.println(result == null ? "authenticated" : result);
    }

    /**
     * Null whenever no context is open; getContext fills it and the public methods close and reset
     * it.
     */
    DirContext ctx = null;

    /**
     * Built lazily and cached in ctx. If construction fails, ctx stays null, the next call tries
     * again, and this call throws the NamingException.
     */
    private DirContext getContext() throws NamingException {
        if (ctx == null) {
            Properties props = new Properties();

            props.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            // The ldap.url system property overrides the default server address.
            props.setProperty(Context.PROVIDER_URL, System.getProperty("ldap.url", "ldap://ldap.example:389/"));

            // The search context binds anonymously; user credentials are used only in the
            // per-entry bind inside authenticateUser.
            props.setProperty(Context.SECURITY_AUTHENTICATION, "none");
            props.setProperty(Context.SECURITY_PRINCIPAL, "uid=sampleuser,ou=people,dc=example");

            try {
                ctx = new InitialDirContext(props);
            }
            catch (NamingException e) {
                e.printStackTrace();
                // The trace is printed before rethrowing; the callers turn the exception into an
                // ERROR entry.
                throw e;
            }
        }

        return ctx;
    }

    @Override
    public Map<NCSANames, Object> registerUser(String username, String password) {
        HashMap<NCSANames, Object> datums = new HashMap<NCSANames, Object>();

        try {
            // Specify the ids of the attributes to return
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(null);

            // A successful lookup only prints the object, and datums stays empty.
            Object obj = getContext().lookup("sampleuser");
            System.out.println(obj);

        }
        catch (NamingException e) {
            datums.put(GeneralNames.ERROR, "Could not connect to the directory service : " + e.getMessage());
            e.printStackTrace();
        }
        finally {
            try {
                if (null != ctx)
                    ctx.close();
                ctx = null;
            }
            catch (Exception e) {
            }
        }

        // The map is returned even when empty, so a successful call yields an empty map rather
        // than null.
        return datums;
    }

    @Override
    public Map<NCSANames, Object> changePassword(String username, String origPass, String newPass, boolean checkOrig) {
        return null;

    }

    @Override
    public Map<NCSANames, Object> authenticateUser(String username, String password, String nonce, String sessionid) {

        HashMap<NCSANames, Object> datums = new HashMap<NCSANames, Object>();
        try {
            // Specify the ids of the attributes to return
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            constraints.setReturningAttributes(null);

            Attributes matchAttrs = new BasicAttributes(true); // ignore attribute name case

            matchAttrs.put(new BasicAttribute("uid", username));

            // Search for objects that have those matching attributes
            NamingEnumeration<SearchResult> results = getContext().search("ou=people,dc=example", matchAttrs);

            // Every matching entry is tried. Any one successful bind records the username, and an
            // AuthenticationException just moves on to the next entry.
            while (results.hasMore()) {
                SearchResult sr = results.next();
                Attributes attr = sr.getAttributes();

                // The entry's attributes are printed to standard output, separated by commas.
                NamingEnumeration<?> e = attr.getAll();
                int i = 0;
                while (e.hasMore()) {
                    if (i > 0)
                        System.out.print(",");
                    System.out.print(e.next());
                    i++;
                }

                // The password is checked by a bind as the entry found.
                Hashtable<Object, Object> env = new Hashtable<Object, Object>(getContext().getEnvironment());
                env.put(Context.SECURITY_AUTHENTICATION, "simple");
                env.put(Context.SECURITY_PRINCIPAL, sr.getNameInNamespace());
                env.put(Context.SECURITY_CREDENTIALS, password);
                try {
                    // Only the bind matters, so the context is closed at once. A NamingException
                    // other than AuthenticationException leaves the loop and is reported as a
                    // connection error.
                    new InitialDirContext(env).close();
                    datums.put(AAANames.username, username);
                }
                catch (AuthenticationException e1) {
                }
            }

            // An empty map here means no entry matched or every bind failed, for example a wrong
            // password for the only matching uid.
            if (datums.size() == 0) {
                datums.put(GeneralNames.ERROR, "The provider user either had not entry, or the password was incorrect.");
            }

        }
        catch (NamingException e) {
            datums.put(GeneralNames.ERROR, "Could not connect to the directory service : " + e.getMessage());
            e.printStackTrace();
        }
        finally {
            try {
                // Closing and clearing ctx makes the next call build a new context.
                if (null != ctx)
                    ctx.close();
                ctx = null;
            }
            catch (Exception e) {
            }
        }

        // null on success, as the other managers; otherwise the map holds the error.
        return datums.containsKey(GeneralNames.ERROR) ? datums : null;
    }

    /**
     * These stubs report no logout data, no login and no registration for any user.
     */
    @Override
    public Map<NCSANames, Object> logoutUser(String username, String clientid, String sessionid) {
        return null;

    }

    @Override
    public boolean isUserLoggedIn(String username, String clientid, String sessionid) {
        return false;

    }

    @Override
    public boolean isUserRegistered(String username) {
        return false;

    }

    @Override
    public void initializeFromPropertiesObject(Properties props) {
        // do nothing.
    }

    @Override
    protected void initializeFromDatastore() throws DatastoreException {
        // do nothing.
    }

    @Override
    protected void readFromDatabase() throws DatastoreException {
        // do nothing.
    }

    @Override
    protected void writeToDatabase(String account, String hashedpassword) throws DatastoreException {
        // do nothing.
    }
}
