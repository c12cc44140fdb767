/*
 * Defines the contract between the simulation-listing screen and its presenter. The view fills
 * lists of published workflows, model types, preprocessors and postprocessors, and reports user
 * choices back through Presenter. The add and clear methods let the presenter rebuild any list,
 * and the unselect methods let it drop a single choice by its list index.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;
import java.util.Set;

public interface ListSimulationsView extends IsWidget {

    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {

        public void updateDescription(String value);
        
        /**
         * The overloads taking a name, id and index report one entry and its position, while the
         * Set overloads report all current selections at once.
         */
        public void modelSelected(String name, String id, int index);
        
        public void preprocessorSelected(String name, String id, int index);
        
        public void postprocessorSelected(String name, String id, int index);
        
        public void modelSelected(Set<String> models);
        
        public void preprocessorSelected(Set<String> preprocessors);
        
        public void postprocessorSelected(Set<String> postprocessors);
        
        public void reset();
    }

    void setPresenter(Presenter presenter);

    void addSimulations(List<PublishedWorkflow> result);
    
    void updateDescription(String description);
    
    void addModelType(String id, String title);

    void addPreprocessor(String id, String title);

    void addPostprocessor(String id, String title);

    void clearSimulations();

    void unselectModel(int index);
    
    void unselectPreprocessor(int index);

    void clearModels();
    
    void clearPreprocessors();

    void clearPostprocessors();
}
