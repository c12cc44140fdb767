package edu.illinois.ncsa.ergo.gis.exceptions;

/**
 * Stand-in for the host's exception when a task fails.
 */
public class TaskException extends Exception {
	public TaskException(String message) {
		super(message);
	}
}
