package com.google.gwt.maps.client.event;

import com.google.gwt.maps.client.overlay.Marker;

/**
 * Stand-in for the Maps v2 marker click handler.
 */
public interface MarkerClickHandler {

  /** A click on a marker. */
  class MarkerClickEvent {
    private final Marker sender;

    public MarkerClickEvent(Marker sender) {
      this.sender = sender;
    }

    public Marker getSender() {
      return sender;
    }
  }

  void onClick(MarkerClickEvent event);
}
