/*
 * Asynchronous mirror of WorkflowService used by the client: each method returns immediately and
 * delivers the server's result, or a failure, to its AsyncCallback. The callback's type is the
 * boxed form of the synchronous return type, so boolean becomes Boolean and void becomes Void. The
 * nested Util makes one GWT proxy on first request and points it at "workflow" under the module
 * base URL, matching the synchronous interface's relative path. Callers such as the submission
 * timers get the proxy through Util.getInstance() for each call.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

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
 * Asynchronous counterpart of the WorkflowService for interacting with Cyberintegrator.
 */
public interface WorkflowServiceAsync {
	
    /**
     * Holder for the shared proxy; the private constructor keeps it from being instantiated.
     */
    public static final class Util
    {
        /**
         * Null until the first getInstance call, then held for the life of the page.
         */
        private static WorkflowServiceAsync instance;

        public static final WorkflowServiceAsync getInstance()
        {
            // No locking is used here, because client code compiled by GWT runs on the browser's
            // single thread.
            if (instance == null) {
                instance = (WorkflowServiceAsync) GWT.create(WorkflowService.class);
                ServiceDefTarget target = (ServiceDefTarget) instance;
                // The endpoint is the module base URL plus "workflow"; for example, a base URL
                // ending in /app/ gives /app/workflow.
                target.setServiceEntryPoint(GWT.getModuleBaseURL() + "workflow");
            }
            return instance;
        }

        private Util()
        {
            // Utility class should not be instantiated
        }
    }
    
    void defaultPublish(String workflowId, AsyncCallback<String> callback);
    
    /**
     * Overloaded on the third parameter's type, as in the synchronous interface, with the callback
     * always last.
     */
    void getWorkflowSubset(int start, int size, boolean flag, AsyncCallback<List<Workflow>> callback);
    
    void getWorkflowSubset(int start, int size, String category, AsyncCallback<List<Workflow>> callback);
    
    void getWorkflowListSize(boolean flag, AsyncCallback<Integer> callback);
    
    void getWorkflowListSize(String category, AsyncCallback<Integer> callback);
    
    void getExecutionsSubset(int start, int size, boolean flag, AsyncCallback<List<List<Workflow>>> callback);
    
    void getExecutionsSubset(int start, int size, String member, AsyncCallback<List<List<Workflow>>> callback);
    
    void getExecutionsNum(boolean flag, AsyncCallback<Integer> callback);
    
    void getExecutionsNum(String member, AsyncCallback<Integer> callback);
    
	void getWorkflow(String workflowId, AsyncCallback<Workflow> callback);
	
	void getWorkflows(List<String> workflowIds, AsyncCallback<List<Workflow>> callback);
	
	/**
	 * Matching to WorkflowService goes by method name and parameter types, so parameter names may
	 * differ between the two interfaces, as they do here.
	 */
	void getPublishedWorkflow(String workflowUri, AsyncCallback<PublishedWorkflow> callback);
	
	void getPublishedWorkflows(List<String> ids, AsyncCallback<List<PublishedWorkflow>> callback);
	
	/**
	 * Void callback: onSuccess receives null when the call completes.
	 */
	void addPublishedWorkflow(PublishedWorkflow workflow, AsyncCallback<Void> callback);
	
	void getPublishedWorkflowsSubset(int start, int size, AsyncCallback<List<PublishedWorkflow>> callback);
	
	void getPublishedWorkflowListSize(AsyncCallback<Integer> callback);
	
	void submit(PublishedWorkflow pWorkflow, String title, String description, 
			            Map<String, String> argumentMap, Map<String, String> filenameMap, Set<String> tags, AsyncCallback<String> callback);
	
	void submitSweep(PublishedWorkflow pWorkflow, String title, String description, 
    		Map<String, String> argumentMap, List<Map<String, String>> sweepMap, AsyncCallback<String> callback);
    
	void submitIndividual(PublishedWorkflow pWorkflow, String title, String description, Map<String, String> argumentMap, 
			Map<String, String> filenameMap, AsyncCallback<String> callback);
	
	void downloadWorkflowOutputs(Workflow workflow, AsyncCallback<Void> callback);
	
	void cancel(String id, AsyncCallback<Void> callback);
	
	void getSubmission(String id, AsyncCallback<PWSubmission> callback);
	
	void getSubmissionSet(String id, AsyncCallback<PWSubmissionSet> callback);
	
	void getSubmissionSets(List<String> ids, AsyncCallback<Map<String, PWSubmissionSet>> callback);
	
	void getGroup(List<String> ids, AsyncCallback<Map<String, Set<Workflow>>> callback);
	
	/**
	 * The callback receives the id of the new submission set; both submission timers use this call
	 * and log that id.
	 */
	void createSubmissionSet(List<String> submissionIds, PublishedWorkflow publishedWorkflow, String simulationName, AsyncCallback<String> setId);
	
	/**
	 * Pairs with getSubmissionSetListSize for the total count.
	 */
	void getSubmissionSetSubset(int start, int size, boolean isEisAdmin, AsyncCallback<List<PWSubmissionSet>> submissionSetSubset);
	
	void getSubmissionSetListSize(String owner, AsyncCallback<Integer> listSize);
	
	    void getExecution(String executionId, AsyncCallback<Execution> callback);
	    
	    /**
	     * Outer and inner keys are strings; the inner values are execution states.
	     */
	    void getExecutionStatus(List<String> executionIds, AsyncCallback<Map<String, Map<String, Execution.State>>> callback);
	    
	    void getDetails(String executionId, AsyncCallback<List<DetailsTuple>> executionDtails);
	    
	    void checkHpcFile(String fileUrl, AsyncCallback<Boolean> callback);
	    
	    void submitCase(PublishedWorkflow pWorkflow, String title, String description, 
	   			Map<String, String> argumentMap, Map<String, String> fileMap, AsyncCallback<String> callback);
	    
	    void checkNumInHpcQueue(String workflowId, String userId, AsyncCallback<Integer> callback);
	    
	    void getWorkflowByExecution(String executionID, AsyncCallback<Workflow> callback);
	    
	    void getHPCExecutionLog(String executionId, AsyncCallback<String> callback);
	    
	    /**
	     * The Boolean callback carries the boxed form of the synchronous boolean result.
	     */
	    void deletePWSubmission(String pwSubmissionSetId, String pwSubmissionId, AsyncCallback<Boolean> callback);
	    
	    void deletePWSubmissionSet(String id, AsyncCallback<Boolean> callback);
	    
	    void getExecutions(List<String> executionIds, AsyncCallback<List<Execution>> callback);
	    
	    void updateSubmissionTitle(String id, String newTitle, AsyncCallback<Void> callback);
	    
	    void getNumCPU(String workflowId, String datasetId, AsyncCallback<Map<String, String>> callback);
	    
	    void updateSubmissionSetTitle(String id, String newTitle, AsyncCallback<Void> callback);
	    
	    void getWorkflowStepLog(String executionId, String stepId, AsyncCallback<String> callback);
	    
}
