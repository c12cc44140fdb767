package com.google.gwt.maps.client.overlay;

/**
 * Stand-in for the Maps v2 marker options: the icon and the hover title.
 */
public class MarkerOptions {
  Icon icon;
  String title = "";

  public static MarkerOptions newInstance(Icon icon) {
    MarkerOptions options = new MarkerOptions();
    options.icon = icon;
    return options;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
