package edu.illinois.ncsa.geodashboard.processing.client.ui.impl;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.dom.client.CanvasElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;

import edu.illinois.ncsa.geodashboard.processing.client.ui.SketchConfig;

/**
 * Default path: draws to a canvas with Processing.js. The sketch is looked up by the canvas id, so
 * the canvas needs an id set elsewhere.
 */
public class SketchImpl {

    private JavaScriptObject pjs;

    public Element createElement() {
        // getSketch finds the sketch by the canvas id.
        CanvasElement canvas = Document.get().createCanvasElement();
        canvas.setId(Document.get().createUniqueId());
        return canvas;
    }

    public void initialize(SketchConfig config, Element canvas) {
        loadProcessing((CanvasElement) canvas, config.sources());
    }

    private native JavaScriptObject getSketch(CanvasElement canvas)/*-{
		return $wnd.Processing.getInstanceById(canvas.id);
    }-*/;

    /**
     * Calls the sketch method with the packed array as its arguments.
     */
    public native JavaScriptObject call(Element canvas, String method, Object arguments)/*-{
		return this.@edu.illinois.ncsa.geodashboard.processing.client.ui.impl.SketchImpl::getSketch(Lcom/google/gwt/dom/client/CanvasElement;)(canvas)[method].apply(null,arguments);
    }-*/;

    /**
     * Appends one script tag per source, then runs the page's initializeProcessing once. Needs page
     * elements with ids progressBar and processingScript; the progress bar shows the current count
     * out of total.
     */
    private native void loadProcessing(CanvasElement canvas, JsArrayString sources) /*-{
		var processing = $wnd.Processing;
		if (typeof processing != 'undefined') {
			processing.reload();
		}

		processing = $wnd.Processing;
		var index = 0;
		var total = sources.length;
		var progressbar = $wnd.document.getElementById('progressBar');

		var pjsSrcLocal = $wnd.document.getElementById('processingScript');
		var codeSrc = $wnd.document.getElementById('processingScriptTest');
		var code = pjsSrcLocal.innerHTML;

		for (index = 0; index < total; index++) {
			var element = $doc.createElement('script');
			// typed as sketch code, so the browser does not run it as JavaScript
			element.type = 'application/processing';
			element.src = sources[index];
			progressbar.value = index + 1;
			progressbar.max = total;
			$doc.body.appendChild(element);
		}
		// The page has loaded before the module runs, so its load event can't be waited for.
		$wnd.initializeProcessing(canvas, code, progressbar, $wnd.ProcessingConst.baseUrl, $wnd.ProcessingConst.modelsUrl);
    }-*/;
}
