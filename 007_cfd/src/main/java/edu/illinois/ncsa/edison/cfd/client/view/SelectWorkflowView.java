package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

public interface SelectWorkflowView extends IsWidget {
    
    void setPresenter(Presenter presenter);

    void setProblemDetails(String details);
    
    void setPreprocessorDetails(String details);
    
    void setToolDetails(String details);
    
    void setPostprocessorDetails(String details);
    
    /**
     * Each register call adds one option with display text and a value that the presenter later
     * receives.
     */
    void registerModelType(String text, String value);
    
    void registerPreprocessor(String text, String value);
    
    void registerSimulationTool(String text, String value);
    
    void registerPostprocessor(String text, String value);
    
    /**
     * Each selection callback passes the chosen option's id together with its display text.
     */
    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {

        void updateProblemDetails(String id, String text);
        
        void preprocessorSelected(String id, String text);
        
        void simulationToolSelected(String id, String text);
        
        void postprocessorSelected(String id, String text);
    }
}
