package org.geotools.referencing.crs;

import org.geotools.referencing.AbstractIdentifiedObject;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.cs.EllipsoidalCS;
import org.opengis.referencing.datum.GeodeticDatum;

/**
 * Stand-in for GeoTools' geographic coordinate reference system: its name and datum.
 */
public class DefaultGeographicCRS extends AbstractIdentifiedObject implements GeographicCRS {
	private final GeodeticDatum datum;

	public DefaultGeographicCRS(String name, GeodeticDatum datum, String wkt) {
		super(name, wkt);
		this.datum = datum;
	}

	public GeodeticDatum getDatum() {
		return datum;
	}

	/**
	 * Always null here; GeoTools returns the ellipsoidal coordinate system the CRS holds.
	 */
	public EllipsoidalCS getCoordinateSystem() {
		return null;
	}
}
