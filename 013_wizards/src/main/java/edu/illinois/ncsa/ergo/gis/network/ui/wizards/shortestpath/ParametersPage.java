package edu.illinois.ncsa.ergo.gis.network.ui.wizards.shortestpath;

import edu.illinois.ncsa.ergo.gis.analysis.ui.fields.BaseAnalysisParameterPopulator;
import edu.illinois.ncsa.ergo.gis.analysis.ui.fields.FilteredDatasetPopulator;
import edu.illinois.ncsa.ergo.gis.analysis.ui.fields.ManualInputAnalysisParameterInputField;
import edu.illinois.ncsa.ergo.gis.analysis.ui.fields.SingleSelectionAnalysisParameterInputField;
import edu.illinois.ncsa.ergo.gis.analysis.ui.wizards.pages.NewBaseParametersPage;
import edu.illinois.ncsa.ergo.gis.types.Scenario;
import edu.illinois.ncsa.ergo.gis.ui.filters.TypeIdFilter;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class is used to get the required parameters from the user for the shortest path analyses.
 */
public class ParametersPage extends NewBaseParametersPage {
	
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * @see NewBaseParametersPage#NewBaseParametersPage(AbstractUIPlugin, String, Scenario)
	 */
	public ParametersPage(AbstractUIPlugin plugin, String pageName, Scenario scenario) {
		super(plugin, pageName, scenario);
	}

	/**
	 * @see NewBaseParametersPage#NewBaseParametersPage(AbstractUIPlugin, Scenario)
	 */
	public ParametersPage(AbstractUIPlugin plugin, Scenario scenario) {
		super(plugin, scenario);
	}

	protected void init() {
		setDescription("Set the parameters for finding shortest path ");
		setTitle("Shortest Path Analysis");
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
	}

	/**
	 * Keys here are the parameter names read back by getParameters, so renaming one changes the
	 * recipe the analysis receives.
	 */
	protected void createFields() {
		createManualInputField(true, "resultName", "Result name:", "");
		// Only datasets with type id streetNetwork are offered, both through the accepted types
		// and through the populator filter.
		createSingleInputField(true, "network", "Network:", new String[] { "streetNetwork" }, scenario, new FilteredDatasetPopulator(new TypeIdFilter(new String[] { "streetNetwork" })));
		// The start node defaults to 0 and the end node starts empty, so a required end node must
		// be typed before the page can finish.
		createManualInputField(true, "startNodeId", "Start Node:","0");
		createManualInputField(true, "endNodeId", "End Node:","");
		// The cost field defaults to the attribute named len_mile; another network needs a
		// different attribute name typed here.
		createManualInputField(true, "costField", "Cost Field:","len_mile");	
	}
	
	/**
	 * Utility method for manual input fields.
	 * Adds the manual input field to input group and returns it.
	 * @param required - Field is required 
	 * @param key - Identifier for input
	 * @param label - Text label for field - presented to user
	 * @param initialValue - Default value if not provided
	 * @return newly constructed manual input field
	 */
	public ManualInputAnalysisParameterInputField createManualInputField(boolean required, String key, String label,String initialValue) {
		ManualInputAnalysisParameterInputField manualInputField = new ManualInputAnalysisParameterInputField(
				required);
		manualInputField.setKey(key);
		manualInputField.setLabel(label);
		manualInputField.setInitalValue(initialValue);
		inputGroup.addInputField(key, manualInputField);
		return manualInputField;
	}
	
	/**
	 * Utility method for our single input fields. 
	 * Creates the SingleSelectionAnalysisParameterInputField then adds that field to the input group.
	 * @param required - Field is required
	 * @param key Identifier for input
	 * @param label Text label for field
	 * @param types Acceptable types 
	 * @param input Root node for input
	 * @param populator Method for populating parameters
	 * @return Newly constructed SingleSelectionAnalysisParameterInputField
	 */
	public SingleSelectionAnalysisParameterInputField createSingleInputField(boolean required, String key, String label, String[] types, Object input, BaseAnalysisParameterPopulator populator) {
		SingleSelectionAnalysisParameterInputField singleInputField = new SingleSelectionAnalysisParameterInputField(required);
		singleInputField.setKey(key);
		singleInputField.setLabel(label);
		singleInputField.setInput(input);
		// A null types array leaves the field's accepted types at whatever the field sets by
		// default.
		if (types != null) {
			singleInputField.setTypes(types);
		}
		singleInputField.setParameterPopulator(populator);
		// Adding under an existing key relies on the input group's handling of duplicates, so each
		// key is used once here.
		inputGroup.addInputField(key, singleInputField);
		return singleInputField;
	}
}
