package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the GeoTools shapefile store factory: the key "url" names the .shp file. There is
 * no spatial index here, so the index keys are ignored.
 */
public class ShapefileDataStoreFactory {

	public ShapefileDataStore createDataStore(Map<String, Serializable> params) throws IOException {
		return new ShapefileDataStore((URL) params.get("url"));
	}
}
