/*
 * Shows published workflows in a paged, server-backed table and a details pane for the selected
 * row. The constructor binds the UiBinder template and then calls populateTable, which adds the
 * columns, asks the service for the total row count, and attaches an async data provider that
 * loads one page at a time. Picking a row fills the details pane and stores that workflow's id in
 * currentUri. The open button then pushes a "run:" history token built from that id. The details
 * panels are revealed only on the first selection.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.i18n.shared.DateTimeFormat;
import com.google.gwt.i18n.shared.DateTimeFormat.PredefinedFormat;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;

import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;

public class BrowseSimulationViewImpl extends Composite implements BrowseSimulationView {

    /**
     * Generated UiBinder instance, shared by all instances of this view and built from the owner
     * interface declared below.
     */
    private static BrowseSimulationViewImplUiBinder           uiBinder = GWT.create(BrowseSimulationViewImplUiBinder.class);

    @UiField
    SimplePager                                               browsePager;

    @UiField
    CellTable<PublishedWorkflow>                               browseTable;

    @UiField
    Label                                                     simDetailsLbl;

    @UiField
    Label                                                     createdBy;

    @UiField
    Button                                                    openButton;

    @UiField
    Label                                                     simulationTitle;

    @UiField
    Label                                                     dateCreated;

    @UiField
    TextArea                                                  simulationDescription;

    @UiField
    DisclosurePanel                                           titlePanel;

    @UiField
    DisclosurePanel                                           profilePanel;

    @UiField
    DisclosurePanel                                           descriptionPanel;

    private Presenter                                         presenter;

    /**
     * Id of the selected workflow. It is set on each selection and read by the open button, which
     * is only enabled once a row has been picked.
     */
    private String                                            currentUri;

    /**
     * Initialize new Browse simulation view implemenation.
     */
    public BrowseSimulationViewImpl() {

        // The template must be bound before populateTable runs, because the @UiField widgets it
        // uses are null until then.
        initWidget(uiBinder.createAndBindUi(this));

        // Sets up the columns, paging and selection in one pass.
        populateTable();
    }

    /**
	 * Populate table with Published Workflows 
	 */
    private void populateTable() {

        // Plain text column that shows each workflow's title.
        TextColumn<PublishedWorkflow> titleColumn = new TextColumn<PublishedWorkflow>() {

            @Override
            public String getValue(PublishedWorkflow publishedWorkflow) {
                return publishedWorkflow.getTitle();
            }

        };
        browseTable.addColumn(titleColumn, "Title");

        TextColumn<PublishedWorkflow> dateColumn = new TextColumn<PublishedWorkflow>() {

            @Override
            public String getValue(PublishedWorkflow publishedWorkflow) {
                // Formats the creation date with the locale's short date-time pattern. Both the
                // table and the details pane use this same format.
                return DateTimeFormat.getFormat(PredefinedFormat.DATE_TIME_SHORT).format(
                        publishedWorkflow.getDateCreated());
            }

        };
        browseTable.addColumn(dateColumn, "Date");

        // Get the number of entries in the table, so the pages can be set
        // properly
        WorkflowServiceAsync.Util.getInstance().getPublishedWorkflowListSize(
                new AsyncCallback<Integer>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        GWT.log("Error getting total number of published workflows", caught);
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        // The server's total lets the pager report and limit pages. For example,
                        // 25 rows at 10 per page gives three pages, with the last one showing rows
                        // 21 to 25.
                        browseTable.setRowCount(result);
                    }

                });

        // Get the first ten entries to fill the view
        browseTable.setVisibleRange(0, 10);

        // Whenever the table's visible range changes (first attach or paging), this provider
        // fetches exactly that slice from the service.
        AsyncDataProvider<PublishedWorkflow> dataProvider = new AsyncDataProvider<PublishedWorkflow>() {

            @Override
            protected void onRangeChanged(HasData<PublishedWorkflow> display) {
                // The range is captured as a final local, so the callback writes rows at the
                // offset that was requested, even if the user pages again before the reply
                // arrives.
                final Range range = display.getVisibleRange();

                WorkflowServiceAsync.Util.getInstance().getPublishedWorkflowsSubset(range.getStart(),
                        range.getLength(), new AsyncCallback<List<PublishedWorkflow>>() {

                            @Override
                            public void onFailure(Throwable caught) {
                                GWT.log("Error getting published workflows", caught);

                            }

                            @Override
                            public void onSuccess(List<PublishedWorkflow> result) {
                                // Places the returned rows at their absolute index. With a range
                                // of start 10 and length 10, the result fills rows 10 to 19.
                                browseTable.setRowData(range.getStart(), result);
                            }
                        });

            }

        };

        // Attaching the display triggers the first onRangeChanged call, using the 0–10 range set
        // just above.
        dataProvider.addDataDisplay(browseTable);

        // Single selection means at most one workflow drives the details pane and currentUri at a
        // time.
        final SingleSelectionModel<PublishedWorkflow> selectionModel = new SingleSelectionModel<PublishedWorkflow>();
        browseTable.setSelectionModel(selectionModel);
        selectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
            @Override
            public void onSelectionChange(SelectionChangeEvent event) {

                // The detail panels start hidden. The title panel's visibility serves as the flag
                // for whether they have been shown yet, so they are revealed together only on the
                // first selection.
                if (!titlePanel.isVisible()) {
                    simDetailsLbl.setVisible(true);
                    titlePanel.setVisible(true);
                    descriptionPanel.setVisible(true);
                    profilePanel.setVisible(true);
                }

                PublishedWorkflow pw = selectionModel.getSelectedObject();
                // The selected id is kept so the open button can build its history token later.
                currentUri = pw.getId();
                openButton.setEnabled(true);
                updateDetailsView(pw);

            }
        });

        // Add a pager to page the table
        browsePager.setDisplay(browseTable);

    }
    
    /**
     * Update view with information about the selected simulation
     * 
     * @param pw
     *            Published Workflow info
     */
    private void updateDetailsView(PublishedWorkflow pw) {
        // Picks the creator label from name and email, falling back to the id.
        Person creator = pw.getCreator();

        // Shows the best available label: the id if there is no name or email, the email if there
        // is no name, the name if there is no email, and otherwise "name<email>".
        if (creator.getName() == null && creator.getEmail() == null) {
            // Example: a creator with id "u1" and neither name nor email shows "u1". With name
            // "Ann" and email "a@x" it shows "Ann<a@x>".
            createdBy.setText(creator.getId());
        } else if (creator.getName() == null) {
            createdBy.setText(creator.getEmail());
        } else if (creator.getEmail() == null) {
            createdBy.setText(creator.getName());
        } else {
            createdBy.setText(creator.getName() + "<" + creator.getEmail() + ">");
        }

        simulationTitle.setText(pw.getTitle());
        simulationDescription.setText(pw.getDescription());
        dateCreated.setText(DateTimeFormat.getFormat(PredefinedFormat.DATE_TIME_SHORT).format(
                pw.getDateCreated()));

    }

    /**
     * Define on open a simulation
     * 
     * @param e
     *            Click event
     */
    @UiHandler("openButton")
    public void onClick(ClickEvent e) {
        // Adds a history token such as "run:abc" for an id of "abc". The History API fires a
        // value-change event to its listeners with that token.
        History.newItem("run:" + currentUri);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * UiBinder owner interface that ties this class to its template. GWT.create generates the
     * implementation.
     */
    interface BrowseSimulationViewImplUiBinder extends UiBinder<Widget, BrowseSimulationViewImpl> {
    }

    // Renders a hyperlink's HTML inside a table cell
    public class HyperlinkCell extends AbstractCell<Hyperlink> {

        /**
         * Cell that writes a Hyperlink widget into a table cell as raw markup.
         */
        public HyperlinkCell() {
            super();
        }

        @Override
        public void render(Cell.Context context, Hyperlink h, SafeHtmlBuilder sb) {
            // Appends the widget's HTML string as-is, without escaping it.
            sb.append(SafeHtmlUtils.fromTrustedString(h.toString()));
        }

    }

}
