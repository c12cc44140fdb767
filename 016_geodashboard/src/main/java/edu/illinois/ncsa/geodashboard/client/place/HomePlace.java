/*
 * Place for the home view. The tokenizer writes an empty token under the home prefix and builds a
 * new place whatever token it reads.
 */
package edu.illinois.ncsa.geodashboard.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * The map and the dashboard side by side.
 */
public class HomePlace extends Place {

	@Prefix("home")
	public static class Tokenizer implements PlaceTokenizer<HomePlace> {
		@Override
		public String getToken(HomePlace place) {
			return "";
		}

		@Override
		public HomePlace getPlace(String token) {
			return new HomePlace();
		}
	}
}
