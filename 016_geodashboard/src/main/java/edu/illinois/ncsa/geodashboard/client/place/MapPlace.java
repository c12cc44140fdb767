/*
 * Place for the map. The constructor takes a token but stores nothing, so all map places are alike
 * and the tokenizer always writes an empty token under the map prefix.
 */
package edu.illinois.ncsa.geodashboard.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * The station map; its token carries nothing.
 */
public class MapPlace extends Place {
	public MapPlace(String token) {
	}

	@Prefix("map")
	public static class Tokenizer implements PlaceTokenizer<MapPlace> {
		@Override
		public String getToken(MapPlace place) {
			return "";
		}

		@Override
		public MapPlace getPlace(String token) {
			return new MapPlace(token);
		}
	}
}
