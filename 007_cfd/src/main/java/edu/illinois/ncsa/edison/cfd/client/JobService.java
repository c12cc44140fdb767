/*
 * Declares remote calls under the "job" path that take a workflow URI and return its job id, its
 * working directory as a string array, and its job status.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath( "job" )
public interface JobService extends RemoteService {

    public String getJobId(String workflowUri);
    
    public String[] getWorkingDir(String workflowUri);
    
    public String getJobStatus(String workflowUri);
}
