/*
 * History place for browsing under the "browse" prefix. Its tokenizer ignores the incoming token
 * and always writes an empty one, so each browse URL yields an equivalent new place.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class BrowseSimulationPlace extends Place {
    @Prefix("browse")
    public static class Tokenizer implements PlaceTokenizer<BrowseSimulationPlace> {
        @Override
        public BrowseSimulationPlace getPlace(String token) {
            return new BrowseSimulationPlace();
        }

        @Override
        public String getToken(BrowseSimulationPlace place) {
            return "";
        }
    }
}
