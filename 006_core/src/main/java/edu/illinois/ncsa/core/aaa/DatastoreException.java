package edu.illinois.ncsa.core.aaa;

/**
 * This exception should be passed up on many initialization methods. It signals
 * major problems with the configuration and/or infrastructure.
 */
public class DatastoreException extends Exception {
    /**
     * Fixed serial version for this Serializable exception type.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Wraps the underlying cause so that callers keep its stack trace.
     */
    public DatastoreException(String message, Exception exception) {
        super(message, exception);
    }

    public DatastoreException(String message) {
        super(message);
    }
}
