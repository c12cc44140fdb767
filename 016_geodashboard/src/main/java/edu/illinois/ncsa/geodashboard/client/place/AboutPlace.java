/*
 * Place for the about page. Its tokenizer writes an empty token under the about prefix and builds
 * a new place from any token, ignoring its content.
 */
package edu.illinois.ncsa.geodashboard.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * The about page.
 */
public class AboutPlace extends Place {

	@Prefix("about")
	public static class Tokenizer implements PlaceTokenizer<AboutPlace> {
		@Override
		public String getToken(AboutPlace place) {
			return "";
		}

		@Override
		public AboutPlace getPlace(String token) {
			return new AboutPlace();
		}
	}
}
