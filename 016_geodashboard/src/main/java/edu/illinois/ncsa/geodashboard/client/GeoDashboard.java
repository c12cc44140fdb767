/*
 * Application entry point. It links the injected event bus and place controller to an activity
 * manager and to browser history, so the URL token decides which activity fills the single panel
 * added to the page.
 */
package edu.illinois.ncsa.geodashboard.client;

import com.google.gwt.activity.shared.ActivityManager;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.web.bindery.event.shared.EventBus;

import edu.illinois.ncsa.geodashboard.client.activity.CachingActivityMapper;
import edu.illinois.ncsa.geodashboard.client.place.AppPlaceHistoryMapper;
import edu.illinois.ncsa.geodashboard.client.place.MapPlace;

public class GeoDashboard implements EntryPoint {

	private final AppGinjector injector = GWT.create(AppGinjector.class);
	private SimplePanel appWidget = new SimplePanel();

	@Override
	public void onModuleLoad() {
		EventBus eventBus = injector.getEventBus();
		PlaceController placeController = injector.getPlaceController();

		// The wrapper reuses the previous activity while consecutive places have the same class.
		ActivityMapper activityMapper = new CachingActivityMapper(injector.getActivityMapper());
		ActivityManager activityManager = new ActivityManager(activityMapper, eventBus);
		activityManager.setDisplay(appWidget);

		AppPlaceHistoryMapper historyMapper = GWT.create(AppPlaceHistoryMapper.class);
		PlaceHistoryHandler historyHandler = new PlaceHistoryHandler(historyMapper);
		// MapPlace with an empty string is the place used when the URL carries no token.
		historyHandler.register(placeController, eventBus, new MapPlace(""));

		RootPanel.get().add(appWidget);
		// Called last, so the display panel is already on the page when the current URL's place is
		// resolved and its activity is shown.
		historyHandler.handleCurrentHistory();

	}

}
