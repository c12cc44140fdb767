/*
 * Reuses the wrapped mapper's last activity while successive places have the same class. Only a
 * change of class calls the wrapped mapper again.
 */
package edu.illinois.ncsa.geodashboard.client.activity;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.place.shared.Place;

public class CachingActivityMapper implements ActivityMapper {
	private ActivityMapper wrapped;
	private Class<?> lastPlace;
	private Activity lastActivity;

	public CachingActivityMapper(ActivityMapper wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public Activity getActivity(Place place) {
		// Place contents are ignored, so two dashboard places with different locations share one
		// activity.
		if (place.getClass() != lastPlace) {
			lastPlace = place.getClass();
			lastActivity = wrapped.getActivity(place);
		}
		return lastActivity;
	}
}
