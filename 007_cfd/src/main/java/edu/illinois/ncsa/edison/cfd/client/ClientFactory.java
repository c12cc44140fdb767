/*
 * Provides the event bus, place controller and two asynchronous remote service stubs that the
 * activities share.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.place.shared.PlaceController;
import com.google.web.bindery.event.shared.EventBus;

public interface ClientFactory {

    public EventBus getEventBus();

    public PlaceController getPlaceController();

    public EAIRSServiceAsync getEAIRSService();

    public UserRemoteServiceAsync getUserRemoteService();
}
