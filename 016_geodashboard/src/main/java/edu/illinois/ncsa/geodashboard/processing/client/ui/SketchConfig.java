/*
 * Supplies a sketch's name, its width and height as strings, and its script sources.
 */
package edu.illinois.ncsa.geodashboard.processing.client.ui;

import com.google.gwt.core.client.JsArrayString;

public interface SketchConfig {
    String sketchName();

    String getWidth();

    String getHeight();

    JsArrayString sources();
}
