/*
 * Stores a workflow as a titled entity with its creator, creation time and the steps that make it
 * up. Steps are owned by the workflow and kept in list order.
 */
package edu.illinois.ncsa.cyberintegrator.domain;

import edu.illinois.ncsa.domain.AbstractBean;
import edu.illinois.ncsa.domain.Person;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A workflow of the workflow engine: its steps, in order.
 */
@Entity(name = "Workflow")
public class Workflow extends AbstractBean {
    private static final long  serialVersionUID = 1L;

    private String             title;
    private String             description;

    /**
     * Defaults to the time the object is built.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date               created          = new Date();

    /**
     * Loaded eagerly; merging the workflow also merges this person. WorkflowDAO.findByCreator
     * queries on this field.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private Person             creator;

    /**
     * The order column keeps each step's list position in the join table, so steps reload in the
     * same order. Cascade ALL saves and removes steps along with the workflow.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "WorkflowSteps")
    @OrderColumn
    private List<WorkflowStep> steps            = new ArrayList<WorkflowStep>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person creator) {
        this.creator = creator;
    }

    public List<WorkflowStep> getSteps() {
        return steps;
    }

    /**
     * Replaces the whole list; the new list is what gets stored from then on.
     */
    public void setSteps(List<WorkflowStep> steps) {
        this.steps = steps;
    }
}
