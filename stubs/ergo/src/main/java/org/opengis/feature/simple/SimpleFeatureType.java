package org.opengis.feature.simple;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the GeoTools feature type: the attribute names of a feature, in order.
 */
public class SimpleFeatureType {
	private final List<String> names;

	public SimpleFeatureType(String... names) {
		this.names = Arrays.asList(names);
	}

	/** The position of the named attribute, or -1. */
	public int indexOf(String name) {
		return names.indexOf(name);
	}
}
