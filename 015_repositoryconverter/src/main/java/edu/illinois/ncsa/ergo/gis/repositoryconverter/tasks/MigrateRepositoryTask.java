/*
 * Migrates a repository by running a properties migrator and then a datasets migrator, both built
 * from the same source and destination strings, which must be set through the setters before
 * execute is called.
 */
package edu.illinois.ncsa.ergo.gis.repositoryconverter.tasks;

import edu.illinois.ncsa.ergo.gis.exceptions.TaskException;
import edu.illinois.ncsa.ergo.gis.repositoryconverter.migrators.DatasetsMigrator;
import edu.illinois.ncsa.ergo.gis.repositoryconverter.migrators.PropertiesMigrator;
import edu.illinois.ncsa.ergo.gis.types.Task;

import org.eclipse.core.runtime.IProgressMonitor;

public class MigrateRepositoryTask implements Task {
	
	/**
	 * Both stay null until their setters run, and each is handed unchanged to both migrators.
	 */
	private String
	sourceRepository,
	destinationLocation;

	/**
	 * Properties migration finishes before datasets migration begins; the monitor is not
	 * consulted.
	 */
	public void execute(IProgressMonitor monitor) throws TaskException {
		PropertiesMigrator pm = new PropertiesMigrator(sourceRepository, destinationLocation);
		
		pm.migrate();
		
		DatasetsMigrator dm = new DatasetsMigrator(sourceRepository, destinationLocation);
		dm.migrate();
	}

	public String getSourceRepository() {
		return sourceRepository;
	}

	public void setSourceRepository(String sourceRepository) {
		this.sourceRepository = sourceRepository;
	}

	public String getDestinationLocation() {
		return destinationLocation;
	}

	public void setDestinationLocation(String destinationLocation) {
		this.destinationLocation = destinationLocation;
	}

}
