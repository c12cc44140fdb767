/*
 * Lists the current user's datasets for selection and reports the chosen one on the event bus. The
 * constructor chains two asynchronous calls: it fetches the user id, then that user's datasets
 * matching the filename pattern %.msh, and hands the result to the view. A failure at either step
 * is only logged, so the list stays unfilled. The input and parameter ids fixed at construction
 * are attached to every DatasetSelectedEvent this presenter fires.
 */
package edu.illinois.ncsa.edison.cfd.client.presenter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;

import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.DatasetServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.UserServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.event.DatasetSelectedEvent;
import edu.illinois.ncsa.edison.cfd.client.view.SelectDatasetView;

import java.util.List;

public class SelectDatasetPresenter implements SelectDatasetView.Presenter {

    private final ClientFactory clientFactory;
    private final SelectDatasetView view;

    private final String inputId;
    private final String parameterId;

    /**
     * Lists the mesh datasets owned by the current user.
     * 
     * @param clientFactory
     * @param selectDatasetView
     * @param inputId
     * @param parameterId
     */
    public SelectDatasetPresenter(ClientFactory clientFactory, SelectDatasetView selectDatasetView, String inputId,
            String parameterId) {
        this.clientFactory = clientFactory;
        this.view = selectDatasetView;
        this.inputId = inputId;
        this.parameterId = parameterId;

        // Runs from the constructor, so the view must be ready to accept a list as soon as the
        // second call returns.
        UserServiceAsync.Util.getInstance().getCurrentUser(new AsyncCallback<String>() {

            @Override
            public void onSuccess(final String userId) {
                DatasetServiceAsync.Util.getInstance().getByUserFilename(userId, "%.msh", new AsyncCallback<List<Dataset>>() {

                    @Override
                    public void onSuccess(List<Dataset> datasets) {
                        view.setPopulateList(datasets);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        GWT.log("Error retrieving datasets by user " + userId);
                    }
                });
            }

            @Override
            public void onFailure(Throwable caught) {
                GWT.log("Error retrieving current user", caught);
            }

        });
    }

    @Override
    public void goTo(Place place) {
        clientFactory.getPlaceController().goTo(place);
    }

    @Override
    public void datasetSelected(String datasetId) {
        // Listeners tell inputs apart by the ids the event carries, so inputId and parameterId
        // must match what the listening input expects.
        clientFactory.getEventBus().fireEvent(new DatasetSelectedEvent(datasetId, inputId, parameterId));
    }

}
