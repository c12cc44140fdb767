/*
 * Callback for listeners that receive a LoadingEvent from the event bus.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.EventHandler;

public interface LoadingEventHandler extends EventHandler {
    void onLoadingEvent(LoadingEvent event);
}
