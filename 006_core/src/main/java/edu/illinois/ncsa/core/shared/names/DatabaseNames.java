/*
 * Names for database connection settings, usable as NCSANames keys.
 */
package edu.illinois.ncsa.core.shared.names;

public enum DatabaseNames implements NCSANames {

	USER, PASSWORD, DRIVER, URL;
}
