package edu.illinois.ncsa.domain;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of every stored bean: an id given when the bean is made (so save merges it and its
 * relations), and a deleted flag for soft deletes. The id is kept on the field.
 */
@MappedSuperclass
public abstract class AbstractBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private String            id               = UUID.randomUUID().toString();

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
