package org.geotools.data.simple;

import java.io.IOException;

import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Stand-in for the GeoTools feature source.
 */
public interface SimpleFeatureSource {
	SimpleFeatureType getSchema() throws IOException;
}
