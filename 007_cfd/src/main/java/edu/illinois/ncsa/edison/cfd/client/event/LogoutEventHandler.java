/*
 * Callback for listeners that receive a LogoutEvent from the event bus.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.EventHandler;

public interface LogoutEventHandler extends EventHandler {
    void onLogout(LogoutEvent event);
}
