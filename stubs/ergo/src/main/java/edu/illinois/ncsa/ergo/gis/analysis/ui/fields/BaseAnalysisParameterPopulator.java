package edu.illinois.ncsa.ergo.gis.analysis.ui.fields;

import java.util.List;

/**
 * Stand-in for the host's source of the choices of a selection field.
 */
public abstract class BaseAnalysisParameterPopulator {
	/** The choices found in the field's input. */
	public abstract List<String> populate(Object input);
}
