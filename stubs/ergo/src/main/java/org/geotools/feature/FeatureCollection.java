package org.geotools.feature;

/**
 * Stand-in for the GeoTools feature collection: features of one type, in order.
 */
public interface FeatureCollection<T, F> extends Iterable<F> {
	T getSchema();
}
