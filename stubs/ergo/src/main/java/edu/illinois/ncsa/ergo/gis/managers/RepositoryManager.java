package edu.illinois.ncsa.ergo.gis.managers;

import java.util.HashMap;
import java.util.Map;

import edu.illinois.ncsa.ergo.gis.Repository;
import edu.illinois.ncsa.ergo.gis.repositories.LocalRepository;

/**
 * Stand-in for the host's repository registry, held in memory for the session.
 */
public class RepositoryManager {
	private static final RepositoryManager INSTANCE = new RepositoryManager();

	private final Map<String, Repository> repositories = new HashMap<String, Repository>();

	public static RepositoryManager getInstance() {
		return INSTANCE;
	}

	/** The repository of that name, or null. */
	public Repository getRepository(String name) {
		return repositories.get(name);
	}

	public Repository createRepository(String name, String typeId, Map<String, String> parameters) {
		Repository repository = typeId.equals("localRepository") ? new LocalRepository(parameters)
				: new Repository(parameters);
		repositories.put(name, repository);
		return repository;
	}
}
