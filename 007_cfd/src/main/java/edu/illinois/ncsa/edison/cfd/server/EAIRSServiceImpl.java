/*
 * GWT RPC servlet over the EAIRS metadata, which describes published workflows by model,
 * preprocessor, simulation tool and postprocessor. The field-list methods give the client its
 * choices. Model types come straight from their own DAO, while the other three are gathered from
 * the stored metadata records and deduplicated. findPublishedWorkflows converts each argument to a
 * title through title(), queries the metadata matching all four titles, and returns the published
 * workflow behind each match.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.edison.cfd.client.EAIRSService;
import edu.illinois.ncsa.paw.domain.EAIRSMetadata;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPostprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPreprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataSimulationTool;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;
import edu.illinois.ncsa.paw.springdata.EAIRSMetadataDAO;
import edu.illinois.ncsa.paw.springdata.EAIRSMetadataModelDAO;
import edu.illinois.ncsa.paw.springdata.PublishedWorkflowDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EAIRSServiceImpl extends RemoteServiceServlet implements EAIRSService{

	private static Logger logger = LoggerFactory.getLogger(EAIRSServiceImpl.class); 
	@Override
	public EAIRSMetadata getEAIRSMetadata(String publishedWorkflowId){
		EAIRSMetadataDAO dao = SpringData.getBean(EAIRSMetadataDAO.class);
		// Returns the DAO's entity as it is, without the cloneObject step that
		// findPublishedWorkflows uses.
		return dao.findByPublishedWorkflowId(publishedWorkflowId);
	}
	
	@Override
	public List<EAIRSMetadataModel> getModelTypeMetadataFields(){
		EAIRSMetadataModelDAO dao = SpringData.getBean(EAIRSMetadataModelDAO.class);
		List<EAIRSMetadataModel> fields = new ArrayList<EAIRSMetadataModel>();
		// Every model record is copied into the list, with no deduplication.
		for(EAIRSMetadataModel model : dao.findAll()){
			fields.add(model);
		}
		return fields;
	}
	
	@Override
	public List<EAIRSMetadataPreprocessor> getPreprocessorMetadataFields(){
		EAIRSMetadataDAO dao = SpringData.getBean(EAIRSMetadataDAO.class);
		Iterable<EAIRSMetadata> all = dao.findAll();
		// The set keeps one of each group of preprocessors that compare equal, however many
		// records share it. Because it is a HashSet, the order of the returned list is not
		// defined.
		Set<EAIRSMetadataPreprocessor> fields = new HashSet<EAIRSMetadataPreprocessor>();
		Iterator<EAIRSMetadata> iter = all.iterator();
		while(iter.hasNext()){
			EAIRSMetadata m = iter.next();
			fields.add(m.getPreprocessor());
		}
		return new ArrayList<EAIRSMetadataPreprocessor>(fields);
	}
	
	@Override
	public List<EAIRSMetadataSimulationTool> getSimulationToolMetadataFields(){
		EAIRSMetadataDAO dao = SpringData.getBean(EAIRSMetadataDAO.class);
		Iterable<EAIRSMetadata> all = dao.findAll();
		// Same gathering and deduplication as for preprocessors, applied to simulation tools.
		Set<EAIRSMetadataSimulationTool> fields = new HashSet<EAIRSMetadataSimulationTool>();
		Iterator<EAIRSMetadata> iter = all.iterator();
		while(iter.hasNext()){
			EAIRSMetadata m = iter.next();
			fields.add(m.getSimulationTool());
		}
		return new ArrayList<EAIRSMetadataSimulationTool>(fields);
	}
	
	@Override
	public List<EAIRSMetadataPostprocessor> getPostprocessorMetadataFields(){
		EAIRSMetadataDAO dao = SpringData.getBean(EAIRSMetadataDAO.class);
		Iterable<EAIRSMetadata> all = dao.findAll();
		// Same gathering and deduplication again, for postprocessors.
		Set<EAIRSMetadataPostprocessor> fields = new HashSet<EAIRSMetadataPostprocessor>();
		Iterator<EAIRSMetadata> iter = all.iterator();
		while(iter.hasNext()){
			EAIRSMetadata m = iter.next();
			fields.add(m.getPostprocessor());
		}
		return new ArrayList<EAIRSMetadataPostprocessor>(fields);
	}

	/**
	 * Find published workflows for the metadata matching the given attributes, given by the ids
	 * (or titles) of the metadata fields.
	 */
	@Override
	public List<PublishedWorkflow> findPublishedWorkflows(String model, String preprocessor, String simulationTool, String postprocessor) {

		List<PublishedWorkflow> results = new ArrayList<PublishedWorkflow>();
		EAIRSMetadataDAO dao = SpringData.getBean(EAIRSMetadataDAO.class);
		// Each argument goes through title(), so ids and titles may be mixed; that means four full
		// scans of the metadata before the query, which needs all four titles to match.
		List<EAIRSMetadata> metadata = dao.findByModelTitleAndPreprocessorTitleAndSimulationToolTitleAndPostprocessorTitle(
				title(model), title(preprocessor), title(simulationTool), title(postprocessor));
		PublishedWorkflowDAO pwDAO = SpringData.getBean(PublishedWorkflowDAO.class);
		for(EAIRSMetadata m : metadata){
			try {
				// Each match's published workflow is cloned; if a clone fails, only that workflow
				// is dropped, after logging.
				results.add(SpringData.cloneObject(pwDAO.findOne(m.getPublishedWorkflowId())));
			} catch (IOException e) {
				logger.error("Error cloning published workflow", e);
			}
		}
		if(results.size() == 0){
			logger.debug("No published workflows found matching {}, {}, {}, {}", model, preprocessor, simulationTool, postprocessor);
		}
		return results;
	}

	/** The title of the metadata field with this id; the value itself when no field has it. */
	private static String title(String id) {
		// Each call scans every metadata record, checking model type, preprocessor, simulation
		// tool and postprocessor in that order, and the first id match wins. For example, if a
		// preprocessor has id p7 and title Mesh A, p7 becomes Mesh A, while Mesh A itself matches
		// no id and comes back unchanged.
		for (EAIRSMetadata m : SpringData.getBean(EAIRSMetadataDAO.class).findAll()) {
			if (m.getModelType() != null && m.getModelType().getId().equals(id))
				return m.getModelType().getTitle();
			if (m.getPreprocessor() != null && m.getPreprocessor().getId().equals(id))
				return m.getPreprocessor().getTitle();
			if (m.getSimulationTool() != null && m.getSimulationTool().getId().equals(id))
				return m.getSimulationTool().getTitle();
			if (m.getPostprocessor() != null && m.getPostprocessor().getId().equals(id))
				return m.getPostprocessor().getTitle();
		}
		return id;
	}
}
