package edu.illinois.ncsa.domain;

import java.io.Serializable;

/**
 * AbstractBean as the browser has it: the same fields, without making ids, which the server does.
 */
public abstract class AbstractBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String            id;

    private boolean           deleted          = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
