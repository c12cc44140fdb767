package edu.illinois.ncsa.ergo.gis.repositoryconverter.migrators;

import java.io.File;

/**
 * Base class for migrators that change a repository from one version to another.
 */
public abstract class RepositoryMigrator {
    protected String source;
    protected String destination;

    public RepositoryMigrator(String source, String destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * Migrate the repository to a new version.
     */
    public abstract void migrate();

    /**
     * Check if the given directory exists and create it if it doesn't.
     * 
     * @param directory
     */
    protected void ensureExists(String directory) {
        File file = new File(directory);
        // Creates missing parent directories too; an existing directory is left as is.
        file.mkdirs();
    }
}
