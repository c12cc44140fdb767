/*
 * Contract for a monitoring widget whose presenter supplies a user ID and receives file URLs to
 * download.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

public interface SimulationMonitoringView extends IsWidget {

    void setPresenter( Presenter presenter );

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {

        String getUserId();

        void onDownloadButtonClicked( String[ ] fileUrls );

    }

}
