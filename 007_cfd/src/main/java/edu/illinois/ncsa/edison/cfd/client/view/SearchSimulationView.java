package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * Search simulation view interface.
 */
public interface SearchSimulationView extends IsWidget {
    
    /**
     * Sets the presenter of this view.
     * 
     * @param presenter This view's presenter
     */
    void setPresenter(Presenter presenter);
    
    /**
     * Shows the info of a workflow.
     * 
     * @param workflowTitle This workflow's title
     * @param workflowId This workflow's id
     */
    void showWorkflowInfo(String workflowTitle, String workflowId);

    /**
     * Search simulation view's presenter interface.
     */
    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
    
    }
}
