package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.MappedSuperclass;

/**
 * A kind of value a published workflow can be filtered by, known by its title; two of one kind are
 * equal when their titles are.
 */
@MappedSuperclass
public abstract class EAIRSMetadataField extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private String            title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && String.valueOf(title).equals(String.valueOf(((EAIRSMetadataField) other).title));
    }

    @Override
    public int hashCode() {
        return String.valueOf(title).hashCode();
    }
}
