/*
 * Runs each check in a fixed order: the three buildings built in main feed both the fire-ignition
 * task and the fragility-mapping task, then the report header, its edit part and the repository
 * start-up print what they produce, and only after those does wizards open SWT dialogs. Each
 * wizard page is opened without blocking through open, wrapped as a one-page wizard by wizard
 * where it has none of its own, filled in by setting its child widgets by their position, and
 * captured by snap, which drains the display's event queue first so the copied screen area shows
 * the updated dialog. repositories writes a sample repository to a new temporary folder, migrates
 * it through TaskManager and waits on that job, then repairs the migrated copy through the menu
 * action and waits for all jobs. After each of those two steps list walks the folder depth-first
 * in sorted name order, printing each file's size and, for every .shp file, the guid of its first
 * feature.
 */
package stubs.ergo;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import edu.illinois.ncsa.ergo.core.reports.editor.ui.parts.ReportElementEditPart;
import edu.illinois.ncsa.ergo.core.reports.elements.BaseReportElement;
import edu.illinois.ncsa.ergo.core.reports.elements.ReportBody;
import edu.illinois.ncsa.ergo.core.reports.elements.TextReportElement;
import edu.illinois.ncsa.ergo.core.reports.render.RenderedReport;
import edu.illinois.ncsa.ergo.eq.buildings.fireignition.FireIgnition;
import edu.illinois.ncsa.ergo.eq.buildings.fireignition.tasks.BuildingFireIgnition;
import edu.illinois.ncsa.ergo.eq.datasets.FragilityDataset;
import edu.illinois.ncsa.ergo.eq.fragilities.validation.tasks.FragilityMappingTask;
import edu.illinois.ncsa.ergo.eq.reports.elements.ErgoEQPageHeader;
import edu.illinois.ncsa.ergo.eq.reports.ui.extensions.ErgoEQPageHeaderEditPart;
import edu.illinois.ncsa.ergo.eq.repository.demo.x86.win32.startup.LocalRepoStartup;
import edu.illinois.ncsa.ergo.eq.types.FragilitySet;
import edu.illinois.ncsa.ergo.gis.datasets.MappingDataset;
import edu.illinois.ncsa.ergo.gis.datasets.RasterDataset;
import edu.illinois.ncsa.ergo.gis.datasets.TableDataset;
import edu.illinois.ncsa.ergo.gis.managers.RepositoryManager;
import edu.illinois.ncsa.ergo.gis.managers.TaskManager;
import edu.illinois.ncsa.ergo.gis.network.ui.Activator;
import edu.illinois.ncsa.ergo.gis.network.ui.wizards.ingest.NetworkShapeFileDatasetIngestPage;
import edu.illinois.ncsa.ergo.gis.network.ui.wizards.shortestpath.ShortestPathWizard;
import edu.illinois.ncsa.ergo.gis.repositories.sam.ui.SamRepositoryParamsPage;
import edu.illinois.ncsa.ergo.gis.repositoryconverter.actions.RepairRepositoryAction;
import edu.illinois.ncsa.ergo.gis.repositoryconverter.tasks.MigrateRepositoryTask;
import edu.illinois.ncsa.ergo.gis.types.Scenario;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;

/**
 * Stand-in for the desktop host's part: starts each plug-in the way the host does and prints what
 * it gives, over three sample buildings, a PGA grid and the tables beside this class, then the
 * sample shapefiles and repository of {@link SampleData}. The wizards need a display.
 */
public class ErgoHost {

	public static void main(String[] args) throws Exception {
		NullProgressMonitor monitor = new NullProgressMonitor();
		GeometryFactory geometry = new GeometryFactory();
		SimpleFeatureType type = new SimpleFeatureType("the_geom", "occ_type", "str_typ2", "insignific",
				"moderate", "heavy", "complete");
		SimpleFeature[] buildings = {
				new SimpleFeature("bldg.1", type, geometry.createPoint(new Coordinate(-90.05, 35.15)), "RES1", "W1", 0.3, 0.2, 0.1, 0.05),
				new SimpleFeature("bldg.2", type, geometry.createPoint(new Coordinate(-89.95, 35.05)), "COM1", "C1L", 0.2, 0.3, 0.2, 0.1),
				new SimpleFeature("bldg.3", type, geometry.createPoint(new Coordinate(-89.95, 35.15)), "IND1", "S1M", 0.1, 0.1, 0.05, 0.01) };

		// Building fire ignition, PGA in g on a 0.1 degree grid
		BuildingFireIgnition fire = new BuildingFireIgnition();
		fire.setFireIgnitionTable(table("fireIgnition.csv"));
		fire.setIgnitionThreshold(table("ignitionThreshold.csv"));
		fire.setHazard(new RasterDataset(-90.1, 35.0, 0.1, new double[][] { { 0.45, 0.3 }, { 0.6, 0.25 } }));
		Map<SimpleFeature, Map<String, Object>> ignitions = fire.execute(Arrays.asList(buildings), monitor);
		System.out.println("Building fire ignition");
		for (Map.Entry<SimpleFeature, Map<String, Object>> e : ignitions.entrySet()) {
			Map<String, Object> r = e.getValue();
			System.out.printf("  %s p_us=%.4f p_ha=%.4f p_lha=%.4f p_ig=%.4f ignition=%s pga-val=%s%n", e.getKey(),
					r.get(FireIgnition.P_US), r.get(FireIgnition.P_HA), r.get(FireIgnition.P_LHA),
					r.get(FireIgnition.P_IG), r.get(FireIgnition.IGNITION), r.get(FireIgnition.PGA_VAL));
		}

		// Fragility mapping check; no rule maps S1M
		FragilityMappingTask mapping = new FragilityMappingTask();
		mapping.setFragilities(new FragilityDataset(Arrays.asList(fragility("STR_W1"), fragility("STR_C1L"))));
		MappingDataset rules = new MappingDataset();
		for (String[] rule : new String[][] { { "W1", "STR_W1" }, { "C1L", "STR_C1L" } }) {
			Map<String, String> entries = new HashMap<String, String>();
			entries.put("Non-Retrofit Fragility ID Code", rule[1]);
			rules.addRule(new MappingDataset.Rule("str_typ2", rule[0], entries));
		}
		mapping.setMapping(rules);
		mapping.setIncludeNull(true);
		System.out.println("Fragility mapping");
		for (Map.Entry<SimpleFeature, Map<String, Object>> e : mapping.execute(Arrays.asList(buildings), monitor).entrySet()) {
			System.out.println("  " + e.getKey() + " frag_map=" + e.getValue().get(FragilityMappingTask.COL_FRAGILIY_MAPPING));
		}

		// Page header in a letter-size report body of a scenario, moved as a user would try to
		ReportBody body = new ReportBody(new Scenario("Memphis M7.7"), 612, 36, 36);
		ErgoEQPageHeader header = new ErgoEQPageHeader();
		body.addChild(header);
		header.setX(100);
		header.setY(100);
		header.setWidth(100);
		header.setHeight(72);
		header.renderElementToReportPerPage(new RenderedReport(), monitor);
		System.out.println("Page header");
		System.out.println("  " + header.asElement().asXML());
		for (BaseReportElement child : header.getChildren()) {
			if (child instanceof TextReportElement) {
				System.out.println("  title: " + ((TextReportElement) child).getText());
			}
		}

		// The report editor's edit part for the header
		ReportElementEditPart part = new ErgoEQPageHeaderEditPart();
		if (part.getReportElementClass().isInstance(header)) {
			System.out.println("Edit part: " + part.createFigure().getText() + ", property page \""
					+ part.getPropertyPageBuilder().getTitleText() + "\"");
		}

		// Workbench start-up, twice
		LocalRepoStartup startup = new LocalRepoStartup();
		startup.earlyStartup();
		startup.earlyStartup();
		System.out.println("Local repository: "
				+ RepositoryManager.getInstance().getRepository("Local Repository").getConnectionParameters());

		wizards();
		repositories();
	}

	/**
	 * The wizard pages in the workbench's dialogs, filled in as a user would; each is saved as a
	 * picture in the temporary folder.
	 */
	private static void wizards() throws Exception {
		File samples = Files.createTempDirectory("ergo-samples").toFile();
		Shell shell = new Shell(Display.getDefault());

		NetworkShapeFileDatasetIngestPage ingest = new NetworkShapeFileDatasetIngestPage();
		WizardDialog dialog = open(shell, wizard(ingest));
		Text path = (Text) ((Composite) ingest.getControl()).getChildren()[1];
		path.setText(SampleData.streets(samples, "streets", SampleData.WGS84).getPath());
		System.out.println("Network ingest, WGS 1984 lines: complete " + ingest.isPageComplete() + snap(dialog, "ingest-lines"));
		path.setText(SampleData.buildings(samples, "buildings").getPath());
		System.out.println("Network ingest, points: " + ingest.getErrorMessage() + snap(dialog, "ingest-points"));
		path.setText(SampleData.streets(samples, "nad27", SampleData.NAD27).getPath());
		System.out.println("Network ingest, NAD 1927 lines: " + ingest.getErrorMessage().replace('\n', ' ') + snap(dialog, "ingest-nad27"));
		dialog.close();

		new Activator();
		Scenario scenario = new Scenario("Memphis M7.7");
		scenario.addDataset("Memphis streets", "streetNetwork");
		scenario.addDataset("Memphis buildings", "buildings");
		ShortestPathWizard shortestPath = new ShortestPathWizard();
		shortestPath.setScenario(scenario);
		dialog = open(shell, shortestPath);
		Control[] fields = ((Composite) shortestPath.getPages()[0].getControl()).getChildren();
		((Text) fields[1]).setText("Union to Main");
		Combo network = (Combo) fields[3];
		network.select(0);
		network.notifyListeners(SWT.Modify, new Event());
		((Text) fields[7]).setText("12");
		String picture = snap(dialog, "shortest-path");
		if (shortestPath.canFinish() && shortestPath.performFinish()) {
			System.out.println("Shortest path recipe: " + shortestPath.getRecipe().getAnalysisId() + " "
					+ shortestPath.getRecipe().getParameters() + picture);
		}
		dialog.close();

		SamRepositoryParamsPage webdav = new SamRepositoryParamsPage();
		dialog = open(shell, wizard(webdav));
		fields = ((Composite) webdav.getControl()).getChildren();
		((Combo) fields[1]).setText("http://127.0.0.1/webdav/repository");
		((Combo) fields[3]).setText("alice");
		System.out.println("WebDAV repository, user without password: " + webdav.getErrorMessage() + snap(dialog, "webdav"));
		((Text) fields[5]).setText("secret");
		System.out.println("WebDAV repository, with password: complete " + webdav.isPageComplete());
		dialog.close();
		shell.dispose();
	}

	private static Wizard wizard(final IWizardPage page) {
		return new Wizard() {
			public void addPages() {
				addPage(page);
			}

			public boolean performFinish() {
				return true;
			}
		};
	}

	private static WizardDialog open(Shell shell, Wizard wizard) {
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static String snap(WizardDialog dialog, String name) {
		Display display = dialog.getShell().getDisplay();
		while (display.readAndDispatch()) {
		}
		Rectangle bounds = dialog.getShell().getBounds();
		Image image = new Image(display, bounds.width, bounds.height);
		GC gc = new GC(display);
		gc.copyArea(image, bounds.x, bounds.y);
		gc.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		File file = new File(System.getProperty("java.io.tmpdir"), "ergo-" + name + ".png");
		loader.save(file.getPath(), SWT.IMAGE_PNG);
		image.dispose();
		return " (" + file + ")";
	}

	/** Migrates a sample local repository to a new folder, then repairs the copy in place. */
	private static void repositories() throws Exception {
		File root = Files.createTempDirectory("ergo-repositories").toFile();
		File source = SampleData.repository(new File(root, "repository"));
		File migrated = new File(root, "migrated");
		MigrateRepositoryTask task = new MigrateRepositoryTask();
		task.setSourceRepository(source.getPath());
		task.setDestinationLocation(migrated.getPath());
		TaskManager.getInstance().launchJobFrom(task, "Migrating repository").join();
		System.out.println("Migrated " + source + " to " + migrated + ":");
		list(migrated, migrated);

		Map<String, String> location = new HashMap<String, String>();
		location.put("Location", migrated.getPath());
		RepairRepositoryAction repair = new RepairRepositoryAction();
		Action menuItem = new Action("Repair") {
		};
		repair.selectionChanged(menuItem, new StructuredSelection(
				RepositoryManager.getInstance().createRepository("Migrated", "localRepository", location)));
		repair.run(menuItem);
		Job.getJobManager().join(null, null);
		System.out.println("Repaired " + migrated + " in place:");
		list(migrated, migrated);
	}

	private static void list(File root, File file) throws Exception {
		if (file.isDirectory()) {
			for (String name : new TreeSet<String>(Arrays.asList(file.list()))) {
				list(root, new File(file, name));
			}
		} else {
			String path = root.toPath().relativize(file.toPath()).toString();
			String info = file.length() + " bytes";
			if (path.endsWith(".shp")) {
				ShapefileDataStore store = new ShapefileDataStore(file.toURI().toURL());
				SimpleFeature first = store.getFeatureReader(new Query(store.getTypeNames()[0], Filter.INCLUDE),
						Transaction.AUTO_COMMIT).next();
				info += ", first guid " + first.getAttribute(store.getSchema().indexOf("guid"));
			}
			System.out.println("  " + path + " (" + info + ")");
		}
	}

	private static TableDataset table(String name) throws Exception {
		return new TableDataset(new InputStreamReader(ErgoHost.class.getResourceAsStream(name), "UTF-8"));
	}

	private static FragilitySet fragility(String id) {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("ID", id);
		return new FragilitySet(properties);
	}
}
