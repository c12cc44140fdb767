/*
 * Synchronous GWT RPC contract for workflows, executions, published workflows and submission sets,
 * served at "workflow" under the module base URL. Client code reaches it through
 * WorkflowServiceAsync, whose methods take the same parameters plus a trailing callback. Listings
 * come as a paged call taking start and size, paired with a separate count call.
 * createSubmissionSet returns the string that the submission timers log as the new set's id.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import edu.illinois.ncsa.cyberintegrator.domain.Execution;
import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.edison.cfd.shared.DetailsTuple;
import edu.illinois.ncsa.paw.domain.PWSubmission;
import edu.illinois.ncsa.paw.domain.PWSubmissionSet;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Synchronous RPC service for interacting with Cyberintegrator.
 */
@RemoteServiceRelativePath("workflow")
public interface WorkflowService extends RemoteService {
    /**
     * Adding or changing a method here needs the matching change in WorkflowServiceAsync; GWT's
     * proxy generator checks that the two interfaces agree.
     */
    public String defaultPublish(String workflowId);

	/**
	 * Two methods share this name; GWT RPC tells them apart by parameter types, and the async
	 * interface declares both.
	 */
	public List<Workflow> getWorkflowSubset(int start, int size, boolean flag);
	
	public List<Workflow> getWorkflowSubset(int start, int size, String category);

	public Integer getWorkflowListSize(boolean flag);
	
	public Integer getWorkflowListSize(String category);
	
	/**
	 * Each element of the outer list is itself a list of workflows.
	 */
	public List<List<Workflow>> getExecutionsSubset(int start, int size, boolean flag);
	
	public List<List<Workflow>> getExecutionsSubset(int start, int size, String member);
	
	public Integer getExecutionsNum(boolean flag);
	
	public Integer getExecutionsNum(String member);
	
	public Workflow getWorkflow(String workflowId);
	
	public List<Workflow> getWorkflows(List<String> workflowIds);
	
	public PublishedWorkflow getPublishedWorkflow(String workflowId);
	
	public List<PublishedWorkflow> getPublishedWorkflows(List<String> ids);
	
	public void addPublishedWorkflow(PublishedWorkflow pWorkflow);
	
	public List<PublishedWorkflow> getPublishedWorkflowsSubset(int start, int size);
	
	public Integer getPublishedWorkflowListSize();
	
	/**
	 * Besides the argument and file-name maps, this variant also takes a set of tags;
	 * submitIndividual takes the same inputs without tags.
	 */
	public String submit(PublishedWorkflow pWorkflow, String title, String description, 
			            Map<String, String> argumentMap, Map<String, String> filenameMap, Set<String> tags);
	
	public String submitSweep(PublishedWorkflow pWorkflow, String title, String description, 
    		Map<String, String> argumentMap, List<Map<String, String>> sweepMap);
    
	public String submitIndividual(PublishedWorkflow pWorkflow, String title, String description, 
			Map<String, String> argumentMap, Map<String, String> filenameMap);
	
	public void downloadWorkflowOutputs(Workflow workflow);
	
	public PWSubmissionSet getSubmissionSet(String id);
	
	public Map<String, PWSubmissionSet> getSubmissionSets(List<String> ids);
	
	public PWSubmission getSubmission(String id);
	
	public void cancel(String id);
	
	public Map<String, Set<Workflow>> getGroup(List<String> ids);
	
	/**
	 * The activity timers call this once the count of returned submissions reaches their target,
	 * passing only the ids of the successful ones.
	 */
	public String createSubmissionSet(List<String> submissionIds, PublishedWorkflow pWorkflow, String title);
	
	public List<PWSubmissionSet> getSubmissionSetSubset(int start, int size, boolean isEisAdmin);
	
	public Integer getSubmissionSetListSize(String owner);
	
	public Execution getExecution(String executionId);
	
	public List<Execution> getExecutions(List<String> executionIds);
	
	/**
	 * Status comes back as a map of maps whose inner values are Execution.State.
	 */
	public Map<String, Map<String, Execution.State>> getExecutionStatus(List<String> executionIds);
	
	public List<DetailsTuple> getDetails(String executionId);
	
	public Boolean checkHpcFile(String workflowId);
	
	public Workflow getWorkflowByExecution(String executionID);
		
	public String getHPCExecutionLog(String executionId);
	
    public String submitCase(PublishedWorkflow pWorkflow, String title, String description, 
   			Map<String, String> argumentMap, Map<String, String> fileMap);
    
    public boolean deletePWSubmission(String pwSubmissionSetId, String pwSubmissionId);
    
    public boolean deletePWSubmissionSet(String id);

    public void updateSubmissionTitle(String id, String newTitle);
    
    public Integer checkNumInHpcQueue(String workflowId, String userId);
    
    public Map<String, String> getNumCPU(String workflowId, String datasetId);
    
    public void updateSubmissionSetTitle(String id, String newTitle);
    
    public String getWorkflowStepLog(String executionId, String stepId);
}
