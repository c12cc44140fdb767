/*
 * Drives two network wizard pages on a real shell. The first is the shapefile ingest page, whose
 * error message and completeness follow each path typed into its text field. The second is the
 * shortest path page, whose finish builds an analysis recipe. Sample shapefiles are written into a
 * temporary folder for each test, and the shared shell is disposed after each test.
 */
package edu.illinois.ncsa.ergo.gis.network.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import edu.illinois.ncsa.ergo.gis.network.analyses.ShortestPathAnalysis;
import edu.illinois.ncsa.ergo.gis.network.ui.Activator;
import edu.illinois.ncsa.ergo.gis.network.ui.wizards.ingest.NetworkShapeFileDatasetIngestPage;
import edu.illinois.ncsa.ergo.gis.network.ui.wizards.shortestpath.ShortestPathWizard;
import edu.illinois.ncsa.ergo.gis.types.Scenario;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ergo.SampleData;

/** Runs on a display (Xvfb in the test command). */
public class NetworkWizardsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit 4 makes a new instance for each test, so each test gets its own shell, which dispose()
	 * frees afterwards.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@After
	public void dispose() {
		shell.dispose();
	}

	/**
	 * Builds the page's controls on the shell and returns the children of its top composite, so
	 * tests pick widgets by position. The indexes used below depend on the order in which the page
	 * creates its controls.
	 */
	private Control[] fields(IWizardPage page) {
		page.createControl(shell);
		return ((Composite) page.getControl()).getChildren();
	}

	@Test
	public void ingestTakesOnlyWGS84LineShapefiles() throws Exception {
		NetworkShapeFileDatasetIngestPage page = new NetworkShapeFileDatasetIngestPage();
		// Index 1 is the path field, and the page re-checks on each setText, so every assignment
		// below is a fresh validation.
		Text path = (Text) fields(page)[1];
		assertFalse(page.isPageComplete());

		// A line shapefile in WGS84 is the only case expected to clear the error, complete the
		// page and open a data store.
		path.setText(SampleData.streets(folder.getRoot(), "streets", SampleData.WGS84).getPath());
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
		assertNotNull(page.getDataStore());

		// Each later path replaces the earlier one. The buildings file fails for not being lines,
		// and the NAD27 and missing-.prj cases fail on projection.
		path.setText(SampleData.buildings(folder.getRoot(), "buildings").getPath());
		assertEquals("For network dataset, you must select a line shapefile", page.getErrorMessage());
		assertFalse(page.isPageComplete());

		path.setText(SampleData.streets(folder.getRoot(), "nad27", SampleData.NAD27).getPath());
		assertEquals("The projection is GCS_North_American_1927\nThe datum must be WGS 1984", page.getErrorMessage());

		path.setText(SampleData.streets(folder.getRoot(), "unprojected", null).getPath());
		assertEquals("The shapefile has no projection (.prj file)", page.getErrorMessage());
		assertFalse(page.isPageComplete());
	}

	@Test
	public void ingestRefusesMissingAndUnreadableFiles() throws Exception {
		NetworkShapeFileDatasetIngestPage page = new NetworkShapeFileDatasetIngestPage();
		Text path = (Text) fields(page)[1];
		// A missing file and a file holding plain text in place of shapefile bytes give two
		// different errors.
		path.setText(new File(folder.getRoot(), "none.shp").getPath());
		assertEquals(".shp must be a valid file path", page.getErrorMessage());

		File broken = folder.newFile("broken.shp");
		Files.write(broken.toPath(), "not a shapefile".getBytes("US-ASCII"));
		path.setText(broken.getPath());
		assertEquals("Could not open the shapefile", page.getErrorMessage());
		assertFalse(page.isPageComplete());
	}

	@Test
	public void shortestPathFinishBuildsTheRecipe() {
		// Constructing the activator stores it as the static shared instance that getDefault()
		// returns.
		new Activator();
		Scenario scenario = new Scenario("Memphis");
		// Only the dataset of type streetNetwork is expected in the network combo, hence a single
		// item.
		scenario.addDataset("Memphis streets", "streetNetwork");
		scenario.addDataset("Memphis buildings", "buildings");
		ShortestPathWizard wizard = new ShortestPathWizard();
		wizard.setScenario(scenario);
		wizard.addPages();
		IWizardPage page = wizard.getPages()[0];
		Control[] fields = fields(page);
		((Text) fields[1]).setText("paths");
		((Text) fields[7]).setText("12");
		// The result name and end node are filled, but no network is chosen yet, so the page is
		// still incomplete.
		assertFalse(page.isPageComplete());
		Combo network = (Combo) fields[3];
		assertEquals(1, network.getItemCount());
		network.select(0);
		// In SWT, select() does not fire Modify, so the event is sent by hand for the page to see
		// the choice.
		network.notifyListeners(org.eclipse.swt.SWT.Modify, null);
		assertTrue(page.isPageComplete());

		assertTrue(wizard.performFinish());
		assertEquals(ShortestPathAnalysis.ID, wizard.getRecipe().getAnalysisId());
		// The recipe holds the typed values plus a start node of 0 and a cost field of len_mile,
		// neither of which the test set.
		assertEquals("[resultName=paths, network=Memphis streets, startNodeId=0, endNodeId=12, costField=len_mile]",
				wizard.getRecipe().getParameters().toString());
	}
}
