/*
 * Contract between a dataset-picking view and its presenter: the presenter fills the view with
 * datasets, and the view reports the chosen dataset id.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.domain.Dataset;

import java.util.List;

public interface SelectDatasetView extends IsWidget {
    void setPresenter(Presenter presenter);

    void setPopulateList(List<Dataset> datasets);

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        void datasetSelected(String id);
    }
}
