/*
 * Names for credential and session values, usable wherever NCSANames keys are accepted.
 */
package edu.illinois.ncsa.core.shared.names;

public enum AAANames implements NCSANames {

	username,
	password,
	clientid,
	sessionid;
	
	AAANames() {}
}
