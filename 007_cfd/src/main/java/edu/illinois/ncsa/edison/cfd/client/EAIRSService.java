/*
 * Declares the synchronous remote calls served under the "eairs" path. They fetch metadata for a
 * workflow file and list the field definitions for models, preprocessors, simulation tools and
 * postprocessors.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import edu.illinois.ncsa.paw.domain.EAIRSMetadata;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPostprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPreprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataSimulationTool;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;

@RemoteServiceRelativePath("eairs")
public interface EAIRSService extends RemoteService {
    public EAIRSMetadata getEAIRSMetadata(String wfFilename);

    public List<EAIRSMetadataModel> getModelTypeMetadataFields();

    public List<EAIRSMetadataPreprocessor> getPreprocessorMetadataFields();

    public List<EAIRSMetadataSimulationTool> getSimulationToolMetadataFields();

    public List<EAIRSMetadataPostprocessor> getPostprocessorMetadataFields();

    /**
     * Finds published workflows matching one value for each of the four criteria, in the same
     * order as the four field lists above.
     */
    public List<PublishedWorkflow> findPublishedWorkflows(String modelName, String preprocessor, String simtool,
            String postprocessor);
};
