package edu.illinois.ncsa.ergo.gis.types;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Stand-in for the host's feature collection: features of one type kept in memory.
 */
public class GISFeatureCollection implements FeatureCollection<SimpleFeatureType, SimpleFeature> {
	private final SimpleFeatureType type;
	private final List<SimpleFeature> features = new ArrayList<SimpleFeature>();

	public GISFeatureCollection(String id, SimpleFeatureType type) {
		this.type = type;
	}

	public SimpleFeatureType getSchema() {
		return type;
	}

	public void add(SimpleFeature feature) {
		features.add(feature);
	}

	public void clear() {
		features.clear();
	}

	public Iterator<SimpleFeature> iterator() {
		return features.iterator();
	}
}
