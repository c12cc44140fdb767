/*
 * Loads localized message text: when the class loads, NLS fills each public static String field
 * from the bundle entry whose key matches the field name.
 */
package edu.illinois.ncsa.ergo.eq.buildings.fireignition.tasks;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "edu.illinois.ncsa.ergo.eq.buildings.fireignition.tasks.messages"; //$NON-NLS-1$
	public static String BuildingFireIgnition_0;
	public static String BuildingFireIgnition_1;
	/**
	 * Logged as a prefix to the feature ID when no fire ignition table row matches the building's
	 * occupancy type.
	 */
	public static String BuildingFireIgnition_3;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
