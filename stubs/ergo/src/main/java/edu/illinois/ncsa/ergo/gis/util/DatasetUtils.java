package edu.illinois.ncsa.ergo.gis.util;

import java.net.URL;

import org.geotools.data.DataStore;
import org.geotools.data.shapefile.ShapefileDataStore;

/**
 * Stand-in for the host's dataset utilities.
 */
public class DatasetUtils {

	/**
	 * The store of the shapefile at url. Nothing is read or written until it is asked for, so a
	 * store may be made for a file still to be created.
	 */
	public static DataStore getShapefileDataStore(URL url, boolean create) {
		return new ShapefileDataStore(url);
	}
}
