/*
 * GWT RPC servlet that reads the current user from the request's session and builds a Setting from
 * that user, service endpoints taken from servlet context init parameters, and fixed HPC account
 * values.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.edison.cfd.client.UserService;
import edu.illinois.ncsa.edison.cfd.shared.Setting;

public class UserServiceImpl extends RemoteServiceServlet implements UserService {

    @Override
    public String getCurrentUser() {

        // Plain getSession() creates a session when none exists, so a first call returns an empty
        // string instead of failing.
        Object user = getThreadLocalRequest().getSession().getAttribute("userId");
        if (user == null) {
            return "";
        }

        return (String) user;
    }

    @Override
    public Setting getSetting() {
        Setting setting = new Setting();
        // get user
        Object user = getThreadLocalRequest().getSession().getAttribute("userId");
        // Here a missing user stays null in the Setting, while getCurrentUser returns an empty
        // string for the same case.
        if (user == null) {
            setting.setUser(null);
        } else {
            setting.setUser((String) user);
        }

        // get CI service URL
        setting.setCiServiceUrl(getServletContext().getInitParameter("ci-service.rest.url"));
        
        // get File service URL
        setting.setFileServiceUrl(getServletContext().getInitParameter("file-service.rest.url"));
        
        // An init parameter that is not set yields null, which is stored unchanged, as with the
        // two URLs above.
        setting.setHptSshUri(getServletContext().getInitParameter("hpc.ssh.uri"));
        
        // HPC account settings are fixed
        setting.setHpcUserHomePath("/phome01/pdynam");
        setting.setHpcUserName("pdynam");
        
        setting.setRemotePath("/phome01/pdynam/sampleuser");

        return setting;

    }
}
