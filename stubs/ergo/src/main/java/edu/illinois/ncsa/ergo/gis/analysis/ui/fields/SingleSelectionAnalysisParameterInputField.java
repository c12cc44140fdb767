package edu.illinois.ncsa.ergo.gis.analysis.ui.fields;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Stand-in for the host's field that picks one of the choices its populator finds in its input.
 */
public class SingleSelectionAnalysisParameterInputField extends BaseAnalysisParameterInputField {
	private Object input;
	private String[] types;
	private BaseAnalysisParameterPopulator populator;
	private String value = "";

	public SingleSelectionAnalysisParameterInputField(boolean required) {
		super(required);
	}

	public void setInput(Object input) {
		this.input = input;
	}

	/** The type ids the field accepts. */
	public void setTypes(String[] types) {
		this.types = types;
	}

	public void setParameterPopulator(BaseAnalysisParameterPopulator populator) {
		this.populator = populator;
	}

	public void createControl(Composite parent, final Runnable onChange) {
		new Label(parent, SWT.NONE).setText(getLabel());
		final Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		for (String choice : populator.populate(input)) {
			combo.add(choice);
		}
		combo.addModifyListener(e -> {
			value = combo.getText();
			onChange.run();
		});
	}

	public String getValue() {
		return value;
	}
}
