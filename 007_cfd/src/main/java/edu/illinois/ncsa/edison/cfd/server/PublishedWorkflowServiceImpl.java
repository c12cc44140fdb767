/*
 * GWT RPC servlet that returns published workflows to the client, each passed through
 * SpringData.cloneObject. The three-set findAll filters all published workflows by the titles in
 * their EAIRS metadata, found per workflow through EAIRSMetadataDAO.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.edison.cfd.client.PublishedWorkflowService;
import edu.illinois.ncsa.paw.domain.EAIRSMetadata;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;
import edu.illinois.ncsa.paw.springdata.EAIRSMetadataDAO;
import edu.illinois.ncsa.paw.springdata.PublishedWorkflowDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublishedWorkflowServiceImpl extends RemoteServiceServlet implements PublishedWorkflowService {
	Logger	logger	= LoggerFactory.getLogger(PublishedWorkflowServiceImpl.class);

	@Override
	public List<PublishedWorkflow> findAll() throws IOException {
		PublishedWorkflowDAO dao = SpringData.getBean(PublishedWorkflowDAO.class);
		List<PublishedWorkflow> list = new ArrayList<PublishedWorkflow>();
		Iterator<PublishedWorkflow> iterator = dao.findAll().iterator();
		while (iterator.hasNext()) {
			PublishedWorkflow pw = iterator.next();
			logger.debug("Found published workflow: " + pw.getTitle());
			list.add(SpringData.cloneObject(pw));
		}
		return list;
	}

	@Override
	public PublishedWorkflow find(String id) throws IOException {
		PublishedWorkflowDAO dao = SpringData.getBean(PublishedWorkflowDAO.class);
		// The DAO result goes to cloneObject unchecked, and an IOException from it propagates to
		// the caller.
		PublishedWorkflow pw = SpringData.cloneObject(dao.findOne(id));
		return pw;
	}

	@Override
	public List<PublishedWorkflow> findAll(Set<String> models, Set<String> preprocessors, Set<String> postprocessors)
			throws IOException {
		PublishedWorkflowDAO pwDAO = SpringData.getBean(PublishedWorkflowDAO.class);
		EAIRSMetadataDAO metadataDAO = SpringData.getBean(EAIRSMetadataDAO.class);
		List<PublishedWorkflow> list = new ArrayList<PublishedWorkflow>();
		Iterator<PublishedWorkflow> iterator = pwDAO.findAll().iterator();
		while (iterator.hasNext()) {
			PublishedWorkflow pw = iterator.next();
			EAIRSMetadata metadata = metadataDAO.findByPublishedWorkflowId(pw.getId());
			// Workflows without metadata survive only when all three sets are empty. In that case
			// each check below is skipped because every set has size zero, so the missing metadata
			// is never dereferenced.
			if (metadata == null && !(models.isEmpty() && preprocessors.isEmpty() && postprocessors.isEmpty())) {
				continue;
			}
			// An empty set means no constraint, and the sets hold titles, not ids. For example,
			// with models {A} and the other sets empty, a workflow is kept exactly when its model
			// title is A, whatever its preprocessor or postprocessor.
			if (!(models.size() == 0) && !models.contains(metadata.getModelType().getTitle())) {
				continue;
			}
			if (!(preprocessors.size() == 0) && !preprocessors.contains(metadata.getPreprocessor().getTitle())) {
				continue;
			}
			if (!(postprocessors.size() == 0) && !postprocessors.contains(metadata.getPostprocessor().getTitle())) {
				continue;
			}
			logger.debug("Found published workflow: " + pw.getTitle());
			list.add(SpringData.cloneObject(pw));
		}
		return list;
	}
}
