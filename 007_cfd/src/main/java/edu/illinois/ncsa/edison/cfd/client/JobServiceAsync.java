package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * The async pair of JobService.
 */
public interface JobServiceAsync {

  public void getJobId(String workflowUri, AsyncCallback<String> callback);

  public void getWorkingDir(String workflowUri, AsyncCallback<String[]> callback);

  public void getJobStatus(String workflowUri, AsyncCallback<String> callback);

  /**
   * Utility class to get the RPC Async interface from client-side code
   */
  public static final class Util {
    private static JobServiceAsync instance;

    /**
     * Creates the proxy once, pointing it at the module base URL plus "job". Later calls
     * reuse it.
     */
    public static final JobServiceAsync getInstance(){
      if ( instance == null ){
        instance = (JobServiceAsync) GWT.create( JobService.class );
        ServiceDefTarget target = (ServiceDefTarget) instance;
        target.setServiceEntryPoint( GWT.getModuleBaseURL() + "job" );
      }
      return instance;
    }

    private Util(){
      // Utility class should not be instantiated
    }
  }

}
