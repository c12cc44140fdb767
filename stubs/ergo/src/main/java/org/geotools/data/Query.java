package org.geotools.data;

import org.opengis.filter.Filter;

/**
 * Stand-in for the GeoTools query: a type name and a filter.
 */
public class Query {
	private final String typeName;
	private final Filter filter;

	public Query(String typeName, Filter filter) {
		this.typeName = typeName;
		this.filter = filter;
	}

	public String getTypeName() {
		return typeName;
	}

	public Filter getFilter() {
		return filter;
	}
}
