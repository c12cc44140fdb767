package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;

/**
 * Input view for an integer (NUM)
 * 
 * @see IntInputViewImpl
 */
public interface IntInputView extends IsWidget, HasValue<String> {
    /**
     * The view keeps no reference to the presenter passed here, so nothing in it calls back.
     */
    void setPresenter(Presenter listener);

    /**
     * Marker type with no callbacks of its own; it only ties this view into the shared presenter
     * hierarchy.
     */
    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
    }

}
