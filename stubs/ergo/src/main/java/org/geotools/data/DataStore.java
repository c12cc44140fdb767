package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Stand-in for the GeoTools data store: feature types by name.
 */
public interface DataStore {
	String[] getTypeNames() throws IOException;

	SimpleFeatureType getSchema(String typeName) throws IOException;

	void createSchema(SimpleFeatureType featureType) throws IOException;

	SimpleFeatureSource getFeatureSource(String typeName) throws IOException;
}
