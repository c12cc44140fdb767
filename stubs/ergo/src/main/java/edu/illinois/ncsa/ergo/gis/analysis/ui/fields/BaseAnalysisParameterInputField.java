package edu.illinois.ncsa.ergo.gis.analysis.ui.fields;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the host's analysis parameter field: a key, a label, and a value that a required
 * field must have.
 */
public abstract class BaseAnalysisParameterInputField {
	private final boolean required;
	private String key;
	private String label;

	protected BaseAnalysisParameterInputField(boolean required) {
		this.required = required;
	}

	/** Builds the field's label and control; onChange runs on every edit. */
	public abstract void createControl(Composite parent, Runnable onChange);

	/** The value entered or chosen; "" when there is none. */
	public abstract String getValue();

	public boolean isComplete() {
		return !required || getValue().length() > 0;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
