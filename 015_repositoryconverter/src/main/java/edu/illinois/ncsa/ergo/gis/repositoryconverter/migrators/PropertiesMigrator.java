/*
 * Rewrites each properties file of a repository into destination/properties, giving the copy an
 * "m" prefix and UTF-16 encoding. migrate chooses the source directory, first moving properties
 * aside to propertiesOld and turning on repairMode when source equals destination.
 * migratePropsFile then edits the file line by line, using fixLocation to point <location> values,
 * and matching <url> values, at destination/datasets/m<name>. It also prefixes <desription> text
 * with "m", matching the renamed dataset folders.
 */
package edu.illinois.ncsa.ergo.gis.repositoryconverter.migrators;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Migrate properties in the repository.
 */
public class PropertiesMigrator extends RepositoryMigrator {

    /**
     * Once true, any <url> whose value begins with "file" is rewritten, not only those under the
     * old repository root. Set it with setRepairMode before migrate, or let migrate set it for an
     * in-place run.
     */
    boolean repairMode = false;
    private final Logger logger = Logger.getLogger(getClass());

    public PropertiesMigrator(String source, String destination) {
        super(source, destination);
    }

    @Override
    public void migrate() {
        String propsSourceDir = source + "/properties/";
        if (destination.equals(source)) {
            String propsOld = propsSourceDir.replaceAll("/properties/", "/propertiesOld/");
            File propsOldFile = new File(propsOld);

            // rename properties dir

            boolean renameTo = new File(propsSourceDir).renameTo(propsOldFile);
            // The trailing slash is kept because file names are appended to this path with no
            // separator.
            propsSourceDir = propsOldFile.getAbsolutePath() + "/";
            repairMode = true;

            // When the rename fails, no properties file is written.
            if (!renameTo) {
                logger.error("could not backup old properties directory to " + propsSourceDir);
                return;
            }
        }

        ensureExists(destination + "/properties");

        File sourceFile = new File(propsSourceDir);
        // Every entry is treated as a properties file; its copy is written as
        // destination/properties/m plus the entry name.
        for (String propsFilename : sourceFile.list()) {
            File propsFile = new File(propsSourceDir + propsFilename);
            migratePropsFile(propsFile, destination);
        }
    }

    private void migratePropsFile(File propsFile, String destination) {
        String name = propsFile.getName();

        try {
            // The grandparent of the file is the repository root, so its file URL is the prefix
            // that marks a <url> as pointing into the old repository.
            String oldURL = propsFile.getParentFile().getParentFile().toURI().toURL().toString();

            if (repairMode) {
                oldURL = "file";
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(propsFile), "utf-16")); //$NON-NLS-1$
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destination
                    + "/properties/m" + name), "utf-16")); //$NON-NLS-1$

            String line;

            while ((line = in.readLine()) != null) {
                if (line.matches(".*<location>.*</location>.*")) {
                    line = fixLocation("location", line, destination);
                }
                // oldURL is quoted, so special characters in the path match as themselves.
                if (line.matches(".*<url>" + Pattern.quote(oldURL) + ".*</url>.*")) {
                    line = fixLocation("url", line, destination);
                }
                // The tag is matched as spelled, and the "m" goes in front of the text:
                // "<desription>Bridges" becomes "<desription>mBridges".
                line = line.replaceAll("<desription>", "<desription>m");
                out.write(line + "\n");
            }

            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        }
    }

    private String fixLocation(String tag, String line, String destination) {
        String urlStr;
        try {
            File file = new File(destination);
            urlStr = file.toURI().toURL().toString();
            // The greedy .* runs to the last slash, so only the final path segment survives. With
            // destination "/new", "<location>file:/old/datasets/abc</location>" becomes
            // "<location>" + the URL of /new + "datasets/mabc</location>". Content with no slash
            // leaves the line unchanged.
            return line.replaceAll("<" + tag + ">.*/([^/]*)</" + tag + ">", "<" + tag + ">" + urlStr
                    + "datasets/m" + "$1</" + tag + ">");
        } catch (MalformedURLException e) {
            logger.error(e);
            return line;
        }
    }

    /**
     * Affects only files processed afterwards, and migrate turns it on itself when source equals
     * destination.
     */
    public void setRepairMode(boolean repairMode) {
        this.repairMode = repairMode;
    }

}
