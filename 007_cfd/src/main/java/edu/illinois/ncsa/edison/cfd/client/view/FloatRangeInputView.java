/*
 * Declares an input that takes either a single value or a from/to/step range, and reports a mode
 * switch to its presenter through rangeSelected.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.edison.cfd.client.HasRange;

public interface FloatRangeInputView extends IsWidget, HasRange {

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        /**
         * Called when the user switches between single-value and range mode.
         */
        void rangeSelected();
    }

    void setPresenter(Presenter presenter);

    void reset();

}
