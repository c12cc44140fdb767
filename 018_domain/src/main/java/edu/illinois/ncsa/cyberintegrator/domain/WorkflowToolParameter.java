/*
 * Describes one tool parameter of a workflow step by title and value. WorkflowStep.getParameter
 * finds one by id.
 */
package edu.illinois.ncsa.cyberintegrator.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.Entity;

/**
 * A parameter of a workflow step's tool, with its default value.
 */
@Entity(name = "WorkflowToolParameter")
public class WorkflowToolParameter extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private String            title;
    /**
     * The parameter's default value, held as text.
     */
    private String            value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
