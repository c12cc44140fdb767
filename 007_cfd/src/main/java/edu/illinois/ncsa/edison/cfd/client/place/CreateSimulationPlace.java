/*
 * History place for creating a simulation under the "new" prefix. Its tokenizer ignores the
 * incoming token and always writes an empty one, so each such URL yields an equivalent new place.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class CreateSimulationPlace extends Place {
    @Prefix("new")
    public static class Tokenizer implements PlaceTokenizer<CreateSimulationPlace> {
        @Override
        public CreateSimulationPlace getPlace(String token) {
            return new CreateSimulationPlace();
        }

        @Override
        public String getToken(CreateSimulationPlace place) {
            return "";
        }
    }
}
