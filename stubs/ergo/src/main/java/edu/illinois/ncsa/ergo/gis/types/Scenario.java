package edu.illinois.ncsa.ergo.gis.types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's scenario: its name and its datasets (name and type id).
 */
public class Scenario {
	private final String name;
	private final Map<String, String> datasets = new LinkedHashMap<String, String>();

	public Scenario(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addDataset(String name, String typeId) {
		datasets.put(name, typeId);
	}

	public Map<String, String> getDatasets() {
		return datasets;
	}
}
