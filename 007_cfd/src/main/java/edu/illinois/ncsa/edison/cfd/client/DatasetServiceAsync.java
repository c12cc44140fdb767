/*
 * Asynchronous counterpart of the dataset remote service: each method mirrors a synchronous one
 * and hands its result to an AsyncCallback instead of returning it. The nested Util class lazily
 * creates one shared stub.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import edu.illinois.ncsa.domain.Dataset;

import java.util.List;

/**
 * The client-side stub for the data service.
 */
public interface DatasetServiceAsync {

    public void getByUser(String userId, AsyncCallback<List<Dataset>> callback);

    public void getFilename(String datasetId, AsyncCallback<String> callback);

    public void getDataset(String datasetId, AsyncCallback<Dataset> callback);

    public void getDatasetListSize(AsyncCallback<Integer> callback);

    public void getDatasetList(int startRecordIndex, int maxRecordCount, AsyncCallback<List<Dataset>> callback);

    public void getDatasets(List<String> datasetIds, AsyncCallback<List<Dataset>> callback);

    public void getByUserFilename(String userId, String filename, AsyncCallback<List<Dataset>> callback);

    /**
     * Utility class to get the RPC Async interface from client-side code.
     */
    public static final class Util {

        private static DatasetServiceAsync instance;

        /**
         * Creates the stub on the first call only and returns the same instance afterwards. Its
         * entry point is the module base URL with "dataset" appended, matching the service's
         * relative path. No locking is needed because browser-side code runs on a single thread.
         */
        public static final DatasetServiceAsync getInstance() {
            if ( instance == null ) {
                instance = (DatasetServiceAsync) GWT.create( DatasetService.class );
                ServiceDefTarget target = (ServiceDefTarget) instance;
                target.setServiceEntryPoint( GWT.getModuleBaseURL() + "dataset" );
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instanciated.
        }
    }
}
