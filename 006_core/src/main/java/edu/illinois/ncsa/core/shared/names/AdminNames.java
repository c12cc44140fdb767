/*
 * Keys for the per-user metadata maps in ListUsersPayload.
 */
package edu.illinois.ncsa.core.shared.names;

public enum AdminNames implements NCSANames {

	username,
	firstname,
	lastname,
	email,
	institution,
	isloggedin,
	enabled;
}
