/*
 * Gives the activity manager a fresh activity for each dashboard or map place, taking views and
 * the place controller from the injector. Home, about and any unrecognised place yield no
 * activity.
 */
package edu.illinois.ncsa.geodashboard.client.activity;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.place.shared.Place;

import edu.illinois.ncsa.geodashboard.client.AppGinjector;
import edu.illinois.ncsa.geodashboard.client.place.AboutPlace;
import edu.illinois.ncsa.geodashboard.client.place.DashboardPlace;
import edu.illinois.ncsa.geodashboard.client.place.HomePlace;
import edu.illinois.ncsa.geodashboard.client.place.MapPlace;

import javax.inject.Inject;

public class AppActivityMapper implements ActivityMapper {

	private AppGinjector injector;

	@Inject
	public AppActivityMapper(AppGinjector injector) {
		this.injector = injector;
	}

	@Override
	public Activity getActivity(Place currentPlace) {
		// A null activity tells the activity manager to show nothing for these places.
		if (currentPlace instanceof HomePlace || currentPlace instanceof AboutPlace) {
			return null;
		} else if (currentPlace instanceof DashboardPlace) {
			// Each call builds a new activity; reuse across calls comes only from the caching
			// wrapper.
			return new DashboardActivity(injector.getDashboardView(), injector.getPlaceController());
		} else if (currentPlace instanceof MapPlace) {
			return new MapActivity(injector.getMapView(), injector.getPlaceController());
		}
		return null;
	}

}
