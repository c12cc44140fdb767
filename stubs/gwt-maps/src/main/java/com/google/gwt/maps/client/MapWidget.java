package com.google.gwt.maps.client;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.maps.client.geom.LatLngBounds;
import com.google.gwt.maps.client.overlay.Marker;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Stand-in for the Maps v2 map: a blank area (no tiles can be had) on which markers are placed by
 * latitude and longitude, in a plain equirectangular projection of 256 pixels per 360 degrees at
 * zoom 0, doubling with each zoom level.
 */
public class MapWidget extends Composite {
  private final FlowPanel panel = new FlowPanel();
  private final List<Marker> markers = new ArrayList<Marker>();
  private final InfoWindow infoWindow = new InfoWindow(this);
  private FlowPanel infoBox;
  private LatLng center = LatLng.newInstance(0, 0);
  private int zoom = 1;
  private int width = 500;
  private int height = 500;

  public MapWidget() {
    initWidget(panel);
    panel.setStyleName("mapWidget");
    panel.getElement().getStyle().setPosition(Position.RELATIVE);
    panel.getElement().getStyle().setOverflow(com.google.gwt.dom.client.Style.Overflow.HIDDEN);
    panel.getElement().getStyle().setBackgroundColor("#e5e3df");
  }

  public void setSize(String width, String height) {
    super.setSize(width, height);
    // Only pixel values such as "500px" parse here. A CSS length such as "100%" makes parseInt
    // throw NumberFormatException, whereas the Maps v2 widget, like any GWT widget, accepts any
    // CSS length.
    this.width = Integer.parseInt(width.replace("px", ""));
    this.height = Integer.parseInt(height.replace("px", ""));
    layout();
  }

  /** The controls of the real map; a blank map has none. */
  public void setUIToDefault() {
  }

  public void clearOverlays() {
    markers.clear();
    layout();
  }

  public void addOverlay(Marker marker) {
    markers.add(marker);
    layout();
  }

  public void setCenter(LatLng center, int zoom) {
    this.center = center;
    this.zoom = zoom;
    layout();
  }

  /** The highest zoom level at which the bounds fit in the map. */
  public int getBoundsZoomLevel(LatLngBounds bounds) {
    // The fit is judged with this stub's linear scale, not the Mercator projection of Maps v2, so
    // the level can differ from the real map's, and it never goes above 19.
    int level = 0;
    while (level < 19 && bounds.getLongitudeSpan() * scale(level + 1) <= width
        && bounds.getLatitudeSpan() * scale(level + 1) <= height) {
      level++;
    }
    return level;
  }

  public InfoWindow getInfoWindow() {
    return infoWindow;
  }

  void showInfoWindow(LatLng point, Widget content) {
    closeInfoWindow();
    infoBox = new FlowPanel();
    infoBox.setStyleName("infoWindow");
    infoBox.add(content);
    Anchor close = new Anchor("Close");
    close.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        closeInfoWindow();
      }
    });
    infoBox.add(close);
    place(infoBox, x(point), y(point));
    infoBox.getElement().getStyle().setBackgroundColor("white");
    infoBox.getElement().getStyle().setProperty("border", "1px solid #888");
    infoBox.getElement().getStyle().setPadding(6, Unit.PX);
    panel.add(infoBox);
  }

  private void closeInfoWindow() {
    if (infoBox != null) {
      infoBox.removeFromParent();
      infoBox = null;
    }
  }

  private static double scale(int level) {
    return 256 * Math.pow(2, level) / 360;
  }

  private int x(LatLng point) {
    return (int) Math.round(width / 2 + (point.getLongitude() - center.getLongitude()) * scale(zoom));
  }

  private int y(LatLng point) {
    return (int) Math.round(height / 2 - (point.getLatitude() - center.getLatitude()) * scale(zoom));
  }

  private void place(Widget widget, int x, int y) {
    widget.getElement().getStyle().setPosition(Position.ABSOLUTE);
    widget.getElement().getStyle().setLeft(x, Unit.PX);
    widget.getElement().getStyle().setTop(y, Unit.PX);
  }

  private void layout() {
    closeInfoWindow();
    panel.clear();
    for (Marker marker : markers) {
      Widget image = marker.getImage(x(marker.getLatLng()), y(marker.getLatLng()));
      image.getElement().getStyle().setPosition(Position.ABSOLUTE);
      panel.add(image);
    }
  }
}
