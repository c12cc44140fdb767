package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.Entity;

/**
 * A simulation tool a published workflow can be filtered by; equal when the titles are.
 */
@Entity(name = "EAIRSMetadataSimulationTool")
public class EAIRSMetadataSimulationTool extends AbstractBean {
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
        return other instanceof EAIRSMetadataSimulationTool && String.valueOf(title).equals(String.valueOf(((EAIRSMetadataSimulationTool) other).title));
    }

    @Override
    public int hashCode() {
        return String.valueOf(title).hashCode();
    }
}
