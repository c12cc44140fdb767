/*
 * Declares the view that lets a user pick a published workflow and move on to launch it. The
 * presenter tells the view through these methods whether zero, one or several workflows match, so
 * the view can wire its select button to match.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;

/**
 * Interface for creating and launch simulations
 */
public interface CreateSimulationView extends IsWidget {
    void setPresenter(Presenter presenter);

    SelectWorkflowView getSelectWorkflowView();

    void enableNextButton();

    /**
     * Used when several workflows match, so the user must choose one from a list.
     */
    void multipleOptionsPopup(List<PublishedWorkflow> result);

    /**
     * Used when exactly one workflow matches, so selecting goes straight to it.
     */
    void singleOption(PublishedWorkflow publishedWorkflow);

    void disableButton();

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
    }

}
