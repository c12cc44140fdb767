package edu.illinois.ncsa.ergo.eq.types;

import java.util.Map;

/**
 * Stand-in for the host's fragility set: only its properties (such as "ID") are kept.
 */
public class FragilitySet {
	private final Map<String, Object> properties;

	public FragilitySet(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Object getPropertyValue(String name) {
		return properties.get(name);
	}
}
