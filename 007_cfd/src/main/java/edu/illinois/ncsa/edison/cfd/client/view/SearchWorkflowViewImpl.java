/*
 * A UiBinder-built view for searching workflows, with a vertical panel meant to hold simulations.
 * The constructor builds the widget tree from the template, and setPresenter only stores the
 * presenter. No code here adds to the panel or calls the presenter.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Search workflow view implementation.
 */
public class SearchWorkflowViewImpl extends Composite implements SearchWorkflowView {

    private static SearchWorkflowUiBinder uiBinder = GWT.create(SearchWorkflowUiBinder.class);

    @UiField
    VerticalPanel simulationsList;

    private Presenter presenter;

    /**
     * Constructor. Creates view's widget.
     */
    public SearchWorkflowViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }
    
    /**
     * Search UI binder.
     */
    interface SearchWorkflowUiBinder extends UiBinder<Widget, SearchWorkflowViewImpl> {
    }
}
