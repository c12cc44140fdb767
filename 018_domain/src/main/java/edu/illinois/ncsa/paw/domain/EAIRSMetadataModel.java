package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.Entity;

/**
 * A model type a published workflow can be filtered by; equal when the titles are.
 */
@Entity(name = "EAIRSMetadataModel")
public class EAIRSMetadataModel extends AbstractBean {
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
        return other instanceof EAIRSMetadataModel && String.valueOf(title).equals(String.valueOf(((EAIRSMetadataModel) other).title));
    }

    @Override
    public int hashCode() {
        return String.valueOf(title).hashCode();
    }
}
