/*
 * Callback that RangeSelectedEvent.dispatch invokes on each registered listener.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.EventHandler;

public interface RangeSelectedHandler extends EventHandler {
    void onRangeSelected(RangeSelectedEvent event);
}
