package org.geotools.feature;

/**
 * Stand-in for the GeoTools exception for a feature type that can't be made.
 */
public class SchemaException extends Exception {
	public SchemaException(String message) {
		super(message);
	}
}
