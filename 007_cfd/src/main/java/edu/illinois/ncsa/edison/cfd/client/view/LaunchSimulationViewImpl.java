/*
 * GWT view for launching a parameter sweep of a simulation workflow and submitting the resulting
 * cases. The presenter feeds it input configurations, which become range widgets, and dataset
 * widgets; the user then creates cases, which fills a review table with one checkbox per case.
 * Launching counts the checked cases, asks the workflow service how many jobs the user already has
 * queued, and submits only if a per-workflow queue limit allows it. Progress is then shown in a
 * popup whose counters the presenter updates. The checkbox-to-case map and the range-to-id map are
 * shared state read by the presenter through getters.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;
import edu.illinois.ncsa.edison.cfd.client.HasRange;
import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.activity.LaunchSimulationActivity;
import edu.illinois.ncsa.edison.cfd.client.presenter.FloatRangeInputPresenter;
import edu.illinois.ncsa.edison.cfd.client.presenter.IntRangeInputPresenter;
import edu.illinois.ncsa.edison.cfd.shared.Case;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPostprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPreprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataSimulationTool;
import edu.illinois.ncsa.paw.domain.InputConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LaunchSimulationViewImpl extends Composite implements LaunchSimulationView {
	private static Logger logger = Logger.getLogger(LaunchSimulationViewImpl.class.getName());
	
	private static LaunchSimulationViewImplUiBinder uiBinder = GWT.create(LaunchSimulationViewImplUiBinder.class);
	/**
	 * Upper bound on the number of values a single range input may expand to; validateInputs
	 * rejects larger ranges.
	 */
	private static final Integer MAX_NUM_SUBMISSIONS = 10;
	/**
	 * Queue limit applied only to the first pair of hard-coded workflow ids in submitCases.
	 */
	private static final Integer MAX_NUM_INQUEUE = 20;
	/**
	 * Queue limit applied only to the second pair of hard-coded workflow ids in submitCases.
	 */
	private static final Integer MAX_NUM_INQUEUE_TACHYON = 10;
	@UiField
	Label preprocessorText;
	@UiField
	Label simulationText;
	@UiField
	Label postprocessorText;
	@UiField 
	TextBox titleTextBox;
	@UiField
	DisclosurePanel reviewTableDisclosure;
	@UiField 
	FlexTable reviewTable;
	@UiField
	FlexTable parametersListMult;
	@UiField
	FlexTable inputsListMult;
	@UiField
	TextArea simulationDescription;
	@UiField
	Button launchMultButton;
	@UiField
	Button createCasesButton;
	
	/**
	 * Text box to input configuration id, filled by addParameter.
	 */
	Map<TextBox, String> parametersMap = new HashMap<TextBox, String>();
	Map<HasValue<String>, String> hasValueMap = new HashMap<HasValue<String>, String>();
	/**
	 * Every range-capable input widget mapped to its input configuration id; hidden inputs are
	 * included, so they are still validated and passed to the presenter.
	 */
	Map<HasRange, String> hasRangeMap = new HashMap<HasRange, String>();
	/**
	 * One entry per case row in the review table; the checkbox state marks the case as selected
	 * for submission.
	 */
	Map<CheckBox, Case> cases = new HashMap<CheckBox, Case>();
	private Presenter presenter;
	private SubmissionPopup submissionPopup;
	/**
	 * Titles of the non-hidden parameters, used by viewCaseDetails to filter what the details
	 * popup shows.
	 */
	private List<String> visibleParams;
	/**
	 * Held as a field so the asynchronous queue-check callback in submitCases can read the count
	 * taken before the call.
	 */
	private int numChecked;

	public LaunchSimulationViewImpl() {
		
		// multiple executions
		initWidget(uiBinder.createAndBindUi(this));
	    // Launching stays disabled until createCases has produced at least one batch of cases.
	    launchMultButton.setEnabled(false);
		reviewTable.setCellPadding(10);
		visibleParams = new ArrayList<String>();
	}

	/**
	 * Checks run in order: presenter set, datasets selected, ranges within limit; each failure
	 * shows its own popup, and the cast requires the presenter to be a LaunchSimulationActivity.
	 */
	void submitMultExecution(ClickEvent e) {
		if (presenter != null) {
			if (((LaunchSimulationActivity) presenter).valideateSelectedDatasets()){
				if(validateInputs()) {
						
						// Multiple executions
						submissionPopup = new SubmissionPopup(numSteps());
						submissionPopup.center();
						submissionPopup.show();
						
						presenter.submitParamSweep(titleTextBox.getText(), simulationDescription.getText(), getHasRangeMap());
				} else {
					PopupPanel popup = createErrorMsgPopup("Maximum number of steps permitted is " + MAX_NUM_SUBMISSIONS + ".");
					popup.center();
					popup.show();
				}
			} else {
				PopupPanel popup = createErrorMsgPopup("Input mesh dataset has not been selected");
				popup.center();
				popup.show();
			}
		}
	}
	
	@UiHandler ("createCasesButton")
	void createCases(ClickEvent e) {
		if (presenter != null) {
			if (((LaunchSimulationActivity) presenter).valideateSelectedDatasets()){
				if(validateInputs()) {
					// Create Cases
					presenter.createCases(titleTextBox.getText(), hasRangeMap);
					launchMultButton.setEnabled(true);
				} else {
					PopupPanel popup = createErrorMsgPopup("Maximum number of steps permitted is " + MAX_NUM_SUBMISSIONS + ".");
					popup.center();
					popup.show();
				}
			} else {
				PopupPanel popup = createErrorMsgPopup("Input mesh dataset has not been selected");
				popup.center();
				popup.show();
			}
		}
	}
	@UiHandler("launchMultButton")
	void submitCases(ClickEvent e) {
		if (presenter != null) {
			if(getNumSelectedCheckBoxes() > 0) {
				if (((LaunchSimulationActivity) presenter).valideateSelectedDatasets()){
					if(validateInputs()) {
						// check number of submission is already in the HPC queue
						numChecked = 0;
						for(CheckBox checkBox : cases.keySet()) {
							if(checkBox.getValue()) {
								numChecked++;
							}
						}
						// Asks the server how many jobs this user already has queued for the
						// published workflow; the reply decides whether the checked cases fit.
						WorkflowServiceAsync.Util.getInstance().checkNumInHpcQueue(presenter.getPublishedWorkflow().getWorkflowId(), Edison_cfd.CURRENT_USER, new AsyncCallback<Integer>() {

							@Override
							public void onSuccess(Integer result) {
								// Example: 15 already queued and 8 checked gives sum 23, over 20
								// for the first workflow pair, so the message reports 5 remaining.
								int sum = result + numChecked;
								int remain = MAX_NUM_INQUEUE - result;
								int remain_tachyon = MAX_NUM_INQUEUE_TACHYON - result;
								// The first branch only matches the first id pair, so a
								// second-pair id with a large sum falls through to the stricter
								// else-if; any other workflow id skips both limits.
								if (sum > MAX_NUM_INQUEUE && (presenter.getPublishedWorkflow().getWorkflowId().trim().equals("ff7fe8b1-8188-4ad5-8971-0f5eb9256066") || 
										presenter.getPublishedWorkflow().getWorkflowId().trim().equals("38a8a140-5345-4e70-9255-1ef6025d65ed"))) {
									PopupPanel popup = createErrorMsgPopup("Maximum number of jobs in HPC permitted is " + MAX_NUM_INQUEUE + ". " + "\n" + 
											"Currently, you are able to submit " +  remain + " jobs.");
									popup.center();
									popup.show();
								} else if (sum > MAX_NUM_INQUEUE_TACHYON && (presenter.getPublishedWorkflow().getWorkflowId().trim().equals("39eb553a-3cd9-4ecc-838a-887941b1659f") || 
										presenter.getPublishedWorkflow().getWorkflowId().trim().equals("61144ca8-7cda-4c7f-86c6-47dffc31d48a"))) {
									PopupPanel popup = createErrorMsgPopup("Maximum number of jobs in HPC (Tachyon) permitted is " + MAX_NUM_INQUEUE_TACHYON + ". " + "\n" +
											"Currently, you are able to submit " + remain_tachyon + " jobs.");
									popup.center();
									popup.show();
								} else {
									// Multiple executions
									submissionPopup = new SubmissionPopup(numSteps());
									submissionPopup.center();
									submissionPopup.show();
									
									presenter.submitCases(titleTextBox.getText(), simulationDescription.getText());
								}
							}

							@Override
							public void onFailure(Throwable caught) {
								// Failure leaves nothing submitted; the cause is only logged and
								// the user is asked to retry.
								logger.log(Level.INFO, caught.getMessage());
								PopupPanel popup = createErrorMsgPopup("For some reason, your jobs has not been submitted. Please try again. If this happened again, please contact your adminstrator");
								popup.center();
								popup.show();
							}
						});
					} else {
						PopupPanel popup = createErrorMsgPopup("Maximum number of steps permitted is " + MAX_NUM_SUBMISSIONS + ".");
						popup.center();
						popup.show();
					}
				} else {
					PopupPanel popup = createErrorMsgPopup("Input mesh dataset has not been selected");
					popup.center();
					popup.show();
				}
			} else {
				PopupPanel popup = createErrorMsgPopup("Please select at least one case before submitting");
				popup.center();
				popup.show();
			}
		}
	}

	/**
	 * Builds a popup with the message and a Close button that hides it; the caller must center and
	 * show it.
	 */
	private PopupPanel createErrorMsgPopup(final String msg) {
		final PopupPanel popup = new PopupPanel();
		VerticalPanel layout = new VerticalPanel();
		layout.add(new Label(msg));
		Button close = new Button("Close");
		close.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				popup.hide();
			}
		});
		layout.add(close);
		popup.add(layout);
		return popup;
	}

	/**
	 * Writes one row per range input listing its expanded values, each followed by ", ", then
	 * reveals the disclosure panel.
	 */
	private void createReviewTable() {
		int row = 0;
		reviewTable.setWidget(row, 0, new Label("Review Submission"));
		for(HasRange range : hasRangeMap.keySet()){
			row++;
			List<String> extractArray = presenter.extractArray(range);
			String rowText = range.getTitle() + ": ";
			for(String value : extractArray){
				rowText += value + ", ";
			}
			 reviewTable.setWidget(row, 1, new Label(rowText));	
		}
		
		reviewTableDisclosure.setVisible(true);
	}

	/**
	 * Ranges with any empty or null field are skipped; otherwise the count of values is (max - min
	 * + step) / step, truncated. Example: min 0, max 1, step 0.1 gives 1.1 / 0.1 = 11, over 10, so
	 * false. Non-numeric text or a zero step makes the BigDecimal calls throw.
	 */
	private boolean validateInputs() {
		for(HasRange range : hasRangeMap.keySet()){
			if(range.getMax() != null && !range.getMax().isEmpty() &&
					range.getMin() != null && !range.getMin().isEmpty() &&
					range.getStep() != null && !range.getStep().isEmpty()){
				final BigDecimal max = new BigDecimal(range.getMax());
				final BigDecimal min = new BigDecimal(range.getMin());
				final BigDecimal step = new BigDecimal(range.getStep());
				final int numSteps = (max.subtract(min).add(step)).divideToIntegralValue(step).intValue();
				if(numSteps > MAX_NUM_SUBMISSIONS) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * The number of submissions equals the checked case count.
	 */
	private int numSteps(){
		return getNumSelectedCheckBoxes();
	}
	
	interface LaunchSimulationViewImplUiBinder extends
	UiBinder<Widget, LaunchSimulationViewImpl> {
	}

	@Override
	public void setPresenter(Presenter presenter) {
		this.presenter = presenter;		
	}

	@Override
	public void addParameter(final String inputConfigurationId, String title, String defaultValue) {
		final TextBox textBox = new TextBox();
		if(defaultValue != null){
			textBox.setText(defaultValue);
		}
		parametersMap.put(textBox, inputConfigurationId);		
	}

	@Override
	public void addParameterView(InputConfiguration conf) {
		logger.log(Level.INFO, conf.getTitle() + " ("+conf.isHidden()+"): " + conf.getDefaultValue());
		if(TextInputView.class.getName().equals(conf.getWidgetId())){
			final TextInputView inputWidgetMult = new TextInputViewImpl(conf.getTitle(), conf.getDefaultValue(), conf.getDescription());
			hasRangeMap.put(inputWidgetMult, conf.getId());
			if(!conf.isHidden()){
				// Row count plus one leaves an empty row before each added widget, starting with
				// row 1.
				int rowMult = parametersListMult.getRowCount() + 1;
				parametersListMult.setWidget(rowMult, 0, inputWidgetMult);
				logger.log(Level.INFO, conf.getTitle() + " is added to multi");
				visibleParams.add(conf.getTitle());
			}
		} else if("edu.illinois.ncsa.edison.cfd.client.view.IntInputView".equals(conf.getWidgetId())){
			IntRangeInputView inputWidgetMult = new IntRangeInputViewImpl(conf.getTitle(), conf.getDefaultValue(), conf.getDescription());
			// Int and float range widgets need their own presenter built from the page presenter's
			// client factory, so setPresenter must have been called first.
			inputWidgetMult.setPresenter(new IntRangeInputPresenter(presenter.getClientFactory(), inputWidgetMult));
			hasRangeMap.put(inputWidgetMult, conf.getId());
			if(!conf.isHidden()){
				int rowMult = parametersListMult.getRowCount() + 1;
				parametersListMult.setWidget(rowMult, 0, inputWidgetMult);
				logger.log(Level.INFO, conf.getTitle() + " is added to multi");
				visibleParams.add(conf.getTitle());
			}
		} else if("edu.illinois.ncsa.edison.cfd.client.view.FloatInputView".equals(conf.getWidgetId())){	
			FloatRangeInputView inputWidgetMult = new FloatRangeInputViewImpl(conf.getTitle(), conf.getDefaultValue(), conf.getDescription());
			inputWidgetMult.setPresenter(new FloatRangeInputPresenter(presenter.getClientFactory(), inputWidgetMult));
			hasRangeMap.put(inputWidgetMult, conf.getId());
			if(!conf.isHidden()){
				int rowMult = parametersListMult.getRowCount() + 1;
				parametersListMult.setWidget(rowMult, 0, inputWidgetMult);
				logger.log(Level.INFO, conf.getTitle() + " is added to multi");
				visibleParams.add(conf.getTitle());
			}
		} else if(EnumerationInputView.class.getName().equals(conf.getWidgetId())) {
			final EnumerationInputView inputWidgetMult = new EnumerationInputViewImpl(conf.getTitle(), conf.getEnumeration(), conf.getDefaultValue(), conf.getDescription());
			hasRangeMap.put(inputWidgetMult, conf.getId());
			if(!conf.isHidden()){
				int rowMult = parametersListMult.getRowCount() + 1;
				parametersListMult.setWidget(rowMult, 0, inputWidgetMult);
				logger.log(Level.INFO, conf.getTitle() + " is added to multi");
				visibleParams.add(conf.getTitle());
			}
		}
	}
	
	/**
	 * Collects input configuration id to current value for every entry of hasValueMap.
	 */
	Map<String,String> getParametersValues(){
		Map<String, String> map = new HashMap<String, String>();
		for(HasValue<String> hasValue : hasValueMap.keySet()){
			map.put(hasValueMap.get(hasValue), ((HasValue<String>) hasValue).getValue());
		}
		return map;
	}
	
	Map<HasRange,String> getHasRangeMap(){
		return hasRangeMap;
	}

	@Override
	public void setCreator(Person creator) {		
	}

	@Override
	public void setModelType(EAIRSMetadataModel modelType) {
	}

	@Override
	public void setPreprocessor(EAIRSMetadataPreprocessor preprocessor) {
		String title = preprocessor.getTitle();
		preprocessorText.setText(title);
	}

	@Override
	public void setSimulationTool(EAIRSMetadataSimulationTool simulationTool) {
		String title = simulationTool.getTitle();
		simulationText.setText(title);
	}

	@Override
	public void setPostprocessor(EAIRSMetadataPostprocessor postprocessor) {
		String title = postprocessor.getTitle();
		postprocessorText.setText(title);		
	}

	@Override
	public void addInputWidget(String uri, String title) {
	}
	
	@Override
	public void setMeshAppletInputView(MeshAppletInputView meshAppletInputView) {
	}

	@Override
	public void addSelectDatasetView(SelectDatasetView selectDatasetView) {
	}

	@Override
	public void addUploadDatasetView(UploadDatasetView uploadDatasetView) {
	}
	
	/**
	 * Only the second of the two views is placed, beside a "Create dataset" label in a new row.
	 */
	@Override
	public void setMeshAppletInputView(MeshAppletInputView meshAppletInputView1,	MeshAppletInputView meshAppletInputView2) {
		int rowMult = inputsListMult.getRowCount()+1;
		Label label = new Label("Create dataset");
		label.addStyleName("paramLabel");
		inputsListMult.setWidget(rowMult, 0, label);
		inputsListMult.setWidget(rowMult, 1, meshAppletInputView2);

	}
	
	@Override
	public void setMegaAppletInputView(MegaAppletInputView megaAppletInputView1, MegaAppletInputView megaAppletInputView2) {
		// Same layout as setMeshAppletInputView: label in column 0, the second view in column 1.
		int rowMult = inputsListMult.getRowCount()+1;
		Label label = new Label("Create dataset");
		label.addStyleName("paramLabel");
		inputsListMult.setWidget(rowMult, 0, label);
		inputsListMult.setWidget(rowMult, 1, megaAppletInputView2);
		
	}

	@Override
	public void addSelectDatasetView(SelectDatasetView selectDatasetView1, SelectDatasetView selectDatasetView2) {
		// Adds the second select view beside a "Select dataset" label.
		int rowMult = inputsListMult.getRowCount()+1;
		Label label = new Label("Select dataset");
		label.addStyleName("paramLabel");
		inputsListMult.setWidget(rowMult, 0, label);
		inputsListMult.setWidget(rowMult, 1, selectDatasetView2);

	}

	@Override
	public void addUploadDatasetView(UploadSelectDatasetView uploadDatasetView1, UploadSelectDatasetView uploadDatasetView2) {
		// Adds the second upload view beside an "Upload dataset" label.
		int rowMult = inputsListMult.getRowCount()+1;
		Label label = new Label("Upload dataset");
		label.addStyleName("paramLabel");
		inputsListMult.setWidget(rowMult, 0, label);
		inputsListMult.setWidget(rowMult, 1, uploadDatasetView2);
		
	}
		
	/**
	 * Progress popup: row 0 holds the text, row 1 the loading image, rows 2 and 3 the successful
	 * and failed counts out of the total. The glass panel blocks the page while it is open.
	 */
	public class SubmissionPopup extends DecoratedPopupPanel{
	
		private final FlowPanel container = new FlowPanel();
		private Grid grid;
		
		public SubmissionPopup(int numSteps){
			this("Submitting...", numSteps);
		}
		
		public SubmissionPopup(String text, int numSteps){
			Image loadingImage = new Image("images/loading.gif");
			loadingImage.addStyleName("loadingImage");
			grid = new Grid(4,3);
			grid.setWidget(1,0,loadingImage);
			grid.setHTML(0, 0, "<b>" + text + "</b>");
			grid.setText(2, 0, "Successful:");
			grid.setText(2, 1, "0");
			grid.setText(2, 2, "/ " + numSteps);
			grid.setText(3,0, "Failed:");
			grid.setText(3, 1, "0");
			grid.setText(3, 2, "/ " + numSteps);
			container.add(grid);
			add(container);
			setAnimationEnabled(true);
			setGlassEnabled(true);
		}
		
		/**
		 * Overwrites only the count cell; the "/ total" cell keeps the value given at
		 * construction.
		 */
		public void setFailed(int failed){
			grid.setText(3, 1, Integer.toString(failed));
		}
		
		public void setSuccessful(int successful){
			grid.setText(2, 1, Integer.toString(successful));
		}
	}
	
	@Override
	public void setFailedSubmissions(int failed) {
		// Ignored before any submission popup exists.
		if(submissionPopup != null){
			submissionPopup.setFailed(failed);
		}
	}

	@Override
	public void setSuccessfulSubmissions(int successful) {
		if(submissionPopup != null){
			submissionPopup.setSuccessful(successful);
		}
	}

	@Override
	public void closeSubmissionPopup() {
		submissionPopup.hide();		
	}
	
	@Override
	public void addRowReviewTable(final List<String> allParameterse,
			List<String> sweepParameters, final String title, final Map<String, String> paramsMap, int index) {
		int row = reviewTable.getRowCount() + 1;
		String content = "";
		for(String param : sweepParameters) {
			content += param + ", ";
		}
		final CheckBox caseCheckBox = new CheckBox();
		Case c = new Case();
		c.setTitle(title);
		c.setParams(paramsMap);
		cases.put(caseCheckBox, c);
		final Anchor detailsAnchor = new Anchor("Details");
		detailsAnchor.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				viewCaseDetails(allParameterse);				
			}
		});
		reviewTable.setWidget(row, 0, caseCheckBox);	
		reviewTable.setWidget(row, 1, new Label("(" + index + ")"));	
		reviewTable.setWidget(row, 2, new Label(title));
		reviewTable.setWidget(row, 3, detailsAnchor);		
	}
		
	/**
	 * Each entry is expected as "name=value"; only entries whose trimmed name is a visible
	 * parameter title are listed.
	 */
	private void viewCaseDetails(final List<String> variables) {
		VerticalPanel table = new VerticalPanel();
		table.addStyleName("detailsTable");
		table.setSpacing(10);
		table.setWidth("500px");
		table.add(new HTML("<b>Details</b>"));
		final DecoratedPopupPanel popup = new DecoratedPopupPanel();
		popup.setGlassEnabled(true);
		popup.add(table);		
		String[] split;
		for(String var : variables) {
			split = var.split("=");
			if(visibleParams.contains(split[0].trim())){
				table.add(new Label(var));
			}
		}
		Button close = new Button("Close");
		close.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				popup.hide();
			}
		});
		table.add(close);
		popup.center();
		popup.setVisible(true);
		
	}

	@Override
	public Map<CheckBox, Case> getCases() {
		return cases;
	}

	@Override
	public void resetReviewTable() {
		// Clears the case map as well, so previous checkboxes no longer count toward selection.
		cases.clear();
		// Rows are removed from the bottom up so removing one does not shift the index of the next
		// to remove.
		for(int i = reviewTable.getRowCount()-1; i >= 0; i--) {
			reviewTable.removeRow(i);
		}
		// Header row leaves column 0 empty because that column holds each case's checkbox.
		reviewTable.setWidget(0, 1, new HTML("<b>Index</b>"));
		reviewTable.setWidget(0, 2, new HTML("<b>Title</b>"));
		reviewTable.setWidget(0, 3, new HTML("<b>Details</b>"));
	}

	@Override
	public void addSelectAllLinks() {		
		int row = reviewTable.getRowCount() + 1;
		final Anchor selectAll = new Anchor("Select All");
		selectAll.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {				
				for(CheckBox check : cases.keySet()) {
					check.setValue(true);
				}
			}
		});
		final Anchor deselectAll = new Anchor("Deselect All");
		deselectAll.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {				
				for(CheckBox check : cases.keySet()) {
					check.setValue(false);
				}
			}
		});
		reviewTable.setWidget(row, 0, selectAll);
		reviewTable.setWidget(row, 1, deselectAll);
		
	}
	/**
	 * Counts checked checkboxes across all cases; zero when no cases exist.
	 */
	public int getNumSelectedCheckBoxes() {
		int size = 0;
		for(CheckBox checkBox : cases.keySet()) {
			if(checkBox.getValue()) {
				size++;
			}
		}
		return size;
	}
	
	
}
