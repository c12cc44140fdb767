/*
 * Has no fields; it only tells LoginEventHandler listeners that a login took place.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when the user has logged in.
 */
public class LoginEvent extends GwtEvent<LoginEventHandler> {
    /**
     * The one key under which handlers register and through which the bus finds them.
     */
    public static Type<LoginEventHandler> TYPE = new Type<LoginEventHandler>();

    @Override
    public Type<LoginEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(LoginEventHandler handler) {
        handler.onLogin(this);
    }
}
