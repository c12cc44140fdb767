package org.geotools.referencing;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.opengis.metadata.citation.Citation;
import org.opengis.metadata.extent.Extent;
import org.opengis.referencing.IdentifiedObject;
import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

/**
 * Stand-in for GeoTools' base of named referencing objects: a name and the WKT it was read from;
 * the other properties are left empty.
 */
public abstract class AbstractIdentifiedObject implements IdentifiedObject {
	private final String name;
	private final String wkt;

	protected AbstractIdentifiedObject(String name, String wkt) {
		this.name = name;
		this.wkt = wkt;
	}

	public ReferenceIdentifier getName() {
		return new ReferenceIdentifier() {
			public String getCode() {
				return name;
			}

			public String getCodeSpace() {
				return null;
			}

			public String getVersion() {
				return null;
			}

			public Citation getAuthority() {
				return null;
			}

			public String toString() {
				return name;
			}
		};
	}

	public Collection<GenericName> getAlias() {
		return Collections.emptyList();
	}

	public Set<ReferenceIdentifier> getIdentifiers() {
		return Collections.emptySet();
	}

	public InternationalString getRemarks() {
		return null;
	}

	public Extent getDomainOfValidity() {
		return null;
	}

	public InternationalString getScope() {
		return null;
	}

	/**
	 * Gives back the text the object was made with, so a datum gives null; GeoTools instead
	 * formats the WKT from the object's own properties.
	 */
	public String toWKT() {
		return wkt;
	}
}
