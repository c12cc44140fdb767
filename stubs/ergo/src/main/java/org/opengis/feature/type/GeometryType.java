package org.opengis.feature.type;

/**
 * Stand-in for the GeoTools geometry type: the JTS class of the geometries.
 */
public class GeometryType {
	private final Class<?> binding;

	public GeometryType(Class<?> binding) {
		this.binding = binding;
	}

	public Class<?> getBinding() {
		return binding;
	}
}
