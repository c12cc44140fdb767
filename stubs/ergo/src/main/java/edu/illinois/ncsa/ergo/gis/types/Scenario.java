package edu.illinois.ncsa.ergo.gis.types;

/**
 * Stand-in for the host's scenario: only its name.
 */
public class Scenario {
	private final String name;

	public Scenario(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
