/*
 * Variant of SketchImpl that runs the sketch as a Java applet instead of a canvas. The element is
 * an applet tag, and initialize points it at the sketch's class and jars under the module base URL
 * and adds param children. Call reaches the sketch by looking up the element's id in
 * document.applets.
 */
package edu.illinois.ncsa.geodashboard.processing.client.ui.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.ParamElement;

import edu.illinois.ncsa.geodashboard.processing.client.ui.SketchConfig;

public class SketchImplIE extends SketchImpl {

    @Override
    public Element createElement() {
        return Document.get().createElement("applet");
    }

    @Override
    public native JavaScriptObject call(Element canvas, String method, Object arguments) /*-{
		return $wnd.document.applets[canvas.id].getSketch()[method](null,arguments);
    }-*/;

    @Override
    public void initialize(SketchConfig config, Element element) {
        // For sketchName "Demo" this sets code "Demo.class" and a comma-separated archive list of
        // two jars, base + "Demo/applet/Demo.jar" and base + "Demo/applet/core.jar".
        element.setAttribute("code", config.sketchName() + ".class");
        element.setAttribute("archive", GWT.getModuleBaseURL() + config.sketchName() + "/applet/" + config.sketchName()
            + ".jar, " + GWT.getModuleBaseURL() + config.sketchName() + "/applet/core.jar");
        element.appendChild(createParam("mayscript", "true"));
        element.appendChild(createParam("scriptable", "true"));
        element.appendChild(createParam("image", GWT.getModuleBaseURL() + config.sketchName() + "/applet/loading.gif"));
        element.appendChild(createParam("boxmessage", "Loading Processing software..."));
        element.appendChild(createParam("boxbgcolor", "#FFFFFF"));
        element.appendChild(createParam("codebase_lookup", "false"));
    }

    /**
     * Builds one name/value param tag, which the caller appends to the applet.
     */
    protected ParamElement createParam(String name, String value) {
        ParamElement p = Document.get().createParamElement();
        p.setName(name);
        p.setValue(value);
        return p;
    }
}
