/*
 * Checked exception with an optional message, so callers must declare or catch it.
 */
package edu.illinois.ncsa.edison.cfd.shared;

public class WorkflowSubmitException extends Exception {

    private static final long serialVersionUID = 1L;

    public WorkflowSubmitException() {
    }

    public WorkflowSubmitException(String msg) {
        super(msg);
    }

}
