/*
 * GWT RPC servlet implementing UserAuthService, whose getAuth returns null for any username and
 * proxy server.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.edison.cfd.client.UserAuthService;

public class UserAuthServiceImpl extends RemoteServiceServlet implements UserAuthService 
{

	@Override
	public String[] getAuth(String username, String myproxyServer) {
		
		//TODO: Add actual authentication method
		return null;
	}

}
