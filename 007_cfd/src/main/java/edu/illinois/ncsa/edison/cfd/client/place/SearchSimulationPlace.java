/*
 * History place for searching simulations under the "search" prefix. Its tokenizer ignores the
 * incoming token and always writes an empty one, so each such URL yields an equivalent new place.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class SearchSimulationPlace extends Place {
    @Prefix("search")
    public static class Tokenizer implements PlaceTokenizer<SearchSimulationPlace> {
        @Override
        public SearchSimulationPlace getPlace(String token) {
            return new SearchSimulationPlace();
        }

        @Override
        public String getToken(SearchSimulationPlace place) {
            return "";
        }
    }
}
