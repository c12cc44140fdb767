package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.Entity;

/**
 * A post-processor a published workflow can be filtered by; equal when the titles are.
 */
@Entity(name = "EAIRSMetadataPostprocessor")
public class EAIRSMetadataPostprocessor extends AbstractBean {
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
        return other instanceof EAIRSMetadataPostprocessor && String.valueOf(title).equals(String.valueOf(((EAIRSMetadataPostprocessor) other).title));
    }

    @Override
    public int hashCode() {
        return String.valueOf(title).hashCode();
    }
}
