/*
 * Presenter for an applet-based dataset input tied to one parameter id. loadMegaApplet first
 * fetches the current user id from the user service and only then asks the view to load the applet
 * with it; if that call fails, the error is logged and the view is never asked. Selections
 * reported by the view are fired on the bus as DatasetSelectedEvents. The bus handler registered
 * at construction picks out events for this parameter, resolves the dataset's filename and writes
 * it to the view's status.
 */
package edu.illinois.ncsa.edison.cfd.client.presenter;

import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.web.bindery.event.shared.EventBus;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.DatasetServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.UserServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.event.DatasetSelectedEvent;
import edu.illinois.ncsa.edison.cfd.client.event.DatasetSelectedHandler;
import edu.illinois.ncsa.edison.cfd.client.view.MegaAppletInputView;

public class MegaAppletInputPresenter implements MegaAppletInputView.Presenter {

    private final ClientFactory clientFactory;
    private final MegaAppletInputView view;

    /**
     * Compared with each incoming event's input id, so it must be non-null.
     */
    private String paramId;

    public MegaAppletInputPresenter(ClientFactory clientFactory, MegaAppletInputView megaAppletInputView, String paramId) {
        this.clientFactory = clientFactory;
        this.view = megaAppletInputView;
        this.paramId = paramId;
        bind(clientFactory.getEventBus());
    }

    /**
     * Reacts to the DatasetSelectedEvents of this presenter's parameter, which the applet sends as
     * the event's input id.
     */
    private void bind(EventBus eventBus) {
        eventBus.addHandler(DatasetSelectedEvent.TYPE, new DatasetSelectedHandler() {

            @Override
            public void onDatasetSelected(DatasetSelectedEvent event) {
                // Every presenter on the bus receives each event; this filter stops one input's
                // selection from updating another input's status.
                if (!paramId.equals(event.getInputConfId()))
                    return;
                DatasetServiceAsync.Util.getInstance().getFilename(event.getDatasetId(), new AsyncCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // For a dataset whose filename is wing.msh, the status reads "wing.msh is
                        // selected".
                        view.updateStatus(result + " is selected");
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        view.updateStatus("Fail to select Mesh file");
                    }
                });
            }
        });
    }

    @Override
    public void goTo(Place place) {
        clientFactory.getPlaceController().goTo(place);
    }

    @Override
    public void loadMegaApplet() {
        UserServiceAsync.Util.getInstance().getCurrentUser(new AsyncCallback<String>() {

            @Override
            public void onSuccess(String userId) {
                view.loadMegaApplet(userId);
            }

            @Override
            public void onFailure(Throwable caught) {
                GWT.log("Error getting current user", caught);
            }

        });
    }

    @Override
    public void datasetSelected(String datasetId, String inputId, String paramId) {
        clientFactory.getEventBus().fireEvent(new DatasetSelectedEvent(datasetId, inputId, paramId));
    }

    @Override
    public String getParamId() {
        return paramId;
    }
}
