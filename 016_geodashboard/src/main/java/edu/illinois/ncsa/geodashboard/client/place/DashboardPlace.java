/*
 * Place that carries one dashboard location string. The tokenizer writes it as the whole token
 * after the location prefix and reads it back unchanged, so the place survives a round trip
 * through the history token.
 */
package edu.illinois.ncsa.geodashboard.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * The dashboard of one station, by its unformatted title; the token is "location:<title>".
 */
public class DashboardPlace extends Place {
	private final String dashboardLocation;

	public DashboardPlace(String dashboardLocation) {
		this.dashboardLocation = dashboardLocation;
	}

	public String getDashboardLocation() {
		return dashboardLocation;
	}

	@Prefix("location")
	public static class Tokenizer implements PlaceTokenizer<DashboardPlace> {
		@Override
		public String getToken(DashboardPlace place) {
			return place.getDashboardLocation();
		}

		@Override
		public DashboardPlace getPlace(String token) {
			return new DashboardPlace(token);
		}
	}
}
