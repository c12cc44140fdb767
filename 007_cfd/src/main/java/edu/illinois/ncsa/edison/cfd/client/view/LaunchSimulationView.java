package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.HasRange;
import edu.illinois.ncsa.edison.cfd.shared.Case;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPostprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPreprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataSimulationTool;
import edu.illinois.ncsa.paw.domain.InputConfiguration;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.util.List;
import java.util.Map;

/**
 * Form for launching a simulation; the presenter turns the entered values into one case or a sweep
 * of cases.
 */
public interface LaunchSimulationView extends IsWidget {

    void setPresenter(Presenter submitCaseBasePresenter);

    void setTitle(String title);

    void addParameter(String name, String shortDescription, String description);

    void setCreator(Person creator);

    void setModelType(EAIRSMetadataModel model);

    void setPreprocessor(EAIRSMetadataPreprocessor preprocessor);

    void setSimulationTool(EAIRSMetadataSimulationTool simulationTool);

    void setPostprocessor(EAIRSMetadataPostprocessor postprocessor);

    void addInputWidget(String title, String description);

    void setMeshAppletInputView(MeshAppletInputView mesh);

    void addSelectDatasetView(SelectDatasetView select);

    void addUploadDatasetView(UploadDatasetView upload);

    void addParameterView(InputConfiguration removedInputs);

    /**
     * Overloads take paired views, for example a mesh view and a second one, to be shown together.
     */
    void setMegaAppletInputView(MegaAppletInputView mesh, MegaAppletInputView peshar);

    void addUploadDatasetView(UploadSelectDatasetView blockMesh, UploadSelectDatasetView peshar);

    void addSelectDatasetView(SelectDatasetView selectBlockMesh, SelectDatasetView selectPeshar);

    void setMeshAppletInputView(MeshAppletInputView gmshView, MeshAppletInputView refineView);

    /**
     * Failed and successful counts are set separately, so the submission popup can report both.
     */
    void setFailedSubmissions(int failed);

    void closeSubmissionPopup();

    /**
     * setSuccessfulSubmissions.
     * 
     * @param failed
     *            int
     */
    void setSuccessfulSubmissions(int failed);

    /**
     * Two submit paths exist: submit sends one map of name to value, and submitParamSweep sends
     * ranges keyed by their range inputs.
     */
    interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {

        /**
         * submit.
         * 
         * @param title
         *            a {@link java.lang.String} object.
         * @param description
         *            a {@link java.lang.String} object.
         * @param submittedValues
         *            a {@link java.util.Map} object.
         */
        void submit(String title, String description, Map<String, String> submittedValues);

        /**
         * submitParamSweep.
         * 
         * @param title
         *            a {@link java.lang.String} object.
         * @param description
         *            a {@link java.lang.String} object.
         * @param ranges
         *            a {@link java.util.Map} object.
         */
        void submitParamSweep(String title, String description, Map<HasRange, String> ranges);

        /**
         * getClientFactory.
         * 
         * @return a {@link edu.illinois.ncsa.edison.cfd.client.ClientFactory} object.
         */
        ClientFactory getClientFactory();

        /**
         * <p>
         * extractArray.
         * </p>
         * 
         * @param range
         *            a {@link edu.illinois.ncsa.edison.cfd.client.HasRange} object.
         * @return a {@link java.util.List} object.
         */
        List<String> extractArray(HasRange range);

        /**
         * <p>
         * createCases.
         * </p>
         * 
         * @param caseName
         *            a {@link java.lang.String} object.
         * @param selectedRanges
         *            a {@link java.util.Map} object.
         */
        void createCases(String caseName, Map<HasRange, String> selectedRanges);

        /**
         * <p>
         * submitCases.
         * </p>
         * 
         * @param title
         *            a {@link java.lang.String} object.
         * @param description
         *            a {@link java.lang.String} object.
         */
        void submitCases(String title, String description);

        /**
         * <p>
         * getPublishedWorkflow.
         * </p>
         * 
         * @return a {@link edu.illinois.ncsa.paw.domain.PublishedWorkflow} object.
         */
        PublishedWorkflow getPublishedWorkflow();
    }

    /**
     * <p>
     * addRowReviewTable.
     * </p>
     * 
     * @param parameterNames
     *            a {@link java.util.List} object.
     * @param parameterUnits
     *            a {@link java.util.List} object.
     * @param caseName
     *            a {@link java.lang.String} object.
     * @param selectedValues
     *            a {@link java.util.Map} object.
     * @param important
     *            a int.
     */
    void addRowReviewTable(List<String> parameterNames, List<String> parameterUnits, String caseName,
            Map<String, String> selectedValues, int important);

    /**
     * Each checkbox in the review table maps to the case on its row; the view keeps the map the
     * presenter reads back.
     */
    Map<CheckBox, Case> getCases();

    /**
     * <p>
     * resetReviewTable.
     * </p>
     */
    void resetReviewTable();

    /**
     * <p>
     * addSelectAllLinks.
     * </p>
     */
    void addSelectAllLinks();

}
