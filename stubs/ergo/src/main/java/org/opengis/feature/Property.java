package org.opengis.feature;

import org.opengis.feature.type.Name;

/**
 * Stand-in for the GeoTools feature property: only its name.
 */
public interface Property {
	Name getName();
}
