package edu.illinois.ncsa.edison.cfd.client;

import java.util.List;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * The async pair of SearchService.
 */
public interface SearchServiceAsync {

  public void getWorkflows(String userId, boolean anonymous, AsyncCallback<List<String>> callback);

  /**
   * Utility class to get the RPC Async interface from client-side code
   */
  public static final class Util {
    private static SearchServiceAsync instance;

    /**
     * Creates the proxy once, pointing it at the module base URL plus "search". Later calls
     * reuse it.
     */
    public static final SearchServiceAsync getInstance(){
      if ( instance == null ){
        instance = (SearchServiceAsync) GWT.create( SearchService.class );
        ServiceDefTarget target = (ServiceDefTarget) instance;
        target.setServiceEntryPoint( GWT.getModuleBaseURL() + "search" );
      }
      return instance;
    }

    private Util(){
      // Utility class should not be instantiated
    }
  }

}
