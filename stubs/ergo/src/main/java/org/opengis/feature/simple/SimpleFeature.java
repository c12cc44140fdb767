package org.opengis.feature.simple;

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

	public String getID() {
		return id;
	}

	public String toString() {
		return id;
	}
}
