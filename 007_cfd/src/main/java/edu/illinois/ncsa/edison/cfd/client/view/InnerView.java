/*
 * Declares a view that shows a vote count string, and whose presenter handles adding one vote
 * through innerVotePlusOne.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

public interface InnerView extends IsWidget {
    
    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        void innerVotePlusOne();
    }
    
    void updateVotes(String votes);
    
    void setPresenter(Presenter presenter);
}
