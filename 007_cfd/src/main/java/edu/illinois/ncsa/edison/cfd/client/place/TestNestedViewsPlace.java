/*
 * Place registered under the "test" prefix. Its tokenizer builds a new place for any incoming
 * token and ignores its text, and its getToken returns null.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

/**
 * A place to test out nested screens / activities.
 */
public class TestNestedViewsPlace extends Place {

    @Prefix("test")
    public static class Tokenizer implements PlaceTokenizer<TestNestedViewsPlace> {
        @Override
        public TestNestedViewsPlace getPlace(String token) {
            return new TestNestedViewsPlace();
        }

        @Override
        public String getToken(TestNestedViewsPlace place) {
            return null;
        }
    }
}
