package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;
import edu.illinois.ncsa.domain.Person;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Mapped both as a JPA entity and as a MongoDB document in the "PublishedWorkflow" collection, so
 * field changes affect both stores.
 */
@Entity(name = "PublishedWorkflow")
@Document(collection = "PublishedWorkflow")
public class PublishedWorkflow extends AbstractBean {
    /**
     * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long                  serialVersionUID = 1L;

    /**
     * Title of this workflow.
     */
    private String                                 title;

    /**
     * Description of this workflow
     */
    private String                                 description;

    /**
     * Creation date
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date                                   dateCreated;

    /**
     * Who created this workflow?
     */
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private Person                                 creator;

    /**
     * Id of the Workflow as known by the workflow storage tool
     */
    private String                                 workflowId;

    /**
     * Inputs start as an empty list so addInput can append directly; setInputs(null) would make a
     * later addInput throw NullPointerException.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.MERGE)
    @JoinTable(name = "PWInputConfigurations")
    private List<InputConfiguration>               inputs           = new ArrayList<InputConfiguration>();

    /**
     * Unlike inputs, this list starts null; getVisualizations returns null until something is set
     * or added.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.MERGE)
    @JoinTable(name = "PWVisualizations")
    private List<VisualizationConfiguration>       visualizations;

    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.MERGE)
    @JoinTable(name = "PWSubmissionSets")
    @DBRef
    private List<PWSubmissionSet>                  submissions;

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the dateCreated
     */
    public Date getDateCreated() {
        return dateCreated;
    }

    /**
     * @param dateCreated
     *            the dateCreated to set
     */
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * @return the creator
     */
    public Person getCreator() {
        return creator;
    }

    /**
     * @param creator
     *            the creator to set
     */
    public void setCreator(Person creator) {
        this.creator = creator;
    }

    /**
     * @return the workflowId
     */
    public String getWorkflowId() {
        return workflowId;
    }

    /**
     * @param workflowId
     *            the workflowId to set
     */
    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * @return the inputs
     */
    public List<InputConfiguration> getInputs() {
        return inputs;
    }

    /**
     * @param inputWidgets
     *            the inputs to set
     */
    public void setInputs(List<InputConfiguration> inputWidgets) {
        this.inputs = inputWidgets;
    }

    /**
     * @param inputConfiguration
     *            the inputConfigutation to add
     */
    public void addInput(InputConfiguration inputConfiguration) {
        this.inputs.add(inputConfiguration);
    }

    /**
     * @return the visualizations
     */
    public List<VisualizationConfiguration> getVisualizations() {
        return visualizations;
    }

    /**
     * @param visualizations
     *            the visualizations to set
     */
    public void setVisualizations(List<VisualizationConfiguration> visualizations) {
        this.visualizations = visualizations;
    }

    /**
     * @param visualizationConfiguration
     *            the visualiation to add
     */
    public void addVisualization(VisualizationConfiguration visualizationConfiguration) {
        // Create the list on first add, since the field has no initializer.
        if (this.visualizations == null) {
            this.visualizations = new ArrayList<VisualizationConfiguration>();
        }
        this.visualizations.add(visualizationConfiguration);
    }

    /**
     * @return the executions
     */
    public List<PWSubmissionSet> getExecutions() {
        return submissions;
    }

    /**
     * @param executions
     *            the executions to set
     */
    public void setExecutions(List<PWSubmissionSet> executions) {
        this.submissions = executions;
    }

    /**
     * @param executionSet
     *            the executionSet to add
     */
    public void addExecution(PWSubmissionSet executionSet) {
        // Create the list on first add, since the field has no initializer.
        if (this.submissions == null) {
            this.submissions = new ArrayList<PWSubmissionSet>();
        }
        this.submissions.add(executionSet);
    }

}
