package edu.illinois.ncsa.ergo.gis.ui.wizards.newRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the host's "new repository" wizard page: a repository type builds its connection
 * fields by key, and the page is complete when {@link #checkForComplete} gives no message. A
 * history combo's value is null until something is entered or picked; a password's is its text.
 */
public abstract class BaseRepositoryParamsPage extends WizardPage {
	private final Map<String, String> values = new HashMap<String, String>();
	private final Map<String, String> requiredLabels = new HashMap<String, String>();
	private final List<String> requiredKeys = new ArrayList<String>();

	protected BaseRepositoryParamsPage() {
		super("repositoryParams", "Repository connection", null);
	}

	protected abstract void buildConnectionFields(Composite composite);

	/** A message saying what is missing, or null when the page is complete. */
	protected abstract String checkForComplete();

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		buildConnectionFields(composite);
		setControl(composite);
		dialogModified();
	}

	protected String getFieldKeyFor(String name) {
		return getName() + "." + name;
	}

	/** A required field whose earlier entries can be picked again. */
	protected void registerHistoryCombo(Composite composite, final String key, String label) {
		new Label(composite, SWT.NONE).setText(label);
		final Combo combo = new Combo(composite, SWT.DROP_DOWN);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.addModifyListener(e -> modified(key, combo.getText()));
		require(key, label);
	}

	protected void registerPasswordText(Composite composite, final String key, String label, boolean required) {
		new Label(composite, SWT.NONE).setText(label);
		final Text text = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(e -> modified(key, text.getText()));
		values.put(key, "");
		if (required) {
			require(key, label);
		}
	}

	public String getValue(String key) {
		return values.get(key);
	}

	/** The label of the first required field left empty, or null. */
	protected String checkRequiredFields() {
		for (String key : requiredKeys) {
			if (values.get(key) == null || values.get(key).length() == 0) {
				return requiredLabels.get(key);
			}
		}
		return null;
	}

	private void require(String key, String label) {
		requiredKeys.add(key);
		requiredLabels.put(key, label);
	}

	private void modified(String key, String value) {
		values.put(key, value);
		dialogModified();
	}

	private void dialogModified() {
		String message = checkForComplete();
		setErrorMessage(message);
		setPageComplete(message == null);
	}
}
