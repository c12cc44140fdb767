/*
 * Drives the page for running one published workflow: start looks up the workflow named by the
 * place id, builds input widgets for its visible inputs, records the defaults of hidden ones and
 * shows its descriptive metadata. Dataset choices arrive through DatasetSelectedEvent and collect
 * in selectedDatasets, which submit, submitParamSweep and submitCases all send with their
 * parameters. submit sends a single run and moves to the monitoring page once a submission set
 * exists. createCases and submitParamSweep expand min/max/step ranges into every combination of
 * values, either as rows of a review table or as direct submissions, and submitCases sends the
 * rows ticked in that table. All server work runs in asynchronous callbacks, so publishedWorkflow
 * is null until the lookup in start succeeds, and every submit path needs it set.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.EAIRSServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;
import edu.illinois.ncsa.edison.cfd.client.HasRange;
import edu.illinois.ncsa.edison.cfd.client.PublishedWorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.WorkflowServiceAsync;
import edu.illinois.ncsa.edison.cfd.client.event.DatasetSelectedEvent;
import edu.illinois.ncsa.edison.cfd.client.event.DatasetSelectedHandler;
import edu.illinois.ncsa.edison.cfd.client.event.LoadingEvent;
import edu.illinois.ncsa.edison.cfd.client.event.LoadingEventHandler;
import edu.illinois.ncsa.edison.cfd.client.place.LaunchSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.SimulationMonitoringPlace;
import edu.illinois.ncsa.edison.cfd.client.presenter.MegaAppletInputPresenter;
import edu.illinois.ncsa.edison.cfd.client.presenter.MeshAppletInputPresenter;
import edu.illinois.ncsa.edison.cfd.client.presenter.SelectDatasetPresenter;
import edu.illinois.ncsa.edison.cfd.client.presenter.UploadSelectDatasetPresenter;
import edu.illinois.ncsa.edison.cfd.client.view.LaunchSimulationView;
import edu.illinois.ncsa.edison.cfd.client.view.LaunchSimulationViewImpl;
import edu.illinois.ncsa.edison.cfd.client.view.MegaAppletInputView;
import edu.illinois.ncsa.edison.cfd.client.view.MegaAppletInputViewImpl;
import edu.illinois.ncsa.edison.cfd.client.view.MeshAppletInputView;
import edu.illinois.ncsa.edison.cfd.client.view.MeshAppletInputViewImpl;
import edu.illinois.ncsa.edison.cfd.client.view.SelectDatasetView;
import edu.illinois.ncsa.edison.cfd.client.view.SelectDatasetViewImpl;
import edu.illinois.ncsa.edison.cfd.client.view.UploadSelectDatasetView;
import edu.illinois.ncsa.edison.cfd.client.view.UploadSelectDatasetViewImpl;
import edu.illinois.ncsa.edison.cfd.shared.Case;
import edu.illinois.ncsa.paw.domain.EAIRSMetadata;
import edu.illinois.ncsa.paw.domain.InputConfiguration;
import edu.illinois.ncsa.paw.domain.MarkedParameter;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registered with its view as the presenter in start, so the view's calls arrive at the overridden
 * methods here, and results flow back through setters on the view.
 */
public class LaunchSimulationActivity extends AbstractActivity implements LaunchSimulationView.Presenter {
    Logger logger = Logger.getLogger(LaunchSimulationActivity.class.getName());

    /**
     * Carries the published workflow id; an empty id means nothing is loaded.
     */
    private final LaunchSimulationPlace place;
    private final ClientFactory clientFactory;
    LaunchSimulationView view;
    /**
     * Set only in the success callback of the lookup in start; every method that reads inputs or
     * ids from it expects that lookup to have finished.
     */
    PublishedWorkflow publishedWorkflow;

    /**
     * Maps an input id to a dataset id or hidden default and is sent with every submission; a
     * later put under the same key replaces the earlier value, so the last selection wins.
     */
    private Map<String, String> selectedDatasets = new HashMap<>();
    /**
     * Holds the ids returned by successful sweep and case submissions; nothing here clears it, so
     * the count shown in the view keeps growing across repeated submissions while this activity
     * lives.
     */
    List<String> submissionId = new ArrayList<String>();
    /**
     * Counts failed sweep and case submissions; like submissionId it is cumulative and shared by
     * both paths.
     */
    int failed = 0;
    /**
     * Holds the last dataset id from any DatasetSelectedEvent, whichever input it came from;
     * submitCases passes it to the NCPU lookup.
     */
    private String selectedDatasetId;
    private int numChecked;
    public static final Integer MAX_NUM_INQUEUE = 10;

    /**
     * Only stores references; nothing is loaded until start.
     */
    public LaunchSimulationActivity(LaunchSimulationPlace place, ClientFactory clientFactory) {
        this.place = place;
        this.clientFactory = clientFactory;
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        // The handlers are registered before the view exists. The dataset handler only writes
        // fields and the loading handler touches a static popup, so neither needs the view.
        bind(eventBus);

        view = new LaunchSimulationViewImpl();
        view.setPresenter(this);

        // The view is attached before the workflow arrives, so the page stays empty until the
        // asynchronous lookup fills in the title, creator and inputs.
        panel.setWidget(view);

        // For an empty id the lookup is skipped, leaving publishedWorkflow null and the page
        // without inputs or title.
        if (!place.getId().equals("")) {
            PublishedWorkflowServiceAsync.Util.getInstance().find(place.getId(), new AsyncCallback<PublishedWorkflow>() {
                @Override
                public void onSuccess(PublishedWorkflow result) {
                    // A null result is treated as not found and only logged; publishedWorkflow
                    // stays null.
                    if (result == null) {
                        GWT.log("Published workflow not found " + place.getId());
                    } else {
                        publishedWorkflow = result;
                        view.setTitle(result.getTitle());
                        view.setCreator(result.getCreator());

                        // Each input gets its widgets once, bound to its first marked parameter as
                        // the hidden defaults are; an input with no marked parameter sets nothing,
                        // so it gets none.
                        for (InputConfiguration input : publishedWorkflow.getInputs()) {
                            if (!input.getMarkedParameters().isEmpty()) {
                                MarkedParameter mp = input.getMarkedParameters().get(0);
                                GWT.log("Current widget id: " + input.getWidgetId());
                                // Widget ids are compared as plain strings with fully qualified
                                // view interface names. In each of the four dataset-style branches
                                // a hidden input records its default value under its first refId
                                // instead of getting a widget.
                                if ("edu.illinois.ncsa.edison.cfd.client.view.MeshAppletInputView".equals(input.getWidgetId())) {
                                    if (input.isHidden()) {
                                        selectedDatasets.put(input.getMarkedParameters().get(0).getRefId(), input.getDefaultValue());
                                    } else {
                                        // Two separate view/presenter pairs are built for the same
                                        // refId and passed to the page view together; where each
                                        // one appears is up to the view.
                                        MeshAppletInputView meshAppletInputView1 = new MeshAppletInputViewImpl();
                                        meshAppletInputView1.setPresenter(new MeshAppletInputPresenter(clientFactory, meshAppletInputView1, mp.getRefId()));
                                        MeshAppletInputView meshAppletInputView2 = new MeshAppletInputViewImpl();
                                        meshAppletInputView2.setPresenter(new MeshAppletInputPresenter(clientFactory, meshAppletInputView2, mp.getRefId()));
                                        view.setMeshAppletInputView(meshAppletInputView1, meshAppletInputView2);
                                        GWT.log("Adding eMesh applet input view to page");
                                    }
                                } else if ("edu.illinois.ncsa.edison.cfd.client.view.MegaAppletInputView".equals(input.getWidgetId())) {
                                    if (input.isHidden()) {
                                        selectedDatasets.put(input.getMarkedParameters().get(0).getRefId(), input.getDefaultValue());
                                    } else {
                                        MegaAppletInputView megaAppletInputView1 = new MegaAppletInputViewImpl();
                                        megaAppletInputView1.setPresenter(new MegaAppletInputPresenter(clientFactory, megaAppletInputView1, mp.getRefId()));
                                        MegaAppletInputView megaAppletInputView2 = new MegaAppletInputViewImpl();
                                        megaAppletInputView2.setPresenter(new MegaAppletInputPresenter(clientFactory, megaAppletInputView2, mp.getRefId()));
                                        view.setMegaAppletInputView(megaAppletInputView1, megaAppletInputView2);
                                        GWT.log("Adding eMega applet input view to page");
                                    }
                                } else if ("edu.illinois.ncsa.edison.cfd.client.view.SelectDatasetView".equals(input.getWidgetId())) {
                                    if (input.isHidden()) {
                                        selectedDatasets.put(input.getMarkedParameters().get(0).getRefId(), input.getDefaultValue());
                                    } else {

                                        SelectDatasetView selectDatasetView1 = new SelectDatasetViewImpl();
                                        selectDatasetView1.setPresenter(new SelectDatasetPresenter(clientFactory,
                                                selectDatasetView1, mp.getRefId(), "paramId"));

                                        SelectDatasetView selectDatasetView2 = new SelectDatasetViewImpl();
                                        selectDatasetView2.setPresenter(new SelectDatasetPresenter(clientFactory,
                                                selectDatasetView2, mp.getRefId(), "paramId"));

                                        view.addSelectDatasetView(selectDatasetView1, selectDatasetView2);
                                        GWT.log("Adding select dataset view to page");
                                    }
                                } else if ("edu.illinois.ncsa.edison.cfd.client.view.UploadDatasetView".equals(input.getWidgetId())) {
                                    if (input.isHidden()) {
                                        selectedDatasets.put(input.getMarkedParameters().get(0).getRefId(), input.getDefaultValue());
                                    } else {
                                        UploadSelectDatasetView uploadDatasetView1 = new UploadSelectDatasetViewImpl();
                                        uploadDatasetView1.setPresenter(new UploadSelectDatasetPresenter(clientFactory,
                                                uploadDatasetView1, mp.getRefId(), "paramId"));

                                        UploadSelectDatasetView uploadDatasetView2 = new UploadSelectDatasetViewImpl();
                                        uploadDatasetView2.setPresenter(new UploadSelectDatasetPresenter(clientFactory,
                                                uploadDatasetView2, mp.getRefId(), "paramId"));

                                        view.addUploadDatasetView(uploadDatasetView1, uploadDatasetView2);
                                        GWT.log("Adding upload dataset view to page");
                                    }
                                } else if ("edu.illinois.ncsa.edison.cfd.client.view.TextInputView".equals(input.getWidgetId())) {
                                    // Text, integer, float and enumeration inputs all share this
                                    // one call, which passes the whole input configuration so the
                                    // view has its type and settings.
                                    view.addParameterView(input);
                                } else if ("edu.illinois.ncsa.edison.cfd.client.view.IntInputView".equals(input.getWidgetId())) {
                                    view.addParameterView(input);
                                } else if ("edu.illinois.ncsa.edison.cfd.client.view.FloatInputView".equals(input.getWidgetId())) {
                                    view.addParameterView(input);
                                } else if ("edu.illinois.ncsa.edison.cfd.client.view.EnumerationInputView".equals(input.getWidgetId())) {
                                    view.addParameterView(input);
                                } else {
                                    // An unrecognised widget id gets no widget and no default; it
                                    // is only logged.
                                    GWT.log("Unknown parameter type " + input.getWidgetId() + " for " + input.getTitle());
                                }
                            }
                            // The metadata is looked up with the published workflow's own id.
                            retrieveMetadata(publishedWorkflow.getId());
                        }

                    }
                }

                @Override
                public void onFailure(Throwable caught) {
                    // A failure is only logged; publishedWorkflow stays null and the page stays
                    // empty.
                    GWT.log("Error retrieving published workflow");
                }
            });
        } else {
            GWT.log("No published workflow to execute was specified");
        }
    }

    private void bind(EventBus eventBus) {
        // Records a selection twice: as the latest dataset id, and in selectedDatasets under the
        // input id that the event carries.
        eventBus.addHandler(DatasetSelectedEvent.TYPE, new DatasetSelectedHandler() {
            @Override
            public void onDatasetSelected(DatasetSelectedEvent event) {
                GWT.log("Addintg dataset " + event.getDatasetId() + " to list of inputs for new simulation.");
                selectedDatasetId = event.getDatasetId();
                selectedDatasets.put(event.getInputConfId(), event.getDatasetId());
            }
        });

        // Only a completed loading event hides the static submitting popup; an incomplete one
        // leaves it as it is. submit fires a completed event after the submission set is created.
        eventBus.addHandler(LoadingEvent.TYPE, new LoadingEventHandler() {
            @Override
            public void onLoadingEvent(LoadingEvent event) {
                if (event.isComplete()) {
                    Edison_cfd.SUBMITTING_POPUP.hide();
                }
            }

        });
    }

    /**
     * Fills in whichever of model type, preprocessor, simulation tool and postprocessor the
     * metadata has. Null fields, or null metadata, leave the view unchanged, and a failure is only
     * logged.
     */
    private void retrieveMetadata(String uri) {
        EAIRSServiceAsync.Util.getInstance().getEAIRSMetadata(uri, new AsyncCallback<EAIRSMetadata>() {
            @Override
            public void onSuccess(EAIRSMetadata metadata) {
                if (metadata != null) {
                    if (metadata.getModelType() != null) {
                        view.setModelType(metadata.getModelType());
                    }
                    if (metadata.getPreprocessor() != null) {
                        view.setPreprocessor(metadata.getPreprocessor());
                    }
                    if (metadata.getSimulationTool() != null) {
                        view.setSimulationTool(metadata.getSimulationTool());
                    }
                    if (metadata.getPostprocessor() != null) {
                        view.setPostprocessor(metadata.getPostprocessor());
                    }
                }
            }

            @Override
            public void onFailure(Throwable caught) {
                GWT.log("Error retrieving metadata for published workflow " + uri);
            }
        });
    }

    @Override
    public void goTo(Place place) {
        clientFactory.getPlaceController().goTo(place);
    }

    @Override
    public void submit(String title, String description, Map<String, String> parameterValues) {

        // Translates values keyed by input configuration id into values keyed by marked parameter
        // refId, which is what the workflow service receives. An input with several marked
        // parameters gives each one the same value; for example {in1=5}, where in1 marks p1 and
        // p2, becomes {p1=5, p2=5}. Ids that match no input are dropped.
        final Map<String, String> workflowParametersValues = new HashMap<String, String>();
        for (String inputConfigurationId : parameterValues.keySet()) {
            for (InputConfiguration inputConfiguration : publishedWorkflow.getInputs()) {
                if (inputConfiguration.getId().equals(inputConfigurationId)) {
                    for (MarkedParameter markedParameter : inputConfiguration.getMarkedParameters()) {
                        workflowParametersValues.put(markedParameter.getRefId(), parameterValues.get(inputConfigurationId));
                    }
                }
            }
        }
        
        // A single run passes an empty set of range parameter ids, where the sweep path passes its
        // range ids.
        WorkflowServiceAsync.Util.getInstance().submit(publishedWorkflow, title, description, selectedDatasets, workflowParametersValues, new HashSet<String>(), new AsyncCallback<String>() {
            @Override
            public void onSuccess(final String submissionId) {
                GWT.log("Successfully submitted published workflow " + publishedWorkflow.getId() + ". Execution id is : " + submissionId);
                // The single run is wrapped in a one-element submission set. Only after that set
                // exists does the code fire the completed LoadingEvent, which the handler from
                // bind answers by hiding the submitting popup, and then move to monitoring. If
                // either call fails it is only logged and the page stays here.
                List<String> submissionIds = new ArrayList<String>();
                submissionIds.add(submissionId);
                WorkflowServiceAsync.Util.getInstance().createSubmissionSet(submissionIds, publishedWorkflow, title, new AsyncCallback<String>() {
                    public void onSuccess(String result) {
                        clientFactory.getEventBus().fireEvent(new LoadingEvent(true));
                        goTo(new SimulationMonitoringPlace());
                    }

                    public void onFailure(Throwable caught) {
                        GWT.log("Error creating submission set for submission " + submissionId + " for published workflow " + publishedWorkflow.getId(), caught);
                    }
                });
            }

            @Override
            public void onFailure(Throwable caught) {
                GWT.log("Error submitting workflow " + publishedWorkflow.getId(), caught);
            }
        });
    }

    /**
     * Builds the review table of cases without submitting anything. Each HasRange is paired with
     * an input configuration id; its expansion from extractArray is stored under the refId of each
     * marked parameter of that input, and loop then forms every combination. A refId whose
     * expansion has more than one value is a sweep parameter and is also listed separately in its
     * row.
     */
    @Override
    public void createCases(String title, Map<HasRange, String> parameters) {

        final Set<String> rangeParameterIds = new HashSet<String>();

        // Store the values for every single id
        final Map<String, List<String>> allValues = new HashMap<String, List<String>>();

        for (HasRange hasRange : parameters.keySet()) {
            for (InputConfiguration inputConfiguration : publishedWorkflow.getInputs()) {
                if (inputConfiguration.getId().equals(parameters.get(hasRange))) {
                    for (MarkedParameter markedParameter : inputConfiguration.getMarkedParameters()) {
                        List<String> options = extractArray(hasRange);
                        if (options.size() > 0) {
                            if (options.size() > 1) {
                                GWT.log("Parameter " + markedParameter.getRefId() + "is a range");
                                rangeParameterIds.add(markedParameter.getRefId());
                            }
                            // Only non-empty option lists are stored, so a parameter whose
                            // expansion is empty is missing from every case. loop therefore never
                            // meets an empty list, which would yield no combinations at all.
                            allValues.put(markedParameter.getRefId(), options);
                        }
                    }
                }
            }
        }

        // The key order comes from the HashMap and sets the nesting order in loop, and with it the
        // order of the rows. If no HashRange yields values, keys is empty and loop still produces
        // one empty case.
        List<String> keys = new ArrayList<String>(allValues.keySet());
        System.out.println(keys);
        Map<String, String> selection = new HashMap<String, String>();
        List<Map<String, String>> paramsMap = new ArrayList<Map<String, String>>();

        loop(allValues, keys, 0, selection, paramsMap);

        logger.log(Level.INFO, "Number jobs: " + paramsMap.size());

        // The table is cleared first, so a repeated call replaces the rows rather than adding to
        // them, and indexes restart at 1.
        view.resetReviewTable();

        int index = 1;
        for (final Map<String, String> params : paramsMap) {
            List<String> allParameters = new ArrayList<String>();
            List<String> sweepParameters = new ArrayList<String>();

            for (String id : params.keySet()) {
                for (InputConfiguration inputConfiguration : publishedWorkflow.getInputs()) {
                    for (MarkedParameter markedParameter : inputConfiguration.getMarkedParameters()) {
                        if (id.equals(markedParameter.getRefId())) {
                            allParameters.add(inputConfiguration.getTitle() + " = " + params.get(id));
                            if (rangeParameterIds.contains(id)) {
                                sweepParameters.add(inputConfiguration.getTitle() + " = " + params.get(id));
                                // The row title is rebuilt from a sweep parameter. With several
                                // sweep parameters, only the last one visited in HashMap order is
                                // kept. Because title is the method parameter, a row with no sweep
                                // parameter keeps whatever the previous row set, or the caller's
                                // title if no row has set one yet.
                                title = " " + inputConfiguration.getTitle() + "=" + params.get(id) + " ";
                            }
                        }
                    }
                }
            }

            // Each params map is a fresh copy made by loop, so the rows share no map.
            view.addRowReviewTable(allParameters, sweepParameters, title, params, index);
            index++;
        }

        view.addSelectAllLinks();
    }

    /**
     * Submits every combination straight away instead of building a review table; the expansion
     * into combinations is the same as in createCases. Each combination is its own asynchronous
     * submit, and the counters in the view update as each reply arrives, in whatever order that
     * happens.
     */
    @Override
    public void submitParamSweep(final String title, final String description, Map<HasRange, String> parameters) {

        final Set<String> rangeParameterIds = new HashSet<String>();

        // Store the values for every single id
        final Map<String, List<String>> allValues = new HashMap<String, List<String>>();

        for (HasRange hasRange : parameters.keySet()) {
            for (InputConfiguration inputConfiguration : publishedWorkflow.getInputs()) {
                if (inputConfiguration.getId().equals(parameters.get(hasRange))) {
                    for (MarkedParameter markedParameter : inputConfiguration.getMarkedParameters()) {
                        List<String> options = extractArray(hasRange);
                        if (options.size() > 0) {
                            if (options.size() > 1) {
                                GWT.log("Parameter " + markedParameter.getRefId() + "is a range");
                                rangeParameterIds.add(markedParameter.getRefId());
                            }
                            // As in createCases, an empty expansion is dropped, so the parameter
                            // is absent from every submitted combination.
                            allValues.put(markedParameter.getRefId(), options);
                        }
                    }
                }
            }
        }

        List<String> keys = new ArrayList<String>(allValues.keySet());
        System.out.println(keys);
        Map<String, String> selection = new HashMap<String, String>();
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();

        loop(allValues, keys, 0, selection, result);

        logger.log(Level.INFO, "Number jobs: " + result.size());

        // The timer gets this activity, the full list of combinations and the title. It is
        // scheduled before any submission is sent, runs every 2000 ms, and is not cancelled in
        // this method.
        Timer timer = new SweepSubmissionSetTimer(this, result, title);
        timer.scheduleRepeating(2000);

        for (final Map<String, String> params : result) {

            // Every call sends the same selectedDatasets and rangeParameterIds and differs only in
            // params; a failed call does not stop the others.
            WorkflowServiceAsync.Util.getInstance().submit(publishedWorkflow, title, description, selectedDatasets, params, rangeParameterIds,
                    new AsyncCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            logger.log(Level.INFO, "Successful submission of individual workflow for parameter sweep for workflow" + publishedWorkflow.getId());
                            submissionId.add(result);
                            view.setSuccessfulSubmissions(submissionId.size());
                        }

                        @Override
                        public void onFailure(Throwable caught) {
                            logger.log(Level.INFO, "Failed submitting individual workflow for parameter sweep for workflow" + publishedWorkflow.getId(), caught);
                            failed++;
                            view.setFailedSubmissions(failed);
                        }
                    });
        }
    }

    /**
     * Submits the cases whose check boxes are ticked in the review table. A timer built from the
     * full case map runs every 2000 ms, the CPU-count lookup runs once, and cases are submitted
     * only inside its success callback, each as its own call.
     */
    @Override
    public void submitCases(final String title, final String description) {
        final Map<CheckBox, Case> cases = view.getCases();

        final Timer timer = new CasesSubmissionSetTimer(this, cases, title);
        timer.scheduleRepeating(2000);
        // The NCPU lookup uses the last dataset reported by a DatasetSelectedEvent; it is null if
        // none was selected. If the lookup fails, no case is submitted at all, and the timer
        // started above and the "Submitting" popup are stopped.
        WorkflowServiceAsync.Util.getInstance().getNumCPU(publishedWorkflow.getWorkflowId(), selectedDatasetId, new AsyncCallback<Map<String, String>>() {
            @Override
            public void onFailure(Throwable caught) {
                logger.log(Level.INFO, "Failed to retrieve NCPUs" + publishedWorkflow.getId(), caught);
                timer.cancel();
                view.closeSubmissionPopup();
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                // The iteration order of the check box map decides the submission order; unticked
                // cases are skipped entirely.
                for (CheckBox checkBox : cases.keySet()) {
                    if (checkBox.getValue()) {
                        Case c = cases.get(checkBox);

                        // Each returned key/value pair is put into the map from c.getParams(), so
                        // a returned key replaces the case's value under that key before
                        // submitting. A null result leaves the parameters untouched.
                        if (result != null) {
                            Iterator<String> iterator = result.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String newValue = result.get(key);
                                c.getParams().put(key, newValue);
                            }
                        }

                        // Each case is submitted under its own title rather than the title
                        // argument, which only reaches the timer.
                        WorkflowServiceAsync.Util.getInstance().submitCase(publishedWorkflow, c.getTitle(), description, selectedDatasets, c.getParams(), new AsyncCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                logger.log(Level.INFO, "Successful submission of individual workflow for parameter sweep for workflow" + publishedWorkflow.getId());
                                submissionId.add(result);
                                view.setSuccessfulSubmissions(submissionId.size());
                            }

                            @Override
                            public void onFailure(Throwable caught) {
                                logger.log(Level.INFO, "Failed submitting individual workflow for parameter sweep for workflow" + publishedWorkflow.getId(), caught);
                                failed++;
                                view.setFailedSubmissions(failed);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds the Cartesian product of the value lists by recursion. Level i tries each value of
     * keys[i], recurses to level i + 1, then removes the key so selection is clean for the next
     * value. For example, a→[1,2] and b→[x] give {a=1,b=x} and then {a=2,b=x}. The number of
     * results is the product of the list sizes, and empty keys give exactly one empty map.
     */
    private void loop(Map<String, List<String>> allValues, List<String> keys, int i, Map<String, String> selection, List<Map<String, String>> result) {
        // At full depth selection holds one value for each key. It is copied because the outer
        // levels keep changing this same map.
        if (i >= keys.size()) {
            // We have reached the end
            result.add(new HashMap<String, String>(selection));
            return;
        } else {
            for (String x : allValues.get(keys.get(i))) {
                selection.put(keys.get(i), x);
                loop(allValues, keys, i + 1, selection, result);
                selection.remove(keys.get(i));
            }
        }
    }

    // Extract the array from min, max and step
    @Override
    public List<String> extractArray(HasRange hasRange) {
        // A non-empty single value takes precedence over any range and yields exactly one entry.
        // Otherwise min, max and step must all be non-null and non-empty, or the list comes back
        // empty.
        List<String> list = new ArrayList<String>();
        String min = hasRange.getMin();
        String max = hasRange.getMax();
        String step = hasRange.getStep();
        String singleValue = hasRange.getSingleValue();

        if (singleValue != null && !singleValue.equals("")) {
            list.add(singleValue);
        } else if (min != null && max != null && step != null && !min.equals("") && !max.equals("") && !step.equals("")) {
            // BigDecimal keeps decimal steps exact, so max compares equal when it is reached.
            // Example: min 0, max 1 and step 0.25 give 0, 0.25, 0.50, 0.75 and 1.00. The step's
            // scale carries into later values, and 1.00 equals max under compareTo, so it is
            // included; with max 0.9 the list stops at 0.75.
            BigDecimal curMin = new BigDecimal(min);
            BigDecimal curMax = new BigDecimal(max);
            BigDecimal curStep = new BigDecimal(step);

            // The condition means curMin <= curMax; a step of zero or a negative step gives no
            // values, as it never reaches max. Text that is not a decimal number makes the
            // BigDecimal constructor throw NumberFormatException.
            while (curStep.signum() > 0 && (curMin.compareTo(curMax) == -1 || curMin.compareTo(curMax) == 0)) {
                list.add(curMin.toString());
                curMin = curMin.add(curStep);
            }
        } else {
            return list;
        }

        return list;
    }

    /**
     * Returns true once at least one dataset or hidden default has been recorded; it does not
     * check that every dataset input has one.
     */
    public boolean valideateSelectedDatasets() {
        if (selectedDatasets.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public ClientFactory getClientFactory() {
        return clientFactory;
    }

    /**
     * Builds, but does not show, a popup holding the message and a Close button that hides it; the
     * caller has to show or position it.
     */
    private PopupPanel createErrorMsgPopup(String msg) {
        final PopupPanel popup = new PopupPanel();

        VerticalPanel layout = new VerticalPanel();
        layout.add(new Label(msg));

        Button close = new Button("Close");
        close.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                popup.hide();
            }
        });
        layout.add(close);

        popup.add(layout);

        return popup;
    }

    @Override
    public PublishedWorkflow getPublishedWorkflow() {
        return publishedWorkflow;
    }
}
