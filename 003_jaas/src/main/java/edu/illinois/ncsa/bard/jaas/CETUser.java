/*
 * A Principal that carries only a user name, fixed at construction and returned by getName.
 */
package edu.illinois.ncsa.bard.jaas;

import java.security.Principal;

public class CETUser implements Principal {
    private String name;

    public CETUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
