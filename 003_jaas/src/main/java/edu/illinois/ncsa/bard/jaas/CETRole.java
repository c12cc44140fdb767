/*
 * A Principal that carries only a role name, fixed at construction and returned by getName.
 */
package edu.illinois.ncsa.bard.jaas;

import java.security.Principal;

public class CETRole implements Principal {
    private String name;

    public CETRole(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
