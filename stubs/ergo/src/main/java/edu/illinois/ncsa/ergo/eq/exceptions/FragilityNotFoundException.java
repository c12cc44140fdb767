package edu.illinois.ncsa.ergo.eq.exceptions;

/**
 * Stand-in for the host's exception when a mapping names a fragility set the dataset lacks.
 */
public class FragilityNotFoundException extends Exception {
	public FragilityNotFoundException(String message) {
		super(message);
	}
}
