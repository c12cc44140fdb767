/*
 * Declares one remote call under the "userauth" path that takes a user name and password and
 * returns a string array.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath( "userauth")
public interface UserAuthService extends RemoteService {

  // GWT RPC method
  public String[] getAuth(String user,String password);

}
