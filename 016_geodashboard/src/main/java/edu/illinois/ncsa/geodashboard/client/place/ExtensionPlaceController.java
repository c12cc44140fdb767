/*
 * Performs the normal place change and then, for dashboard places only, adds a browser history
 * item. That item is "location:" followed by the dashboard tokenizer's token.
 */
package edu.illinois.ncsa.geodashboard.client.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.History;
import com.google.web.bindery.event.shared.EventBus;

public class ExtensionPlaceController extends PlaceController {

    public ExtensionPlaceController(EventBus eventBus) {
        super(eventBus);
    }
    
    @Override
    public void goTo(Place place) {
        // The base navigation runs first, so every place, dashboard or not, is reached before any
        // history item is added.
        super.goTo(place);
        
        String placeToken = "";
        String historyToken = "";
        if (place instanceof DashboardPlace) {
            DashboardPlace.Tokenizer tokenizer = new DashboardPlace.Tokenizer();
            // A fresh tokenizer is used per call. If it returns "X", the history item becomes
            // "location:X".
            historyToken = tokenizer.getToken((DashboardPlace)place);
            placeToken = "location";
        } else {
            // Other places, the map among them, get no extra history item.
            return;
        }

        // Notify javascript of history change
        History.newItem(placeToken + ":" + historyToken);
    }
}
