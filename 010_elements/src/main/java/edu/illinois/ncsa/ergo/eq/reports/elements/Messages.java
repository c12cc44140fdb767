/*
 * Looks up localized strings for the report elements in one resource bundle, which is loaded once
 * when the class is initialized.
 */
package edu.illinois.ncsa.ergo.eq.reports.elements;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "edu.illinois.ncsa.ergo.eq.reports.elements.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, e.g. "abc" gives "!abc!".
			return '!' + key + '!';
		}
	}
}
