/*
 * Event with no payload that only signals a range was selected; each handler registered under TYPE
 * gets onRangeSelected with nothing else to read.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.GwtEvent;

public class RangeSelectedEvent extends GwtEvent<RangeSelectedHandler> {
    public static Type<RangeSelectedHandler> TYPE = new Type<RangeSelectedHandler>();

    @Override
    public Type<RangeSelectedHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(RangeSelectedHandler handler) {
        handler.onRangeSelected(this);

    }

}
