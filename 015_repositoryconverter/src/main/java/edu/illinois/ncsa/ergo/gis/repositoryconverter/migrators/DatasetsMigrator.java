/*
 * Rebuilds a repository's datasets under destination/datasets. Each dataset's "converted" folder
 * is written to a folder named with an "m" prefix. migrate chooses the directory to read, first
 * moving datasets aside to datasetsOld when source equals destination, and passes each dataset's
 * converted folder to migrateDataset. That method either rewrites a shapefile through GeoTools,
 * giving every feature a guid, or copies the files one by one. During the copy, files that
 * isMapping detects have the second token of each rule lowercased by migrateMapping. Failures are
 * logged rather than thrown, so a bad dataset does not stop the others.
 */
package edu.illinois.ncsa.ergo.gis.repositoryconverter.migrators;

import edu.illinois.ncsa.ergo.gis.types.GISFeatureCollection;
import edu.illinois.ncsa.ergo.gis.util.DatasetUtils;
import edu.illinois.ncsa.ergo.gis.util.FeatureUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.geotools.data.DataStore;
import org.geotools.data.FeatureReader;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.opengis.feature.IllegalAttributeException;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;

/**
 * Migrates datasets to a new version.
 */
public class DatasetsMigrator extends RepositoryMigrator {

    private final Logger logger = Logger.getLogger(getClass());

    public DatasetsMigrator(String source, String destination) {
        super(source, destination);
    }

    @Override
    public void migrate() {
        // The trailing slash lets the replaceAll below target the whole segment: source "/r" gives
        // "/r/datasets/", which becomes "/r/datasetsOld/".
        String setsSourceDir = source + "/datasets/";
        // In place, the originals are moved aside first so that a fresh datasets directory can be
        // created at the same path and filled from the backup.
        if (destination.equals(source)) {
            String setsOld = setsSourceDir.replaceAll("/datasets/", "/datasetsOld/");
            File setsOldFile = new File(setsOld);

            // rename datasets dir

            boolean renameTo = new File(setsSourceDir).renameTo(setsOldFile);
            // From here on the loop reads from the renamed backup; the missing trailing slash is
            // fine because the loop adds "/" itself.
            setsSourceDir = setsOldFile.getAbsolutePath();

            // When the rename fails, the method stops before creating or writing anything.
            if (!renameTo) {
                logger.error("could not backup old datasets directory to " + setsSourceDir);
                return;
            }
        }

        ensureExists(destination + "/datasets");

        File sourceFile = new File(setsSourceDir);
        // Each entry is treated as one dataset directory, and only its "converted" subfolder is
        // migrated.
        for (String setsDirName : sourceFile.list()) {

            File setsDir = new File(setsSourceDir + "/" + setsDirName);

            String convertedSource = setsDir.getAbsolutePath() + "/converted";
            File convertedSourceDir = new File(convertedSource);
            if (convertedSourceDir.isDirectory()) {
                migrateDataset(convertedSourceDir, destination + "/datasets");
            } else {
                logger.error("converted directory doesn't exist: " + convertedSource);
            }
        }

    }

    private void migrateDataset(File setsDir, String destination) {
        // The name comes from the parent of "converted": source .../datasets/abc/converted is
        // written to destination/datasets/mabc/converted.
        String name = setsDir.getParentFile().getName();
        String convertedDest = destination + "/m" + name + "/converted";
        ensureExists(convertedDest);
        boolean hasShapefile = false;
        String shapefileName = "";
        // If several .shp files are listed, the last one seen is the only one migrated; the
        // shapefile path then replaces copying for the whole folder.
        for (String fileName : setsDir.list()) {
            if (fileName.endsWith(".shp")) {
                hasShapefile = true;
                shapefileName = fileName;
            }
        }

        if (hasShapefile) {
            migrateShapefile(setsDir, convertedDest, shapefileName);
        } else {
            copyFiles(setsDir, convertedDest);
        }
    }

    private void copyFiles(File setsDir, String convertedDest) {
        for (String fileName : setsDir.list()) {
            String dest = convertedDest + "/" + fileName;
            // dest is built from the bare name before fileName is replaced by the full source
            // path, so this order has to stay.
            fileName = setsDir.getAbsolutePath() + "/" + fileName;
            if (isMapping(fileName)) {
                migrateMapping(fileName, dest);
            } else {
                copyFile(fileName, dest);
            }
        }
    }

    private void copyFile(String fileName, String dest) {
        try {
            // Copies byte by byte, so binary files stay intact.
            FileInputStream in = new FileInputStream(fileName);
            FileOutputStream out = new FileOutputStream(dest);
            int c;

            while ((c = in.read()) != -1) {
                out.write(c);
            }

            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        }
    }

    private void migrateShapefile(File setsDir, String convertedDest, String shapefileName) {
        Transaction transaction = null;
        try {
            // The output shapefile keeps the source file name, only in the new converted folder.
            URL url = new File(setsDir.getAbsoluteFile() + "/" + shapefileName).toURI().toURL();
            URL convertedUrl = new File(convertedDest + "/" + shapefileName).toURI().toURL();

            // for a shapefile we get one and only one
            Map<String, Serializable> map = new HashMap<String, Serializable>();
            map.put("url", url);
            map.put("create spatial index", Boolean.TRUE);
            map.put("enable spatial index", Boolean.TRUE);

            ShapefileDataStoreFactory factory = new ShapefileDataStoreFactory();
            ShapefileDataStore sourceStore = (ShapefileDataStore) factory.createDataStore(map);

            String[] typeNames = sourceStore.getTypeNames();
            SimpleFeatureType schema = sourceStore.getSchema(typeNames[0]);

            // The new type must contain every source attribute plus "guid", because the loop below
            // sets both by name on a builder for this type. The converted store is later looked up
            // by typeNames[0], so the type must also keep that name.
            SimpleFeatureType newFeatureType = FeatureUtils.getNewFeatureType(schema, typeNames[0]);

            // add features to the new feature collection
            GISFeatureCollection collection = new GISFeatureCollection(typeNames[0], newFeatureType);

            Query query = new Query(typeNames[0], Filter.INCLUDE);

            FeatureReader<SimpleFeatureType, SimpleFeature> reader = sourceStore.getFeatureReader(query,
                    Transaction.AUTO_COMMIT);
            while (reader.hasNext()) {
                SimpleFeature sourceFeature = reader.next();

                boolean didGuid = false;
                // A fresh builder for each feature keeps values from carrying over between
                // features.
                SimpleFeatureBuilder builder = new SimpleFeatureBuilder(newFeatureType);

                for (Property property : sourceFeature.getProperties()) {
                    Name attName = property.getName();

                    Object attribute = sourceFeature.getAttribute(attName);
                    if (attName.toString().equals("guid")) {
                        didGuid = true;
                    }
                    // Attributes are copied by name, so their order in the new type may differ
                    // from the source.
                    builder.set(attName, attribute);

                }
                // features without a guid attribute get a generated one
                if (!didGuid) {
                    String guid = UUID.randomUUID().toString();
                    builder.set("guid", guid);
                }
                // A null ID lets SimpleFeatureBuilder generate a feature ID.
                SimpleFeature convertedFeature = builder.buildFeature(null);
                collection.add(convertedFeature);
            }
            reader.close();

            // write out feature collection to new shapefile
            DataStore convertedStore = DatasetUtils.getShapefileDataStore(convertedUrl, true);

            convertedStore.createSchema(newFeatureType);
            SimpleFeatureStore converted = (SimpleFeatureStore) convertedStore.getFeatureSource(typeNames[0]);

            // Commit and close happen in the finally block, once a transaction has been taken from
            // the store here.
            transaction = converted.getTransaction();
            converted.addFeatures(collection);
            // Clearing the collection after the write drops the in-memory copies of every feature.
            collection.clear();

        } catch (MalformedURLException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        } catch (NoSuchElementException e) {
            logger.error(e);
        } catch (IllegalAttributeException e) {
            logger.error(e);
        } catch (SchemaException e) {
            logger.error(e);
        } catch (Exception e) {
            // Each failure is only logged and the method returns normally, so migrate goes on to
            // the next dataset.
            logger.error(e);
        } finally {
            if (transaction != null) {
                try {
                    transaction.commit();
                    transaction.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
    }

    private void migrateMapping(String fileName, String dest) {

        try {
            // Both ends use UTF-16, so the rewritten file keeps the encoding that isMapping
            // expects.
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "utf-16")); //$NON-NLS-1$
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dest), "utf-16")); //$NON-NLS-1$

            String line;

            while ((line = in.readLine()) != null) {
                if (line.matches(".*<rule>.*</rule>.*")) {
                    // Greedy groups split on the last three spaces: "<rule>x y Foo b c</rule>"
                    // gives group 1 "x y", group 2 "Foo", group 3 "b" and group 4 "c", so "Foo"
                    // becomes "foo".
                    String regexp = ".*<rule>(.*) (.*) (.*) (.*)</rule>.*";

                    Pattern p = Pattern.compile(regexp);
                    Matcher m = p.matcher(line);

                    if (m.matches()) {
                        String token = m.group(2);
                        String lowerCase = token.toLowerCase();
                        // Only the token changes; the rest of the line, indentation too, is kept.
                        line = line.substring(0, m.start(2)) + lowerCase + line.substring(m.end(2));
                    }
                }
                // readLine drops line terminators, so every output line ends in "\n" whatever
                // ending the source used.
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

    /**
     * Returns true only when some line, decoded as UTF-16, is exactly "<mapping-dataset>"; read
     * errors are logged and give false.
     */
    private boolean isMapping(String fileName) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "utf-16")); //$NON-NLS-1$
            String line;

            while ((line = in.readLine()) != null) {
                // String.matches must match the whole line, so a marker with indentation or other
                // text on its line does not count.
                if (line.matches("<mapping-dataset>")) {
                    in.close();
                    return true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
        } catch (FileNotFoundException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.error(e);
        }

        // Reached when no marker line was found or an error was logged; the reader is closed if it
        // was opened.
        try {
            if (in != null) {
                in.close();
            }
            return false;
        } catch (IOException e) {
            logger.error(e);
        }

        return false;
    }
}
