package org.opengis.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.Property;
import org.opengis.feature.type.Name;

/**
 * Stand-in for the GeoTools feature: an id, its type and one value per attribute.
 */
public class SimpleFeature {
	private final String id;
	private final SimpleFeatureType type;
	private final Object[] values;

	public SimpleFeature(String id, SimpleFeatureType type, Object... values) {
		this.id = id;
		this.type = type;
		this.values = values;
	}

	public SimpleFeatureType getFeatureType() {
		return type;
	}

	public Object getAttribute(int index) {
		return values[index];
	}

	public Object getAttribute(Name name) {
		int index = type.indexOf(name.toString());
		return index == -1 ? null : values[index];
	}

	public int getAttributeCount() {
		return values.length;
	}

	/**
	 * Each property carries only its attribute name here; GeoTools properties also give the value
	 * and descriptor.
	 */
	public List<Property> getProperties() {
		List<Property> properties = new ArrayList<Property>();
		for (int i = 0; i < values.length; i++) {
			final Name name = new Name(type.getName(i));
			properties.add(() -> name);
		}
		return properties;
	}

	public String getID() {
		return id;
	}

	public String toString() {
		return id;
	}
}
