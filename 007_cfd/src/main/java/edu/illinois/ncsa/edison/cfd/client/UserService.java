/*
 * Synchronous GWT RPC interface, served at "user" under the module base URL, that returns the
 * current user and a Setting.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import edu.illinois.ncsa.edison.cfd.shared.Setting;

/**
 * Synchronous service class for user management
 */
@RemoteServiceRelativePath("user")
public interface UserService extends RemoteService
{

    String getCurrentUser();

    Setting getSetting();
}
