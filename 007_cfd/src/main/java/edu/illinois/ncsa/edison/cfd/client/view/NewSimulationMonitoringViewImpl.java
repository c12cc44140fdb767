/*
 * Shows the current user's simulation submission sets one page at a time and lets the user rename,
 * cancel, delete and inspect each job and fetch its output. updateTable chains four asynchronous
 * calls: the current user, the total set count, one page of sets, and the per-step states of every
 * execution on that page. Only the last callback stores the state map, prunes the cancelled list,
 * updates the range label and rebuilds the rows. Rows must therefore be built after the state
 * fetch, because buildPanel reads job states through getJobStatus from that stored map. The title
 * editor and step-status popups are created once in initialize, which setPresenter triggers, and
 * are then reused; fields record which submission, set or execution each popup currently acts on.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.cyberintegrator.domain.Execution;
import edu.illinois.ncsa.cyberintegrator.domain.Execution.State;
import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowStep;
import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.domain.FileDescriptor;
import edu.illinois.ncsa.edison.cfd.client.DatasetServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;
import edu.illinois.ncsa.edison.cfd.client.UserServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.shared.DetailsTuple;
import edu.illinois.ncsa.paw.domain.PWSubmission;
import edu.illinois.ncsa.paw.domain.PWSubmissionSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class NewSimulationMonitoringViewImpl extends Composite implements SimulationMonitoringView {

	/**
	 * CSS class put on the Cancel link when the job has reached FINISHED, ABORTED or FAILED; the
	 * link is disabled in the same step and re-enabled otherwise.
	 */
	private static final String DISABLED_LINK_STYLE = "disabledLink";

	private static Logger logger = Logger.getLogger(NewSimulationMonitoringViewImpl.class.getName());

	private static NewSimulationMonitoringViewImplUiBinder uiBinder = GWT.create(NewSimulationMonitoringViewImplUiBinder.class);

	private Presenter presenter;

	/**
	 * Rows built by buildTabelPanels are appended here and recorded in panels, so that the next
	 * rebuild removes only those rows and leaves the template's own widgets in place.
	 */
	@UiField
	VerticalPanel mainPanel; // this is the content panel

	@UiField
	Button backButton;

	@UiField
	Label displayLbl;

	@UiField
	Button forwardButton;

	private DecoratedPopupPanel stepStatusPopup;
	/**
	 * One popup serves both submission and set renames; the Apply handler chooses its target by
	 * checking currentPWSubmissionId first, then currentPWSubmissionSetId.
	 */
	private PopupPanel editSimulationPopup; // The popup to edit a simulation
	/**
	 * Slot order 0 to 3 matches the stepIds slots and the stage text prefixes that MyClickHandler
	 * compares against.
	 */
	private Anchor[] stepStatus;
	/**
	 * Step ids of the execution whose status popup was opened last, filled in the same slot order
	 * as stepStatus; a slot keeps its earlier value when the workflow has no step with a matching
	 * title.
	 */
	private String[] stepIds = new String[4];
	/**
	 * Execution whose status popup was opened last; MyClickHandler pairs it with a stepIds slot to
	 * request that step's log.
	 */
	private String executionId;

	private Map<String, PWSubmissionSet> executionIds;
	/**
	 * Maps each execution id to a map from step id to state, and is replaced on every completed
	 * refresh. getJobStatus and the status popup read it, so it is null until the first refresh
	 * finishes.
	 */
	private Map<String, Map<String, State>> executionStatusMap;

	private String userId;
	private String currentUri;

	/**
	 * Ids of submission sets whose disclosure panel the user has open; each rebuild creates fresh
	 * panels, and this set is what reopens them. It is kept across page changes.
	 */
	Set<String> openDisclosurePanels = new HashSet<String>();

	// Pagination state; rangeSize is the number of rows per page
	private int start = 0;
	private int rangeSize = 10;
	/**
	 * Zero-based page index; page p shows rows p*rangeSize+1 through min((p+1)*rangeSize, total).
	 * For example, page 2 at 10 rows per page shows rows 21 to 30.
	 */
	private int page = 0;

	private final Set<String> showingGroup = new HashSet<String>();

	/**
	 * Widgets added by the last buildTabelPanels call; clearOldPanels removes them before new rows
	 * are added, so rows do not pile up across refreshes.
	 */
	private List<Widget> panels = new ArrayList<Widget>();

	/**
	 * Execution ids the user confirmed for cancelling. Their rows show plain "Cancelling" text
	 * instead of a status link until a refresh finds the job ABORTED or FINISHED.
	 */
	private List<String> cancelledJobs = new ArrayList<String>();

	// The id of the submission that is being edited
	private String currentPWSubmissionId = null;

	// The id of the submission set that is being edited
	private String currentPWSubmissionSetId = null;
	
	public NewSimulationMonitoringViewImpl() {
		// The UiBinder template supplies mainPanel, the two paging buttons and the range label;
		// the popups are created later, in initialize.
		initWidget(uiBinder.createAndBindUi(this));
	}

	/**
	 * Builds the shared popups and starts the first load; setPresenter calls it, so both popups
	 * exist before any row handler can show them.
	 */
	private void initialize() {
		// The refresh is asynchronous, so its rows are built only after this method has returned
		// and both popups below exist.
		updateTable();

		// Auto-hide is on, so clicking anywhere outside the popup closes it.
		stepStatusPopup = new DecoratedPopupPanel(true);
		VerticalPanel panelContents0 = new VerticalPanel();
		MyClickHandler clickHandler = new MyClickHandler();
		// The placeholder texts are overwritten whenever a status link opens the popup. All four
		// anchors share one handler, which tells them apart by text prefix.
		stepStatus = new Anchor[4];
		stepStatus[0] = new Anchor("Test1");
		stepStatus[0].addClickHandler(clickHandler);
		stepStatus[1] = new Anchor("Test2");
		stepStatus[1].addClickHandler(clickHandler);
		stepStatus[2] = new Anchor("Test3");
		stepStatus[2].addClickHandler(clickHandler);
		stepStatus[3] = new Anchor("Test4");
		stepStatus[3].addClickHandler(clickHandler);

		panelContents0.add(stepStatus[0]);
		panelContents0.add(stepStatus[1]);
		panelContents0.add(stepStatus[2]);
		panelContents0.add(stepStatus[3]);
		stepStatusPopup.setWidget(panelContents0);

		// Create the pop up panel to edit title
		createEditPanel();
	}

	/**
	 * Builds the rename popup: a text box and an Apply button that sends the new title for the
	 * submission or set recorded in the current-id fields.
	 */
	private void createEditPanel() {
		editSimulationPopup = new PopupPanel(true);

		HorizontalPanel titleEditPanel = new HorizontalPanel();
		Label titleLabel = new Label("New Title:");
		// Final so the Apply handler can read it; the handler is the only reader of the entered
		// title.
		final TextBox textBox = new TextBox();
		titleEditPanel.add(titleLabel);
		titleEditPanel.add(textBox);

		Button applyButton = new Button();
		applyButton.setText("Apply");
		applyButton.addClickHandler(new ClickHandler() {
			// Apply the new title to the submission or submission set being edited
			public void onClick(ClickEvent event) {
				String title = textBox.getText();

				// A non-null submission id means a title anchor opened the popup. Otherwise the
				// set id stored by the set's Rename action is used.
				if (currentPWSubmissionId != null) {
					WorkflowServiceAsync.Util.getInstance().updateSubmissionTitle(currentPWSubmissionId, title, new AsyncCallback<Void>() {
						public void onFailure(Throwable caught) {
							currentPWSubmissionId = null;
						}

						@Override
						public void onSuccess(Void result) {
							// On success the popup is hidden and the id cleared before refreshing,
							// so the new title appears in the rebuilt rows. On failure the popup
							// stays open.
							editSimulationPopup.hide();
							currentPWSubmissionId = null;
							updateTable();
						}
					});
				}
				else {
					WorkflowServiceAsync.Util.getInstance().updateSubmissionSetTitle(currentPWSubmissionSetId, title, new AsyncCallback<Void>() {
						public void onFailure(Throwable caught) {
							currentPWSubmissionSetId = null;
						}

						@Override
						public void onSuccess(Void result) {
							editSimulationPopup.hide();
							currentPWSubmissionSetId = null;
							updateTable();
						}
					});
				}
			}
		});
		SimplePanel buttonPanel = new SimplePanel();
		buttonPanel.add(applyButton);

		VerticalPanel editSimulationContents = new VerticalPanel();
		editSimulationContents.add(titleEditPanel);
		editSimulationContents.add(buttonPanel);

		editSimulationPopup.setWidget(editSimulationContents);
	}

	/**
	 * Replaces the page's rows with one widget per set, in the order the service returned them,
	 * each styled as a monitoring row.
	 */
	protected void buildTabelPanels(List<PWSubmissionSet> result) {
		clearOldPanels();
		boolean header = false;
		for (PWSubmissionSet set : result) {
			Widget w = buildPanel(set, header);
			w.addStyleName("monitoringTableRow");
			mainPanel.add(w);
			panels.add(w);
			header = false;
		}
	}

	/**
	 * Removes only the widgets this view added; panels is emptied afterwards so each widget is
	 * removed once.
	 */
	private void clearOldPanels() {
		for (Widget w : panels) {
			mainPanel.remove(w);
		}
		panels.clear();
	}

	@UiHandler("forwardButton")
	public void onForwardClick(ClickEvent e) {
		// Only the page index changes here; updateTable re-enables or disables both buttons once
		// the new total arrives.
		page++;
		updateTable();
	}

	@UiHandler("backButton")
	public void onBackClick(ClickEvent e) {
		page--;
		updateTable();
	}

	/**
	 * Update the next and previous button. Disable/enable next/previous
	 * depending on if they are currently on the first or last page.
	 * 
	 * @param total
	 *            - total number of rows in the table
	 */
	private void updateButtons(int total) {
		GWT.log("Called update buttons");
		// Back is disabled on page 0, the first page, and enabled on every later page.
		if (page == 0) {
			backButton.setEnabled(false);
		} else {
			backButton.setEnabled(true);
		}

		// check if this is the last page
		if ((page + 1) * rangeSize > total) {
			forwardButton.setEnabled(false);
		} else {
			forwardButton.setEnabled(true);
		}
	}

	/**
	 * Reloads the current page in four chained requests, each issued from the previous one's
	 * success callback; a failure at any stage is only logged, and the table keeps its previous
	 * rows.
	 */
	public void updateTable() {
		GWT.log("Updating table");

		// The user id is passed only to the count request; the page request below takes just the
		// page index and size.
		UserServiceAsync.Util.getInstance().getCurrentUser(new AsyncCallback<String>() {

			public void onFailure(Throwable caught) {
				GWT.log("Error getting current user", caught);
			}

			public void onSuccess(String userId) {
				WorkflowServiceAsync.Util.getInstance().getSubmissionSetListSize(userId, new AsyncCallback<Integer>() {
					public void onFailure(Throwable caught) {
						GWT.log("Error getting submission set size", caught);
					}

					public void onSuccess(final Integer result) {
						// Buttons are set from the total before the page itself is fetched, so
						// they reflect the new page index as soon as the count returns.
						updateButtons(result);

						// Fetch the current page of submission sets
						GWT.log("Reloading page " + start + ", " + rangeSize);
						WorkflowServiceAsync.Util.getInstance().getSubmissionSetSubset(page, rangeSize, true,
								new AsyncCallback<List<PWSubmissionSet>>() {
									public void onSuccess(final List<PWSubmissionSet> submissionSets) {
										// Collects the execution id of every submission in every
										// set on the page, so a single request returns the step
										// states for all rows.
										List<String> executionIds = new ArrayList<String>();

										for (PWSubmissionSet set : submissionSets) {
											for (PWSubmission submission : set.getSubmissions()) {
												executionIds.add(submission.getExecutionId());
											}
										}

										WorkflowServiceAsync.Util.getInstance().getExecutionStatus(executionIds,
												new AsyncCallback<Map<String, Map<String, State>>>() {
													public void onFailure(Throwable caught) {
														GWT.log("Error retrieving execution status", caught);
													}

													public void onSuccess(Map<String, Map<String, State>> executionStatus) {
														// Stored in a field because buildPanel, getJobStatus
														// and the status popup read states through it rather
														// than taking them as arguments.
														executionStatusMap = executionStatus;

														// Last row number on this page, capped at the total.
														// Page 2 at 10 per page with a total of 25 gives 30,
														// capped to 25.
														int finish = (page + 1) * rangeSize;
														if (finish > result)
															finish = result;

														// Go through list of
														// cancelled jobs and
														// take off the ones
														// that are completed or
														// aborted; jobs on other pages keep their
														// place until they are shown
														Iterator<String> cancelledIterator = cancelledJobs.iterator();
														while (cancelledIterator.hasNext()) {

															String cancelledId = cancelledIterator.next();
															if (!executionStatusMap.containsKey(cancelledId))
																continue;
															// Only an overall ABORTED or FINISHED status
															// releases the id; any other status leaves the row
															// showing "Cancelling".
															String jobStatus = getJobStatus(cancelledId);

															if (jobStatus.equals(State.ABORTED.toString())
																	|| jobStatus.equals(State.FINISHED.toString())) {
																cancelledIterator.remove();
															}
														}

														// Update the label
														GWT.log(page * rangeSize + 1 + "-" + finish + " out of " + result);
														// The first row number is one-based: page 0 with 25
														// sets reads "1-10 out of 25".
														displayLbl.setText(page * rangeSize + 1 + "-" + finish + " out of " + result);

														// Build the table
														buildTabelPanels(submissionSets);
													}
												});

									}

									public void onFailure(Throwable caught) {
										GWT.log("Error getting workflow subset", caught);
									}
								});
					}
				});
			}
		});
	}

	/**
	 * Builds one widget for a set. A set with one submission becomes a bare table; otherwise it
	 * becomes a disclosure panel whose header holds the title and a Rename/Delete list box. The
	 * set's submission list is reordered in place by title. Each submission then gets one row with
	 * title, date, status, cancel link, output menu and detail link.
	 */
	protected Widget buildPanel(final PWSubmissionSet set, boolean header) {
		// Print out each workflow attempt to the table
		final FlexTable flexTable = new FlexTable();
		flexTable.addStyleName("monitoringTable");
		flexTable.setCellSpacing(5);
		flexTable.setCellPadding(3);

		SimplePanel panel = new SimplePanel();

		// Disclosure title bar should never be shown for single panels
		if (set.getSubmissions().size() == 1) {
			flexTable.addStyleName("monitoringSingleRow");
			panel.add(flexTable);
		} else {
			// Add action menu box
			final ListBox setActions = new ListBox(false);
			setActions.setVisibleItemCount(1);
			// The empty first item means choosing Rename or Delete fires a change event from the
			// initial state.
			setActions.addItem("");
			setActions.addItem("Rename");
			setActions.addItem("Delete");
			setActions.addChangeHandler(new ChangeHandler() {
				public void onChange(ChangeEvent event) {
					ListBox listBox = (ListBox) event.getSource();
					// The action is chosen by the item's visible text, so these comparisons must
					// match the addItem strings exactly.
					String selection = listBox.getItemText(listBox.getSelectedIndex());
					if (selection.equals("Rename")) {
						Widget widget = (Widget) event.getSource();

						// The rename popup opens 10 pixels right of and below the list box's page
						// position.
						int x = widget.getAbsoluteLeft() + 10;
						int y = widget.getAbsoluteTop() + 10;

						// A submission's title editor dismissed before leaves its id behind; this
						// edit is of the set.
						currentPWSubmissionId = null;
						// The submission id is cleared first because Apply checks it before the
						// set id.
						currentPWSubmissionSetId = set.getId();
						editSimulationPopup.setPopupPosition(x, y);
						editSimulationPopup.show();
					} else if (selection.equals("Delete")) {
						// Do delete action
						deleteSubmissionSet(set);
					}
				}
			});

			// Title and other data
			HorizontalPanel hz = new HorizontalPanel();
			hz.setSpacing(5);
			HTML title = new HTML();
			// An empty set title is shown as N/A.
			if ("".equals(set.getTitle()))
				title.setText("N/A");
			else
				title.setText(set.getTitle());
			hz.add(title);
			hz.add(setActions);

			DisclosurePanel disclosurePanel = new DisclosurePanel();
			disclosurePanel.setHeader(hz);
			disclosurePanel.setWidth("100%");

			// Open the disclosure panel if the submission set id is in the set
			// of open panels
			if (openDisclosurePanels.contains(set.getId())) {
				// Open state is restored from openDisclosurePanels, because every refresh creates
				// a new DisclosurePanel.
				disclosurePanel.setOpen(true);
			} else {
				disclosurePanel.setOpen(false);
			}

			// Add open and close hooks to add/remvoe the submission set id from
			// the list of opened disclosure panels
			disclosurePanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {

				// These handlers keep openDisclosurePanels in step with the user's toggling, keyed
				// by set id.
				public void onOpen(OpenEvent<DisclosurePanel> event) {
					openDisclosurePanels.add(set.getId());
				}
			});

			disclosurePanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {

				public void onClose(CloseEvent<DisclosurePanel> event) {
					openDisclosurePanels.remove(set.getId());
				}
			});
			disclosurePanel.add(flexTable);

			panel.add(disclosurePanel);
		}

		// Row index for the next submission. When header is true, column titles take row 0 and
		// submissions start at row 1.
		int row = 0;
		// Add column header (only once for this set)
		if (header) {
			flexTable.getRowFormatter().addStyleName(0, "monitoringSingleRow");
			row = 1;

			flexTable.setWidget(0, 0, new Label("Title"));
			flexTable.getWidget(0, 0).addStyleName("myTableLabel");
			flexTable.getCellFormatter().setWidth(0, 0, "20%");

			flexTable.setWidget(0, 1, new Label("Date"));
			flexTable.getWidget(0, 1).addStyleName("myTableLabel");
			flexTable.getCellFormatter().setWidth(0, 1, "15%");

			flexTable.setWidget(0, 2, new Label("Status"));
			flexTable.getWidget(0, 2).addStyleName("myTableLabel");
			flexTable.getCellFormatter().setWidth(0, 2, "15%");

			flexTable.setWidget(0, 3, new Label("Cancel"));
			flexTable.getWidget(0, 3).addStyleName("myTableLabel");
			flexTable.getCellFormatter().setWidth(0, 3, "10%");

			flexTable.setWidget(0, 4, new Label("Output"));
			flexTable.getWidget(0, 4).addStyleName("myTableLabel");
			flexTable.getCellFormatter().setWidth(0, 4, "10%");

			flexTable.setWidget(0, 5, new Label("Detail"));
			flexTable.getWidget(0, 5).addStyleName("myTableLabel");
			flexTable.getCellFormatter().setWidth(0, 5, "10%");
		}

		// Sort the submissions of the set by title
		for (int i = 0; i < set.getSubmissions().size(); i++) {
			for (int j = i; j > 0; j--) {
				if (set.getSubmissions().get(j - 1).getTitle().compareTo(set.getSubmissions().get(j).getTitle()) > 0) {
					PWSubmission temp = set.getSubmissions().get(j);
					set.getSubmissions().set(j, set.getSubmissions().get(j - 1));
					set.getSubmissions().set(j - 1, temp);
				}
			}
		}

		for (final PWSubmission submission : set.getSubmissions()) {
			// Job Title
			Anchor titleAnchor = null;
			Anchor jobStatusAnchor = null;
			Anchor cancelAnchor = null;
			Anchor detailAnchor = null;
			ListBox listBox = null;

			// Each submission row gets the single-row style whether the set is shown bare or
			// inside a disclosure panel.
			flexTable.getRowFormatter().addStyleName(row, "monitoringSingleRow");

			String title = submission.getTitle();

			if ("".equals(title)) {
				title = "N/A";
			}

			titleAnchor = new Anchor(title);

			flexTable.setWidget(row, 0, titleAnchor);
			// Clicking a title opens the rename popup for this submission. Only the submission id
			// is set, and Apply checks it first, so it takes precedence over any set id left from
			// earlier.
			titleAnchor.addClickHandler(new ClickHandler() {

				public void onClick(ClickEvent event) {
					Widget widget = (Widget) event.getSource();

					int x = widget.getAbsoluteLeft() + 10;
					int y = widget.getAbsoluteTop() + 10;

					currentPWSubmissionId = submission.getId();
					editSimulationPopup.setPopupPosition(x, y);
					editSimulationPopup.show();

				}
			});
			flexTable.getCellFormatter().setWidth(row, 0, "20%");

			// Date
			flexTable.setText(row, 1, DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_SHORT).format(submission.getCreated()));
			flexTable.getCellFormatter().setWidth(row, 1, "15%");
			flexTable.getCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_CENTER);

			// Status
			String jobStatus = getJobStatus(submission.getExecutionId());

			// A cancelled job gets plain text rather than a link, so its step popup cannot be
			// opened until the id is released.
			if (cancelledJobs.contains(submission.getExecutionId())) {
				flexTable.setText(row, 2, "Cancelling");
			} else {
				jobStatusAnchor = new Anchor(jobStatus);
				flexTable.setWidget(row, 2, jobStatusAnchor);
				jobStatusAnchor.addClickHandler(new ClickHandler() {

					public void onClick(ClickEvent event) {
						Widget widget = (Widget) event.getSource();

						int x = widget.getAbsoluteLeft() + 10;
						int y = widget.getAbsoluteTop() + 10;

						// The workflow is fetched to map step titles onto the four popup lines;
						// the states come from the cached map and so reflect the last refresh.
						WorkflowServiceAsync.Util.getInstance().getWorkflowByExecution(submission.getExecutionId(), new AsyncCallback<Workflow>() {

							public void onFailure(Throwable caught) {
							}

							public void onSuccess(Workflow result) {
								// Recorded here so that log links clicked inside the popup use
								// this execution.
								executionId = submission.getExecutionId();

								Map<String, State> executionStatus = executionStatusMap.get(submission.getExecutionId());

								String[] status = new String[4];
								status[0] = "Generate input parameters";
								status[1] = "Stage in input data";
								status[2] = "Execute simulation";
								status[3] = "Stage out result data";
								for (WorkflowStep step : result.getSteps()) {
									// Stages are matched by exact step title, some after trimming.
									// Steps with other titles are skipped and leave their popup
									// line and id unchanged.
									if (step.getTitle().trim().equals("eAIRS CFD Parameters")) {
										stepStatus[0].setText(status[0] + ": " + executionStatus.get(step.getId()).toString());
										stepIds[0] = step.getId();
									} else if (step.getTitle().equals("eAIRS File-Transfer")) {
										stepStatus[1].setText(status[1] + ": " + executionStatus.get(step.getId()).toString());
										stepIds[1] = step.getId();
									} else if (step.getTitle().trim().equals("eAIRS-CFD-MPI") || step.getTitle().trim().equals("eAIRS-CFD-Serial")
											|| step.getTitle().trim().equals("eAIRS-CFD-Tachyon-MPI")
											|| step.getTitle().trim().equals("eAIRS-CFD-OpenMP")) {
										stepStatus[2].setText(status[2] + ": " + executionStatus.get(step.getId()).toString());
										stepIds[2] = step.getId();
									} else if (step.getTitle().equals("eAIRS Results")) {
										stepStatus[3].setText(status[3] + ": " + executionStatus.get(step.getId()).toString());
										stepIds[3] = step.getId();
									}
								}

								stepStatusPopup.setPopupPosition(x, y);
								stepStatusPopup.show();
							}
						});
					}
				});
			}
			flexTable.getCellFormatter().setWidth(row, 2, "15%");
			flexTable.getCellFormatter().setHorizontalAlignment(row, 2, HasHorizontalAlignment.ALIGN_CENTER);

			// Cancel button
			cancelAnchor = new Anchor("Cancel");
			cancelAnchor.setEnabled(true);
			cancelAnchor.addClickHandler(new ClickHandler() {

				public void onClick(ClickEvent event) {
					boolean confirm = Window.confirm("Do you want to cancel this job?");

					if (confirm) {
						cancelledJobs.add(submission.getExecutionId());
						cancelJob(submission);
					}
				}
			});

			if (jobStatus.equals(State.FINISHED.toString()) || (jobStatus.equals(State.ABORTED.toString()))
					|| (jobStatus.equals(State.FAILED.toString()))) {
				cancelAnchor.addStyleName(DISABLED_LINK_STYLE);
				cancelAnchor.setEnabled(false);
			} else {
				cancelAnchor.removeStyleName(DISABLED_LINK_STYLE);
				cancelAnchor.setEnabled(true);
			}
			flexTable.setWidget(row, 3, cancelAnchor);
			flexTable.getCellFormatter().setWidth(0, 3, "10%");
			flexTable.getCellFormatter().setHorizontalAlignment(row, 3, HasHorizontalAlignment.ALIGN_CENTER);

			// Output List (dropdown)
			listBox = new ListBox(false);
			listBox.setWidth("100px");
			// Menu items follow the collapsed status. RUNNING adds Convergence; FINISHED adds
			// Convergence, Error Log, Result, Delete and Visualize; FAILED adds Error Log, Result
			// and Delete; ABORTED adds Result and Delete; QUEUED leaves only Select.
			listBox.addItem("Select");
			if (jobStatus.equals(State.RUNNING.toString()) || (jobStatus.equals(State.FINISHED.toString()))) {
				listBox.addItem("Convergence");
			}
			if ((jobStatus.equals(State.FINISHED.toString())) || (jobStatus.equals(State.FAILED.toString())))
				listBox.addItem("Error Log");
			if ((jobStatus.equals(State.FINISHED.toString())) || (jobStatus.equals(State.ABORTED.toString()))
					|| (jobStatus.equals(State.FAILED.toString()))) {
				listBox.addItem("Result");
				listBox.addItem("Delete");
			}
			if (jobStatus.equals(State.FINISHED.toString())) {
				listBox.addItem("Visualize");
			}
			listBox.setVisibleItemCount(1);
			listBox.addChangeHandler(new ChangeHandler() {
				public void onChange(ChangeEvent event) {
					ListBox listBox = (ListBox) event.getSource();
					// The action is chosen by the selected item's text, which must match the
					// strings added above.
					String selection = listBox.getItemText(listBox.getSelectedIndex());
					if (selection.equals("Convergence")) {
						checkConvergence(submission);
					} else if (selection.equals("Error Log")) {
						downloadErrorLog(submission);
					} else if (selection.equals("Result") || selection.equals("Partial Result")) {
						downloadResult(submission);
					} else if (selection.equals("Visualize")) {
						launchVisualization(submission);
					} else if (selection.equals("Delete")) {
						deleteSubmission(set, submission);
					}
				}
			});
			flexTable.setWidget(row, 4, listBox);
			flexTable.getCellFormatter().setWidth(row, 4, "10%");
			flexTable.getCellFormatter().setHorizontalAlignment(row, 4, HasHorizontalAlignment.ALIGN_CENTER);

			// Detail
			detailAnchor = new Anchor("Detail");
			// Detail opens a popup listing the service's title/value pairs for this submission.
			detailAnchor.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					viewJobDetails(submission, set);
				}
			});
			flexTable.setWidget(row, 5, detailAnchor);
			flexTable.getCellFormatter().setWidth(row, 5, "10%");
			flexTable.getCellFormatter().setHorizontalAlignment(row, 5, HasHorizontalAlignment.ALIGN_CENTER);
			row++;
		}
		return panel;
	}

	/**
	 * Collapses one execution's per-step states into one status string. Precedence: any FAILED
	 * wins, then any ABORTED, then all-WAITING reported as QUEUED, then any RUNNING, then any
	 * remaining WAITING or QUEUED step as RUNNING, and otherwise FINISHED. For example, {FINISHED,
	 * WAITING} gives RUNNING and {FINISHED, FAILED} gives FAILED.
	 */
	private String getJobStatus(String executionId) {
		Map<String, State> jobStates = executionStatusMap.get(executionId);
		// The id must be a key of executionStatusMap; otherwise get returns null and the keySet
		// call throws a NullPointerException.
		Iterator<String> iterator = jobStates.keySet().iterator();
		int failed = 0;
		int running = 0;
		int aborted = 0;
		int waiting = 0;
		int finished = 0;
		int queued = 0;

		// Count the steps in each state.
		while (iterator.hasNext()) {
			// States other than the six counted here affect only the size comparison below.
			State state = jobStates.get(iterator.next());
			if (state.equals(State.FAILED)) {
				failed++;
			} else if (state.equals(State.ABORTED)) {
				aborted++;
			} else if (state.equals(State.RUNNING)) {
				running++;
			} else if (state.equals(State.FINISHED)) {
				finished++;
			} else if (state.equals(State.QUEUED)) {
				queued++;
			} else if (state.equals(State.WAITING)) {
				waiting++;
			}
		}

		// Determine the overall execution status.
		if (failed > 0) {
			return State.FAILED.toString();
		} else if (aborted > 0) {
			return State.ABORTED.toString();
		} else if (waiting == jobStates.size()) {
			return State.QUEUED.toString();
		} else if (running > 0) {
			return State.RUNNING.toString();
		} else {
			if (finished >= 0 && (waiting > 0 || queued > 0)) {
				return State.RUNNING.toString();
			}

			return State.FINISHED.toString();
		}
	}

	/**
	 * Sends the cancel request only; the row changes on a later refresh through cancelledJobs, and
	 * a failure is just logged.
	 */
	private void cancelJob(PWSubmission submission) {
		logger.info("Canceling the job with id: " + submission.getExecutionId());

		WorkflowServiceAsync.Util.getInstance().cancel(submission.getExecutionId(), new AsyncCallback<Void>() {
			public void onFailure(Throwable caught) {
				GWT.log("Error cancelling execution", caught);
			}

			public void onSuccess(Void result) {

			}
		});
	}

	/**
	 * Resolves the execution's dataset ids, fetches those datasets, and navigates the browser to
	 * the download URL of the first one titled stderr, compared case-insensitively.
	 */
	private void downloadErrorLog(PWSubmission submission) {
		logger.info("Downloading the erro log of job id: " + submission.getExecutionId());
		WorkflowServiceAsync.Util.getInstance().getExecution(submission.getExecutionId(), new AsyncCallback<Execution>() {
			public void onFailure(Throwable caught) {}

			public void onSuccess(Execution result) {
				// Each dataset key of the execution is turned into a dataset id through
				// getDataset, so that one batched request fetches them all.
				Iterator<String> iterator = result.getDatasets().keySet().iterator();
				List<String> datasetIds = new ArrayList<String>();
				while (iterator.hasNext()) {
					datasetIds.add(result.getDataset(iterator.next()));
				}

				DatasetServiceAsync.Util.getInstance().getDatasets(datasetIds, new AsyncCallback<List<Dataset>>() {
					public void onFailure(Throwable caught) {}

					public void onSuccess(List<Dataset> datasets) {
						String fileUri = "";
						String test = "";
						for (Dataset data : datasets) {
							test = test.concat(data.getTitle()) + "\n";
							if (data.getTitle().toUpperCase().equals("stderr".toUpperCase())) {
								// Only the dataset's first file descriptor is used; URL.encode
								// escapes its id for use in the path.
								fileUri = URL.encode(data.getFileDescriptors().get(0).getId());
								break;
							} else if (!fileUri.equals("")) {
								break;
							}
						}

						String requestUrl = Edison_cfd.CI_SERVICE_URL + "/files/" + fileUri + "/file";
						logger.info("Requesting for download " + requestUrl);
						// Assigning the location sends the current page to the download URL, and
						// the browser handles the file response.
						Window.Location.assign(requestUrl);
					}
				});
			}
		});
	}

	/**
	 * Same lookup as the error log, but for the dataset titled result.zip; if none matches, no
	 * navigation happens.
	 */
	private void downloadResult(PWSubmission submission) {
		logger.info("Downloading the result of job id: " + submission.getExecutionId());
		WorkflowServiceAsync.Util.getInstance().getExecution(submission.getExecutionId(), new AsyncCallback<Execution>() {
			public void onFailure(Throwable caught) {}

			public void onSuccess(Execution result) {
				Iterator<String> iterator = result.getDatasets().keySet().iterator();
				List<String> datasetIds = new ArrayList<String>();
				while (iterator.hasNext()) {
					datasetIds.add(result.getDataset(iterator.next()));
				}

				DatasetServiceAsync.Util.getInstance().getDatasets(datasetIds, new AsyncCallback<List<Dataset>>() {
					public void onFailure(Throwable caught) {}

					public void onSuccess(List<Dataset> datasets) {
						String fileUri = "";
						for (Dataset data : datasets) {
							if (data.getTitle().toUpperCase().equals("result.zip".toUpperCase())) {
								fileUri = URL.encode(data.getFileDescriptors().get(0).getId());
								break;
							} else if (!fileUri.equals("")) {
								break;
							}
						}

						// Navigation happens only when a result.zip dataset was found.
						if (!fileUri.equals("")) {
							String requestUrl = Edison_cfd.CI_SERVICE_URL + "/files/" + fileUri + "/file";
							logger.info("Requesting for download " + requestUrl);
							Window.Location.assign(requestUrl);
						}
					}
				});
			}
		});
	}

	/**
	 * Asks for confirmation, then deletes the submission from its set. The table is refreshed only
	 * when the service returns true, and failures are ignored.
	 */
	private void deleteSubmission(final PWSubmissionSet submissionSet, final PWSubmission submission) {
		boolean confirm = Window.confirm("Do you want to delete this job titled, " + submission.getTitle() + "?");
		if (!confirm)
			return;
		logger.info("Deleting the submission of id: " + submission.getId());

		WorkflowServiceAsync.Util.getInstance().deletePWSubmission(submissionSet.getId(), submission.getId(), new AsyncCallback<Boolean>() {

			public void onSuccess(Boolean result) {
				if (result) {
					updateTable();
				}
			}

			public void onFailure(Throwable caught) {}
		});
	}

	/**
	 * Asks for confirmation before deleting the whole set, and refreshes only when the service
	 * returns true.
	 */
	private void deleteSubmissionSet(final PWSubmissionSet submissionSet) {
		boolean confirm = Window.confirm("Do you want to delete this parameter study set titled, " + submissionSet.getTitle() + "?");
		if (!confirm)
			return;
		logger.info("Deleting the submissionSet of id: " + submissionSet.getId());

		WorkflowServiceAsync.Util.getInstance().deletePWSubmissionSet(submissionSet.getId(), new AsyncCallback<Boolean>() {

			public void onSuccess(Boolean result) {
				if (result) {
					updateTable();
				}
			}

			public void onFailure(Throwable caught) {}
		});
	}

	/**
	 * Gathers result.zip file URLs across every execution of the set, using one batched executions
	 * request and one datasets request.
	 */
	private void downloadResult(PWSubmissionSet submissionSet) {
		List<String> executionIds = new ArrayList<String>();

		for (PWSubmission submission : submissionSet.getSubmissions()) {
			executionIds.add(submission.getExecutionId());
		}

		WorkflowServiceAsync.Util.getInstance().getExecutions(executionIds, new AsyncCallback<List<Execution>>() {
			public void onFailure(Throwable caught) {}

			public void onSuccess(List<Execution> executions) {
				List<String> datasetIds = new ArrayList<String>();
				for (Execution execution : executions) {
					Iterator<String> iterator = execution.getDatasets().keySet().iterator();
					while (iterator.hasNext()) {
						datasetIds.add(execution.getDataset(iterator.next()));
					}
				}

				DatasetServiceAsync.Util.getInstance().getDatasets(datasetIds, new AsyncCallback<List<Dataset>>() {
					public void onFailure(Throwable caught) {}

					public void onSuccess(List<Dataset> datasets) {
						List<String> fileURIs = new ArrayList<String>();

						for (Dataset data : datasets) {
							String fileUri = "";
							if (data.getTitle().toUpperCase().equals("result.zip".toUpperCase())) {
								fileUri = URL.encode(data.getFileDescriptors().get(0).getId());
								fileURIs.add(fileUri);
							}
						}

						for (String fileUri : fileURIs) {
							if (!fileUri.equals("")) {
								String requestUrl = Edison_cfd.CI_SERVICE_URL + "/files/" + fileUri + "/file";
								logger.info("Requesting for download " + requestUrl);
								Window.Location.assign(requestUrl);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Builds a modal popup whose fixed-size panel carries the element id appletId for embedding.
	 * The popup is centered only after a result.zip dataset is found; otherwise it is never shown.
	 */
	private void launchVisualization(PWSubmission submission) {
		final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
		popup.setGlassEnabled(true);
		VerticalPanel contents = new VerticalPanel();

		SimplePanel appletPanel = new SimplePanel();
		appletPanel.setWidth("850px");
		appletPanel.setHeight("800px");
		appletPanel.getElement().setId("appletId"); // Needed for embedding the
													// applet

		Button button = new Button("Close", new ClickHandler() {
			public void onClick(ClickEvent event) {
				popup.hide();
			}
		});
		SimplePanel holder = new SimplePanel();
		holder.add(button);

		contents.add(appletPanel);
		contents.add(holder);
		popup.setWidget(contents);

		WorkflowServiceAsync.Util.getInstance().getExecution(submission.getExecutionId(), new AsyncCallback<Execution>() {
			public void onFailure(Throwable caught) {}

			public void onSuccess(Execution result) {
				Iterator<String> iterator = result.getDatasets().keySet().iterator();
				List<String> datasetIds = new ArrayList<String>();
				while (iterator.hasNext()) {
					datasetIds.add(result.getDataset(iterator.next()));
				}

				DatasetServiceAsync.Util.getInstance().getDatasets(datasetIds, new AsyncCallback<List<Dataset>>() {
					public void onFailure(Throwable caught) {
						logger.info("Can't find the output datasets");
					}

					public void onSuccess(List<Dataset> datasets) {
						String fileId = "";
						for (Dataset data : datasets) {
							if (data.getTitle().toUpperCase().equals("result.zip".toUpperCase())) {
								fileId = URL.encode(data.getFileDescriptors().get(0).getId());
								break;
							} else if (!fileId.equals("")) {
								break;
							}
						}

						if (fileId.equals(""))
							return;
						// The applet is deployed first, then the popup is centered to display the
						// panel that holds it.
						deployEDavaApplet(fileId, Edison_cfd.FILE_SERVICE_URL);
						popup.center();
					}
				});
			}
		});
	}

	/**
	 * Runs the viewer applet through the page's deployJava script. The local way is 2, so the
	 * setupRunApplet branch runs, and errors are shown in an alert.
	 */
	private native void deployEDavaApplet(String fileId, String serviceUrl) /*-{
		var attributes = {
			id : "appletId",
			code : 'org.edava.applet.EDAVAapplet.class',
			width : 800,
			height : 800
		};
		var parameters = {
			download_baseurl : serviceUrl + "/file!downloadByFileId.action",
			permissions : 'all-permissions',
			progressbar : 'true',
			boxmessage : 'Downloading the EDAVA Applet',
			archive : 'http://edava.example/edava/applet/edava.jar'
		};
		var appletId = "appletId";
		var version = '1.6';
		var appletInstance = null;
		var way = 2
		if (way == 1) {
			$wnd.deployJava.setInstallerType('auto');
			appletInstance = $wnd.deployJava.runApplet(attributes, parameters,
					version);
		} else {
			$wnd.deployJava.setupRunApplet(appletId, version, 'auto');
			$wnd.deployJava.runApplet(function(appletInstance) {
				//nothing to do
			}, 'org.edava.applet.EDAVAapplet.class', 'http://edava.example/edava/applet/edava.jar', 'jarfile',
					function(error, e) {
						alert('Error running the EDAVA viewer applet: ' + error
								+ '\b' + e);
					}, parameters);
		}
	}-*/;

	/**
	 * Asks the service whether the execution's convergence file exists, and shows the image popup
	 * if it does; otherwise, or on failure, it shows the not-available popup.
	 */
	private void checkConvergence(PWSubmission submission) {
		final String executionId = submission.getExecutionId();
		WorkflowServiceAsync.Util.getInstance().checkHpcFile(executionId, new AsyncCallback<Boolean>() {

			public void onSuccess(Boolean available) {
				if (available) {
					// Built as an image URL, so the browser loads the graph directly from the
					// service.
					String requestUrl = Edison_cfd.CI_SERVICE_URL + "/executions/" + executionId + "/hpcfile";
					logger.info("Requesting for convergence graph " + requestUrl);

					launchConvergence(requestUrl);
				} else {
					launchError();
				}
			}

			public void onFailure(Throwable caught) {
				launchError();
			}
		});
	}

	/**
	 * Shows the convergence image in a modal popup; the image loads after the popup appears, and
	 * the error handler hides it if loading fails.
	 */
	private void launchConvergence(String imageUrl) {
		final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
		popup.setGlassEnabled(true);
		VerticalPanel contents = new VerticalPanel();

		SimplePanel convGraph = new SimplePanel();
		convGraph.setWidth("485px");
		convGraph.setHeight("365px");

		final Image convImage = new Image(imageUrl);
		final Label convLabel = new Label("error");
		convImage.setVisible(true);
		convImage.addErrorHandler(new ErrorHandler() {
			// No Image error handler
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
	 * Modal popup with a fixed message, used when the convergence file is missing or the check
	 * fails.
	 */
	private void launchError() {
		final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
		popup.setGlassEnabled(true);
		VerticalPanel contents = new VerticalPanel();

		SimplePanel convGraph = new SimplePanel();
		convGraph.setWidth("300px");
		convGraph.setHeight("150px");
		HTML label = new HTML("<h2>Convergence graph is not available</h2>");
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
	 * Fetches the submission's details as title/value tuples and lists them, one label each, in a
	 * centered modal popup with a Close button.
	 */
	private void viewJobDetails(final PWSubmission submission, PWSubmissionSet submissionSet) {
		WorkflowServiceAsync.Util.getInstance().getDetails(submission.getId(), new AsyncCallback<List<DetailsTuple>>() {
			public void onSuccess(List<DetailsTuple> tuples) {
				VerticalPanel table = new VerticalPanel();
				table.addStyleName("detailsTable");
				table.setSpacing(10);
				table.setWidth("500px");
				table.add(new HTML("<b>Details</b>"));

				final DecoratedPopupPanel popup = new DecoratedPopupPanel();
				popup.setGlassEnabled(true);
				popup.add(table);

				for (DetailsTuple tuple : tuples) {
					table.add(new Label(tuple.getTitle() + " = " + tuple.getValue()));
				}

				Button close = new Button("Close");
				close.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						popup.setVisible(false);
					}
				});
				table.add(close);

				popup.center();
				popup.setVisible(true);
			}

			public void onFailure(Throwable caught) {
				GWT.log("Error getting details", caught);
			}
		});

	}

	/**
	 * Stores the presenter and runs initialize, so this call starts the first load and creates the
	 * popups; each call rebuilds both.
	 */
	public void setPresenter(Presenter listener) {
		this.presenter = listener;
		initialize();
	}

	/**
	 * Handles clicks on the four stage lines. The stage slot is chosen by text prefix, with any
	 * other text mapping to slot 3. The browser is then sent to the log file that the service
	 * returns for that step of executionId.
	 */
	public class MyClickHandler implements ClickHandler {
		public void onClick(ClickEvent event) {
			Widget widget = (Widget) event.getSource();
			if (widget instanceof Anchor) {
				Anchor anchor = (Anchor) widget;
				final String stepId;
				if (anchor.getText().startsWith("Generate input parameters")) {
					stepId = stepIds[0];
				} else if (anchor.getText().startsWith("Stage in input data")) {
					stepId = stepIds[1];
				} else if (anchor.getText().startsWith("Execute simulation")) {
					stepId = stepIds[2];
				} else {
					stepId = stepIds[3];
				}

				WorkflowServiceAsync.Util.getInstance().getWorkflowStepLog(executionId, stepId, new AsyncCallback<String>() {

					public void onFailure(Throwable caught) {
						GWT.log("Failed to get log, executionId = " + executionId + "and stepId = " + stepId);
					}

					public void onSuccess(String logId) {
						// The returned log id is encoded and used as the file path segment, the
						// same URL form as the other downloads.
						String fileUri = URL.encode(logId);
						String requestUrl = Edison_cfd.CI_SERVICE_URL + "/files/" + fileUri + "/file";
						Window.Location.assign(requestUrl);
					}
				});
			}
		}
	}

	/**
	 * GWT.create generates the binder from this interface and the matching template.
	 */
	interface NewSimulationMonitoringViewImplUiBinder extends UiBinder<Widget, NewSimulationMonitoringViewImpl> {
	}
}
