/*
 * Declares remote calls under the "publishedWorkflow" path. They list all published workflows,
 * list them filtered by sets of model, preprocessor and postprocessor names, or fetch one by name.
 * Each may throw IOException to the caller.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.io.IOException;
import java.util.List;
import java.util.Set;

@RemoteServiceRelativePath("publishedWorkflow")
public interface PublishedWorkflowService extends RemoteService {

    public List<PublishedWorkflow> findAll() throws IOException;
    
    /**
     * This overload filters by sets of model, preprocessor and postprocessor names.
     */
    public List<PublishedWorkflow> findAll(Set<String> models, Set<String> preprocessors, Set<String> postprocessors) throws IOException;

    public PublishedWorkflow find(String name) throws IOException;
}
