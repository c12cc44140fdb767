/*
 * A UiBinder-built view searches for workflows and shows them in a paged CellTable with title,
 * date, status, visualization and download columns. A search first asks the search service for
 * matching ids, then asks the workflow service for those workflows and replaces the table rows.
 * Selecting a row shows the detail panels and fills in the creator, title, description and date.
 * The visualization button opens a modal popup and embeds an applet through a page-level
 * JavaScript function. The download button sends the browser to the dataset download URL of the
 * workflow's "result.zip" output.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.shared.DateTimeFormat;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowStep;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowToolData;
import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.domain.FileDescriptor;
import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;
import edu.illinois.ncsa.edison.cfd.client.SearchServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.cell.StyledButtonCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search simulation view implementation.
 */
public class SearchSimulationViewImpl extends Composite implements SearchSimulationView {

    private static SearchSimulationViewUiBinder uiBinder = GWT.create(SearchSimulationViewUiBinder.class);

    /**
     * Set by setUserId, or filled from Edison_cfd.CURRENT_USER the first time launchVisualization
     * runs with it null; the value is then kept for later calls.
     */
    private String userId;

    @UiField
    SimplePager simulationsPager;
    
    @UiField
    CellTable<Workflow> simulationsTable;

    @UiField
    Button searchButton;

    @UiField
    TextBox searchBox;

    @UiField
    Label searchLabel;

    @UiField
    RadioButton mySimButton;

    @UiField
    RadioButton allSimButton;

    @UiField
    Label simDetailsLbl;

    @UiField
    Label createdBy;

    @UiField
    Label simulationTitle;

    @UiField
    Label dateCreated;

    @UiField
    TextArea simulationDescription;

    @UiField
    DisclosurePanel titlePanel;

    @UiField
    DisclosurePanel profilePanel;

    @UiField
    DisclosurePanel descriptionPanel;
    
    private Presenter presenter;

    /**
     * Constructor. Creates view's widget.
     */
    public SearchSimulationViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
        // The columns, selection model and pager all use fields bound by createAndBindUi, so this
        // call must come after initWidget.
        populateTable();
    }

    private void populateTable() {
        // Title column
        TextColumn<Workflow> linkColumn = new TextColumn<Workflow>() {
            @Override
            public String getValue(Workflow workflowBean) {
                String title = workflowBean.getTitle();
                return title;
            }
        };

        simulationsTable.addColumn(linkColumn, "Title");
        // The five widths add up to 10 + 15 + 5 + 10 + 10 = 50 percent of the table width.
        simulationsTable.setColumnWidth(linkColumn, 10, Style.Unit.PCT);

        // Date column
        TextColumn<Workflow> dateColumn = new TextColumn<Workflow>() {
            @Override
            public String getValue(Workflow workflow) {
                return DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_SHORT).format(workflow.getCreated());
            }
        };
        simulationsTable.addColumn(dateColumn, "Date");
        simulationsTable.setColumnWidth(dateColumn, 15, Style.Unit.PCT);

        // Status column
        Column<Workflow, String> statusColumn = new Column<Workflow, String>(new TextCell()) {
            @Override
            public String getValue(Workflow workflow) {
                String state = getWorkflowState(workflow);
                return state;
            }
        };
        simulationsTable.addColumn(statusColumn, "Status");
        simulationsTable.setColumnWidth(statusColumn, 5, Style.Unit.PCT);

        // Visualization Column
        Column<Workflow, String> visualizeColumn = new Column<Workflow, String>(new StyledButtonCell()) {
            @Override
            public String getValue(Workflow workflow) {
                // The value to display in the button.
                String state = getWorkflowState(workflow);

                // One cell instance serves every row of the column, and CellTable calls getValue
                // just before it renders each row. Setting the disabled flag here therefore
                // applies it to the row being drawn: enabled only when that workflow's state is
                // "DONE".
                StyledButtonCell cell = (StyledButtonCell) this.getCell();
                if (state.equals("DONE")) {
                    cell.setDisabled(false);
                } else {
                    cell.setDisabled(true);
                }
                return "Visualize";
            }
        };

        // Add handling
        FieldUpdater<Workflow, String> fieldUpdater = new FieldUpdater<Workflow, String>() {
            public void update(int index, Workflow workflow, String value) {
                // Upon button press, launch the visualization
                launchVisualization(workflow);
            }
        };
        visualizeColumn.setFieldUpdater(fieldUpdater);
        simulationsTable.addColumn(visualizeColumn, "Visualization");
        simulationsTable.setColumnWidth(visualizeColumn, 10, Style.Unit.PCT);

        // Download column
        Column<Workflow, String> downloadColumn = new Column<Workflow, String>(new StyledButtonCell()) {
            @Override
            public String getValue(Workflow workflow) {
                // The value to display in the button.
                String state = getWorkflowState(workflow);

                // Same per-row toggle as the visualize column: the shared cell is enabled only
                // while rendering a row whose state is "DONE".
                StyledButtonCell cell = (StyledButtonCell) this.getCell();
                if (state.equals("DONE")) {
                    cell.setDisabled(false);
                } else {
                    cell.setDisabled(true);
                }
                return "Download";
            }
        };

        // Add handling
        fieldUpdater = new FieldUpdater<Workflow, String>() {
            public void update(int index, Workflow workflow, String value) {
                // Upon button press, download the result file
                String fileUri = "";
                // Walks every output of every step, looking for the dataset titled "result.zip".
                for (WorkflowStep wsb : workflow.getSteps()) {
                    for (String datasetId : wsb.getOutputs().values()) {
                        // Look for result.zip
                        WorkflowToolData data = wsb.getOutput(datasetId);
                        // Upper-casing both sides makes the match case-insensitive, so a title
                        // such as "Result.ZIP" also matches.
                        if (data.getTitle().toUpperCase().equals("result.zip".toUpperCase())) {
                            // The id is URL-encoded because it goes into the query string.
                            fileUri = URL.encode(data.getId());
                            break;
                        }
                        if (!fileUri.equals(""))
                            break;
                    }
                }

                // If no output matched, fileUri is still "" and the request is sent with an empty
                // datasetid parameter.
                String requestUrl = Edison_cfd.CI_SERVICE_URL + "/dataset/download" + "?datasetid=" + fileUri;
                GWT.log("Requesting for download " + requestUrl);
                // Navigating the current window to the download URL lets the browser handle the
                // file response.
                Window.Location.assign(requestUrl);
            }
        };
        downloadColumn.setFieldUpdater(fieldUpdater);
        simulationsTable.addColumn(downloadColumn, "Download");
        simulationsTable.setColumnWidth(downloadColumn, 10, Style.Unit.PCT);

        // Show ten rows per page
        simulationsTable.setVisibleRange(0, 10);
        // Start with an empty table
        simulationsTable.setRowData(new ArrayList<Workflow>());

        // Only one workflow can be selected at a time; its details fill the side panels.
        final SingleSelectionModel<Workflow> selectionModel = new SingleSelectionModel<Workflow>();
        simulationsTable.setSelectionModel(selectionModel);
        selectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
            @Override
            public void onSelectionChange(SelectionChangeEvent event) {
                // The visibility of titlePanel tells whether the four detail widgets have been
                // revealed yet, so this block runs only on the first selection.
                if (!titlePanel.isVisible()) {
                    simDetailsLbl.setVisible(true);
                    titlePanel.setVisible(true);
                    descriptionPanel.setVisible(true);
                    profilePanel.setVisible(true);
                }
                Workflow workflow = selectionModel.getSelectedObject();
                updateDetailsView(workflow);
            }
        });

        // Binding the pager to the table lets its page controls move the table's visible range of
        // ten rows.
        simulationsPager.setDisplay(simulationsTable);
    }

    private void updateDetailsView(Workflow workflow) {
        // set the details of the workflow on screen using UIBinder fields
        // creator's profile
        Person creator = workflow.getCreator();
        // Picks the best available label: name and email both present gives "name<email>", only
        // one present gives that one, and neither gives the creator's id.
        if (creator.getName() == null && creator.getEmail() == null) {
            createdBy.setText(creator.getId());
        } else {
            if (creator.getName() == null) {
                createdBy.setText(creator.getEmail());
            } else if (creator.getEmail() == null) {
                createdBy.setText(creator.getName());
            } else {
                createdBy.setText(creator.getName() + "<" + creator.getEmail() + ">");
            }
        }
        // simulation title
        simulationTitle.setText(workflow.getTitle());

        // simulation description
        simulationDescription.setText(workflow.getDescription());

        // simulation issued date
        dateCreated.setText(DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_SHORT).format(workflow.getCreated()));
    }

    @UiHandler("searchButton")
    void onSearchButtonClicked(ClickEvent e) {
        String searchTxt = searchBox.getText();
        searchLabel.setText("Searching...");
        // The "my simulations" radio button decides whether the search is limited to the current
        // user.
        boolean filterByUser = mySimButton.getValue();

        // Call the search service
        SearchServiceAsync.Util.getInstance().getWorkflows(searchTxt, filterByUser, new AsyncCallback<List<String>>() {
            @Override
            public void onFailure(Throwable t) {
                // A failure is only logged, and the status label is not changed here.
                GWT.log("Problem occurred calling search service", t);
            }

            @Override
            public void onSuccess(List<String> result) {
                updateData(result);
            }
        });
    }

    private void updateData(List<String> result) {
        // Fetch the workflows for the found ids
        if (result.size() > 0) {
            WorkflowServiceAsync.Util.getInstance().getWorkflows(result, new AsyncCallback<List<Workflow>>() {
                public void onFailure(Throwable caught) {
                    System.out.println("fail");
                }

                @Override
                public void onSuccess(List<Workflow> results) {
                    searchLabel.setText("");
                    if (results != null) {
                        // setRowData replaces the rows starting at index 0 with the fetched
                        // workflows.
                        simulationsTable.setRowData(results);
                        for (Workflow pw : results) {
                            showWorkflowInfo(pw.getTitle(), pw.getId());
                        }
                    }
                }
            });
        } else {
            searchLabel.setText("No results found.");
        }
    }

    @Override
    public void showWorkflowInfo(String workflowName, String workflowUrl) {
    }

    // Embeds the E-Mesh applet into the page
    private native void deployEDavaApplet(String user, String datasetId, String filename, String workflowUri, String serviceUrl) /*-{
        $wnd.deployEMeshInChromeEdison(user, datasetId, filename, workflowUri, serviceUrl);
    }-*/;

    private String getWorkflowState(Workflow workflow) {
        // Determine the state of the workflow
        HashMap<String, Integer> steps = new HashMap<String, Integer>();
        String state = "";
        for (Map.Entry<String, Integer> entry : steps.entrySet()) {
            state = entry.getKey();
            if (state.equals("FAIL")) {
                state = "FAIL";
                break;
            } else if (state.equals("RUN")) {
                state = "RUN";
                break;
            }
        }
        return state;
    }

    private void launchVisualization(Workflow workflow) {
        // Pop up to embed E-Mesh
        final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
        popup.setGlassEnabled(true);
        VerticalPanel contents = new VerticalPanel();

        Dataset dataset = null;
        String workflowUri = workflow.getId();
        for (WorkflowStep wsb : workflow.getSteps()) {
        }
        SimplePanel eMeshApplet = new SimplePanel();
        eMeshApplet.setWidth("850px");
        eMeshApplet.setHeight("800px");
        // Gives the applet container a fixed DOM id.
        eMeshApplet.getElement().setId("appletId");

        Button button = new Button("Close", new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                popup.hide();
            }
        });
        SimplePanel holder = new SimplePanel();

        holder.add(button);
        contents.add(eMeshApplet);
        contents.add(holder);

        // Fetch the user from session?
        if (userId == null) {
            // If no user id was set, the current user from Edison_cfd is used and kept in the
            // field.
            userId = Edison_cfd.CURRENT_USER;
        }

        // Without both a user id and a dataset, fixed text values are passed to the applet in
        // their place; the workflow id and service URL are always real.
        if (userId == null || dataset == null) {
            String userid = "userid";
            if (userId == null) {
                userid = "null user id";
            }
            String datasetUri = "fileUri";
            if (dataset == null) {
                datasetUri = "null dataset uri";
            }
            // Demo
            deployEDavaApplet(userid, datasetUri, "fileName", workflowUri, Edison_cfd.CI_SERVICE_URL);
        } else {
            // The applet gets the first file descriptor's filename, or the dataset title when that
            // filename is null.
            String filename = ((FileDescriptor) dataset.getFileDescriptors().get(0)).getFilename();

            if (filename == null) {
                filename = dataset.getTitle();
            }

            deployEDavaApplet(userId, dataset.getId(), filename, workflowUri, Edison_cfd.CI_SERVICE_URL);
        }

        popup.setWidget(contents);

        // Position the popup and make it visible.
        popup.center();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Search UI binder.
     */
    interface SearchSimulationViewUiBinder extends UiBinder<Widget, SearchSimulationViewImpl> {
    }

    /**
     * A cell that writes the given Hyperlink's string form into the output as raw HTML, without
     * escaping.
     */
    public class HyperlinkCell extends AbstractCell<Hyperlink> {

        /**
         * Construct a new HyperlinkCell.
         */
        public HyperlinkCell() {
            super();
        }

        @Override
        public void render(Cell.Context context, Hyperlink h, SafeHtmlBuilder sb) {
            sb.append(SafeHtmlUtils.fromTrustedString(h.toString()));
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setting a user id beforehand means launchVisualization uses it instead of
     * Edison_cfd.CURRENT_USER.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
