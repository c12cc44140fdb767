/*
 * Hosts an applet for choosing an input dataset and relays the applet's result into the
 * application's event bus. The template button asks the presenter to load the applet.
 * loadMegaApplet then opens a modal popup whose panel deploys the applet through a page-level
 * script function once the panel is in the document. The constructor publishes a window function
 * the applet can call, which routes to staticDatasetSelected and fires a DatasetSelectedEvent to
 * any listener. updateStatus shows progress text in the template's label.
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
 * InputView for including a MOAB applet from within the Edison web app.  The applet
 * is shown in a popup and reports stored datasets back through:
 * 
 * MegaAppletInputViewImpl.staticDatasetSelected( datasetUri, paramId )
 * 
 */
public class MegaAppletInputViewImpl extends Composite implements HasText, MegaAppletInputView {

    private static Logger logger = Logger.getLogger(MeshAppletInputViewImpl.class.getName());
    
    interface MegaAppletInputViewImplUiBinder extends UiBinder<Widget, MegaAppletInputViewImpl> {
    }

    private static MegaAppletInputViewImplUiBinder uiBinder = GWT.create(MegaAppletInputViewImplUiBinder.class);

    public MegaAppletInputViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
        // Publishing in the constructor makes the callback available as soon as a view exists,
        // before any applet is loaded.
        publish(this);
    }

    @UiField Button button;
    @UiField Label status;

    @UiHandler("button")
    void onClick(ClickEvent e) {
        presenter.loadMegaApplet();
    }

    @Override
    public void setText(String text) {
        button.setText(text);
    }

    @Override
    public String getText() {
        return button.getText();
    }

    private MegaAppletInputView.Presenter presenter;

    @Override
    public void setPresenter(MegaAppletInputView.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadMegaApplet(final String userId) {

        // false turns off auto-hide, so clicks outside do not close the popup. The glass covers
        // the page, which leaves the Close button as the only way out.
        final DecoratedPopupPanel popup = new DecoratedPopupPanel(false);
        popup.setGlassEnabled(true);

        VerticalPanel contents = new VerticalPanel();
        SimplePanel megaApplet = new SimplePanel() {
            /*
             * The applet is deployed once the panel is attached to the page.
             */
            @Override
            protected void onAttach() {
                // Deploying after super.onAttach ensures the element with id megaCreatorApplet is
                // already in the document when the page script runs. That happens when
                // popup.center shows the popup.
                super.onAttach();
                // A null user id is passed as an empty string, which runs the applet anonymously.
                if (userId == null) {
                    /* If CI user is null, instantiate applet for anonymous use */
                    deployEMegaApplet("", Edison_cfd.CI_SERVICE_URL, presenter.getParamId());
                }
                else {
                    deployEMegaApplet(userId, Edison_cfd.CI_SERVICE_URL, presenter.getParamId());
                }
            }
        };
        megaApplet.setWidth("850px");
        megaApplet.setHeight("800px");
        megaApplet.getElement().setId("megaCreatorApplet");

        Button b = new Button("Close", new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                popup.hide();
            }
        });
        SimplePanel holder = new SimplePanel();
        holder.add(b);

        contents.add(megaApplet);
        contents.add(holder);

        popup.setWidget(contents);
        // center both shows and positions the popup, which triggers onAttach and the applet
        // deployment. Each call builds a fresh popup and panel.
        popup.center();
    }

    native private void deployEMegaApplet(String userId, String url, String paramId) /*-{
        $wnd.deployMegaApplet(userId, url, paramId);
    }-*/;

    /**
     * This is the interface for the applet to talk back to Edison with the uri
     * to the selected moab.
     * 
     * @param datasetUri
     */
    public static void staticDatasetSelected(String datasetUri, String paramId) {
        // The method is static because the callback comes from page script with no view instance.
        // It reaches presenters only through the shared event bus on Edison_cfd.clientFactory.
        logger.info("Dataset uploaded from applet " + datasetUri);
        Edison_cfd.clientFactory.getEventBus().fireEvent(new DatasetSelectedEvent(datasetUri, paramId, "paramId"));
    }

    /**
     * JSNI assigns a window-level function that forwards its two string arguments to
     * staticDatasetSelected, giving the applet a plain JavaScript entry point back into GWT code.
     */
    native private void publish(MegaAppletInputViewImpl megaAppletView) /*-{
        $wnd.meshAppletInputViewImpl_datasetSelected = function(datasetUri, paramId) {
                @edu.illinois.ncsa.edison.cfd.client.view.MegaAppletInputViewImpl::staticDatasetSelected(Ljava/lang/String;Ljava/lang/String;)(datasetUri, paramId);
        }
    }-*/;
    
    public void updateStatus(String msg) {
        status.setText(msg);
    }
}
