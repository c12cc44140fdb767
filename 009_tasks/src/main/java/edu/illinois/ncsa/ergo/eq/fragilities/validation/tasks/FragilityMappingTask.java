/*
 * For each feature, picks a fragility set from the fragility dataset through the mapping dataset,
 * keyed by the "Non-Retrofit Fragility ID Code" property, and writes that set's ID, or "NONE
 * FOUND", to the frag_map result column. The fragilities and mapping fields should be set before
 * handleFeature runs.
 */
package edu.illinois.ncsa.ergo.eq.fragilities.validation.tasks;

import edu.illinois.ncsa.ergo.core.analysis.ogrescript.tasks.core.SimpleFeatureTask;
import edu.illinois.ncsa.ergo.eq.datasets.FragilityDataset;
import edu.illinois.ncsa.ergo.eq.exceptions.FragilityNotFoundException;
import edu.illinois.ncsa.ergo.eq.types.FragilitySet;
import edu.illinois.ncsa.ergo.eq.util.FragilityMappingUtils;
import edu.illinois.ncsa.ergo.gis.datasets.MappingDataset;

import ncsa.tools.common.exceptions.FailedComparisonException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

public class FragilityMappingTask extends SimpleFeatureTask {
	
	private final Logger logger = Logger.getLogger(this.getClass());
	
	public final static String COL_FRAGILIY_MAPPING = "frag_map";

	private FragilityDataset fragilities;
	private MappingDataset mapping;
	/**
	 * With these defaults, only features that get a fragility set are written out.
	 */
	private boolean includeFound = true;
	private boolean includeNull = false;

	public FragilityMappingTask() {
		super();
	}

	@Override
	public void handleFeature(IProgressMonitor monitor) {

		FragilitySet set = null;
		
		// Either exception leaves set null, so the feature goes down the "NONE FOUND" path rather
		// than aborting the task.
		try {
			set = FragilityMappingUtils.selectFragilitySet(fragilities, feature, mapping, "Non-Retrofit Fragility ID Code");
		} catch (FailedComparisonException e) {
			logger.debug(feature);
			logger.debug(e);
		} catch (FragilityNotFoundException e) {
			e.printStackTrace();
		}

		boolean found = true;
		Object toAdd = null;
		if (set != null) {
			toAdd = set.getPropertyValue("ID");
			found = true;

		} else {
			toAdd = "NONE FOUND";
			found = false;
		}

		// For example, with includeFound false and includeNull true, only unmatched features are
		// written, each with "NONE FOUND".
		if ((found && includeFound) || (!found && includeNull)) {
			addResult = true;
			resultMap.put(COL_FRAGILIY_MAPPING, toAdd.toString());
		} else {
			// Clearing the flag keeps an earlier feature's true value from carrying over.
			addResult = false;
		}
	}

	public FragilityDataset getFragilities() {
		return fragilities;
	}

	public void setFragilities(FragilityDataset fragilities) {
		this.fragilities = fragilities;
	}

	public boolean isIncludeFound() {
		return includeFound;
	}

	public void setIncludeFound(boolean includeFound) {
		this.includeFound = includeFound;
	}

	public boolean isIncludeNull() {
		return includeNull;
	}

	public void setIncludeNull(boolean includeNull) {
		this.includeNull = includeNull;
	}

	public MappingDataset getMapping() {
		return mapping;
	}

	public void setMapping(MappingDataset mapping) {
		this.mapping = mapping;
	}
	
	
}
