package org.geotools.referencing.datum;

import java.util.Date;

import org.geotools.referencing.AbstractIdentifiedObject;
import org.opengis.referencing.datum.Datum;
import org.opengis.referencing.datum.Ellipsoid;
import org.opengis.referencing.datum.GeodeticDatum;
import org.opengis.referencing.datum.PrimeMeridian;
import org.opengis.util.InternationalString;

/**
 * Stand-in for GeoTools' geodetic datum: known by its name only.
 */
public class DefaultGeodeticDatum extends AbstractIdentifiedObject implements GeodeticDatum {

	public DefaultGeodeticDatum(String name) {
		super(name, null);
	}

	/** True for the WGS 1984 datum, whichever way its name is written (D_WGS_1984, WGS84, ...). */
	public static boolean isWGS84(Datum datum) {
		String name = datum.getName().getCode().toUpperCase().replaceAll("[^A-Z0-9]", "");
		return name.matches("(D)?WGS(19)?84|WORLDGEODETICSYSTEM1984");
	}

	public Ellipsoid getEllipsoid() {
		return null;
	}

	public PrimeMeridian getPrimeMeridian() {
		return null;
	}

	public InternationalString getAnchorPoint() {
		return null;
	}

	public Date getRealizationEpoch() {
		return null;
	}
}
