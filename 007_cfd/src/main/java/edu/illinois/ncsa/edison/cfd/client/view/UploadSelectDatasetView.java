/*
 * Declares a view filled from a Dataset list that reports the user's picked or uploaded dataset to
 * its presenter through datasetSelected.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.domain.Dataset;

import java.util.List;

public interface UploadSelectDatasetView extends IsWidget {

    void setPresenter(Presenter listener);

    void setPopulateList(List<Dataset> data);

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        void datasetSelected(String datasetUri);
    }

}
