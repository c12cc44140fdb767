/*
 * Creates one event bus and one place controller bound to it, and hands out the remote service
 * proxies.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.place.shared.PlaceController;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.SimpleEventBus;

/**
 * The one event bus and place controller of the application, and its remote services.
 */
public class ClientFactoryImpl implements ClientFactory {

    private final EventBus        eventBus        = new SimpleEventBus();
    /**
     * Built on the same bus, so place changes are posted where activities listen.
     */
    private final PlaceController placeController = new PlaceController(eventBus);

    public EventBus getEventBus() {
        return eventBus;
    }

    public PlaceController getPlaceController() {
        return placeController;
    }

    /**
     * Each getter passes the call on to that service's Util.getInstance.
     */
    public EAIRSServiceAsync getEAIRSService() {
        return EAIRSServiceAsync.Util.getInstance();
    }

    public UserRemoteServiceAsync getUserRemoteService() {
        return UserRemoteServiceAsync.Util.getInstance();
    }
}
