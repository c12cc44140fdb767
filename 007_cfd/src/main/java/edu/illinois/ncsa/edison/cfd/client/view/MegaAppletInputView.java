package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * View with a button that opens the MegaEdit applet in a popup.
 */
public interface MegaAppletInputView extends IsWidget {

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
        /**
         * Loads the moab/MegaEdit applet, this is called by the button in this InputView
         */
        public void loadMegaApplet();

        /**
         * Sets the datasetId value on the presenter that the user has selected and stored.
         * This should be called by the Applet when an upload to edison and dataset storage was made.
         */
        public void datasetSelected(String datasetName, String paramName, String paramId);

        /**
         * Returns the Parameter value from the passed workflow
         * @return Returns the ParamId to use in the mega applet.
         */
        public String getParamId();
    }

    /**
     * Must be set before the button is clicked, since the click calls the presenter.
     */
    void setPresenter(Presenter presenter);
    
    /**
     * 
     * @param userId - uid from the logged on CI service user
     */
    void loadMegaApplet(String userId);
    
    /**
     * Replaces the text of the status label.
     */
    void updateStatus(String msg);
}
