package edu.illinois.ncsa.edison.cfd.client.mvp;

import com.google.gwt.place.shared.Place;

/**
 * This exists so different views can all use a generic way to tell the top-level
 * presenter to switch to a different place.
 */
public interface Presenter {

    /**Navigate to a new Place in the browser
     * 
     * @param place
     */
    void goTo(Place place);
}
