/*
 * Describes the map page widget. MapActivity fills its map with station markers and its list box
 * with titles, and sets itself as the presenter.
 */
package edu.illinois.ncsa.geodashboard.client.view;

import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.ListBox;

public interface MapView extends IsWidget {
    MapWidget getMap();
    ListBox getGoTo();
    
    void setPresenter(Presenter presenter);

    public interface Presenter {
        void goTo(Place place);
    }


}
