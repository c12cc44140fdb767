/*
 * A plain serializable bean that carries the login form's user name, password and login server.
 */
package edu.illinois.ncsa.edison.cfd.shared;

import java.io.Serializable;

/**
 * What the login form holds: user name, password and login server.
 */
public class User implements Serializable {

    /**
     * A fixed value keeps serialized forms compatible when the class is recompiled without changes
     * to its fields.
     */
    private static final long serialVersionUID = 1L;

    private String            user;
    private String            passwd;
    private String            loginserver;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getLoginserver() {
        return loginserver;
    }

    public void setLoginserver(String loginserver) {
        this.loginserver = loginserver;
    }
}
