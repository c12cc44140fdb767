/*
 * Declares the simulation details screen as a widget that takes a presenter.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

public interface SimulationDetailsView extends IsWidget {

    void setPresenter( Presenter homePresenter );

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
    }

}
