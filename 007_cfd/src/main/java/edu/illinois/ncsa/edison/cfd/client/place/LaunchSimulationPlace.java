/*
 * Place for running a simulation under the "run" prefix, whose history token is the id it carries.
 * The tokenizer passes the token straight through both ways: a token abc becomes a place with id
 * abc, and that place writes abc back.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class LaunchSimulationPlace extends Place {
    @Prefix("run")
    public static class Tokenizer implements PlaceTokenizer<LaunchSimulationPlace> {

        @Override
        public LaunchSimulationPlace getPlace(String token) {
            return new LaunchSimulationPlace(token);
        }

        @Override
        public String getToken(LaunchSimulationPlace place) {
            return place.getId();
        }
    }

    private final String id;

    public LaunchSimulationPlace(String token) {
        this.id = token;
    }

    public String getId() {
        return id;
    }
}
