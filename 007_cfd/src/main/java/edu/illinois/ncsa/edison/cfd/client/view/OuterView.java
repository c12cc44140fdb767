package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * An outer view that nests an inner view and shows a vote count.
 */
public interface OuterView extends IsWidget {
    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        void votePlusOne();

    }

    void setPresenter(Presenter presenter);

    /**
     * The vote count is passed in already formatted as a string.
     */
    void updateVotes(String votes);

    InnerView getInnerView();
}
