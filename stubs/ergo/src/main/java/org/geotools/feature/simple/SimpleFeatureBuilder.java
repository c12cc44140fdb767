package org.geotools.feature.simple;

import java.util.concurrent.atomic.AtomicInteger;

import org.opengis.feature.IllegalAttributeException;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.Name;

/**
 * Stand-in for the GeoTools feature builder: values set by attribute name.
 */
public class SimpleFeatureBuilder {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final SimpleFeatureType type;
	private Object[] values;

	public SimpleFeatureBuilder(SimpleFeatureType type) {
		this.type = type;
		this.values = new Object[type.getAttributeCount()];
	}

	public void set(Name name, Object value) {
		set(name.toString(), value);
	}

	public void set(String name, Object value) {
		int index = type.indexOf(name);
		if (index == -1) {
			throw new IllegalAttributeException("no attribute " + name + " in " + type.getTypeName());
		}
		values[index] = value;
	}

	/** The feature of the values set so far; a null id gets a new one. Starts the next feature. */
	public SimpleFeature buildFeature(String id) {
		if (id == null) {
			id = type.getTypeName() + "." + NEXT_ID.incrementAndGet();
		}
		SimpleFeature feature = new SimpleFeature(id, type, values);
		values = new Object[type.getAttributeCount()];
		return feature;
	}
}
