package edu.illinois.ncsa.ergo.gis.analysis.ui.wizards.pages;

import java.util.ArrayList;
import java.util.List;

import edu.illinois.ncsa.ergo.gis.analysis.ui.fields.AnalysisParameterInputGroup;
import edu.illinois.ncsa.ergo.gis.analysis.ui.fields.BaseAnalysisParameterInputField;
import edu.illinois.ncsa.ergo.gis.types.AnalysisParameter;
import edu.illinois.ncsa.ergo.gis.types.Scenario;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Stand-in for the host's analysis parameters page: a subclass names the page in init() and adds
 * its fields in createFields(); the page is complete when every required field has a value.
 */
public abstract class NewBaseParametersPage extends WizardPage {
	protected AnalysisParameterInputGroup inputGroup = new AnalysisParameterInputGroup();
	protected Scenario scenario;

	public NewBaseParametersPage(AbstractUIPlugin plugin, String pageName, Scenario scenario) {
		super(pageName);
		this.scenario = scenario;
		init();
		createFields();
	}

	public NewBaseParametersPage(AbstractUIPlugin plugin, Scenario scenario) {
		this(plugin, "parameters", scenario);
	}

	protected abstract void init();

	protected abstract void createFields();

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		for (BaseAnalysisParameterInputField field : inputGroup.getInputFields()) {
			field.createControl(composite, this::updateComplete);
		}
		setControl(composite);
		updateComplete();
	}

	private void updateComplete() {
		for (BaseAnalysisParameterInputField field : inputGroup.getInputFields()) {
			if (!field.isComplete()) {
				setPageComplete(false);
				return;
			}
		}
		setPageComplete(true);
	}

	public List<AnalysisParameter> getParameters() {
		List<AnalysisParameter> parameters = new ArrayList<AnalysisParameter>();
		for (BaseAnalysisParameterInputField field : inputGroup.getInputFields()) {
			parameters.add(new AnalysisParameter(field.getKey(), field.getValue()));
		}
		return parameters;
	}
}
