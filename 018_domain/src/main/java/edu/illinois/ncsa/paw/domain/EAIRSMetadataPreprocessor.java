package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.Entity;

/**
 * A pre-processor a published workflow can be filtered by; equal when the titles are.
 */
@Entity(name = "EAIRSMetadataPreprocessor")
public class EAIRSMetadataPreprocessor extends AbstractBean {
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
        return other instanceof EAIRSMetadataPreprocessor && String.valueOf(title).equals(String.valueOf(((EAIRSMetadataPreprocessor) other).title));
    }

    @Override
    public int hashCode() {
        return String.valueOf(title).hashCode();
    }
}
