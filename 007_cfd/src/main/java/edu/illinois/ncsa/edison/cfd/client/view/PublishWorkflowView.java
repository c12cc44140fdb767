package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;

public interface PublishWorkflowView extends IsWidget {

    /**
     * The PublishWorkflow Presenter
     */
    public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {

        /**
         * The argument is the selected workflow identifier as a string.
         */
        public void genericPublish(String selectedWkf);

        public void eairsPublish(String selectedWkf);
    }

    void setPresenter(Presenter presenter);

    /**
     * Called after a successful publish
     * 
     * @param response
     *            Response text from the service
     */
    void onSuccess(String response);

    void addWorkflow(Workflow workflow);

}
