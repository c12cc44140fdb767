/*
 * Persists one metadata record that ties together four separately stored parts (a model, a
 * preprocessor, a simulation tool and a postprocessor) and notes a published workflow id as plain
 * text. Each part is a one-to-one link loaded together with the record, and merging the record
 * also merges whichever parts are set. The accessors only read or replace fields, with no checks,
 * so any part may be null.
 */
package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;

@Entity(name = "EAIRSMetadata")
public class EAIRSMetadata extends AbstractBean {
    
    /**
     * Only MERGE cascades, so persisting or removing this record does not cascade to the linked
     * parts; they must be handled on their own.
     */
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private EAIRSMetadataModel model;
    
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private EAIRSMetadataPreprocessor preprocessor;
    
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private EAIRSMetadataSimulationTool simulationTool;
    
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private EAIRSMetadataPostprocessor postprocessor;

    /**
     * Held as a plain column rather than a mapped link, so nothing checks that the id names an
     * existing workflow.
     */
    private String publishedWorkflowId;
    
    /**
     * @return the model
     */
    public EAIRSMetadataModel getModelType() {
        // The getter and setter are named for modelType while the field they use is model.
        return model;
    }

    /**
     * @param modelType
     *            the model to set
     */
    public void setModelType(EAIRSMetadataModel modelType) {
        this.model = modelType;
    }

    /**
     * @return the preprocessor
     */
    public EAIRSMetadataPreprocessor getPreprocessor() {
        return preprocessor;
    }

    /**
     * @param preprocessor
     *            the preprocessor to set
     */
    public void setPreprocessor(EAIRSMetadataPreprocessor preprocessor) {
        this.preprocessor = preprocessor;
    }

    /**
     * @return the simulationTool
     */
    public EAIRSMetadataSimulationTool getSimulationTool() {
        return simulationTool;
    }

    /**
     * @param simulationTool
     *            the simulationTool to set
     */
    public void setSimulationTool(EAIRSMetadataSimulationTool simulationTool) {
        this.simulationTool = simulationTool;
    }

    /**
     * @return the postprocessor
     */
    public EAIRSMetadataPostprocessor getPostprocessor() {
        return postprocessor;
    }

    /**
     * @param postprocessor
     *            the postprocessor to set
     */
    public void setPostprocessor(EAIRSMetadataPostprocessor postprocessor) {
        this.postprocessor = postprocessor;
    }

    /**
     * @return the publishedWorkflowId
     */
    public String getPublishedWorkflowId() {
        return publishedWorkflowId;
    }

    /**
     * @param publishedWorkflowId the publishedWorkflowId to set
     */
    public void setPublishedWorkflowId(String publishedWorkflowId) {
        this.publishedWorkflowId = publishedWorkflowId;
    }

}
