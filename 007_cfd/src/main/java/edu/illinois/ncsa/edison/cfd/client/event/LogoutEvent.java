/*
 * Has no fields; it only tells LogoutEventHandler listeners that a logout took place.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when the user has logged out.
 */
public class LogoutEvent extends GwtEvent<LogoutEventHandler> {
    /**
     * Handlers register under this key, and each event is sent to the handlers registered under
     * it.
     */
    public static Type<LogoutEventHandler> TYPE = new Type<LogoutEventHandler>();

    @Override
    public Type<LogoutEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(LogoutEventHandler handler) {
        handler.onLogout(this);
    }
}
