/*
 * Callback for listeners that receive a LoginEvent from the event bus.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.EventHandler;

public interface LoginEventHandler extends EventHandler {
    void onLogin(LoginEvent event);
}
