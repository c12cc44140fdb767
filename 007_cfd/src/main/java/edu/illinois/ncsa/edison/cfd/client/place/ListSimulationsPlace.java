/*
 * History place for listing simulations under the "list" prefix. Its tokenizer ignores the
 * incoming token and always writes an empty one, so each such URL yields an equivalent new place.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class ListSimulationsPlace extends Place {
    @Prefix("list")
    public static class Tokenizer implements PlaceTokenizer<ListSimulationsPlace> {
        @Override
        public ListSimulationsPlace getPlace(String token) {
            return new ListSimulationsPlace();
        }

        @Override
        public String getToken(ListSimulationsPlace place) {
            return "";
        }
    }

}
