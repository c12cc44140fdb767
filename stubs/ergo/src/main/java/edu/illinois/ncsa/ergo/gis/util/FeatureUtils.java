package edu.illinois.ncsa.ergo.gis.util;

import java.util.ArrayList;
import java.util.List;

import org.geotools.feature.SchemaException;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Stand-in for the host's feature utilities.
 */
public class FeatureUtils {

	/** A copy of the type under a new name, with a String attribute "guid" added when it has none. */
	public static SimpleFeatureType getNewFeatureType(SimpleFeatureType type, String typeName) throws SchemaException {
		if (type.getGeometryDescriptor() == null) {
			throw new SchemaException(typeName + " has no geometry");
		}
		List<String> names = new ArrayList<String>();
		List<Class<?>> bindings = new ArrayList<Class<?>>();
		for (int i = 0; i < type.getAttributeCount(); i++) {
			names.add(type.getName(i));
			bindings.add(type.getBinding(i));
		}
		if (!names.contains("guid")) {
			names.add("guid");
			bindings.add(String.class);
		}
		return new SimpleFeatureType(typeName, names, bindings, type.getGeometryDescriptor());
	}
}
