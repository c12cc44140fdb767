package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser bridge of the Java plug-in, whose getWindow Java 17 no longer has. No
 * browser page holds a sketch that runs on the desktop, so the window it gives calls nothing and
 * answers null.
 */
public class JSObject {

    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    public Object call(String methodName, Object... args) {
        return null;
    }
}
