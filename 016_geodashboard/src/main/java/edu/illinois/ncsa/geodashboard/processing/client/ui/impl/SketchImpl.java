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
        return Document.get().createCanvasElement();
    }

    public void initialize(SketchConfig config, Element canvas) {
        loadProcessing((CanvasElement) canvas, config.sources());
    }

    private native JavaScriptObject getSketch(CanvasElement canvas)/*-{
		return $wnd.Processing.getInstanceById(canvas.id);
    }-*/;

    /**
     * Passes null as the first argument followed by the packed array.
     */
    public native JavaScriptObject call(Element canvas, String method, Object arguments)/*-{
		return this.@edu.illinois.ncsa.geodashboard.processing.client.ui.impl.SketchImpl::getSketch(Lcom/google/gwt/dom/client/CanvasElement;)(canvas)[method](null,arguments);
    }-*/;

    /**
     * Appends one script tag per source and registers a load listener for each, so
     * initializeProcessing can run once per source. Needs page elements with ids progressBar and
     * processingScript; the progress bar shows the current count out of total.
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
			element.src = sources[index];
			progressbar.value = index + 1;
			progressbar.max = total;
			if (window.addEventListener) {
				window.addEventListener('load', function() {
					$wnd
							.initializeProcessing(canvas, code, progressbar, $wnd.ProcessingConst.baseUrl, $wnd.ProcessingConst.modelsUrl);
				}, false);
			} else {
				window.onload = function() {
					$wnd
							.initializeProcessing(canvas, code, progressbar, $wnd.ProcessingConst.baseUrl, $wnd.ProcessingConst.modelsUrl);
				};
			}
			$doc.body.appendChild(element);
		}
    }-*/;
}
