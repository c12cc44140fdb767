package com.google.gwt.maps.client.geom;

/**
 * Stand-in for the Maps v2 pixel point.
 */
public class Point {
  private final int x;
  private final int y;

  private Point(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public static Point newInstance(int x, int y) {
    return new Point(x, y);
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }
}
