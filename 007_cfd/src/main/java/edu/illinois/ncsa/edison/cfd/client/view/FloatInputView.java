/*
 * Declares a single-value input view whose value is exposed as a string through HasValue.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;

public interface FloatInputView extends IsWidget, HasValue<String> {
    void setPresenter(Presenter presenter);

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
    }
}
