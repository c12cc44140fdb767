package com.google.gwt.maps.client;

import com.google.gwt.maps.client.geom.LatLng;

/**
 * Stand-in for the Maps v2 info window: one box at a time over the map.
 */
public class InfoWindow {
  private final MapWidget map;

  InfoWindow(MapWidget map) {
    this.map = map;
  }

  public void open(LatLng point, InfoWindowContent content) {
    map.showInfoWindow(point, content.content);
  }
}
