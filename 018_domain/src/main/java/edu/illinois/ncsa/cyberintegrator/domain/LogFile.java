/*
 * Links one step of one execution to the file holding its log, by plain id strings rather than
 * relations. LogFileDAO looks a log up by exactly this pair of ids.
 */
package edu.illinois.ncsa.cyberintegrator.domain;

import edu.illinois.ncsa.domain.AbstractBean;
import edu.illinois.ncsa.domain.FileDescriptor;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToOne;

/**
 * The log a step of an execution wrote.
 */
@Entity(name = "LogFile")
public class LogFile extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private String            executionId;
    private String            stepId;

    /**
     * Cascade ALL means saving, merging or removing this entry does the same to the file
     * descriptor.
     */
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    private FileDescriptor    log;

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public FileDescriptor getLog() {
        return log;
    }

    public void setLog(FileDescriptor log) {
        this.log = log;
    }
}
