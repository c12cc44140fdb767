/*
 * Describes the about page widget, which takes a presenter to ask for navigation to a place.
 */
package edu.illinois.ncsa.geodashboard.client.view;

import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.IsWidget;

public interface AboutView extends IsWidget {

    void setPresenter(Presenter presenter);

    public interface Presenter {
        void goTo(Place place);
    }

}
