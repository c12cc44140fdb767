/*
 * GWT RPC servlet that answers job questions about a workflow. Each method walks the workflow's
 * steps in order and uses the first step that has a JobExecution record. getJobId returns that
 * execution's job id, getWorkingDir a pair of job id and working directory, and getJobStatus a
 * status string. The last two delegate the per-job part to private fetch helpers. Each method
 * catches any exception, logs it and falls back to its default result.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowStep;
import edu.illinois.ncsa.cyberintegrator.springdata.WorkflowDAO;
import edu.illinois.ncsa.edison.cfd.client.JobService;
import edu.illinois.ncsa.paw.domain.JobExecution;
import edu.illinois.ncsa.paw.springdata.JobExecutionDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobServiceImpl extends RemoteServiceServlet implements JobService{
	private static Logger log = LoggerFactory.getLogger(JobServiceImpl.class);

	@Override
	public String getJobId(String workflowUri) {
		log.debug("Calling Job Service - getJobId");
		
		WorkflowDAO wfDAO = SpringData.getBean(WorkflowDAO.class);
		JobExecutionDAO jeDAO = SpringData.getBean(JobExecutionDAO.class);
		try {
		Workflow wf = wfDAO.findOne(workflowUri);
		List<WorkflowStep> steps = wf.getSteps();
		for(final WorkflowStep step : steps){
			JobExecution je = jeDAO.findByStepId(step.getId());
			// Steps without an execution are skipped; the first step that has one decides the
			// result, and later steps are never consulted.
			if(je == null) {continue;} // no job execution for this step
			
			return je.getJobId();
			}
		}
		catch (Exception e)
		{
			// Any failure is logged and the method returns null, including a workflow the lookup
			// does not find.
			log.error("Error getting job id", e);
		}
		return null;
	}

	@Override
	public String[] getWorkingDir(String workflowUri) {
		log.debug("Calling Job Service - getWorkingDir");
		// Index 0 holds the job id and index 1 the working directory; both stay null when no step
		// has an execution or the lookup throws.
		String[] results = new String[2];
		results[0] = null;
		results[1] = null;
		
		WorkflowDAO wfDAO = SpringData.getBean(WorkflowDAO.class);
		JobExecutionDAO jeDAO = SpringData.getBean(JobExecutionDAO.class);
		try {
			log.debug("Getting worklfow: " + workflowUri);
			Workflow wf = wfDAO.findOne(workflowUri);
			List<WorkflowStep> steps = wf.getSteps();
			for(final WorkflowStep step : steps){
				JobExecution je = jeDAO.findByStepId(step.getId());
				if(je == null) {continue;} // no job execution for this step
				
				log.debug("Got jobExcution for step: " + step.getId());
				
				String jobId = je.getJobId();
				// The job id is stored before the working-directory lookup, so index 0 is already
				// filled if that lookup throws and the catch returns the partly filled array.
				results[0] = jobId;
				// fetch working dir of the job
				results[1] = fetchWorkingDir(jobId);
				
				return results;
			}
			
			
		} 
		catch (Exception e){
			log.error( "fail to get JobExecution", e);
		}
		
		return results;
	}

	private String fetchWorkingDir(String jobId) {
		// TODO retrieve the working dir where the input/output data of this job is
		
		return null;
	}

	@Override
	public String getJobStatus(String workflowUri) {
		log.debug("calling Job Service - getJobStatus");
		// The empty string is the result when no step has an execution or the lookup throws.
		String result = "";
		
		WorkflowDAO wfDAO = SpringData.getBean(WorkflowDAO.class);
		JobExecutionDAO jeDAO = SpringData.getBean(JobExecutionDAO.class);
		try {
			log.debug("getJobStatus - getting worklfow: " + workflowUri);
			Workflow wf = wfDAO.findOne(workflowUri);
			List<WorkflowStep> steps = wf.getSteps();
			for(final WorkflowStep step : steps){
				JobExecution je = jeDAO.findByStepId(step.getId());
				if(je == null) {continue;} // no job execution for this step
				
				log.debug("Got jobExcution for step: " + je.getId());
				
				String jobId = je.getJobId();
				// fetch status of the job
				result = fetchStatus(jobId);
				return result;
			}
			
			
		} 
		catch (Exception e){
			log.error( "fail to get JobExecution", e);
		}
		
		return result;
	}

	private String fetchStatus(String jobId) {
		// TODO retrieve the status of this job
		return "";
	}

}
