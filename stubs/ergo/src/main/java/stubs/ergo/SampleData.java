/*
 * Writes sample inputs to disk. streets and buildings each build two features with name and
 * len_mile attributes. write saves them as a shapefile in two steps: createSchema first writes an
 * empty file, then addFeatures reads that file back and rewrites it with the rows added.
 * repository lays out a folder with a UTF-16 properties file whose location is dataset d1, the
 * streets shapefile under d1, a mapping file in d2 and a 256-byte raster in d3.
 */
package stubs.ergo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;

import edu.illinois.ncsa.ergo.gis.types.GISFeatureCollection;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;

/**
 * Sample data for the host's runs and the tests of 013-015: small shapefiles and a local
 * repository folder, written where they are asked for.
 */
public class SampleData {
	public static final String WGS84 = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295]]";
	public static final String NAD27 = "GEOGCS[\"GCS_North_American_1927\",DATUM[\"D_North_American_1927\",SPHEROID[\"Clarke_1866\",6378206.4,294.9786982]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295]]";

	private static final GeometryFactory GEOMETRY = new GeometryFactory();

	/** Two streets (name, len_mile) as lines in the given WKT's system, or with no .prj when null. */
	public static File streets(File folder, String name, String wkt) throws IOException {
		LineString a = GEOMETRY.createLineString(new Coordinate[] { new Coordinate(-90.05, 35.15), new Coordinate(-90.0, 35.15) });
		LineString b = GEOMETRY.createLineString(new Coordinate[] { new Coordinate(-90.0, 35.15), new Coordinate(-90.0, 35.1), new Coordinate(-89.95, 35.1) });
		return write(folder, name, LineString.class, wkt, new Object[][] { { a, "Union Ave", 2.84 }, { b, "Main St", 6.1 } });
	}

	/** Two buildings as points in WGS 1984. */
	public static File buildings(File folder, String name) throws IOException {
		Point a = GEOMETRY.createPoint(new Coordinate(-90.05, 35.15));
		Point b = GEOMETRY.createPoint(new Coordinate(-89.95, 35.05));
		return write(folder, name, Point.class, WGS84, new Object[][] { { a, "RES1", 1.0 }, { b, "COM1", 2.0 } });
	}

	private static File write(File folder, String name, Class<?> binding, String wkt, Object[][] rows) throws IOException {
		folder.mkdirs();
		File shp = new File(folder, name + ".shp");
		List<String> names = Arrays.asList("the_geom", "name", "len_mile");
		List<Class<?>> bindings = Arrays.asList(binding, String.class, Double.class);
		SimpleFeatureType type = new SimpleFeatureType(name, names, bindings,
				new GeometryDescriptor(new GeometryType(binding), wkt == null ? null : CRS.parseWKT(wkt)));
		GISFeatureCollection features = new GISFeatureCollection(name, type);
		for (int i = 0; i < rows.length; i++) {
			features.add(new SimpleFeature(name + "." + (i + 1), type, rows[i]));
		}
		ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
		store.createSchema(type);
		store.getFeatureSource().addFeatures(features);
		return shp;
	}

	/**
	 * A local repository: properties/streets.xml naming dataset d1, the streets shapefile in
	 * datasets/d1, a mapping in d2 and a 256-byte binary raster in d3.
	 */
	public static File repository(File folder) throws IOException {
		File datasets = new File(folder, "datasets");
		String url = new File(datasets, "d1").toURI().toURL().toString();
		new File(folder, "properties").mkdirs();
		Files.write(new File(folder, "properties/streets.xml").toPath(), ("<dataset-properties>\n<name>Memphis streets</name>\n"
				+ "<desription>streets</desription>\n<type-id>streetNetwork</type-id>\n<location>" + url + "</location>\n<url>"
				+ url + "</url>\n</dataset-properties>\n").getBytes(StandardCharsets.UTF_16));
		streets(new File(datasets, "d1/converted"), "streets", WGS84);
		new File(datasets, "d2/converted").mkdirs();
		Files.write(new File(datasets, "d2/converted/mapping.xml").toPath(),
				"<mapping-dataset>\n<rule>str_typ2 EQUALS W1 STR_W1</rule>\n</mapping-dataset>\n".getBytes(StandardCharsets.UTF_16));
		new File(datasets, "d3/converted").mkdirs();
		byte[] raster = new byte[256];
		for (int i = 0; i < raster.length; i++) {
			raster[i] = (byte) i;
		}
		Files.write(new File(datasets, "d3/converted/pga.tif").toPath(), raster);
		return folder;
	}
}
