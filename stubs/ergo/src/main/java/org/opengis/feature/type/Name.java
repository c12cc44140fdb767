package org.opengis.feature.type;

/**
 * Stand-in for the GeoTools attribute name: a local name.
 */
public class Name {
	private final String localPart;

	public Name(String localPart) {
		this.localPart = localPart;
	}

	public String toString() {
		return localPart;
	}
}
