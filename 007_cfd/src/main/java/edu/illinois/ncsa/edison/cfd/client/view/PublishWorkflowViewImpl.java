/*
 * A UiBinder-built view lists workflows as a group of radio buttons with their creation dates and
 * sends the chosen workflow id to the presenter through one of two publish buttons. The presenter
 * adds rows one at a time with addWorkflow, and the radioButtons map links each button back to its
 * workflow id. After a publish succeeds, onSuccess shows a status text and reveals a link to the
 * run page for that workflow.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete implementation of PublishWorkflowView.
 */
public class PublishWorkflowViewImpl extends Composite implements HasText, PublishWorkflowView {

    private static PublishWorkflowViewImplUiBinder uiBinder = GWT.create(PublishWorkflowViewImplUiBinder.class);

    @UiField
    Button genericPublishButton;
    
    @UiField
    Button eairsPublishButton;

    @UiField
    Label statusLabel;

    @UiField
    Hyperlink executeLink;

    @UiField
    FlexTable workflowsTable;

    @UiField
    Label loadingLabel;

    public PublishWorkflowViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
    }

    interface PublishWorkflowViewImplUiBinder extends UiBinder<Widget, PublishWorkflowViewImpl> {
    }

    /**
     * Maps each row's radio button to the id of the workflow it stands for; both publish handlers
     * look up the checked button here.
     */
    Map<RadioButton, String> radioButtons = new HashMap<RadioButton, String>();

    @UiHandler("genericPublishButton")
    void onGenericPublishButton(ClickEvent e) {
        // Clicks before setPresenter is called do nothing.
        if (presenter != null) {
            String workflowId = null;
            // All buttons share the group name "workflow", so at most one is checked; if none is
            // checked, workflowId stays null and null is passed to the presenter.
            for (RadioButton button : radioButtons.keySet()) {
                if (button.getValue()) {
                    workflowId = radioButtons.get(button);
                    break;
                }
            }
            presenter.genericPublish(workflowId);
        }
    }
    
    @UiHandler("eairsPublishButton")
    void onEairsPublishButton(ClickEvent e) {
        if (presenter != null) {
            String workflowId = null;
            for (RadioButton button : radioButtons.keySet()) {
                if (button.getValue()) {
                    workflowId = radioButtons.get(button);
                    break;
                }
            }
            presenter.eairsPublish(workflowId);
        }
    }

    /**
     * The HasText text is the generic publish button's label.
     */
    public void setText(String text) {
        genericPublishButton.setText(text);
    }

    public String getText() {
        return genericPublishButton.getText();
    }

    @Override
    public void setPresenter(PublishWorkflowView.Presenter listener) {
        this.presenter = listener;
    }

    private PublishWorkflowView.Presenter presenter;

    @Override
    public void onSuccess(String workflowId) {
        statusLabel.setText("Workflow published");
        // Points the link at the history token "run:" plus the id, for example "run:42", so
        // clicking it moves to the run view for that workflow.
        executeLink.setTargetHistoryToken("run:" + workflowId);
        executeLink.setVisible(true);
    }

    @Override
    public void addWorkflow(Workflow workflow) {

        // The first added workflow swaps the loading label for the table; later calls skip this
        // because the label is already hidden.
        if (loadingLabel.isVisible()) {
            loadingLabel.setVisible(false);
            workflowsTable.setVisible(true);
        }

        // Each workflow lands on the next row, below any existing ones.
        int row = workflowsTable.getRowCount();
        // Every button uses the same group name, which makes selection exclusive across all rows.
        RadioButton selectionButton = new RadioButton("workflow", workflow.getTitle());
        radioButtons.put(selectionButton, workflow.getId());
        workflowsTable.setWidget(row, 0, selectionButton);
        workflowsTable.setText(row, 1, DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_SHORT).format(workflow.getCreated()));
    }

}
