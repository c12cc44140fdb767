package com.google.gwt.maps.client.geom;

/**
 * Stand-in for the Maps v2 bounds: the smallest box holding the points it was extended by.
 */
public class LatLngBounds {
  double south = 90, west = 180, north = -90, east = -180;

  public static LatLngBounds newInstance() {
    return new LatLngBounds();
  }

  public void extend(LatLng point) {
    south = Math.min(south, point.getLatitude());
    north = Math.max(north, point.getLatitude());
    west = Math.min(west, point.getLongitude());
    east = Math.max(east, point.getLongitude());
  }

  /** The middle of the box; (0, 0) when it is empty. */
  public LatLng getCenter() {
    if (south > north) {
      return LatLng.newInstance(0, 0);
    }
    return LatLng.newInstance((south + north) / 2, (west + east) / 2);
  }

  public double getLatitudeSpan() {
    return Math.max(0, north - south);
  }

  public double getLongitudeSpan() {
    return Math.max(0, east - west);
  }
}
