/*
 * Reacts to browser history changes by loading code-split fragments and driving activities by
 * hand, with no activity manager involved. Tokens starting with "location:" select the dashboard,
 * and every other token selects the map. Both branches share one private event bus, one place
 * controller and one off-page panel. Each activity is created on the first matching change and
 * reused afterwards.
 */
package edu.illinois.ncsa.geodashboard.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.SimpleEventBus;

import edu.illinois.ncsa.geodashboard.client.activity.DashboardActivity;
import edu.illinois.ncsa.geodashboard.client.activity.MapActivity;
import edu.illinois.ncsa.geodashboard.client.place.DashboardPlace;
import edu.illinois.ncsa.geodashboard.client.place.ExtensionPlaceController;
import edu.illinois.ncsa.geodashboard.client.place.MapPlace;
import edu.illinois.ncsa.geodashboard.client.view.DashboardView;
import edu.illinois.ncsa.geodashboard.client.view.MapView;
import edu.illinois.ncsa.geodashboard.client.view.impl.ExtensionDashboardViewImpl;
import edu.illinois.ncsa.geodashboard.client.view.impl.ExtensionMapViewImpl;

public class HistoryHandler implements ValueChangeHandler<String> {
	/**
	 * Not added to the page here; it only fills the display argument that start requires.
	 */
	private SimplePanel dummyPanel = new SimplePanel();
	private EventBus eventBus = new SimpleEventBus();
	private PlaceController placeController = new ExtensionPlaceController(eventBus);
	private DashboardActivity dashboardActivity;
	private MapActivity mapActivity;

	@Override
	public void onValueChange(ValueChangeEvent<String> event) {
		final String history = event.getValue();
		if (history.startsWith("location:")) {
			GWT.runAsync(new RunAsyncCallback() {
				// Failures to load the fragment are dropped silently in both branches.
				@Override
				public void onFailure(Throwable reason) {
				};

				@Override
				public void onSuccess() {
					if (dashboardActivity == null) {
						DashboardView view = new ExtensionDashboardViewImpl();
						dashboardActivity = new DashboardActivity(view, placeController);
					}

					// The place is set before start because DashboardActivity.start reads the
					// location back from the controller's current place and casts it to
					// DashboardPlace. For "location:X" the place holds "X".
					placeController.goTo(new DashboardPlace(history.substring(history.indexOf(":") + 1)));
					dashboardActivity.start(dummyPanel, null);

				}
			});
		} else {
			GWT.runAsync(new RunAsyncCallback() {
				@Override
				public void onFailure(Throwable reason) {
				};

				@Override
				public void onSuccess() {
					if (mapActivity == null) {
						MapView view = new ExtensionMapViewImpl();
						mapActivity = new MapActivity(view, placeController);
					}
					// The map place always carries an empty token, whatever the history value was.
					placeController.goTo(new MapPlace(""));
					mapActivity.start(dummyPanel, null);

				}

			});
		}
	}
}
