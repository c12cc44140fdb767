/*
 * Checks BuildingFireIgnition on one building whose hazard comes from a 1×1 raster holding a PGA
 * of 0.613 g, with an ignition table of a single RES1 row. Each test builds the task with its own
 * threshold rows and runs it on one feature through run. The results are read from the result map
 * by the FireIgnition keys: the PGA, the utility, heating and other terms, the ignition
 * probability p_ig and the 0/1 ignition flag.
 */
package edu.illinois.ncsa.ergo.eq.buildings.fireignition.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Map;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import edu.illinois.ncsa.ergo.eq.buildings.fireignition.FireIgnition;
import edu.illinois.ncsa.ergo.gis.datasets.RasterDataset;
import edu.illinois.ncsa.ergo.gis.datasets.TableDataset;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class BuildingFireIgnitionTest {

	/**
	 * Feature fields: the geometry, the occupancy, the structure type, then four damage-state
	 * fractions.
	 */
	private static final SimpleFeatureType TYPE = new SimpleFeatureType("the_geom", "occ_type", "str_typ2",
			"insignific", "moderate", "heavy", "complete");

	/**
	 * The building's location; the tests expect its PGA to read as 0.613.
	 */
	private final Point point = new GeometryFactory().createPoint(new Coordinate(0.5, 0.5));

	/** Only water heaters in RES1; PGA 0.613 g is their median, so their term is one half. */
	private BuildingFireIgnition task(String thresholds) throws Exception {
		BuildingFireIgnition task = new BuildingFireIgnition();
		// Only the wh column is 1 in the RES1 row; every other source of ignition is 0.
		task.setFireIgnitionTable(new TableDataset(new StringReader(
				"occ,wh,ph,cs,scfm,ip,mw,tv,pc,re,lf\nRES1,1,0,0,0,0,0,0,0,0,0\n")));
		// Each threshold row gives a structure type, a range flag, and a lower and an upper bound.
		task.setIgnitionThreshold(new TableDataset(new StringReader("type,range,lower,upper\n" + thresholds)));
		task.setHazard(new RasterDataset(0, 0, 1, new double[][] { { 0.613 } }));
		return task;
	}

	private Map<String, Object> run(BuildingFireIgnition task, String occupancy, String strType) throws Exception {
		// The damage fractions 0, 0, 0, 1 put the building wholly in the complete state.
		SimpleFeature building = new SimpleFeature("b1", TYPE, point, occupancy, strType, 0.0, 0.0, 0.0, 1.0);
		// A single building gives a single result map, which is taken as the first of the values.
		return task.execute(Arrays.asList(building), new NullProgressMonitor()).values().iterator().next();
	}

	@Test
	public void computesIgnitionPerBuilding() throws Exception {
		Map<String, Object> r = run(task("W1,no,0,0.5\n"), "RES1", "W1");
		assertEquals(0.613, (Double) r.get(FireIgnition.PGA_VAL), 1e-9);
		// The utility term works out as 0.0075 + 1.1025 = 1.11.
		assertEquals(3 * 0.0025 + 1.05 * 1.05, (Double) r.get(FireIgnition.P_US), 1e-9);
		// The heating term is 0.22088 × 0.5 = 0.11044, the half coming from the water heaters'
		// median.
		assertEquals(0.22088 * 0.5, (Double) r.get(FireIgnition.P_HA), 1e-9);
		assertEquals(0.0, (Double) r.get(FireIgnition.P_LHA), 1e-9);
		// p_ig = 0.51588 × 1.11 + 0.38378 × 0.11044 ≈ 0.5726 + 0.0424 ≈ 0.615.
		assertEquals(0.51588 * 1.1100 + 0.38378 * 0.11044, (Double) r.get(FireIgnition.P_IG), 1e-9);
		// 0.615 is above the single threshold of 0.5, so the building ignites.
		assertEquals(1, r.get(FireIgnition.IGNITION));
	}

	@Test
	public void thresholdsDecideIgnition() throws Exception {
		// p_ig is about 0.615: above a single threshold of 0.6, outside the range 0.1-0.6, and
		// inside 0.1-0.7; an unknown structure type needs more than 1
		assertEquals(1, run(task("W1,no,0,0.6\n"), "RES1", "W1").get(FireIgnition.IGNITION));
		assertEquals(0, run(task("W1,yes,0.1,0.6\n"), "RES1", "W1").get(FireIgnition.IGNITION));
		// The uppercase YES is read as a range as well, since this result differs from the 0.6 row
		// only in its upper bound.
		assertEquals(1, run(task("W1,YES,0.1,0.7\n"), "RES1", "W1").get(FireIgnition.IGNITION));
		assertEquals(0, run(task("W1,no,0,0.6\n"), "RES1", "C1L").get(FireIgnition.IGNITION));
	}

	@Test
	public void unknownOccupancyLeavesOnlyTheUtilityTerm() throws Exception {
		// AGR1 has no row in the ignition table, so the heating term is 0 and p_ig is just 0.51588
		// times the utility term.
		Map<String, Object> r = run(task("W1,no,0,0.6\n"), "AGR1", "W1");
		assertEquals(0.0, (Double) r.get(FireIgnition.P_HA), 1e-9);
		assertEquals(0.51588 * (Double) r.get(FireIgnition.P_US), (Double) r.get(FireIgnition.P_IG), 1e-9);
	}

	@Test
	public void buildingsWithoutOccupancyStopTheTask() throws Exception {
		// This feature type has no occ_type field, so the task can't look up the building's
		// occupancy.
		SimpleFeature building = new SimpleFeature("b1", new SimpleFeatureType("the_geom", "str_typ2"), point, "W1");
		try {
			task("W1,no,0,0.6\n").execute(Arrays.asList(building), new NullProgressMonitor());
			// Reached only if execute returns normally; the task is expected to throw a
			// ScriptExecutionException that names the missing occ_type field.
			fail();
		} catch (ScriptExecutionException e) {
			assertTrue(e.getMessage().contains("occ_type"));
		}
	}
}
