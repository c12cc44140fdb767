package edu.illinois.ncsa.ergo.gis.repositories;

import java.util.Map;

import edu.illinois.ncsa.ergo.gis.Repository;

/**
 * Stand-in for the host's repository in a local folder, the connection parameter "Location".
 */
public class LocalRepository extends Repository {
	public LocalRepository(Map<String, String> connectionParameters) {
		super(connectionParameters);
	}
}
