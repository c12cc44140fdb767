/*
 * Shows a logout link. When it is clicked, the presenter announces the logout on the event bus and
 * then invalidates the session cookie through Session. go binds the click handler before placing
 * the view in the container, so each call to go adds another handler.
 */
package edu.illinois.ncsa.edison.cfd.client.presenter;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.edison.cfd.client.Session;
import edu.illinois.ncsa.edison.cfd.client.event.LogoutEvent;
import edu.illinois.ncsa.edison.cfd.client.mvp.Presenter;
import edu.illinois.ncsa.edison.cfd.shared.User;

public class LogoutPresenter implements Presenter {
    public interface Display {
        HasClickHandlers getLogoutAnchor();

        Widget asWidget();
    }

    private final EventBus eventBus;
    private final Display display;

    public LogoutPresenter(EventBus eventBus, User user, Display view) {
        this.eventBus = eventBus;
        this.display = view;
    }

    public void bind() {
        display.getLogoutAnchor().addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Fired before launchLogout, so the event goes out while the cookie has not yet
                // been invalidated.
                eventBus.fireEvent(new LogoutEvent());

                launchLogout();
            }
        });
    }

    public void go(final HasWidgets container) {

        bind();
        container.clear();
        container.add(display.asWidget());

    }

    public void launchLogout() {
        Session.invalidateCookie();
    }

    @Override
    public void goTo(Place place) {
    }
}
