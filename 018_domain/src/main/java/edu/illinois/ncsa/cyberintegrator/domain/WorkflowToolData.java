/*
 * Describes one data input or output of a workflow step's tool by title and MIME type.
 * WorkflowStep finds one in its tool data by id.
 */
package edu.illinois.ncsa.cyberintegrator.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.Entity;

/**
 * A data input or output of a workflow step's tool.
 */
@Entity(name = "WorkflowToolData")
public class WorkflowToolData extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private String            title;
    private String            mimeType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
