/*
 * Sets up a Processing sketch named PointDataDashboard, 500px wide and 700px tall, loaded from
 * .pde files under the module base URL. Its public methods call functions of the running sketch by
 * name.
 */
package edu.illinois.ncsa.geodashboard.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayString;

import edu.illinois.ncsa.geodashboard.processing.client.ui.Sketch;
import edu.illinois.ncsa.geodashboard.processing.client.ui.SketchConfig;

public class Dashboard extends Sketch {

    /**
     * A static configuration, so every Dashboard instance shares the same sources and size.
     */
    private static final SketchConfig CONFIG = new SketchConfig() {

        @Override
        public JsArrayString sources() {
            JsArrayString sources = JsArrayString.createArray().cast();

            StringBuilder sketchPrefix = new StringBuilder();
            sketchPrefix.append(GWT.getModuleBaseURL())
                    .append(sketchName());
            // The main file shares the sketch name. With module base B, this line yields B +
            // "PointDataDashboard/PointDataDashboard.pde", and the other files sit in the same
            // folder.
            sources.push(sketchPrefix + "/" + sketchName() + ".pde");
            sources.push(sketchPrefix + "/Components.pde");
            sources.push(sketchPrefix + "/DataService.pde");
            sources.push(sketchPrefix + "/Graphics.pde");
            sources.push(sketchPrefix + "/JavaScriptBinding.pde");
            sources.push(sketchPrefix + "/LakeView.pde");
            sources.push(sketchPrefix + "/LocationView.pde");
            sources.push(sketchPrefix + "/MinMaxView.pde");

            return sources;
        }

        @Override
        public String getHeight() {
            // Size values are CSS length strings, not numbers.
            return "700px";
        }

        @Override
        public String getWidth() {
            return "500px";
        }

        @Override
        public String sketchName() {
            return "PointDataDashboard";
        }
    };

    public Dashboard() {
        super(CONFIG);
    }

    public void activateLocation(String location) {
        // Passes the location name to the sketch function ActivateLocationAllValues.
        call("ActivateLocationAllValues", location);
    }

    public void activateMinMax() {
        call("ActivateMinMaxValues");
    }

    public JavaScriptObject getLocations() {
        // Returns whatever the sketch's GetLocationNames call yields, as an untyped JavaScript
        // object.
        return call("GetLocationNames");
    }
}
