package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * Search workflow view interface.
 */
public interface SearchWorkflowView extends IsWidget {

    /**
     * Sets the presenter of this view.
     * 
     * @param presenter This view's presenter
     */
    void setPresenter(Presenter presenter);

    /**
     * Search workflow view's presenter interface.
     */
    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        
    }
    
}
