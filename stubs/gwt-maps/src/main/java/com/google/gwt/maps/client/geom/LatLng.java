package com.google.gwt.maps.client.geom;

/**
 * Stand-in for the Maps v2 geographic point.
 */
public class LatLng {
  private final double latitude;
  private final double longitude;

  private LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  /**
   * Values are kept as given, whereas Maps v2 clamps the latitude to ±90 and wraps the longitude.
   */
  public static LatLng newInstance(double latitude, double longitude) {
    return new LatLng(latitude, longitude);
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
