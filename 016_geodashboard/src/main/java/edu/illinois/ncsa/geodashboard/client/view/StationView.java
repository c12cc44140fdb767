/*
 * Exposes a station's title and location as text, plus a link that accepts click handlers.
 */
package edu.illinois.ncsa.geodashboard.client.view;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.HasText;

public interface StationView {
    
    public HasText getStationTitle();
    public HasText getLocation();
    public HasClickHandlers getLink();

}
