package edu.illinois.ncsa.ergo.gis.analysis.ui.fields;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the host's typed-in parameter field.
 */
public class ManualInputAnalysisParameterInputField extends BaseAnalysisParameterInputField {
	private String value = "";

	public ManualInputAnalysisParameterInputField(boolean required) {
		super(required);
	}

	public void setInitalValue(String value) {
		this.value = value;
	}

	public void createControl(Composite parent, final Runnable onChange) {
		new Label(parent, SWT.NONE).setText(getLabel());
		final Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(value);
		text.addModifyListener(e -> {
			value = text.getText();
			onChange.run();
		});
	}

	public String getValue() {
		return value;
	}
}
