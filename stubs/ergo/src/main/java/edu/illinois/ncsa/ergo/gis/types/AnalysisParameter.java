package edu.illinois.ncsa.ergo.gis.types;

/**
 * Stand-in for the host's analysis parameter: a key and its value.
 */
public class AnalysisParameter {
	private final String key;
	private final Object value;

	public AnalysisParameter(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return key + "=" + value;
	}
}
