/*
 * Shows the simulation search view, hands it the current user's id read from
 * Edison_cfd.CURRENT_USER, and forwards navigation requests to the place controller.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;
import edu.illinois.ncsa.edison.cfd.client.view.SearchSimulationView;
import edu.illinois.ncsa.edison.cfd.client.view.SearchSimulationViewImpl;

public class SearchSimulationActivity extends AbstractActivity implements SearchSimulationView.Presenter {
	private final ClientFactory clientFactory;
	
	public SearchSimulationActivity(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
	}

	@Override
	public void start(AcceptsOneWidget panel, EventBus eventBus) {
		SearchSimulationView view = new SearchSimulationViewImpl();
		view.setPresenter(this);
		// The user id is read once at start, so the view keeps that value even if CURRENT_USER
		// changes later; the cast below holds because the view was created as a
		// SearchSimulationViewImpl.
		panel.setWidget(view);
		
		// Instance specific configuration
		String userId = Edison_cfd.CURRENT_USER;
		((SearchSimulationViewImpl)view).setUserId(userId);
	}

	@Override
	public void goTo(Place place) {
		clientFactory.getPlaceController().goTo(place);
	}
}
