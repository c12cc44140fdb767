package edu.illinois.ncsa.edison.cfd.client;

import edu.illinois.ncsa.edison.cfd.shared.Setting;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * The async pair of UserService.
 */
public interface UserServiceAsync {

  public void getCurrentUser(AsyncCallback<String> callback);

  public void getSetting(AsyncCallback<Setting> callback);

  /**
   * Utility class to get the RPC Async interface from client-side code
   */
  public static final class Util {
    private static UserServiceAsync instance;

    /**
     * Creates the proxy once, pointing it at the module base URL plus "user". Later calls
     * reuse it.
     */
    public static final UserServiceAsync getInstance(){
      if ( instance == null ){
        instance = (UserServiceAsync) GWT.create( UserService.class );
        ServiceDefTarget target = (ServiceDefTarget) instance;
        target.setServiceEntryPoint( GWT.getModuleBaseURL() + "user" );
      }
      return instance;
    }

    private Util(){
      // Utility class should not be instantiated
    }
  }

}
