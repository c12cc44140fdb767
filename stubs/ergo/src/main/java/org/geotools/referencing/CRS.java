package org.geotools.referencing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.referencing.crs.DefaultProjectedCRS;
import org.geotools.referencing.datum.DefaultGeodeticDatum;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Stand-in for GeoTools' CRS utilities: reads the name and datum of a geographic (GEOGCS) or
 * projected (PROJCS) coordinate reference system from its WKT, as in a shapefile's .prj.
 */
public class CRS {
	private static final Pattern NAME = Pattern.compile("^\\s*(\\w+)\\s*\\[\\s*\"([^\"]*)\"");
	private static final Pattern DATUM = Pattern.compile("DATUM\\s*\\[\\s*\"([^\"]*)\"");

	public static CoordinateReferenceSystem parseWKT(String wkt) {
		Matcher name = NAME.matcher(wkt);
		Matcher datum = DATUM.matcher(wkt);
		if (!name.find() || !datum.find()) {
			throw new IllegalArgumentException("not a coordinate reference system: " + wkt);
		}
		DefaultGeodeticDatum geodeticDatum = new DefaultGeodeticDatum(datum.group(1));
		if (name.group(1).equals("PROJCS")) {
			return new DefaultProjectedCRS(name.group(2), geodeticDatum, wkt);
		}
		return new DefaultGeographicCRS(name.group(2), geodeticDatum, wkt);
	}
}
