/*
 * Wraps a sketch surface in a GWT widget: a single SketchImpl, shared by every Sketch, creates the
 * element, initializes it from a SketchConfig and later calls named sketch methods on it. The
 * element is appended to the panel before initialization, which sets its height and width
 * attributes before the implementation runs.
 */
package edu.illinois.ncsa.geodashboard.processing.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimplePanel;

import edu.illinois.ncsa.geodashboard.client.widget.JsGenericArray;
import edu.illinois.ncsa.geodashboard.processing.client.ui.impl.SketchImpl;

public class Sketch extends Composite {
    
    /**
     * GWT.create is the deferred-binding point, so the module's rules decide whether this is
     * SketchImpl or a subclass such as SketchImplIE.
     */
    private static final SketchImpl sketch = GWT.create(SketchImpl.class);

    private SimplePanel panel = new SimplePanel();
    private Element element;

    public Sketch(SketchConfig config) {
        this.element = sketch.createElement();
        panel.getElement().appendChild(element);
        initWidget(panel);
        initialize(config);
    }

    private void initialize(SketchConfig config) {
        element.setAttribute("height", config.getHeight());
        element.setAttribute("width", config.getWidth());
        sketch.initialize(config, element);
    }

    /**
     * Copies the varargs into a new JavaScript array in their order, then hands it with the
     * element and method name to the implementation, which invokes that sketch method with them;
     * the result comes back unconverted.
     */
    protected JavaScriptObject call(String method, Object... arguments) {
        JsGenericArray<Object> jsArgs = JsGenericArray.createGenericArray();
        for (Object o : arguments) {
            if (o instanceof String) {
                jsArgs.push((String) o);
            } else if (o instanceof Boolean) {
                jsArgs.push((Boolean) o);
            } else if (o instanceof Integer) {
                jsArgs.push((Integer) o);
            } else if (o instanceof JavaScriptObject) {
                jsArgs.push((JavaScriptObject) o);
            } else if (o instanceof Double) {
                jsArgs.push((Double) o);
            } else if (o instanceof Float) {
                jsArgs.push((Float) o);
            } else {
                jsArgs.push(o);
            }
        }

        return sketch.call(element, method, jsArgs);
    }

}
