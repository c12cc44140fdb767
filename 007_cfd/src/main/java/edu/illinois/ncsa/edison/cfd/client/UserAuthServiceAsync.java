package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * The async pair of UserAuthService; the callback receives the String[] result.
 */
public interface UserAuthServiceAsync {

  public void getAuth(String user,String password, AsyncCallback<String[]> callback);

  /**
   * Utility class to get the RPC Async interface from client-side code
   */
  public static final class Util { 
    private static UserAuthServiceAsync instance;

    /**
     * Creates the proxy once, pointing it at the module base URL plus "userauth". Later calls
     * reuse it.
     */
    public static final UserAuthServiceAsync getInstance(){
      if ( instance == null ){
        instance = (UserAuthServiceAsync) GWT.create( UserAuthService.class );
        ServiceDefTarget target = (ServiceDefTarget) instance;
        target.setServiceEntryPoint( GWT.getModuleBaseURL() + "userauth" );
      }
      return instance;
    }

    private Util(){
      // Utility class should not be instantiated
    }
  }

}
