package com.google.gwt.maps.client.overlay;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.maps.client.event.MarkerClickHandler;
import com.google.gwt.maps.client.event.MarkerClickHandler.MarkerClickEvent;
import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.user.client.ui.Image;

/**
 * Stand-in for the Maps v2 marker: the icon's image at a location, with its title and click
 * handlers.
 */
public class Marker {
  private final LatLng location;
  private final MarkerOptions options;
  private final Image image;

  public Marker(LatLng location, MarkerOptions options) {
    this.location = location;
    this.options = options;
    image = new Image(options.icon.url);
    image.setTitle(options.title);
    image.setPixelSize(options.icon.size.getWidth(), options.icon.size.getHeight());
    image.getElement().getStyle().setProperty("cursor", "pointer");
  }

  public LatLng getLatLng() {
    return location;
  }

  public void addMarkerClickHandler(final MarkerClickHandler handler) {
    image.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        handler.onClick(new MarkerClickEvent(Marker.this));
      }
    });
  }

  /** The marker's image, placed so that the icon's anchor is at the pixel (x, y) of the map. */
  public Image getImage(int x, int y) {
    image.getElement().getStyle().setLeft(x - options.icon.anchor.getX(), Unit.PX);
    image.getElement().getStyle().setTop(y - options.icon.anchor.getY(), Unit.PX);
    return image;
  }
}
