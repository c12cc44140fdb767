/*
 * Hosts a workflow selector and a select button whose click action the presenter rewires to match
 * the current result. With one match, singleOption makes the button go directly to that workflow's
 * launch place. With several, multipleOptionsPopup makes it open a modal list of links, and each
 * link goes to its own workflow's launch place. Only one click handler is kept on the button at a
 * time, tracked in addClickHandler. The popup instance is created once and rebuilt on each
 * opening.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.edison.cfd.client.place.LaunchSimulationPlace;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;

/**
 * Class to implement creation of a simulation
 */
public class CreateSimulationViewImpl extends Composite implements CreateSimulationView {

    private static CreateSimulationViewUiBinder uiBinder = GWT.create(CreateSimulationViewUiBinder.class);

    @UiField
    SelectWorkflowViewImpl                      selectWorkflow;

    @UiField
    Button                                      selectButton;

    private Presenter                           presenter;

    /**
     * Registration of the click handler currently attached to selectButton. Keeping it lets the
     * next call remove it first, so one click never fires both an old and a new action.
     */
    private HandlerRegistration                 addClickHandler;

    private DecoratedPopupPanel                 popup;

    public CreateSimulationViewImpl() {
        // Passing false turns off auto-hide, so the popup closes only through a link or the Close
        // button.
        popup = new DecoratedPopupPanel(false);
        // Binding happens after the popup is created. The popup itself is not part of the
        // template.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public SelectWorkflowView getSelectWorkflowView() {
        return selectWorkflow;
    }

    @UiHandler("selectButton")
    void onClick(ClickEvent e) {

    }

    interface CreateSimulationViewUiBinder extends UiBinder<Widget, CreateSimulationViewImpl> {
    }

    @Override
    public void enableNextButton() {

        selectButton.setEnabled(true);
    }

    @Override
    public void multipleOptionsPopup(final List<PublishedWorkflow> result) {
        selectButton.setEnabled(true);

        // Without removing the old handler, each new result would add another handler, and a
        // single click would run them all.
        if (addClickHandler != null) {
            addClickHandler.removeHandler();
        }
        addClickHandler = selectButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // The list is captured when the handler is made, so the popup shows the result
                // passed to this call rather than any later one.
                openPopup(result);

            }
        });
    }

    protected void openPopup(List<PublishedWorkflow> result) {

        // Clears the previous contents because the same popup instance is reused on each opening.
        popup.clear();
        // The glass panel dims the page behind the popup, so the user has to deal with the list
        // first.
        popup.setGlassEnabled(true);

        FlexTable contents = new FlexTable();

        popup.setTitle("PopUpPanel");

        contents.setText(0, 0,
                "Your query returned multiple results. Please click on the simulation you are interested in:");

        for (final PublishedWorkflow workflow : result) {

            Anchor link = new Anchor(workflow.getTitle());

            // Add a click handler
            link.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent event) {
                        popup.hide();
                        // The popup is hidden before navigating, so it does not stay over the next
                        // place.
                        presenter.goTo(new LaunchSimulationPlace(workflow.getId()));
                }
            });

            // With the prompt in row 0 the count is 1, so the first link goes to row 2 and the
            // next to row 4. FlexTable fills the rows it skips, leaving a blank row between
            // entries.
            int row = contents.getRowCount() + 1;

            contents.setWidget(row, 0, link);
            // The description sits in the second column beside its link.
            contents.setText(row, 1, workflow.getDescription());
        }

        Button button = new Button("Close", new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {

                popup.hide();

            }
        });

        SimplePanel holder = new SimplePanel();
        holder.add(button);

        // The Close button is put after the last workflow row, using the same count-plus-one rule.
        int row = contents.getRowCount() + 1;

        contents.setWidget(row, 0, holder);

        popup.setWidget(contents);
        // Centering also shows the popup.
        popup.center();
    }

    @Override
    public void singleOption(final PublishedWorkflow publishedWorkflow) {
        selectButton.setEnabled(true);

        if (addClickHandler != null) {
            addClickHandler.removeHandler();
        }
        addClickHandler = selectButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // Goes to the launch place for the single match without any further choice.
                presenter.goTo(new LaunchSimulationPlace(publishedWorkflow.getId()));

            }
        });

    }

    @Override
    public void disableButton() {
        // Only disables the button. Any click handler stays attached but cannot fire while the
        // button is disabled.
        selectButton.setEnabled(false);

    }

}
