/*
 * Clears the userId, accountId and personId attributes from an HTTP session when the servlet
 * container destroys it, while session creation does nothing.
 */
package edu.illinois.ncsa.edison.cfd.server;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class UserManagementListener implements HttpSessionListener {

    @Override
    public void sessionCreated(HttpSessionEvent se) {

    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        // Each attribute is removed only when present, so a session that never set them ends
        // unchanged; the casts assume the values are Strings.
        String userId = (String) se.getSession().getAttribute("userId");
        if (userId != null) {
            se.getSession().removeAttribute("userId");
        }
        String accountId = (String) se.getSession().getAttribute("accountId");
        if (accountId != null) {
            se.getSession().removeAttribute("accountId");
        }
        String personId = (String) se.getSession().getAttribute("personId");
        if (personId != null) {
            se.getSession().removeAttribute("personId");
        }
    }

}
