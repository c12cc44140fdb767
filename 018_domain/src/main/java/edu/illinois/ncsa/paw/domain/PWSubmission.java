package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A single execution of a workflow.
 */
@Entity(name = "PWSubmission")
public class PWSubmission extends AbstractBean {

    /**
     * Kept fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long   serialVersionUID    = 1L;

    /** The job id of the execution */
    private String              executionId;

    /** Creation date */
    @Temporal(TemporalType.TIMESTAMP)
    private Date                created             = new Date();

    /**
     * Links the submission to a published workflow by id only; the entity holds no reference and
     * no cascade applies.
     */
    private String              publishedWorkflowId;

    private String              title;

    private String              description;

    /**
     * @return the executionId
     */
    public String getExecutionId() {
        return this.executionId;
    }

    /**
     * @param executionId
     *            the executionId to set
     */
    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    /**
     * @return the created
     */
    public Date getCreated() {
        // Returns the stored Date itself, so callers that mutate it change this submission's
        // timestamp.
        return this.created;
    }

    /**
     * @param created
     *            the created to set
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * @return the publishedWorkflowId
     */
    public String getPublishedWorkflowId() {
        return publishedWorkflowId;
    }

    /**
     * @param publishedWorkflowId
     *            the publishedWorkflowId to set
     */
    public void setPublishedWorkflowId(String publishedWorkflowId) {
        this.publishedWorkflowId = publishedWorkflowId;
    }
    
    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }
    /**
     * @param title the title to set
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
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
