package edu.illinois.ncsa.ergo.eq.util;

import edu.illinois.ncsa.ergo.eq.datasets.FragilityDataset;
import edu.illinois.ncsa.ergo.eq.exceptions.FragilityNotFoundException;
import edu.illinois.ncsa.ergo.eq.types.FragilitySet;
import edu.illinois.ncsa.ergo.gis.datasets.MappingDataset;

import ncsa.tools.common.exceptions.FailedComparisonException;

import org.opengis.feature.simple.SimpleFeature;

/**
 * Stand-in for the host's fragility mapping.
 */
public class FragilityMappingUtils {

	/**
	 * The set named in the rule column of the first rule that matches the feature, or null when no
	 * rule matches.
	 */
	public static FragilitySet selectFragilitySet(FragilityDataset fragilities, SimpleFeature feature,
			MappingDataset mapping, String ruleColumn) throws FailedComparisonException,
			FragilityNotFoundException {
		for (MappingDataset.Rule rule : mapping.getRules()) {
			int col = feature.getFeatureType().indexOf(rule.attribute);
			if (col == -1) {
				throw new FailedComparisonException("no attribute " + rule.attribute);
			}
			if (rule.value.equals(String.valueOf(feature.getAttribute(col)))) {
				String id = rule.entries.get(ruleColumn);
				for (FragilitySet set : fragilities.getFragilitySets()) {
					if (set.getPropertyValue("ID").equals(id)) {
						return set;
					}
				}
				throw new FragilityNotFoundException(id);
			}
		}
		return null;
	}
}
