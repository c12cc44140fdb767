package org.opengis.filter;

/**
 * Stand-in for the GeoTools filter: a test on a feature.
 */
public interface Filter {
	Filter INCLUDE = feature -> true;

	boolean evaluate(Object feature);
}
