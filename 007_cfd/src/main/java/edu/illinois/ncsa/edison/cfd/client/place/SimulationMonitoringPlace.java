/*
 * History place for monitoring simulations under the "monitor" prefix. Its tokenizer ignores the
 * incoming token and always writes an empty one, so each monitoring URL yields an equivalent new
 * place with no state.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class SimulationMonitoringPlace extends Place {
    @Prefix("monitor")
    public static class Tokenizer implements PlaceTokenizer<SimulationMonitoringPlace> {
        @Override
        public SimulationMonitoringPlace getPlace(String token) {
            return new SimulationMonitoringPlace();
        }

        @Override
        public String getToken(SimulationMonitoringPlace simulationMonitoringPlace) {
            return "";
        }
    }
}
