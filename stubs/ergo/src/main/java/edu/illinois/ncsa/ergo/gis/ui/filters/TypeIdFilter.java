package edu.illinois.ncsa.ergo.gis.ui.filters;

import java.util.Arrays;

/**
 * Stand-in for the host's dataset filter by type id.
 */
public class TypeIdFilter {
	private final String[] typeIds;

	public TypeIdFilter(String[] typeIds) {
		this.typeIds = typeIds;
	}

	public boolean accepts(String typeId) {
		return Arrays.asList(typeIds).contains(typeId);
	}
}
