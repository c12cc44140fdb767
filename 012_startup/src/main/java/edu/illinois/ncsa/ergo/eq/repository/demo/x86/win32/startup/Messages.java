/*
 * Looks up localized strings by key from the package's messages resource bundle, which is loaded
 * once when the class is first initialized.
 */
package edu.illinois.ncsa.ergo.eq.repository.demo.x86.win32.startup;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "edu.illinois.ncsa.ergo.eq.repository.demo.x86.win32.startup.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key returns the key wrapped in exclamation marks instead of throwing, so a
            // key "abc" yields "!abc!".
            return '!' + key + '!';
        }
    }
}
