package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;

/**
 * A simple popup panel to alert the user that there is data loading, currently
 * the panel is text below a loading image.
 * 
 */
public class LoadingPopupImpl extends PopupPanel {
    private final FlowPanel container = new FlowPanel();

    /**
     * Creates a loading popup panel, the default text under the image is
     * 'Loading...'
     */
    public LoadingPopupImpl() {
        // Default label shown under the image when no text is given.
        this("Loading...");
    }

    /**
     * Creates a loading popup panel that contains text under the image.
     * 
     * @param text
     *            the String to be shown under the loading image
     */
    public LoadingPopupImpl(String text) {
        // Initialize the loading icon
        Image loadingImage = new Image("images/loading.gif");

        // Construct the complex widget
        Grid grid = new Grid(2, 1);
        grid.setWidget(0, 0, loadingImage);
        grid.setText(1, 0, text);
        container.add(grid);

        add(container);
        setAnimationEnabled(true);
        // The glass overlay covers the page while the popup is shown.
        setGlassEnabled(true);
    }
}
