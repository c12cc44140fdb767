/*
 * Declares the view contract for browsing published simulations, with a presenter attached through
 * setPresenter.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

public interface BrowseSimulationView extends IsWidget {
    void setPresenter(Presenter presenter);

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
    }
}
