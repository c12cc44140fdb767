/*
 * Builds help popups holding a help icon followed by a description.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

public class ViewUtils {

    public static PopupPanel createDescPopup(String title, String desc) {
        // Auto-hide: a click outside the popup closes it.
        PopupPanel pop = new PopupPanel(true);
        VerticalPanel vp = new VerticalPanel();
        vp.setSpacing(5);
        if (desc == null) {
            desc = "no description";
        }
        // desc is inserted as HTML, so markup in it is rendered.
        HTML info = new HTML("<img src='images/help_icon.png' /> " + desc);
        vp.add(info);
        pop.setWidget(vp);
        return pop;
    }

}
