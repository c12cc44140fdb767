/*
 * Gives the workflow selection view a way to navigate through the place controller. The submit and
 * selection callbacks it receives have empty bodies, so choosing an item changes no state here.
 */
package edu.illinois.ncsa.edison.cfd.client.presenter;

import com.google.gwt.place.shared.Place;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.view.SelectWorkflowView;

public class SelectWorkflowPresenter implements SelectWorkflowView.Presenter {

    /**
     * Only dependency, used solely to reach the place controller.
     */
    private final ClientFactory clientFactory;

    public SelectWorkflowPresenter(ClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public void goTo(Place place) {
        clientFactory.getPlaceController().goTo(place);
    }
    
    public void onSubmitButtonClicked(String string) {
        
    }

    @Override
    public void updateProblemDetails(String itemText, String string) {
    }
    
    @Override
    public void preprocessorSelected(String itemText, String id) {
    }

    @Override
    public void simulationToolSelected(String itemText, String id) {
    }

    @Override
    public void postprocessorSelected(String itemText, String id) {
        
    }

}
