package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.edison.cfd.client.HasRange;

/**
 * Input view for a selection of left/right boundaries (FROM/TO)
 * 
 * @see IntRangeInputViewImpl
 */
public interface IntRangeInputView extends IsWidget, HasRange {

    void setPresenter(Presenter presenter);

    void reset();

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        void rangeSelected();
    }

}
