/*
 * Declares an input view that holds a string value and also exposes range accessors through
 * HasRange.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.edison.cfd.client.HasRange;

public interface EnumerationInputView extends IsWidget, HasValue<String>, HasRange {
    void setPresenter(Presenter presenter);

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
    }
}
