/*
 * Hosts the mesh applet for choosing an input dataset and relays its result into the application's
 * event bus. The template button calls presenter.loadMeshApplet. loadMeshApplet(userId) opens a
 * modal popup whose panel deploys the applet through the page's deployMeshApplet script once
 * attached. The constructor publishes a window function that the applet calls back, which routes
 * to staticDatasetSelected and fires a DatasetSelectedEvent for listening presenters. updateStatus
 * writes progress text into the template's label.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;
import edu.illinois.ncsa.edison.cfd.client.event.DatasetSelectedEvent;

import java.util.logging.Logger;

/**
 * 
 * InputView for including a Mesh applet from within the Edison web app.  The applet
 * is shown in a popup and reports stored datasets back through:
 * 
 * MeshAppletInputViewImpl.staticDatasetSelected( datasetUri, paramId )
 * 
 */
public class MeshAppletInputViewImpl extends Composite implements HasText, MeshAppletInputView {

    private static Logger logger = Logger.getLogger(MeshAppletInputViewImpl.class.getName());
    
    interface MeshAppletInputViewImplUiBinder extends UiBinder<Widget, MeshAppletInputViewImpl> {
    }

    private static MeshAppletInputViewImplUiBinder uiBinder = GWT.create(MeshAppletInputViewImplUiBinder.class);

    public MeshAppletInputViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
        // The callback is registered at construction, so it exists before the applet is ever
        // shown.
        publish(this);
    }

    @UiField Button button;
    @UiField Label  status;

    @UiHandler("button")
    void onClick(ClickEvent e) {
        presenter.loadMeshApplet();
    }

    @Override
    public void setText(String text) {
        button.setText(text);
    }

    @Override
    public String getText() {
        return button.getText();
    }

    private MeshAppletInputView.Presenter presenter;

    @Override
    public void setPresenter(MeshAppletInputView.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Opens a popup that deploys the e-mesh applet through the jsni method
     * defined below.
     */
    @Override
    public void loadMeshApplet(final String userId) {

        // false disables auto-hide, and the glass covers the page, so only the Close button
        // dismisses the popup.
        final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
        popup.setGlassEnabled(true);

        VerticalPanel contents = new VerticalPanel();
        SimplePanel eMeshApplet = new SimplePanel() {
            /*
             * The applet is deployed once the panel is attached to the page.
             */
            @Override
            protected void onAttach() {
                // Deployment waits for attachment so the element with id meshCreatorApplet is
                // already in the document when the page script looks for it. presenter.getParamId
                // is read at that moment, not when loadMeshApplet is called.
                super.onAttach();
                // A null user id is sent as an empty string, which deploys the applet for
                // anonymous use.
                if (userId == null) {
                    /* If CI user is null, instantiate applet for anonymous use */
                    deployEMeshApplet("", Edison_cfd.CI_SERVICE_URL, presenter.getParamId());
                } else {
                    deployEMeshApplet(userId, Edison_cfd.CI_SERVICE_URL, presenter.getParamId());
                }
            }
        };

        eMeshApplet.setWidth("850px");
        eMeshApplet.setHeight("650px");
        eMeshApplet.getElement().setId("meshCreatorApplet");

        Button b = new Button("Close", new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                popup.hide();
            }
        });
        SimplePanel holder = new SimplePanel();
        holder.add(b);

        contents.add(eMeshApplet);
        contents.add(holder);

        popup.setWidget(contents);
        // center shows the popup and attaches its contents, which fires onAttach above. Each call
        // builds a new popup, panel and Close button.
        popup.center();
    }

    native private void deployEMeshApplet(String userId, String url, String paramId) /*-{
        $wnd.deployMeshApplet(userId, url, paramId);
    }-*/;

    /**
     * The method is static so page script can reach it without a view instance. Its only effect is
     * a log line and an event on the shared event bus.
     */
    public static void staticDatasetSelected(String datasetUri, String paramId) {
        logger.info("Dataset uploaded from applet " + datasetUri);
        Edison_cfd.clientFactory.getEventBus().fireEvent(new DatasetSelectedEvent(datasetUri, paramId, "paramId"));
    }

    /**
     * JSNI binds a window-level function to the static Java method, letting the applet report a
     * stored dataset URI and parameter id back into the app.
     */
    native private void publish(MeshAppletInputViewImpl meshAppletView) /*-{
    $wnd.meshAppletInputViewImpl_datasetSelected = function(datasetUri, paramId) {
        @edu.illinois.ncsa.edison.cfd.client.view.MeshAppletInputViewImpl::staticDatasetSelected(Ljava/lang/String;Ljava/lang/String;)(datasetUri, paramId);
    }
    }-*/;

    public void updateStatus(String msg) {
        status.setText(msg);
    }
}
