package com.google.gwt.maps.client.overlay;

import com.google.gwt.maps.client.geom.Point;
import com.google.gwt.maps.client.geom.Size;

/**
 * Stand-in for the Maps v2 marker icon: an image, its size and the pixel put on the location.
 */
public class Icon {
  String url;
  Size size = Size.newInstance(16, 16);
  Point anchor = Point.newInstance(8, 8);

  public static Icon newInstance(String url) {
    Icon icon = new Icon();
    icon.url = url;
    return icon;
  }

  public void setIconSize(Size size) {
    this.size = size;
  }

  public void setIconAnchor(Point anchor) {
    this.anchor = anchor;
  }
}
