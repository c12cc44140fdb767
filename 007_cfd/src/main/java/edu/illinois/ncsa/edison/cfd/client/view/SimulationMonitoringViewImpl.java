/*
 * Shows a user's workflow runs in a paged table, with a details area for the selected run. The
 * constructor builds the columns and an AsyncDataProvider. Each page load fetches a workflow
 * subset, then its submission sets, and numbers those sets into groups before the rows are set, so
 * the group column can read executionIds and groupIds. Button columns enable themselves from the
 * status text of getWorkflowState and act through the services, popups or a browser redirect.
 * Selecting a row fills the details panels and stores the published id that the open button puts
 * into the history. updateStatusTable needs setPresenter to have run first.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowStep;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowToolData;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowToolParameter;
import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;
import edu.illinois.ncsa.edison.cfd.client.JobServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.cell.StyledButtonCell;
import edu.illinois.ncsa.paw.domain.PWSubmission;
import edu.illinois.ncsa.paw.domain.PWSubmissionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Class implements simulation monitoring view.
 */
public class SimulationMonitoringViewImpl extends Composite implements
		SimulationMonitoringView {

	private static SimulationMonitoringViewImplUiBinder uiBinder = GWT
			.create(SimulationMonitoringViewImplUiBinder.class);
	
	@UiField SimplePager pager;			// Table pagination
	@UiField CellTable<Workflow> cellTable; 	// Table containing workflows and their information
	@UiField Label simDetailsLbl;				// Label for simulation details
	@UiField Label createdBy;				// Table profile. Who created the workflow
	@UiField Label simulationTitle;			// Simulation title
	@UiField Label dateCreated;				// Date when workflow was created
	/**
	 * Shows the selected workflow's description, written by updateDetailsView.
	 */
	@UiField TextArea simulationDescription; 
	@UiField DisclosurePanel titlePanel;		// 4 different panels
	@UiField DisclosurePanel profilePanel;
	@UiField DisclosurePanel descriptionPanel;
	@UiField DisclosurePanel parameterPanel;
	/**
	 * Two-column grid of parameter title and value, rebuilt from row 0 on each selection.
	 */
	@UiField FlexTable parametersList;
	/**
	 * Enabled only once the selected workflow's submission has loaded and currentUri is set.
	 */
	@UiField Button openButton;
	

    // Represents all executions
    // executionIds <workflowId, PWSubmissionSet>
    private Map<String, PWSubmissionSet> executionIds;
    // All workflows that were executed at the same time will have the same group id. 
    private Map<PWSubmissionSet, Integer> groupIds;
    /**
     * Supplies the user id to updateStatusTable and launchVisualization; must be set before either
     * runs.
     */
    private Presenter presenter;
    /**
     * Set by updateStatusTable, or copied from the presenter by launchVisualization; the data
     * provider reads it on every range change.
     */
    private String userId;
    /**
     * Published workflow id of the last selected workflow's submission, which onClick turns into a
     * history token.
     */
    private String currentUri;

	/**
	 * populateTable runs while userId is still null, so the first row count and page requests are
	 * made with a null user id.
	 */
	public SimulationMonitoringViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
        populateTable();
        
	}
	/**
	 * The second argument of setWidth makes the table use a fixed layout, so the percentage widths
	 * set per column are honoured.
	 */
	private void populateTable() {
		cellTable.setWidth("100%", true);
		initTableColumns();
	}

	/*
     * Create columns for cell table
     */
    private void initTableColumns() {
        // Shows the group number of the workflow's submission set, or "N/A" when the last page
        // load returned no set for this workflow.
        Column<Workflow, String> groupColumn = new Column<Workflow, String>(new TextCell()) {
            @Override
            public String getValue(Workflow object) {
                String workflowId = object.getId();
                if (executionIds.containsKey(workflowId)) {
                    // Example: if workflows A and B share set S1 and C has S2, groupIds maps S1 to
                    // 0 and S2 to 1, so A and B show "0" and C shows "1".
                    return groupIds.get(executionIds.get(workflowId)).toString();
                }
                return "N/A";
            }
        };
        cellTable.addColumn(groupColumn, "Group");
        cellTable.setColumnWidth(groupColumn, 10, Style.Unit.PCT);
        
        Column<Workflow, String> titleColumn = new Column<Workflow, String>(new TextCell()) {
            @Override
            public String getValue(Workflow object) {
                return object.getTitle();
            }
        };
        cellTable.addColumn(titleColumn, "Title");
        cellTable.setColumnWidth(titleColumn, 10, Style.Unit.PCT);

        Column<Workflow, String> dateColumn = new Column<Workflow, String>(new TextCell()) {
            @Override
            public String getValue(Workflow object) {
                // Formats the creation time with the short date-time pattern of the current
                // locale.
                return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_SHORT).format(object.getCreated());
            }
        };
        cellTable.addColumn(dateColumn, "Date");
        cellTable.setColumnWidth(dateColumn, 20, Style.Unit.PCT);

        Column<Workflow, String> statusColumn = new Column<Workflow, String>(new TextCell()) {
            @Override
            public String getValue(Workflow workflow) {
                // Status text is recomputed from the workflow's steps on every render.
                return getWorkflowState(workflow);
            }
        };
        cellTable.addColumn(statusColumn, "Status");
        cellTable.setColumnWidth(statusColumn, 10, Style.Unit.PCT);

        Column<Workflow, String> visualizeColumn = new Column<Workflow, String>(new StyledButtonCell()) {
            @Override
            public String getValue(Workflow workflow) {
                String state = getWorkflowState(workflow);
                // Column.render calls getValue and then draws with this same cell, so the disabled
                // flag set here is in place when this row's button is drawn.
                StyledButtonCell cell = (StyledButtonCell) getCell();
                // Visualize is clickable only when the status is exactly "DONE".
                if (state.equals("DONE")) {
                    cell.setDisabled(false);
                } else {
                    cell.setDisabled(true);
                }
                return "Visualize";
            }
        };
        FieldUpdater<Workflow, String> fieldUpdater = new FieldUpdater<Workflow, String>() {
            @Override
            public void update(int index, Workflow workflow, String value) {
                // Runs on a button click in an enabled cell and opens the visualization popup for
                // that row.
                launchVisualization(workflow);
            }
        };
        visualizeColumn.setFieldUpdater(fieldUpdater);

        cellTable.addColumn(visualizeColumn, "Visualization");
        cellTable.setColumnWidth(visualizeColumn, 10, Style.Unit.PCT);
        
//      Download datasets
        Column<Workflow, String> downloadColumn = new Column<Workflow, String>(new StyledButtonCell()) {
            @Override
            public String getValue(Workflow workflow) {
                String state = getWorkflowState(workflow);
                StyledButtonCell cell = (StyledButtonCell) getCell();
                // Download follows the same rule as Visualize: enabled only for status "DONE".
                if (state.equals("DONE")) {
                    cell.setDisabled(false);
                } else {
                    cell.setDisabled(true);
                }
                return "Download";
            }
        };
        fieldUpdater = new FieldUpdater<Workflow, String>() {
            @Override
            public void update(int index, Workflow workflow, String value) {
                // fileId of result.zip
                String fileUri = "";
                // Looks for an output titled result.zip, ignoring case; the breaks leave only the
                // inner loop, so the scan of later steps still goes on.
                for (WorkflowStep wfs : workflow.getSteps()) {
                    for (String dataId : wfs.getOutputs().values()) {
                    	WorkflowToolData data = wfs.getOutput(dataId);
                        if (data.getTitle().toUpperCase().equals("result.zip".toUpperCase())) {
                            // URL-encodes the dataset id so that it can go into the query string.
                            fileUri = URL.encode(data.getId());
                            
                            break;
                        }
                        if (!fileUri.equals("")) {
                            break;
                        }
                    }
                }
                // If no output matched, fileUri is still empty and the request carries an empty
                // datasetid.
                String requestUrl = Edison_cfd.CI_SERVICE_URL + "/dataset/download?datasetid=" + fileUri;
                GWT.log("Requesting for download " + requestUrl);
                // Navigates the current window to the download URL.
                Window.Location.assign(requestUrl);
            }
        };
        downloadColumn.setFieldUpdater(fieldUpdater);
        cellTable.addColumn(downloadColumn, "Download");
        cellTable.setColumnWidth(downloadColumn, 10, Style.Unit.PCT);
        
        //    Convergence graph
        Column<Workflow, String> convColumn = new Column<Workflow, String>(new StyledButtonCell()) {
            @Override
            public String getValue(Workflow workflow) {
                String state = getWorkflowState(workflow);
                StyledButtonCell cell = (StyledButtonCell) getCell();
                // The Convergence button is never disabled, whatever the status.
                return "Convergence";
            }
        };
        fieldUpdater = new FieldUpdater<Workflow, String>() {
            @Override
            public void update(int index, Workflow workflow, String value) {
            	// Asks the job service for the job id and working directory of this workflow
            	// before the image URL can be built.
            	JobServiceAsync.Util.getInstance().getWorkingDir(workflow.getId(), new AsyncCallback<String[]>(){
					public void onFailure(Throwable caught) {
						// On a service failure or a missing value, the user gets the "not
						// available" popup and no image.
						launchError();
					}
					public void onSuccess(String[] result) {
						// The result is expected to hold at least two elements: the job id first,
						// then the working directory.
						String jobId = result[0];
			    		String workingDir = result[1];   	
			    		
			    		if(jobId==null || workingDir ==null
			    				|| jobId.equals("") || workingDir.equals("")){
			    			launchError();
			    		}
			    		else {
			    			String serverUri = URL.encode(Edison_cfd.GRIDFTP_URI);
			    			String userUri = URL.encode(Edison_cfd.CURRENT_USER);
			    			// The image is drawn from result/error.rlt under the job's working
			    			// directory.
			    			String file = URL.encode(workingDir + "/" + "result/error.rlt");
			    			// Each value except jobId is encoded before it goes into the query
			    			// string.
			    			String url = Edison_cfd.CI_SERVICE_URL +
									"/convergence?" + 
									"jobid=" + jobId 
									+ "&serveruri=" + serverUri 
									+ "&useruri=" + userUri
									+ "&file=" + file;
							
			    			launchConvergence(url);	
			    		}
					}
            	});
            }
        };
        convColumn.setFieldUpdater(fieldUpdater);
        cellTable.addColumn(convColumn, "Convergence");
        cellTable.setColumnWidth(convColumn, 20, Style.Unit.PCT);
        
        //    Cancel a running simulation
        Column<Workflow, String> cancelColumn = new Column<Workflow, String>(new StyledButtonCell()) {
            @Override
            public String getValue(Workflow workflow) {
                // Cancel is enabled only when the status starts with "CFD Solver", which
                // getWorkflowState gives only in its "step: state" form for START or RUN states of
                // the solver stage.
                String state = getWorkflowState(workflow);
                StyledButtonCell cell = (StyledButtonCell) getCell();
                if (state.startsWith("CFD Solver")) {
                    cell.setDisabled(false);
                } else {
                    cell.setDisabled(true);
                }
                return "Cancel";
            }
        };
        fieldUpdater = new FieldUpdater<Workflow, String>() {
            @Override
            public void update(int index, Workflow workflow, String value) {
            	// Both callbacks are empty, so the table is not refreshed after a cancel and a
            	// failure is not shown.
            	WorkflowServiceAsync.Util.getInstance().cancel(workflow.getId(), new AsyncCallback<Void>(){
					public void onFailure(Throwable caught) {
					}

					public void onSuccess(Void result) {
					}
            	});
            }
        };
        cancelColumn.setFieldUpdater(fieldUpdater);
        cellTable.addColumn(cancelColumn, "Cancel");
        cellTable.setColumnWidth(cancelColumn, 15, Style.Unit.PCT);

        // Set the total row count. This isn't strictly necessary, but it
        // affects
        // paging calculations, so its good habit to keep the row count up to
        // date.
        // The view's userId, not the presenter's: the constructor runs this before setPresenter.
        WorkflowServiceAsync.Util.getInstance().getWorkflowListSize(userId, new AsyncCallback<Integer>() {
            public void onFailure(Throwable caught) {
                GWT.log("Error getting total number of workflows", caught);
            }

            @Override
            public void onSuccess(Integer result) {
                // The row count lets the pager compute the number of pages before the rows arrive.
                cellTable.setRowCount(result);
            }
        });

        // show the first ten rows
        cellTable.setVisibleRange(0, 10);

        // Push data into table when viewing gets switched.
        // Should pull most recent data from DB
        final AsyncDataProvider<Workflow> dataProvider = new AsyncDataProvider<Workflow>() {
            @Override
            protected void onRangeChanged(HasData<Workflow> display) {
                // The range is read once and captured, so the reply is placed at the offset that
                // was requested even if the user pages on.
                final Range range = display.getVisibleRange();
                cellTable.getColumnSortList();
                WorkflowServiceAsync.Util.getInstance().getWorkflowSubset(range.getStart(), range.getLength(), userId, new AsyncCallback<List<Workflow>>() {
                	
                    @Override
                    public void onSuccess(List<Workflow> result) {
                        // start is the table index of the first row in this reply; setRowData
                        // writes the rows from there.
                        final int start = range.getStart();
                        List<String> workflowIds = new ArrayList<String>();
                        for(Workflow wb : result){
                        	workflowIds.add(wb.getId());
                        }
                        // Rows are shown only after this second request succeeds; if it fails, the
                        // requested range stays unfilled.
                        WorkflowServiceAsync.Util.getInstance().getSubmissionSets(workflowIds,
                                new AsyncCallback<Map<String, PWSubmissionSet>>() {

                                    public void onFailure(Throwable caught) {
                                    }

                                    @Override
                                    public void onSuccess(Map<String, PWSubmissionSet> executions) {
                                        // Group numbers start at 0 again on each page, in the
                                        // order in which sets first appear in the result. A
                                        // workflow with no set yields a null key, which also takes
                                        // a number.
                                        Map<PWSubmissionSet, Integer> groupIdMap = new HashMap<PWSubmissionSet, Integer>();
                                        int group = 0;
                                        for (Workflow wb : result) {
                                            PWSubmissionSet es = executions.get(wb.getId());
                                            if (!groupIdMap.containsKey(es)) {
                                                groupIdMap.put(es, group);
                                                group++;
                                            }
                                        }
                                        // Both maps are replaced before setRowData, so the group
                                        // column renders against the data for this page.
                                        groupIds = groupIdMap;
                                        executionIds = executions;
                                        cellTable.setRowData(start, result);
                                    }

                                });

                    }

                    public void onFailure(Throwable caught) {
                        GWT.log("Error getting workflow subset", caught);
                    }
                });

            }
        };

        // Attaching the display calls onRangeChanged at once with the range set above, and again
        // whenever the pager changes the range.
        dataProvider.addDataDisplay(cellTable);

        final SingleSelectionModel<Workflow> selectionModel = new SingleSelectionModel<Workflow>();
        cellTable.setSelectionModel(selectionModel);
        selectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
            public void onSelectionChange(SelectionChangeEvent event) {
                // make label visible when selection happens
                if (!titlePanel.isVisible()) {
                    simDetailsLbl.setVisible(true);
                    titlePanel.setVisible(true);
                    descriptionPanel.setVisible(true);
                    profilePanel.setVisible(true);
                    parameterPanel.setVisible(true);
                }
                Workflow workflow = selectionModel.getSelectedObject();
                updateDetailsView(workflow);
                
                // The open button stays in its current state until the submission arrives; on
                // failure, the button and currentUri are left as they were.
                WorkflowServiceAsync.Util.getInstance().getSubmission(workflow.getId(), new AsyncCallback<PWSubmission>(){
					public void onFailure(Throwable caught) {
						
					}
					public void onSuccess(PWSubmission result) {
						openButton.setEnabled(true);
		                currentUri = result.getPublishedWorkflowId();
					}
                });
            }
        });
        // pagination to table
        pager.setDisplay(cellTable);
    }

    @UiHandler("openButton")
	public void onClick(ClickEvent e) {
		// History.newItem fires a history change, so whatever handles "run:" tokens opens the
		// stored published workflow.
		History.newItem("run:" + currentUri);
	}
	/**
	 * @param workflow
	 * 			Simulation in the database
	 * @return Workflow status readable for humans
	 */
	private String getWorkflowState(Workflow workflow) {
		// Maps display stage name to state text.
		HashMap<String, String> stepsStatus = new HashMap<String, String>(); // <workflow
		// status
		// name,
		// info>
		// Each step title is mapped to a display stage, and every stage is recorded as DONE. Steps
		// that map to the same stage share a single map entry.
		for (WorkflowStep wsb : workflow.getSteps()) {
			// Title to stage: "eAIRS CFD Parameters" becomes "Creating Param File", "Trebuchet"
			// becomes "Staging Files", and any other title becomes "CFD Solver".
			String t = wsb.getTitle();
			String state = "DONE";
			String title = ""; 
			// register steps in a hash map
			if (t.equals("eAIRS CFD Parameters")) {
				title = "Creating Param File";
			} else if (t.equals("Trebuchet")) {
				title = "Staging Files";
			} else {
				title = "CFD Solver";
			}
			
			// put replaces any earlier entry, so several solver steps leave one "CFD Solver"
			// entry.
			stepsStatus.put(title, state);
		}
		// 1. If any of the steps are in error, abort, cancel stage print that
		// 2. Otherwise if any step is in run stage print that
		// 3. else if all steps are done print done !
		int done = 0; // finished steps
		// done and wait count map entries, that is stages, not steps.
		int wait = 0; // steps that haven't begun yet
		for (Map.Entry<String, String> entry : stepsStatus.entrySet()) {
			String step = entry.getKey();
			String state = entry.getValue();
			// Cancel, fail and abort states are returned bare. Start and run states are prefixed
			// with their stage, for example "CFD Solver: RUN". HashMap order decides which entry
			// is met first when several match.
			if (state.startsWith("CANCEL")) {
				return state;
			}
			if (state.startsWith("FAIL")) {
				return state;
			}

			if (state.startsWith("ABORT")) {
				return state;
			}
			if (state.startsWith("START")) {
				return step + ": " + state;
			}
			if (state.startsWith("RUN")) {
				return step + ": " + state;
			}
			if (state.startsWith("WAIT")) {
				wait++;
			}
			if (state.startsWith("DONE")) {
				done++;
			}

		}
		// done and wait count stages, as the map holds them. A workflow with no steps gives 0 == 0
		// and returns DONE.
		if (done == stepsStatus.size()) {
			// all steps are done
			return "DONE";
		} else if (wait == stepsStatus.size()) {
			// Only when every stage is waiting; any mix of waiting and done stages falls through
			// to "UNKNOWN".
			return "WAIT";
		} else {
			return "UNKNOWN";
		}
	}
	
	/**
	 * Stores the user id and reloads the first page of the table.
	 * @param userId
	 */
	public void updateStatusTable(String userId) {
		// Stored for the data provider and launchVisualization; the requests below use the
		// presenter's id instead.
		this.userId = userId; 
		GWT.log("Current user stored in simulation monitoring is "
				+ this.userId);
		// presenter is dereferenced here, so setPresenter must already have been called.
		WorkflowServiceAsync.Util.getInstance().getWorkflowListSize(presenter.getUserId(),
				new AsyncCallback<Integer>() {
					public void onFailure(Throwable caught) {
						GWT.log("Error getting total number of workflows",
								caught);
					}

					@Override
					public void onSuccess(Integer result) {
						cellTable.setRowCount(result);
						// The first page is reloaded with the table's current page size, starting
						// at row 0.
						int size = cellTable.getPageSize();
						WorkflowServiceAsync.Util.getInstance()
								.getWorkflowSubset(0, size, presenter.getUserId(),
										new AsyncCallback<List<Workflow>>() {
											public void onFailure(
													Throwable caught) {
												GWT.log("Error getting workflow subset",
														caught);
											}

											@Override
											public void onSuccess(
													List<Workflow> result) {
												// Rows come in without the submission-set fetch, so
												// the group column keeps the maps from the last data
												// provider load.
												cellTable.setRowData(0, result);
												cellTable.redraw();
											}
										});
					}
				});
	}
	
	/**
	 * Builds the UI without populateTable, so the table gets no columns, data provider or
	 * selection handling; firstName is not used.
	 */
	public SimulationMonitoringViewImpl(String firstName) {
		initWidget(uiBinder.createAndBindUi(this));
	}
	
	@Override
	public void setPresenter(SimulationMonitoringView.Presenter listener) {
		// Must run before updateStatusTable, or before launchVisualization while userId is null.
		this.presenter = listener;
		
	}

	/**
	 * @param workflow What workflow details to show
	 */
	private void updateDetailsView(Workflow workflow) {
		// Label choice: name and email both present gives "name<email>"; if one is missing, the
		// other is shown; if both are null, the person id is shown.
		Person creator = workflow.getCreator();
		if (creator.getName() == null && creator.getEmail() == null) {
			createdBy.setText(creator.getId());
		} else if (creator.getName() == null) {
			createdBy.setText(creator.getEmail());
		} else if (creator.getEmail() == null) {
			createdBy.setText(creator.getName());
		} else {
			createdBy.setText(creator.getName() + "<" + creator.getEmail() + ">"); 
		}
		simulationTitle.setText(workflow.getTitle());
		simulationDescription.setText(workflow.getDescription());
		dateCreated.setText(DateTimeFormat.getFormat(
				DateTimeFormat.PredefinedFormat.DATE_TIME_SHORT).format(workflow.getCreated()));
		// The previous selection's rows go before this workflow's are written from 0.
		parametersList.removeAllRows();
		// row advances only for parameters that are shown, so skipped null values leave no empty
		// rows in the grid.
		int row = 0; 
		for (WorkflowStep wsb : workflow.getSteps()) {
			// put parameters into a table
			
			for(String paramId : wsb.getParameters().values()){
				
				// getParameters values are parameter ids that are resolved through the step.
				WorkflowToolParameter parameter = wsb.getParameter(paramId);
				String title = parameter.getTitle();
				String value = parameter.getValue();
				// only add parameter value if it's not null (could be UID param)
				if (value != null) {
					parametersList.setWidget(row, 0, new Label(title)); 
					parametersList.setWidget(row, 1, new Label(value)); 
					row = row + 1;
				}
			}
		}
	}

	/**
	 * Launch visualization popup for synthetic data.
	 * @param workflow Which workflow to visualize its output.
	 */
	private void launchVisualization(Workflow workflow) {
		
		// Create our glass panel
		final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
		// The glass dims the page behind the popup. Auto-hide is off, so only the Close button
		// hides it.
		popup.setGlassEnabled(true);

		// Setup the contents of the popup
		VerticalPanel contents = new VerticalPanel();
		WorkflowToolData dataset = null;
		// The workflow id is passed to the applet as the workflow URI.
		String workflowUri = workflow.getId();
		for (WorkflowStep wsb : workflow.getSteps()) {
			// Only steps with one of the two CFD tool titles are searched for output.
			if (!("eAIRS-3D CFD Tool".equals(wsb.getTitle()) || "eAIRS CFD Tool".equals(wsb.getTitle() ))){
				continue;
			}

			for(String dataId : wsb.getOutputs().values()){
				WorkflowToolData data = wsb.getOutput(dataId);

				// Accepts result.rlt or result3D000.rlt. There is no break, so the last matching
				// output across all steps is kept.
				if (!("result.rlt".equals(data.getTitle()) || "result3D000.rlt".equals(data
						.getTitle()))) {
					continue;
				}
				dataset = data;
				GWT.log("Found dataset to visualize: " + data.getTitle() + ", "
						+ data.getId());
			}
		}

		// Deploy EDAVA applet
		// ===================

		final SimplePanel eMeshApplet = new SimplePanel();
		// Fixed size area that the applet is embedded into, found through the element id
		// "appletId".
		eMeshApplet.setWidth("850px");
		eMeshApplet.setHeight("800px");

		// Arrange the applet id
		eMeshApplet.getElement().setId("appletId");

		// Close hides the popup, the only way out since auto-hide is off.
		Button button = new Button("Close", new ClickHandler() {
			public void onClick(ClickEvent event) {
				popup.hide();
			}
		});

		SimplePanel holder = new SimplePanel();
		holder.add(button);

		contents.add(eMeshApplet);
		contents.add(holder);
		
		// Falls back to the presenter's id and keeps it in the field for later calls.
		if(userId == null){
			userId = presenter.getUserId();
		}
		// launch the eMesh applet
		if (userId != null && dataset != null) {
			String filename = ""; 
			if (filename == null){
				filename = dataset.getTitle();
			}
			deployEDavaApplet(userId, dataset.getId(), filename, workflowUri,
					Edison_cfd.CI_SERVICE_URL);
		} else {
			// With no user or dataset, the applet is still deployed, with placeholder strings in
			// the missing fields.
			String userid = "userid";
			if (userId == null){
				userid = "null user id"; 
			}
			String datasetUri = "fileUri";
			if (dataset == null){
				datasetUri = "null dataset uri";
			}
			deployEDavaApplet(userid, datasetUri, "fileName",
					workflowUri, Edison_cfd.CI_SERVICE_URL);
		}
		popup.setWidget(contents);
		// Centres the popup and shows it.
		popup.center();
	}
	
	/**
	 * Launch convergence graph popup
	 * @param imageUrl 
	 * 			Where do we get the image
	 */
	private void launchConvergence(String imageUrl) {
		
		// Create our glass panel
		final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
		popup.setGlassEnabled(true);

		// Setup the contents of the popup
		VerticalPanel contents = new VerticalPanel();
		
		// create a image
		final SimplePanel convGraph = new SimplePanel();
		convGraph.setWidth("450px");
		convGraph.setHeight("300px");
		
		// The image is requested from the convergence service URL built by the column handler.
		final Image convImage = new Image(imageUrl);
		final Label convLabel = new Label("error");
		convImage.setVisible(true);
		// On a load failure, the broken image is hidden.
		convImage.addErrorHandler(new ErrorHandler(){
			public void onError(ErrorEvent event) {
				convImage.setVisible(false);
				convImage.setAltText("No image");
				convLabel.setVisible(true);
			}
		});
		convGraph.add(convImage);	
		
		Button button = new Button("Close", new ClickHandler() {
			public void onClick(ClickEvent event) {
				popup.hide();
			}
		});

		SimplePanel holder = new SimplePanel();
		holder.add(button);

		contents.add(convGraph);
		contents.add(holder);

		popup.setWidget(contents);
		popup.center();
	}
	
	/**
	 * Show a popup saying the convergence graph is not available.
	 */
	private void launchError() {
		
		// Create our glass panel
		final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
		popup.setGlassEnabled(true);

		// Setup the contents of the popup
		VerticalPanel contents = new VerticalPanel();
		
		// message panel
		final SimplePanel convGraph = new SimplePanel();
		convGraph.setWidth("300px");
		convGraph.setHeight("150px");
		
		// Fixed message shown when the job id or working directory is missing, or when the service
		// call fails.
		final Label label = new Label("Convergence graph is not available");

		convGraph.add(label);	
		
		Button button = new Button("Close", new ClickHandler() {
			public void onClick(ClickEvent event) {
				popup.hide();
			}
		});

		SimplePanel holder = new SimplePanel();
		holder.add(button);

		contents.add(convGraph);
		contents.add(holder);

		popup.setWidget(contents);
		popup.center();
	}
	
    /**
     * 
     * @param user User Id
     * @param datasetId Dataset id
     * @param fileName File location
     * @param workflowUri Workflow URI 
     * @param serviceUrl Computation Service url
     * Deploy tag to launch E-DAVA applet. // [globalId],[fileName],[workflowUri]
     */
    private native void deployEDavaApplet(String user, String datasetId,
            String fileName, String workflowUri, String serviceUrl) /*-{
		var deployTag = "EDAVA;" + user + "," + datasetId + "," + fileName + ","
				+ workflowUri + "," + serviceUrl;
	
		var eMesh = new $wnd.embedDeployment(
				"org.cyberimp.eMesh.eAirs.eAirs3DModelClient",
				"applets.example", "b12.0", deployTag, true);
	
		eMesh.embed('appletId');
	
		$doc.appletId = eMesh;
    }-*/;
	
	/**
	 * GWT.create generates an implementation that parses the matching ui.xml template into the
	 * root Widget.
	 */
	interface SimulationMonitoringViewImplUiBinder extends
			UiBinder<Widget, SimulationMonitoringViewImpl> {
	}

}
