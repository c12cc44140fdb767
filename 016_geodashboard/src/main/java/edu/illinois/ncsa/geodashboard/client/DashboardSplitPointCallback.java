/*
 * Runs once the dashboard code fragment has loaded. It builds a dashboard view and its own event
 * bus and place controller, and moves that controller to a dashboard place taken from the history
 * token. It then starts a dashboard activity into a panel that is not added to the page.
 */
package edu.illinois.ncsa.geodashboard.client;

import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.SimpleEventBus;

import edu.illinois.ncsa.geodashboard.client.activity.DashboardActivity;
import edu.illinois.ncsa.geodashboard.client.place.DashboardPlace;
import edu.illinois.ncsa.geodashboard.client.view.DashboardView;
import edu.illinois.ncsa.geodashboard.client.view.impl.ExtensionDashboardViewImpl;

class DashboardSplitPointCallback implements RunAsyncCallback {
	final GeoDashboard geoDashboard;

	DashboardSplitPointCallback(GeoDashboard dashboard) {
		this.geoDashboard = dashboard;
	}

	/**
	 * Load failures are ignored, so nothing is built when the fragment cannot be fetched.
	 */
	@Override
	public void onFailure(Throwable reason) {
	};

	@Override
	public void onSuccess() {
		DashboardView dashboardView = new ExtensionDashboardViewImpl();
		final EventBus eventBus = new SimpleEventBus();
		PlaceController placeController = new PlaceController(eventBus);
		String token = History.getToken();
		// The location is everything after the first colon, so "location:X" gives "X". With no
		// colon, indexOf returns -1 and the whole token is kept.
		placeController.goTo(new DashboardPlace(token.substring(token.indexOf(":") + 1)));
		DashboardActivity dashboardActivity = new DashboardActivity(dashboardView, placeController);
		dashboardActivity.start(new SimplePanel(), null);
	}
}
