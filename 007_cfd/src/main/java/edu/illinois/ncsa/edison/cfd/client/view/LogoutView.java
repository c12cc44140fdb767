/*
 * Shows a single Logout link and hands it to LogoutPresenter, which attaches whatever click
 * handling performs the logout.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.edison.cfd.client.presenter.LogoutPresenter;

public class LogoutView extends Composite implements LogoutPresenter.Display {
    Anchor logoutAnchor    = new Anchor("Logout");

    public LogoutView() {
        VerticalPanel panel = new VerticalPanel();
        panel.add(logoutAnchor);
        initWidget(panel);
    }

    /**
     * Exposed only as HasClickHandlers, so the presenter can listen for clicks but cannot change
     * the link itself.
     */
    @Override
	public HasClickHandlers getLogoutAnchor() {
        return logoutAnchor;
    }

    @Override
	public Widget asWidget() {
        return this;
    }
}
