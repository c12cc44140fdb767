/*
 * Runs once the map code fragment has loaded. It builds a map view and starts a map activity, with
 * no place controller, into a panel that is never added to the page.
 */
package edu.illinois.ncsa.geodashboard.client;

import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.user.client.ui.SimplePanel;

import edu.illinois.ncsa.geodashboard.client.activity.MapActivity;
import edu.illinois.ncsa.geodashboard.client.view.MapView;
import edu.illinois.ncsa.geodashboard.client.view.impl.ExtensionMapViewImpl;

class MapSplitPointCallback implements RunAsyncCallback {
	final GeoDashboard geoDashboard;

	MapSplitPointCallback(GeoDashboard dashboard) {
		this.geoDashboard = dashboard;
	}

	/**
	 * Load failures are ignored.
	 */
	@Override
	public void onFailure(Throwable reason) {
	};

	@Override
	public void onSuccess() {
		MapView mapView = new ExtensionMapViewImpl();
		MapActivity mapActivity = new MapActivity(mapView, null);
		mapActivity.start(new SimplePanel(), null);
	}
}
