package org.geotools.data.shapefile;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Point;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureReader;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.GeometryType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Stand-in for the GeoTools shapefile store: reads and writes a shapefile (.shp, .shx, .dbf and
 * the .prj when there is a coordinate reference system) of points or lines, shape types 1 and 3.
 * The geometry is the first attribute, "the_geom"; lines are read as MultiLineStrings. Character
 * (C), number (N, F) and logical (L) fields are kept.
 */
public class ShapefileDataStore implements DataStore {
	private static final GeometryFactory GEOMETRY = new GeometryFactory();

	private final File shp;
	private SimpleFeatureType schema;

	public ShapefileDataStore(URL url) {
		try {
			shp = new File(url.toURI());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String[] getTypeNames() {
		return new String[] { shp.getName().replaceAll("\\.shp$", "") };
	}

	public SimpleFeatureType getSchema(String typeName) throws IOException {
		return getSchema();
	}

	public SimpleFeatureType getSchema() throws IOException {
		if (schema == null) {
			read();
		}
		return schema;
	}

	/** Writes an empty shapefile of this type. */
	public void createSchema(SimpleFeatureType featureType) throws IOException {
		schema = featureType;
		write(new ArrayList<SimpleFeature>());
	}

	public SimpleFeatureStore getFeatureSource(String typeName) {
		return getFeatureSource();
	}

	public SimpleFeatureStore getFeatureSource() {
		return new SimpleFeatureStore() {
			public SimpleFeatureType getSchema() throws IOException {
				return ShapefileDataStore.this.getSchema();
			}

			public Transaction getTransaction() {
				return Transaction.AUTO_COMMIT;
			}

			public void addFeatures(FeatureCollection<SimpleFeatureType, SimpleFeature> features) throws IOException {
				List<SimpleFeature> all = read();
				for (SimpleFeature feature : features) {
					all.add(feature);
				}
				write(all);
			}
		};
	}

	public FeatureReader<SimpleFeatureType, SimpleFeature> getFeatureReader(Query query, Transaction transaction)
			throws IOException {
		final List<SimpleFeature> features = new ArrayList<SimpleFeature>();
		for (SimpleFeature feature : read()) {
			if (query.getFilter().evaluate(feature)) {
				features.add(feature);
			}
		}
		final Iterator<SimpleFeature> iterator = features.iterator();
		return new FeatureReader<SimpleFeatureType, SimpleFeature>() {
			public boolean hasNext() {
				return iterator.hasNext();
			}

			public SimpleFeature next() {
				return iterator.next();
			}

			public void close() {
			}
		};
	}

	private File sibling(String extension) {
		String path = shp.getPath();
		return new File(path.substring(0, path.length() - 4) + extension);
	}

	private List<SimpleFeature> read() throws IOException {
		ByteBuffer main = ByteBuffer.wrap(Files.readAllBytes(shp.toPath()));
		ByteBuffer dbf = ByteBuffer.wrap(Files.readAllBytes(sibling(".dbf").toPath())).order(ByteOrder.LITTLE_ENDIAN);
		if (main.limit() < 100 || main.getInt(0) != 9994) {
			throw new IOException("not a shapefile: " + shp);
		}
		int shapeType = main.order(ByteOrder.LITTLE_ENDIAN).getInt(32);
		Class<?> binding = shapeType == 1 ? Point.class : shapeType == 3 ? MultiLineString.class : null;
		if (binding == null) {
			throw new IOException("shape type " + shapeType + " is not read here: " + shp);
		}
		CoordinateReferenceSystem crs = null;
		if (sibling(".prj").isFile()) {
			crs = CRS.parseWKT(new String(Files.readAllBytes(sibling(".prj").toPath()), StandardCharsets.ISO_8859_1));
		}

		// dBase header: record count, header and record sizes, then 32 bytes per field
		int records = dbf.getInt(4);
		int headerSize = dbf.getShort(8);
		int recordSize = dbf.getShort(10);
		List<String> names = new ArrayList<String>();
		List<Class<?>> bindings = new ArrayList<Class<?>>();
		names.add("the_geom");
		bindings.add(binding);
		List<char[]> fields = new ArrayList<char[]>();
		for (int at = 32; dbf.get(at) != 0x0D; at += 32) {
			byte[] name = new byte[11];
			dbf.position(at);
			dbf.get(name);
			names.add(new String(name, StandardCharsets.ISO_8859_1).replaceAll("\u0000.*", ""));
			char type = (char) dbf.get(at + 11);
			int length = dbf.get(at + 16) & 0xFF;
			int decimals = dbf.get(at + 17);
			fields.add(new char[] { type, (char) length, (char) decimals });
			bindings.add(type == 'L' ? Boolean.class : type == 'N' || type == 'F'
					? (decimals > 0 ? Double.class : length < 10 ? Integer.class : Long.class) : String.class);
		}
		String typeName = getTypeNames()[0];
		schema = new SimpleFeatureType(typeName, names, bindings,
				new GeometryDescriptor(new GeometryType(binding), crs));

		List<SimpleFeature> features = new ArrayList<SimpleFeature>();
		int at = 100;
		for (int i = 0; i < records; i++) {
			main.order(ByteOrder.BIG_ENDIAN);
			int contentLength = main.getInt(at + 4) * 2;
			main.order(ByteOrder.LITTLE_ENDIAN);
			Object[] values = new Object[names.size()];
			values[0] = readShape(main, at + 8);
			at += 8 + contentLength;

			int field = headerSize + i * recordSize + 1;
			for (int f = 0; f < fields.size(); f++) {
				char[] spec = fields.get(f);
				byte[] raw = new byte[spec[1]];
				dbf.position(field);
				dbf.get(raw);
				field += spec[1];
				values[f + 1] = parse(new String(raw, StandardCharsets.ISO_8859_1).trim(), bindings.get(f + 1));
			}
			features.add(new SimpleFeature(typeName + "." + (i + 1), schema, values));
		}
		return features;
	}

	private static Geometry readShape(ByteBuffer in, int at) {
		int type = in.getInt(at);
		if (type == 1) {
			return GEOMETRY.createPoint(new Coordinate(in.getDouble(at + 4), in.getDouble(at + 12)));
		}
		if (type == 0) {
			return null;
		}
		int parts = in.getInt(at + 36);
		int points = in.getInt(at + 40);
		int xy = at + 44 + 4 * parts;
		LineString[] lines = new LineString[parts];
		for (int p = 0; p < parts; p++) {
			int first = in.getInt(at + 44 + 4 * p);
			int end = p + 1 < parts ? in.getInt(at + 48 + 4 * p) : points;
			Coordinate[] coordinates = new Coordinate[end - first];
			for (int c = first; c < end; c++) {
				coordinates[c - first] = new Coordinate(in.getDouble(xy + 16 * c), in.getDouble(xy + 16 * c + 8));
			}
			lines[p] = GEOMETRY.createLineString(coordinates);
		}
		return GEOMETRY.createMultiLineString(lines);
	}

	private static Object parse(String text, Class<?> binding) {
		if (binding == String.class) {
			return text;
		}
		if (text.length() == 0 || text.startsWith("*") || text.equals("?")) {
			return null;
		}
		if (binding == Boolean.class) {
			return "TtYy".indexOf(text.charAt(0)) >= 0;
		}
		if (binding == Integer.class) {
			return Integer.valueOf(text);
		}
		return binding == Long.class ? (Object) Long.valueOf(text) : (Object) Double.valueOf(text);
	}

	private void write(List<SimpleFeature> features) throws IOException {
		Class<?> binding = schema.getBinding(0);
		int shapeType = Point.class.isAssignableFrom(binding) ? 1
				: LineString.class.isAssignableFrom(binding) || MultiLineString.class.isAssignableFrom(binding) ? 3 : 0;
		if (shapeType == 0 || schema.getGeometryDescriptor() == null) {
			throw new IOException("only point and line shapefiles are written here, not " + binding.getSimpleName());
		}

		// shapes, and the bounds of all of them
		List<ByteBuffer> shapes = new ArrayList<ByteBuffer>();
		Envelope bounds = new Envelope();
		for (SimpleFeature feature : features) {
			Geometry geometry = (Geometry) feature.getAttribute(0);
			bounds.expandToInclude(geometry.getEnvelopeInternal());
			shapes.add(shapeType == 1 ? point((Point) geometry) : polyLine(geometry));
		}
		int mainLength = 100;
		for (ByteBuffer shape : shapes) {
			mainLength += 8 + shape.capacity();
		}
		ByteBuffer main = header(mainLength, shapeType, bounds);
		ByteBuffer index = header(100 + 8 * shapes.size(), shapeType, bounds).order(ByteOrder.BIG_ENDIAN);
		int offset = 100;
		for (int i = 0; i < shapes.size(); i++) {
			ByteBuffer shape = shapes.get(i);
			main.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(shape.capacity() / 2).put(shape.array());
			index.putInt(offset / 2).putInt(shape.capacity() / 2);
			offset += 8 + shape.capacity();
		}
		Files.write(shp.toPath(), main.array());
		Files.write(sibling(".shx").toPath(), index.array());
		Files.write(sibling(".dbf").toPath(), dbf(features));
		CoordinateReferenceSystem crs = schema.getGeometryDescriptor().getCoordinateReferenceSystem();
		if (crs != null && crs.toWKT() != null) {
			Files.write(sibling(".prj").toPath(), crs.toWKT().getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	private static ByteBuffer header(int length, int shapeType, Envelope bounds) {
		ByteBuffer out = ByteBuffer.allocate(length);
		out.putInt(9994).position(24);
		out.putInt(length / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
		out.putDouble(bounds.isNull() ? 0 : bounds.getMinX()).putDouble(bounds.isNull() ? 0 : bounds.getMinY());
		out.putDouble(bounds.isNull() ? 0 : bounds.getMaxX()).putDouble(bounds.isNull() ? 0 : bounds.getMaxY());
		out.position(100);
		return out;
	}

	private static ByteBuffer point(Point point) {
		return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(point.getX())
				.putDouble(point.getY());
	}

	private static ByteBuffer polyLine(Geometry lines) {
		int parts = lines.getNumGeometries();
		int points = lines.getNumPoints();
		Envelope box = lines.getEnvelopeInternal();
		ByteBuffer out = ByteBuffer.allocate(44 + 4 * parts + 16 * points).order(ByteOrder.LITTLE_ENDIAN);
		out.putInt(3).putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX())
				.putDouble(box.getMaxY()).putInt(parts).putInt(points);
		int first = 0;
		for (int p = 0; p < parts; p++) {
			out.putInt(first);
			first += lines.getGeometryN(p).getNumPoints();
		}
		for (Coordinate c : lines.getCoordinates()) {
			out.putDouble(c.x).putDouble(c.y);
		}
		return out;
	}

	/** The attribute table: every attribute but the geometry, typed by its binding. */
	private byte[] dbf(List<SimpleFeature> features) {
		int count = schema.getAttributeCount() - 1;
		char[] types = new char[count];
		int[] lengths = new int[count];
		int[] decimals = new int[count];
		for (int f = 0; f < count; f++) {
			Class<?> binding = schema.getBinding(f + 1);
			if (binding == Integer.class || binding == Short.class) {
				types[f] = 'N';
				lengths[f] = 9;
			} else if (binding == Long.class) {
				types[f] = 'N';
				lengths[f] = 18;
			} else if (binding == Double.class || binding == Float.class) {
				types[f] = 'N';
				lengths[f] = 24;
				decimals[f] = 8;
			} else if (binding == Boolean.class) {
				types[f] = 'L';
				lengths[f] = 1;
			} else {
				types[f] = 'C';
				lengths[f] = 1;
				for (SimpleFeature feature : features) {
					Object value = feature.getAttribute(f + 1);
					lengths[f] = Math.min(254, Math.max(lengths[f], value == null ? 0 : value.toString().length()));
				}
			}
		}
		int recordSize = 1;
		for (int length : lengths) {
			recordSize += length;
		}
		int headerSize = 32 + 32 * count + 1;
		ByteBuffer out = ByteBuffer.allocate(headerSize + recordSize * features.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
		out.put((byte) 3).put((byte) 126).put((byte) 1).put((byte) 1).putInt(features.size());
		out.putShort((short) headerSize).putShort((short) recordSize).position(32);
		for (int f = 0; f < count; f++) {
			byte[] name = schema.getName(f + 1).getBytes(StandardCharsets.ISO_8859_1);
			out.put(name, 0, Math.min(10, name.length)).position(32 + 32 * f + 11);
			out.put((byte) types[f]).position(32 + 32 * f + 16);
			out.put((byte) lengths[f]).put((byte) decimals[f]).position(32 + 32 * (f + 1));
		}
		out.put((byte) 0x0D);
		for (SimpleFeature feature : features) {
			out.put((byte) ' ');
			for (int f = 0; f < count; f++) {
				Object value = feature.getAttribute(f + 1);
				String text = value == null ? "" : types[f] == 'L' ? (Boolean.TRUE.equals(value) ? "T" : "F")
						: decimals[f] > 0 ? String.format(Locale.ROOT, "%." + decimals[f] + "f", ((Number) value).doubleValue())
						: value.toString();
				text = text.length() > lengths[f] ? text.substring(0, lengths[f]) : text;
				String padding = String.format("%" + (lengths[f] - text.length() + 1) + "s", "").substring(1);
				out.put((types[f] == 'C' ? text + padding : padding + text).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		out.put((byte) 0x1A);
		return out.array();
	}
}
