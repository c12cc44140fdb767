/*
 * Callback that ResetEvent.dispatch invokes on each registered listener.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.EventHandler;

public interface ResetEventHandler extends EventHandler {
    void onReset(ResetEvent e);
}
