/*
 * Callback that DatasetSelectedEvent.dispatch invokes on each registered listener.
 */
package edu.illinois.ncsa.edison.cfd.client.event;

import com.google.gwt.event.shared.EventHandler;

public interface DatasetSelectedHandler extends EventHandler {
    void onDatasetSelected(DatasetSelectedEvent event);
}
