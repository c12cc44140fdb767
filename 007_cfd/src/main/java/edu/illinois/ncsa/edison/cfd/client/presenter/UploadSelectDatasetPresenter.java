/*
 * Lists the current user's datasets matching %.msh so that one can be chosen, and announces the
 * choice on the event bus with the input and parameter ids given at construction. The constructor
 * looks up the user id, then asks the dataset service for that user's matching datasets, logs how
 * many arrived and fills the view. A failure at either step is logged and leaves the view without
 * a list.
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
import edu.illinois.ncsa.edison.cfd.client.view.UploadSelectDatasetView;

import java.util.List;
import java.util.logging.Logger;

public class UploadSelectDatasetPresenter implements UploadSelectDatasetView.Presenter {

    /**
     * Instance field, but Logger.getLogger returns the logger registered under this class name, so
     * all instances log through the same logger.
     */
    Logger logger = Logger.getLogger(UploadSelectDatasetPresenter.class.getName());

    private final ClientFactory clientFactory;
    private final UploadSelectDatasetView view;

    private final String inputId;
    private final String parameterId;

    /**
     * Lists the mesh datasets owned by the current user.
     * 
     * @param clientFactory
     * @param uploadSelectDatasetView
     * @param inputId
     * @param parameterId
     */
    public UploadSelectDatasetPresenter(ClientFactory clientFactory, UploadSelectDatasetView uploadSelectDatasetView,
            String inputId, String parameterId) {
        this.clientFactory = clientFactory;
        this.view = uploadSelectDatasetView;
        this.inputId = inputId;
        this.parameterId = parameterId;

        UserServiceAsync.Util.getInstance().getCurrentUser(new AsyncCallback<String>() {

            @Override
            public void onSuccess(final String user) {
                DatasetServiceAsync.Util.getInstance().getByUserFilename(user, "%.msh", new AsyncCallback<List<Dataset>>() {

                    @Override
                    public void onSuccess(List<Dataset> datasets) {
                        // datasets must be non-null here, since size is called before the list
                        // reaches the view. An empty result logs 0 and still populates the view.
                        logger.info("Retrieved dataset size: " + datasets.size());
                        view.setPopulateList(datasets);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        GWT.log("Error retrieving datasets by user " + user);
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
        // Uses only constructor fields, so it does not wait for the dataset list.
        clientFactory.getEventBus().fireEvent(new DatasetSelectedEvent(datasetId, inputId, parameterId));
    }

}
