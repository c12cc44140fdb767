package edu.illinois.ncsa.cyberintegrator.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

/**
 * A step of a workflow. The maps go from the names the step's tool gives its inputs, outputs and
 * parameters to the ids they have in the workflow; the tool's data and parameters are kept under
 * those workflow ids.
 */
@Entity(name = "WorkflowStep")
public class WorkflowStep extends AbstractBean {
    private static final long           serialVersionUID = 1L;

    private String                      title;

    @ElementCollection
    @CollectionTable(name = "WorkflowStepInputs")
    private Map<String, String>         inputs           = new HashMap<String, String>();

    @ElementCollection
    @CollectionTable(name = "WorkflowStepOutputs")
    private Map<String, String>         outputs          = new HashMap<String, String>();

    @ElementCollection
    @CollectionTable(name = "WorkflowStepParameters")
    private Map<String, String>         parameters       = new HashMap<String, String>();

    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "WorkflowStepToolData")
    private List<WorkflowToolData>      toolData         = new ArrayList<WorkflowToolData>();

    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(name = "WorkflowStepToolParameters")
    private List<WorkflowToolParameter> toolParameters   = new ArrayList<WorkflowToolParameter>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getInputs() {
        return inputs;
    }

    public Map<String, String> getOutputs() {
        return outputs;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public List<WorkflowToolData> getToolData() {
        return toolData;
    }

    public List<WorkflowToolParameter> getToolParameters() {
        return toolParameters;
    }

    /** The input or output data of the step under this workflow id, or null. */
    public WorkflowToolData getInput(String id) {
        for (WorkflowToolData data : toolData) {
            if (data.getId().equals(id)) {
                return data;
            }
        }
        return null;
    }

    /** The output data of the step under this workflow id, or null. */
    public WorkflowToolData getOutput(String id) {
        return getInput(id);
    }

    /** The parameter of the step under this workflow id, or null. */
    public WorkflowToolParameter getParameter(String id) {
        for (WorkflowToolParameter parameter : toolParameters) {
            if (parameter.getId().equals(id)) {
                return parameter;
            }
        }
        return null;
    }
}
