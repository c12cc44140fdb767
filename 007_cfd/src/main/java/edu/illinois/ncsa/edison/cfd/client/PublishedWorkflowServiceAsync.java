/*
 * Asynchronous counterpart of PublishedWorkflowService: each call delivers its list or single
 * workflow to an AsyncCallback. The nested Util class supplies one shared stub bound to the
 * "publishedWorkflow" path.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;
import java.util.Set;

public interface PublishedWorkflowServiceAsync {
    /**
     * Utility class to get the RPC Async interface from client-side code
     */
    public static final class Util {
        private static PublishedWorkflowServiceAsync instance;

        /**
         * Creates the stub on the first call and returns the same instance afterwards, with the
         * entry point set to the module base URL plus "publishedWorkflow".
         */
        public static final PublishedWorkflowServiceAsync getInstance() {
            if (instance == null) {
                instance = (PublishedWorkflowServiceAsync) GWT.create(PublishedWorkflowService.class);
                ServiceDefTarget target = (ServiceDefTarget) instance;
                target.setServiceEntryPoint(GWT.getModuleBaseURL() + "publishedWorkflow");
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
    /**
     * Overload of findAll that takes the three name sets before the callback; the no-filter
     * version follows below.
     */
    public void findAll(Set<String> models, Set<String> preprocessors, Set<String> postprocessors, 
            AsyncCallback<List<PublishedWorkflow>> callback);
    public void find(String name, AsyncCallback<PublishedWorkflow> callback);
    public void findAll(AsyncCallback<List<PublishedWorkflow>> callback);
}
