/*
 * Tests the two ways a repository is converted: a task that migrates a sample repository into a
 * new folder, and a menu action that repairs a local repository in place. Both must produce the
 * same result. That means UTF-16 property files pointing at dataset folders named md1 to md3, a
 * streets shapefile with an added guid column, a converted mapping rule, and a raster copied byte
 * for byte.
 */
package edu.illinois.ncsa.ergo.gis.repositoryconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import edu.illinois.ncsa.ergo.gis.managers.RepositoryManager;
import edu.illinois.ncsa.ergo.gis.repositoryconverter.actions.RepairRepositoryAction;
import edu.illinois.ncsa.ergo.gis.repositoryconverter.tasks.MigrateRepositoryTask;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.FeatureReader;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;

import stubs.ergo.SampleData;

public class RepositoryConverterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Property and mapping files are decoded as UTF-16; with any other charset the contains checks
	 * below would not match.
	 */
	private static String utf16(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16);
	}

	/** Checks a migrated repository at dest: properties, guid on the streets, mapping, raster. */
	private void assertMigrated(File dest) throws Exception {
		// The expected URL joins the datasets folder URL and md1, and both the location and url
		// tags must hold exactly that text.
		String url = new File(dest, "datasets").toURI().toURL() + "md1";
		String props = utf16(new File(dest, "properties/mstreets.xml"));
		assertTrue(props, props.contains("<location>" + url + "</location>"));
		assertTrue(props, props.contains("<url>" + url + "</url>"));
		assertTrue(props, props.contains("<desription>mstreets</desription>"));

		ShapefileDataStore streets = new ShapefileDataStore(new File(dest, "datasets/md1/converted/streets.shp").toURI().toURL());
		SimpleFeatureType type = streets.getSchema();
		FeatureReader<SimpleFeatureType, SimpleFeature> reader = streets.getFeatureReader(new Query("streets", Filter.INCLUDE), Transaction.AUTO_COMMIT);
		SimpleFeature street = reader.next();
		assertEquals("Union Ave", street.getAttribute(type.indexOf("name")));
		assertEquals(2.84, (Double) street.getAttribute(type.indexOf("len_mile")), 1e-9);
		// Only the length of the added guid is checked, not its value.
		assertEquals(36, ((String) street.getAttribute(type.indexOf("guid"))).length());
		// A second street must follow, so the converted shapefile holds more than the first
		// feature.
		assertTrue(reader.hasNext());

		assertTrue(utf16(new File(dest, "datasets/md2/converted/mapping.xml")).contains("<rule>str_typ2 equals W1 STR_W1</rule>"));
		// The raster must be 256 bytes where byte i equals i, so any change to its content fails.
		byte[] raster = Files.readAllBytes(new File(dest, "datasets/md3/converted/pga.tif").toPath());
		assertEquals(256, raster.length);
		for (int i = 0; i < raster.length; i++) {
			assertEquals((byte) i, raster[i]);
		}
	}

	@Test
	public void migratesARepositoryToANewFolder() throws Exception {
		File source = SampleData.repository(folder.newFolder("repository"));
		File dest = new File(folder.getRoot(), "migrated");
		MigrateRepositoryTask task = new MigrateRepositoryTask();
		task.setSourceRepository(source.getPath());
		task.setDestinationLocation(dest.getPath());
		// execute is given null in place of a progress monitor.
		task.execute(null);
		assertMigrated(dest);
	}

	@Test
	public void repairsALocalRepositoryInPlace() throws Exception {
		File source = SampleData.repository(folder.newFolder("repository"));
		Map<String, String> location = new HashMap<String, String>();
		location.put("Location", source.getPath());
		RepairRepositoryAction action = new RepairRepositoryAction();
		// An empty Action serves as the menu item whose enabled state the repair action sets.
		Action menuItem = new Action() {
		};
		// A selection that is not a repository disables the item, and a local repository created
		// through the manager enables it.
		action.selectionChanged(menuItem, new StructuredSelection("not a repository"));
		assertFalse(menuItem.isEnabled());
		action.selectionChanged(menuItem, new StructuredSelection(
				RepositoryManager.getInstance().createRepository("repair", "localRepository", location)));
		assertTrue(menuItem.isEnabled());
		action.run(menuItem);
		// join(null, null) waits for every job in the job manager to finish, so the file checks
		// run only after the repair work is done.
		Job.getJobManager().join(null, null);

		// Repair keeps the old folders as propertiesOld and datasetsOld and writes the converted
		// repository at the source location.
		assertTrue(new File(source, "propertiesOld/streets.xml").isFile());
		assertTrue(new File(source, "datasetsOld/d1/converted/streets.shp").isFile());
		assertMigrated(source);
	}
}
