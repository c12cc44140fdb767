package edu.illinois.ncsa.ergo.gis.ui.wizards.ingest;

import java.util.ResourceBundle;

/**
 * Stand-in for the host's ingest page messages, read from messages.properties beside it.
 */
public class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("edu.illinois.ncsa.ergo.gis.ui.wizards.ingest.messages");

	public static String getString(String key) {
		return RESOURCE_BUNDLE.getString(key);
	}
}
