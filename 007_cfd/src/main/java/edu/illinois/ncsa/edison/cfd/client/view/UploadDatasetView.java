/*
 * Declares an upload view that reports the URI of a newly chosen dataset back to its presenter
 * through datasetSelected.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

public interface UploadDatasetView extends IsWidget {

    void setPresenter(Presenter listener);

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        void datasetSelected(String datasetUri);
    }

}
