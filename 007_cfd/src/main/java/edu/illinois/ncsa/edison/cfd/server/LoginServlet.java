/*
 * GET shows the login form. POST trims the user name, checks it with the password through
 * Authentication against the session, and redirects on success. A failed POST shows the form again
 * with a 401 status.
 */
package edu.illinois.ncsa.edison.cfd.server;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The login page: a form of user name and password, which Authentication checks; a user who gets
 * in goes back to the portal.
 */
public class LoginServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The form is shown with no message.
        form(response, "");
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String username = request.getParameter("username");
        // A missing or blank user name is refused without calling Authentication; the password is
        // passed on untrimmed and may be null.
        if (username != null && !username.trim().isEmpty()
                && Authentication.authenticate(username.trim(), request.getParameter("password"), request.getSession())) {
            // The redirect to "." is resolved against the request path, so it goes back to the
            // portal's directory.
            response.sendRedirect(".");
        } else {
            // The status is set before anything is written, so the 401 goes out with the form
            // again.
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            form(response, "<p>Login failed.</p>");
        }
    }

    private void form(HttpServletResponse response, String message) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        // The message is put into the page as HTML, and the form posts back to "login" beside this
        // page.
        response.getWriter().write("<html><head><title>Login</title></head><body><h1>Login</h1>" + message
                + "<form method=\"post\" action=\"login\">User name (email) <input name=\"username\"/> Password <input type=\"password\" name=\"password\"/>"
                + " <input type=\"submit\" value=\"Login\"/></form></body></html>");
    }
}
