/*
 * Shows the browse view in the given panel and sends place changes from the view to the shared
 * place controller. start runs each time the activity starts, so each start gets a new view.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.view.BrowseSimulationView;
import edu.illinois.ncsa.edison.cfd.client.view.BrowseSimulationViewImpl;

/**
 * Presenter for the paged list of published workflows; the view loads its pages itself.
 */
public class BrowseSimulationActivity extends AbstractActivity implements BrowseSimulationView.Presenter {
	private final ClientFactory clientFactory;

	public BrowseSimulationActivity(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
	}

	@Override
	public void start(AcceptsOneWidget panel, EventBus eventBus) {
		BrowseSimulationView view = new BrowseSimulationViewImpl();
		// The presenter is set before the view is shown, so the view can call goTo as soon as it
		// is on screen.
		view.setPresenter(this);
		panel.setWidget(view);
	}

	@Override
	public void goTo(Place place) {
		// Navigation goes through the factory's controller, so the other activities see the same
		// change of place.
		clientFactory.getPlaceController().goTo(place);
	}
}
