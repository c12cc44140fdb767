package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

public interface SelectWorkflowView extends IsWidget {
    
    void setPresenter(Presenter presenter);

    void setProblemDetails(String details);
    
    void setPreprocessorDetails(String details);
    
    void setToolDetails(String details);
    
    void setPostprocessorDetails(String details);
    
    /**
     * Each register call adds one option with a value that the presenter later receives, and its
     * display text.
     */
    void registerModelType(String value, String text);
    
    void registerPreprocessor(String value, String text);
    
    void registerSimulationTool(String value, String text);
    
    void registerPostprocessor(String value, String text);
    
    /**
     * Each selection callback passes the chosen option's display text together with its id.
     */
    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {

        void updateProblemDetails(String text, String id);
        
        void preprocessorSelected(String text, String id);
        
        void simulationToolSelected(String text, String id);
        
        void postprocessorSelected(String text, String id);
    }
}
