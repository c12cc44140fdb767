package edu.illinois.ncsa.ergo.gis.analysis.ui.fields;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's group of a page's parameter fields, by key in order.
 */
public class AnalysisParameterInputGroup {
	private final Map<String, BaseAnalysisParameterInputField> fields = new LinkedHashMap<String, BaseAnalysisParameterInputField>();

	public void addInputField(String key, BaseAnalysisParameterInputField field) {
		fields.put(key, field);
	}

	public Collection<BaseAnalysisParameterInputField> getInputFields() {
		return fields.values();
	}
}
