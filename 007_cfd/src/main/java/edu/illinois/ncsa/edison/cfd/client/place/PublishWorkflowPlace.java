/*
 * History place for publishing a workflow under the "publish" prefix. Its tokenizer ignores the
 * incoming token and always writes an empty one, so each such URL yields an equivalent new place.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

public class PublishWorkflowPlace extends Place {
    @Prefix("publish")
    public static class Tokenizer implements PlaceTokenizer<PublishWorkflowPlace> {
        @Override
        public PublishWorkflowPlace getPlace(String token) {
            return new PublishWorkflowPlace();
        }

        @Override
        public String getToken(PublishWorkflowPlace place) {
            return "";
        }
    }
}
