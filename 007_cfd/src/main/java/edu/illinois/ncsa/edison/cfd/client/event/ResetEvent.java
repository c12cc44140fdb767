/*
 * Payload-free event announcing a reset; the bus delivers it through onReset to each handler
 * registered under the static TYPE.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.GwtEvent;

public class ResetEvent extends GwtEvent<ResetEventHandler> {
    public static Type<ResetEventHandler> TYPE = new Type<ResetEventHandler>();

    @Override
    public Type<ResetEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ResetEventHandler handler) {
        handler.onReset(this);

    }
}
