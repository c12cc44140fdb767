/*
 * Footer composite built from a UiBinder template; it exposes the template's aboutUs link only as
 * a HasClickHandlers, so callers can react to clicks but cannot change the link.
 */
package edu.illinois.ncsa.geodashboard.client.widget;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.InlineHyperlink;
import com.google.gwt.user.client.ui.Widget;

public class FooterWidget extends Composite {

    interface Binder extends UiBinder<Widget, FooterWidget> {
    }

    private static final Binder binder = GWT.create(Binder.class);

    @UiField
    InlineHyperlink aboutUs;

    public FooterWidget() {
        // createAndBindUi fills the aboutUs field, so it is set before any caller can reach it.
        initWidget(binder.createAndBindUi(this));
    }

    public HasClickHandlers aboutUs() {
        return aboutUs;
    }
}
