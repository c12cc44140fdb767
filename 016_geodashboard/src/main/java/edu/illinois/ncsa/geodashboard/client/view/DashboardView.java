/*
 * Describes the dashboard page widget, which exposes the Processing dashboard, the site name text,
 * the go-to list box and a presenter hook for navigation.
 */
package edu.illinois.ncsa.geodashboard.client.view;

import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.ListBox;

import edu.illinois.ncsa.geodashboard.client.ui.Dashboard;

public interface DashboardView extends IsWidget {

    Dashboard getDashboard();
    
    HasText getSiteName();

    ListBox getGoTo();
    
    void setPresenter(Presenter presenter);

    public interface Presenter {
        void goTo(Place place);
    }

}
