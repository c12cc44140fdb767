/*
 * Tests that the mapping task pairs each feature with a fragility set through the mapping rules,
 * and that two flags choose which features come back. A shared helper builds one fragility set,
 * two rules keyed on the str_typ2 attribute and three features. It runs the task with the given
 * flags and returns the per-feature result map, which each test then checks.
 */
package edu.illinois.ncsa.ergo.eq.fragilities.validation.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import edu.illinois.ncsa.ergo.eq.datasets.FragilityDataset;
import edu.illinois.ncsa.ergo.eq.types.FragilitySet;
import edu.illinois.ncsa.ergo.gis.datasets.MappingDataset;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class FragilityMappingTaskTest {

	/**
	 * The three features share one type, and their third argument is the str_typ2 value the rules
	 * test. W1 and C1L each match a rule, and S1M matches none.
	 */
	private static final SimpleFeatureType TYPE = new SimpleFeatureType("str_typ2");
	private static final SimpleFeature W1 = new SimpleFeature("b1", TYPE, "W1");
	private static final SimpleFeature C1L = new SimpleFeature("b2", TYPE, "C1L");
	private static final SimpleFeature S1M = new SimpleFeature("b3", TYPE, "S1M");

	/** W1 maps to a set that exists, C1L to one that doesn't, S1M to none. */
	private Map<SimpleFeature, Map<String, Object>> run(boolean includeFound, boolean includeNull) throws Exception {
		// Only one fragility set is built, with ID STR_W1, so the C1L rule names a set the dataset
		// does not hold.
		Map<String, Object> set = new HashMap<String, Object>();
		set.put("ID", "STR_W1");
		MappingDataset mapping = new MappingDataset();
		mapping.addRule(new MappingDataset.Rule("str_typ2", "W1",
				Collections.singletonMap("Non-Retrofit Fragility ID Code", "STR_W1")));
		mapping.addRule(new MappingDataset.Rule("str_typ2", "C1L",
				Collections.singletonMap("Non-Retrofit Fragility ID Code", "STR_C1L")));
		FragilityMappingTask task = new FragilityMappingTask();
		task.setFragilities(new FragilityDataset(Arrays.asList(new FragilitySet(set))));
		task.setMapping(mapping);
		task.setIncludeFound(includeFound);
		task.setIncludeNull(includeNull);
		// Features are passed in the order W1, C1L, S1M, and the second test expects the result to
		// keep that order.
		return task.execute(Arrays.asList(W1, C1L, S1M), new NullProgressMonitor());
	}

	@Test
	public void mapsFeaturesToFragilitySets() throws Exception {
		// With includeFound true and includeNull false, only W1 is expected back, since it has
		// both a rule and an existing set. Its mapping column holds the set ID.
		Map<SimpleFeature, Map<String, Object>> results = run(true, false);
		assertEquals(Collections.singleton(W1), results.keySet());
		assertEquals("STR_W1", results.get(W1).get(FragilityMappingTask.COL_FRAGILIY_MAPPING));
	}

	@Test
	public void unmatchedFeaturesOnlyWithIncludeNull() throws Exception {
		// With the flags reversed, the two misses come back in input order with NONE FOUND in the
		// mapping column. With both flags false, nothing is returned.
		Map<SimpleFeature, Map<String, Object>> results = run(false, true);
		assertEquals(Arrays.asList(C1L, S1M), Arrays.asList(results.keySet().toArray()));
		assertEquals("NONE FOUND", results.get(C1L).get(FragilityMappingTask.COL_FRAGILIY_MAPPING));
		assertTrue(run(false, false).isEmpty());
	}
}
