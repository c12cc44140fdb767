/*
 * GWT RPC servlet that serves datasets from DatasetDAO to the client, identifying users by the
 * creator's email. Each entity passes through SpringData.cloneObject before it is returned.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.edison.cfd.client.DatasetService;
import edu.illinois.ncsa.springdata.DatasetDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatasetServiceImpl extends RemoteServiceServlet implements DatasetService {
	Logger	logger	= LoggerFactory.getLogger(DatasetServiceImpl.class);

	@Override
	public List<Dataset> getByUser(String userId) throws IOException {
		DatasetDAO dao = SpringData.getBean(DatasetDAO.class);
		// userId is matched against the creator's email; an IOException from cloneObject
		// propagates to the RPC caller.
		List<Dataset> found = dao.findByCreatorEmail(userId);
		List<Dataset> list = new ArrayList<Dataset>();
		for (Dataset d : found) {
			list.add(SpringData.cloneObject(d));
		}
		return list;
	}

	@Override
	public List<Dataset> getByUserFilename(String email, String filenamePattern) throws IOException {
		DatasetDAO dao = SpringData.getBean(DatasetDAO.class);
		// The pattern is applied to the dataset title rather than to a file descriptor's name.
		List<Dataset> results = dao.findByCreatorEmailAndTitleLike(email, filenamePattern);
		List<Dataset> list = new ArrayList<Dataset>();
		for (Dataset dataset : results) {
			list.add(SpringData.cloneObject(dataset));
		}
	
		return list;
	}

	@Override
	public String getFilename(String datasetUri) {
		logger.debug("getting filename of dataset: " + datasetUri);
		if(datasetUri == null) {
			return null;
		}
		
		DatasetDAO dao = SpringData.getBean(DatasetDAO.class);
		Dataset dataset = dao.findOne(datasetUri);
		if(dataset == null) {
			return null;
		}
		// The name comes from the dataset's first file descriptor only.
		return dataset.getFileDescriptors().get(0).getFilename();
	}

	@Override
	public Dataset getDataset(String id) {
		return null;
	}
	
	@Override
	public Integer getDatasetListSize (){
		return null;
	}

	@Override
	public List<Dataset> getDatasetList(int windowSize, int windowIndex) {
		return null;
	}

	@Override
	public List<Dataset> getDatasets(List<String> datasetIds) {
		List<Dataset> datasets = new ArrayList<Dataset>();

		// Results keep the order of the given ids. Ids with no dataset are skipped, and an
		// IOException for one id is logged without stopping the rest, so the list can be shorter
		// than the input.
		for (String datasetId : datasetIds) {
			Dataset dataset;
			try {
				dataset = SpringData.getBean(DatasetDAO.class).findOne(datasetId);
				if (dataset == null) {
					continue;
				}

				datasets.add(SpringData.cloneObject(dataset));
			} catch (IOException e) {
				logger.error("Error retrieving dataset", e);
			}
		}

		return datasets;
	}
}
