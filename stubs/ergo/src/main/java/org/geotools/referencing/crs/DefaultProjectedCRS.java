package org.geotools.referencing.crs;

import org.geotools.referencing.AbstractIdentifiedObject;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.cs.CartesianCS;
import org.opengis.referencing.datum.GeodeticDatum;
import org.opengis.referencing.operation.Projection;

/**
 * Stand-in for GeoTools' projected coordinate reference system: its name and datum.
 */
public class DefaultProjectedCRS extends AbstractIdentifiedObject implements ProjectedCRS {
	private final GeodeticDatum datum;

	public DefaultProjectedCRS(String name, GeodeticDatum datum, String wkt) {
		super(name, wkt);
		this.datum = datum;
	}

	public GeodeticDatum getDatum() {
		return datum;
	}

	/**
	 * These three give null here; GeoTools returns the base CRS, conversion and Cartesian system
	 * the CRS holds.
	 */
	public GeographicCRS getBaseCRS() {
		return null;
	}

	public Projection getConversionFromBase() {
		return null;
	}

	public CartesianCS getCoordinateSystem() {
		return null;
	}
}
