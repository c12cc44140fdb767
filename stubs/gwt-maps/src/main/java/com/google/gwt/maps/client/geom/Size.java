package com.google.gwt.maps.client.geom;

/**
 * Stand-in for the Maps v2 pixel size.
 */
public class Size {
  private final int width;
  private final int height;

  private Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public static Size newInstance(int width, int height) {
    return new Size(width, height);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
