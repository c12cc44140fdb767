package edu.illinois.ncsa.ergo.gis.ui.wizards.ingest;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.geotools.data.DataStore;

/**
 * Stand-in for the host's shapefile ingest page: the path of the .shp under the key
 * "INPUT_SHP_FILE"; every edit calls dialogModified(), and the page keeps the store it is given.
 */
public abstract class ShapeFileDatasetIngestPage extends WizardPage {
	private String shapefile = "";
	private DataStore dataStore;

	protected ShapeFileDatasetIngestPage() {
		super("shapefileIngest");
		init();
	}

	public abstract void init();

	protected abstract void dialogModified();

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(".shp file:");
		final Text text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(e -> {
			shapefile = text.getText();
			dialogModified();
		});
		setControl(composite);
		setPageComplete(false);
	}

	public String getValue(String key) {
		return key.equals("INPUT_SHP_FILE") ? shapefile : null;
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}
}
