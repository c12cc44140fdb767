/*
 * Names for file name and type; they do not implement NCSANames, so they cannot be used as keys in
 * NCSANames maps.
 */
package edu.illinois.ncsa.core.shared.names;

public enum FilestoreNames {
	
	FILENAME,
	FILETYPE;

}
