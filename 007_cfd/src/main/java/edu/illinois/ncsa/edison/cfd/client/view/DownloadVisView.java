/*
 * Declares the view for downloading visualizations, with a presenter attached through
 * setPresenter.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

public interface DownloadVisView extends IsWidget {

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
    }

    void setPresenter(Presenter presenter);
}
