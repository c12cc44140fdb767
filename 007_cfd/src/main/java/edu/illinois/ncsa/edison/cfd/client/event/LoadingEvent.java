package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when something is being loaded or sent, and again when that is complete.
 */
public class LoadingEvent extends GwtEvent<LoadingEventHandler> {
    public static Type<LoadingEventHandler> TYPE = new Type<LoadingEventHandler>();

    private final boolean complete;

    public LoadingEvent(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public Type<LoadingEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(LoadingEventHandler handler) {
        handler.onLoadingEvent(this);
    }
}
