package edu.illinois.ncsa.ergo.gis.analysis.ui.fields;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import edu.illinois.ncsa.ergo.gis.types.Scenario;
import edu.illinois.ncsa.ergo.gis.ui.filters.TypeIdFilter;

/**
 * Stand-in for the host's choice of a scenario's datasets that pass a filter.
 */
public class FilteredDatasetPopulator extends BaseAnalysisParameterPopulator {
	private final TypeIdFilter filter;

	public FilteredDatasetPopulator(TypeIdFilter filter) {
		this.filter = filter;
	}

	public List<String> populate(Object input) {
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, String> dataset : ((Scenario) input).getDatasets().entrySet()) {
			if (filter.accepts(dataset.getValue())) {
				names.add(dataset.getKey());
			}
		}
		return names;
	}
}
