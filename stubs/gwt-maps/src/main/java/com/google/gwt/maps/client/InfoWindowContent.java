package com.google.gwt.maps.client;

import com.google.gwt.user.client.ui.Widget;

/**
 * Stand-in for the Maps v2 info window content: a widget.
 */
public class InfoWindowContent {
  final Widget content;

  public InfoWindowContent(Widget content) {
    this.content = content;
  }
}
