/*
 * Declares the Gin injector, built from AppClientModule, whose getters hand out the shared event
 * bus, place controller, activity mapper, and the dashboard and map views.
 */
package edu.illinois.ncsa.geodashboard.client;

import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.gwt.place.shared.PlaceController;
import com.google.web.bindery.event.shared.EventBus;

import edu.illinois.ncsa.geodashboard.client.view.DashboardView;
import edu.illinois.ncsa.geodashboard.client.view.MapView;

@GinModules(AppClientModule.class)
public interface AppGinjector extends Ginjector {

	EventBus getEventBus();

	PlaceController getPlaceController();

	ActivityMapper getActivityMapper();

	DashboardView getDashboardView();

	MapView getMapView();
}
