/*
 * Describes the home page widget, which exposes the go-to list box, the Processing dashboard, the
 * map widget and an HTML page title. Its presenter handles navigation to places.
 */
package edu.illinois.ncsa.geodashboard.client.view;

import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.ListBox;

import edu.illinois.ncsa.geodashboard.client.ui.Dashboard;

public interface HomeView extends IsWidget {

    public interface Presenter {
        void goTo(Place place);
    }
    
    ListBox getGoTo();

    Dashboard getDashboard();
    
    MapWidget getMap();
    
    HasHTML getPageTitle();
    
    void setPresenter(Presenter presenter);
}
