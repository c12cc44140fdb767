package org.opengis.feature;

/**
 * Stand-in for the GeoTools exception for a value a feature type can't hold.
 */
public class IllegalAttributeException extends RuntimeException {
	public IllegalAttributeException(String message) {
		super(message);
	}
}
