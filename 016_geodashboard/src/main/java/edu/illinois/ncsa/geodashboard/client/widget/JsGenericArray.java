/*
 * Java view over a native JavaScript array: createGenericArray returns a fresh [], and the final
 * native methods forward to the array's own push, shift, unshift and join, or assign an index or
 * the length.
 */
package edu.illinois.ncsa.geodashboard.client.widget;

import com.google.gwt.core.client.JavaScriptObject;

public class JsGenericArray<T> extends JavaScriptObject {

    public static native <T> JsGenericArray<T> createGenericArray() /*-{
		return [];
    }-*/;

    /**
     * JavaScriptObject subclasses cannot be built with new; instances come only from
     * createGenericArray.
     */
    protected JsGenericArray() {
    }

    public final String join() {
        return join(",");
    }

    public final native void push(T val) /*-{
		this.push(val);
    }-*/;

    public final native T shift() /*-{
		return this.shift();
    }-*/;

    public final native void set(int index, T val) /*-{
		this[index] = val;
    }-*/;

    public final native void setLength(int length) /*-{
		this.length = length;
    }-*/;

    public final native int length() /*-{
		return this.length;
    }-*/;

    public final native String join(String separator) /*-{
		return this.join(separator);
    }-*/;

    public final native void unshift(T val) /*-{
		return this.unshift(val);
    }-*/;

}
