/*
 * Asynchronous counterpart of EAIRSService: each call takes the same arguments plus an
 * AsyncCallback that receives the result or the failure later. The nested Util class hands out one
 * lazily created stub, which is the kind of object ClientFactory returns from getEAIRSService.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import edu.illinois.ncsa.paw.domain.EAIRSMetadata;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPostprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPreprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataSimulationTool;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;

public interface EAIRSServiceAsync {
    public void getEAIRSMetadata(String wfFilename, AsyncCallback<EAIRSMetadata> callback);

    public void getModelTypeMetadataFields(AsyncCallback<List<EAIRSMetadataModel>> callback);

    public void getPreprocessorMetadataFields(AsyncCallback<List<EAIRSMetadataPreprocessor>> callback);

    public void getSimulationToolMetadataFields(AsyncCallback<List<EAIRSMetadataSimulationTool>> callback);

    public void getPostprocessorMetadataFields(AsyncCallback<List<EAIRSMetadataPostprocessor>> callback);

    /**
     * The four criteria come first in the same order as the synchronous method, with the callback
     * last.
     */
    public void findPublishedWorkflows(String modelName, String preprocessor, String simtool, String postprocessor,
            AsyncCallback<List<PublishedWorkflow>> callback);

    /**
     * Utility class to get the RPC Async interface from client-side code
     */
    public static final class Util {
        private static EAIRSServiceAsync instance;

        /**
         * Builds the stub once, on the first call, and sets its entry point to the module base URL
         * followed by "eairs". Later calls return the same instance.
         */
        public static final EAIRSServiceAsync getInstance() {
            if (instance == null) {
                instance = (EAIRSServiceAsync) GWT.create(EAIRSService.class);
                ServiceDefTarget target = (ServiceDefTarget) instance;
                target.setServiceEntryPoint(GWT.getModuleBaseURL() + "eairs");
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
}
