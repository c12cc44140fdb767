/*
 * Shared names for settings and routing; the string form of DEFAULTLOCAL is the key under which
 * the dispatcher registers its default handler.
 */
package edu.illinois.ncsa.core.shared.names;

public enum GeneralNames implements NCSANames {

	ERROR,
	DISPATCHTARGET,
	DEFAULTLOCAL,
	DEFAULTFS,
	DEFAULTWS,
	DEFAULTSFS,
	COMMAND,
	PRIVKEYFILE,
	PUBKEYFILE,
	FILE_LOC,
	PROPERTIES_OBJECT,
	RETMSG,
	AAAALERTADDRESS,
	AAASENDALERTS,
	AAAEMAILFROM,
	AAAEMAILSMTP;
	
	GeneralNames() {}
}
