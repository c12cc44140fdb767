package stubs.ergo;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
import edu.illinois.ncsa.ergo.gis.types.Scenario;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Stand-in for the desktop host's part: starts each plug-in the way the host does and prints what
 * it gives, over three sample buildings, a PGA grid and the tables beside this class.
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
