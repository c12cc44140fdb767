package org.opengis.feature.simple;

import java.util.Arrays;
import java.util.List;

import org.opengis.feature.type.GeometryDescriptor;

/**
 * Stand-in for the GeoTools feature type: a type name, the attribute names of a feature in order
 * with the class of each value, and the geometry attribute if there is one.
 */
public class SimpleFeatureType {
	private final String typeName;
	private final List<String> names;
	private final List<Class<?>> bindings;
	private final GeometryDescriptor geometryDescriptor;

	/** A type whose attributes may hold anything. */
	public SimpleFeatureType(String... names) {
		this(null, Arrays.asList(names), null, null);
	}

	public SimpleFeatureType(String typeName, List<String> names, List<Class<?>> bindings,
			GeometryDescriptor geometryDescriptor) {
		this.typeName = typeName;
		this.names = names;
		this.bindings = bindings;
		this.geometryDescriptor = geometryDescriptor;
	}

	public String getTypeName() {
		return typeName;
	}

	/** The position of the named attribute, or -1. */
	public int indexOf(String name) {
		return names.indexOf(name);
	}

	public int getAttributeCount() {
		return names.size();
	}

	public String getName(int index) {
		return names.get(index);
	}

	public Class<?> getBinding(int index) {
		return bindings == null ? Object.class : bindings.get(index);
	}

	/** The geometry attribute (the first attribute when there is one), or null. */
	public GeometryDescriptor getGeometryDescriptor() {
		return geometryDescriptor;
	}
}
