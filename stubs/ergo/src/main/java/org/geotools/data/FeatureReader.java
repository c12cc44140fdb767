package org.geotools.data;

import java.io.IOException;

/**
 * Stand-in for the GeoTools feature reader.
 */
public interface FeatureReader<T, F> {
	boolean hasNext() throws IOException;

	F next() throws IOException;

	void close() throws IOException;
}
