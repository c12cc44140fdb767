/*
 * Client-side asynchronous view of the user RPC service. Each call returns at once, and its result
 * or error reaches the supplied AsyncCallback. The nested Util builds one shared GWT proxy on
 * first use and sends its calls to the module base URL followed by "user".
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import edu.illinois.ncsa.domain.Person;

import java.util.Collection;

/**
 * Asynchronous 'do the actions' class for the user management
 */
public interface UserRemoteServiceAsync
{
    /** Utility class for retrieving singleton instance of this class */
    public static final class Util
    {
        private static UserRemoteServiceAsync instance;

        public static final UserRemoteServiceAsync getInstance()
        {
            // Only the first call builds the proxy; later calls reuse the same one.
            if (instance == null) {
                instance = (UserRemoteServiceAsync) GWT.create(UserRemoteService.class);
                ServiceDefTarget target = (ServiceDefTarget) instance;
                // The path is relative to the module base URL, so the endpoint follows wherever
                // the module is served.
                target.setServiceEntryPoint(GWT.getModuleBaseURL() + "user");
            }
            return instance;
        }

        private Util()
        {
            // Utility class should not be instanciated
        }
    }

    void addUser(Person person, AsyncCallback<Void> callback);

    void getUser(String uid, AsyncCallback<Person> callback);

    void getUserBeans(AsyncCallback<Collection<Person>> callback);

    void getUsers(AsyncCallback<Collection<String>> callback);

    void getUserCount(AsyncCallback<Integer> callback);
    
    void checkInUser(AsyncCallback<Integer> callback);
}
