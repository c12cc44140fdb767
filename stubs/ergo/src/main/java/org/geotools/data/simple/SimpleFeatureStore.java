package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.Transaction;
import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Stand-in for the GeoTools writable feature source.
 */
public interface SimpleFeatureStore extends SimpleFeatureSource {
	Transaction getTransaction();

	/**
	 * Returns nothing here, while GeoTools returns the ids of the added features.
	 */
	void addFeatures(FeatureCollection<SimpleFeatureType, SimpleFeature> features) throws IOException;
}
