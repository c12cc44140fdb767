/*
 * Records one run of a workflow as a stored entity: the workflow id it ran, who started it and
 * when, plus three maps, each in its own collection table. The maps hold datasets by workflow data
 * id, parameter values by workflow id, and a State per step id. Callers fill them through the
 * single-entry setters or through the live maps the getters return. Nothing here checks a key
 * against the workflow's steps or data.
 */
package edu.illinois.ncsa.cyberintegrator.domain;

import edu.illinois.ncsa.domain.AbstractBean;
import edu.illinois.ncsa.domain.Person;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A run of a workflow: the datasets and parameter values it was given, the datasets its steps
 * made (both keyed by workflow data id), and the state of each step.
 */
@Entity(name = "Execution")
public class Execution extends AbstractBean {
    private static final long  serialVersionUID = 1L;

    /**
     * Lifecycle of one step of the run. Because of the EnumType.STRING mapping below, each state
     * is stored by its name, so renaming a constant breaks rows already stored.
     */
    public enum State {
        WAITING, QUEUED, RUNNING, FINISHED, ABORTED, FAILED, UNKNOWN
    }

    /**
     * Plain id string rather than a relation, so loading an execution does not load its workflow.
     */
    private String             workflowId;

    /**
     * Loaded together with the execution; merging the execution also merges this person.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.MERGE)
    private Person             creator;

    /**
     * Set to the moment the object is built; a loaded execution gets the stored value instead.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date               date             = new Date();

    /**
     * Workflow data id to dataset id, covering both the datasets given and those the steps made.
     */
    @ElementCollection
    @CollectionTable(name = "ExecutionDatasets")
    private Map<String, String> datasets        = new HashMap<String, String>();

    @ElementCollection
    @CollectionTable(name = "ExecutionParameters")
    private Map<String, String> parameters      = new HashMap<String, String>();

    /**
     * Step id to that step's current state; a step with no entry yet has no state here.
     */
    @ElementCollection
    @CollectionTable(name = "ExecutionStepStates")
    @Enumerated(EnumType.STRING)
    private Map<String, State> stepStates       = new HashMap<String, State>();

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person creator) {
        this.creator = creator;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Map<String, String> getDatasets() {
        return datasets;
    }

    /**
     * Returns null when no dataset is stored under this id.
     */
    public String getDataset(String id) {
        return datasets.get(id);
    }

    /**
     * Putting an id that is already present replaces its dataset id.
     */
    public void setDataset(String id, String datasetId) {
        datasets.put(id, datasetId);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getParameter(String id) {
        return parameters.get(id);
    }

    public void setParameter(String id, String value) {
        parameters.put(id, value);
    }

    public Map<String, State> getStepStates() {
        return stepStates;
    }

    /**
     * Overwrites any earlier state of the step, so only the latest state is kept.
     */
    public void setStepState(String stepId, State state) {
        stepStates.put(stepId, state);
    }
}
