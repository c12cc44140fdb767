/*
 * Names for the AAA commands; the local handler binds each one, and a payload's name picks which
 * command runs.
 */
package edu.illinois.ncsa.core.shared.names;

public enum AAACommandNames implements NCSANames, CommandNames {

	AAAREGISTERUSER,
	AAADELETEUSER,
	AAATOGGLEENABLED,
	AAAAUTHENTICATE,
	AAACHANGEPASSWORD,
	AAALOGOUT,
	AAALISTUSERS,
	AAAADMINCHANGEPASS,
	AAAREMOVEDLAVAIL,
	AAAISDLAVAIL,
	AAAISLOGGEDIN;
	
	AAACommandNames() {}
}
