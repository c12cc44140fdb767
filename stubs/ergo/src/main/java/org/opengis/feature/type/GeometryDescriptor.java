package org.opengis.feature.type;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Stand-in for the GeoTools geometry attribute: its type and coordinate reference system.
 */
public class GeometryDescriptor {
	private final GeometryType type;
	private final CoordinateReferenceSystem crs;

	public GeometryDescriptor(GeometryType type, CoordinateReferenceSystem crs) {
		this.type = type;
		this.crs = crs;
	}

	public GeometryType getType() {
		return type;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs;
	}
}
