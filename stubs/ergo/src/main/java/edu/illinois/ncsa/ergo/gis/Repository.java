package edu.illinois.ncsa.ergo.gis;

import java.util.Map;

/**
 * Stand-in for the host's repository: its connection parameters.
 */
public class Repository {
	private final Map<String, String> connectionParameters;

	public Repository(Map<String, String> connectionParameters) {
		this.connectionParameters = connectionParameters;
	}

	public Map<String, String> getConnectionParameters() {
		return connectionParameters;
	}
}
