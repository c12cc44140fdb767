/*
 * Connects an upload view to the event bus. When the view reports a dataset, it is announced as a
 * DatasetSelectedEvent carrying the input and parameter ids given at construction. The constructor
 * also requests the current user, but the success callback ignores the result, so only a failure
 * has any effect, as a log entry.
 */
package edu.illinois.ncsa.edison.cfd.client.presenter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.UserServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.event.DatasetSelectedEvent;
import edu.illinois.ncsa.edison.cfd.client.view.UploadDatasetView;

public class UploadDatasetPresenter implements UploadDatasetView.Presenter {

    private final ClientFactory clientFactory;
    private final UploadDatasetView view;

    private final String inputId;
    private final String parameterId;

    public UploadDatasetPresenter(ClientFactory clientFactory, UploadDatasetView uploadDatasetView, String inputId,
            String parameterId) {
        this.clientFactory = clientFactory;
        this.view = uploadDatasetView;
        this.inputId = inputId;
        this.parameterId = parameterId;

        // Asynchronous; the constructor returns before either callback runs.
        UserServiceAsync.Util.getInstance().getCurrentUser(new AsyncCallback<String>() {

            @Override
            public void onSuccess(final String userId) {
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
        // Works whether or not the user lookup has finished, since it uses only fields set in the
        // constructor.
        clientFactory.getEventBus().fireEvent(new DatasetSelectedEvent(datasetId, inputId, parameterId));
    }

}
