/*
 * Describes a station as getter and setter pairs for a description, a map location, a marker icon
 * and two forms of title. The map uses the unformatted title for list items, markers and links.
 */
package edu.illinois.ncsa.geodashboard.client.model;

import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.maps.client.overlay.Icon;

public interface Station {
    
    String getDescription();
    LatLng getLocation();
    Icon getIcon();
    String getTitle();
    String getUnformattedTitle();
    
    void setDescription(String description);
    void setLocation(LatLng location);
    void setIcon(Icon icon);
    void setTitle(String title);
    void setUnformattedTitle(String unformattedTitle);
    
}
