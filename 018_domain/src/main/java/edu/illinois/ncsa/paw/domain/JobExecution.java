/*
 * Records which HPC job id ran which workflow step, both as plain strings.
 */
package edu.illinois.ncsa.paw.domain;

import edu.illinois.ncsa.domain.AbstractBean;

import javax.persistence.Entity;

/**
 * The HPC job that ran a workflow step.
 */
@Entity(name = "JobExecution")
public class JobExecution extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * Step id, kept as plain text rather than a relation.
     */
    private String            stepId;
    /**
     * The job id as the HPC system reports it.
     */
    private String            jobId;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
