package edu.illinois.ncsa.cyberintegrator.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What is sent to the workflow engine to run a workflow: who, which workflow, and its datasets and
 * parameter values keyed by workflow id.
 */
public class Submission implements Serializable {
    private static final long   serialVersionUID = 1L;

    private String              creatorId;
    private String              workflowId;
    private Map<String, String> datasets         = new HashMap<String, String>();
    private Map<String, String> parameters       = new HashMap<String, String>();

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public Map<String, String> getDatasets() {
        return datasets;
    }

    public void setDataset(String id, String datasetId) {
        datasets.put(id, datasetId);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameter(String id, String value) {
        parameters.put(id, value);
    }
}
