package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import edu.illinois.ncsa.domain.Dataset;

import java.io.IOException;
import java.util.List;

/**
 * A remote service that can be used to communicate with the data server in order to retrieve
 * datasets.
 */
@RemoteServiceRelativePath("dataset")
public interface DatasetService extends RemoteService {

    /**
     * Each method here needs a same-named method in DatasetServiceAsync, with an AsyncCallback
     * added as the last parameter.
     */
    public Dataset getDataset(String datasetId);

    public Integer getDatasetListSize();

    /**
     * Returns one page of records, starting at startRecordIndex and holding at most maxRecordCount
     * of them.
     */
    public List<Dataset> getDatasetList(int startRecordIndex, int maxRecordCount);

    List<Dataset> getByUser(String userId) throws IOException;

    public String getFilename(String datasetId);

    List<Dataset> getDatasets(List<String> datasets);

    List<Dataset> getByUserFilename(String userId, String filename) throws IOException;
}
