/*
 * Serves the CFD web client's remote calls against a workflow engine and its stored data.
 * defaultPublish turns an engine workflow into a published workflow whose input configurations
 * point, through marked parameters, back to the step inputs and parameters. submit, submitCase and
 * submitSweep send runs to the Cyberintegrator service and record each accepted run as a
 * PWSubmission. createSubmissionSet groups those submissions, and the delete methods soft-delete
 * them by setting deleted flags. Requests share the session attribute "userId", which is looked up
 * as an email, and the static SERVER fields of the service clients, which are set from servlet
 * init parameters just before each remote call.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.cyberintegrator.domain.Execution;
import edu.illinois.ncsa.cyberintegrator.domain.LogFile;
import edu.illinois.ncsa.cyberintegrator.domain.Submission;
import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowStep;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowToolParameter;
import edu.illinois.ncsa.cyberintegrator.service.client.CyberintegratorServiceClient;
import edu.illinois.ncsa.cyberintegrator.springdata.ExecutionDAO;
import edu.illinois.ncsa.cyberintegrator.springdata.LogFileDAO;
import edu.illinois.ncsa.cyberintegrator.springdata.WorkflowDAO;
import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.domain.FileDescriptor;
import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.edison.cfd.client.WorkflowService;
import edu.illinois.ncsa.edison.cfd.shared.DetailsTuple;
import edu.illinois.ncsa.file.service.client.FileServiceClient;
import edu.illinois.ncsa.paw.domain.EAIRSMetadata;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataField;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataModel;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPostprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataPreprocessor;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataSimulationTool;
import edu.illinois.ncsa.paw.domain.InputConfiguration;
import edu.illinois.ncsa.paw.domain.MarkedParameter;
import edu.illinois.ncsa.paw.domain.PWSubmission;
import edu.illinois.ncsa.paw.domain.PWSubmissionSet;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;
import edu.illinois.ncsa.paw.springdata.EAIRSMetadataDAO;
import edu.illinois.ncsa.paw.springdata.PWSubmissionDAO;
import edu.illinois.ncsa.paw.springdata.PWSubmissionSetDAO;
import edu.illinois.ncsa.paw.springdata.PublishedWorkflowDAO;
import edu.illinois.ncsa.springdata.DatasetDAO;
import edu.illinois.ncsa.springdata.PersonDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.xml.sax.SAXException;

public class WorkflowServiceImpl extends RemoteServiceServlet implements WorkflowService {

    /**
     * Logger for this servlet, used for request tracing and for clone, read and session failures.
     */
    Logger logger = LoggerFactory.getLogger(WorkflowServiceImpl.class);
    /**
     * Two workflows held in static fields, so one pair is shared by every request and servlet
     * instance; getWorkflowSubset sets their titles and getGroup pairs requested ids with them.
     */
    private static Workflow w1 = new Workflow();
    private static Workflow w2 = new Workflow();

    /**
     * Publishes a workflow of the engine as it is: one input widget per dataset input of its steps
     * and one per parameter, a number or text widget after the parameter's default value. Answers
     * the id of the published workflow, which the search index then holds under the workflow.
     */
    @Override
    public String defaultPublish(String workflowId) {
        Workflow workflow = SpringData.getBean(WorkflowDAO.class).findOne(workflowId);
        if (workflow == null) {
            return null;
        }
        PublishedWorkflow publishedWorkflow = new PublishedWorkflow();
        publishedWorkflow.setWorkflowId(workflowId);
        publishedWorkflow.setTitle(workflow.getTitle());
        publishedWorkflow.setDescription(workflow.getDescription());
        publishedWorkflow.setDateCreated(new Date());
        // The session's userId is an email address, so it goes to findByEmail. A missing session
        // value or an unknown email both end in the placeholder creator built below.
        String userId = (String) getThreadLocalRequest().getSession().getAttribute("userId");
        Person person = userId == null ? null : SpringData.getBean(PersonDAO.class).findByEmail(userId);
        publishedWorkflow.setCreator(person != null ? person : Person.createPerson("N/A", "N/A", "N/A"));
        for (WorkflowStep step : workflow.getSteps()) {
            // The step's input map values are data ids, and getInput resolves each one to the
            // input whose title labels the widget. That same id becomes the marked parameter's
            // refId, which is how a later submission maps the user's upload back to this step
            // input.
            for (String dataId : step.getInputs().values()) {
                publishedWorkflow.addInput(inputConfiguration(step.getInput(dataId).getTitle(), InputConfiguration.TYPE.DATASET, dataId,
                        "edu.illinois.ncsa.edison.cfd.client.view.UploadDatasetView", null));
            }
            for (String parameterId : step.getParameters().values()) {
                WorkflowToolParameter parameter = step.getParameter(parameterId);
                // A parameter with no default is treated as an empty string, so the regex tests
                // below never see null and the parameter falls through to a text widget.
                String value = parameter.getValue() == null ? "" : parameter.getValue();
                // The widget is picked by the default's shape. "42" and "-7" match the integer
                // pattern and get IntInputView. "3.5", ".5" and "-0.25" match the decimal pattern
                // and get FloatInputView. "3.", "1e5", "abc" and "" fail both patterns and get
                // TextInputView, because the decimal pattern needs at least one digit after the
                // point.
                String widget = value.matches("-?\\d+") ? "IntInputView" : value.matches("-?\\d*\\.\\d+") ? "FloatInputView" : "TextInputView";
                publishedWorkflow.addInput(inputConfiguration(parameter.getTitle(), InputConfiguration.TYPE.PARAMETER, parameterId,
                        "edu.illinois.ncsa.edison.cfd.client.view." + widget, value));
            }
        }
        // The published workflow must be saved first, because its generated id is both what
        // saveEAIRSMetadata links the metadata to and what this method returns.
        String id = SpringData.getBean(PublishedWorkflowDAO.class).save(publishedWorkflow).getId();
        // If the properties file cannot be read, this throws after the published workflow above is
        // already saved, so that record stays without metadata and without an index entry.
        saveEAIRSMetadata(workflowId, id);
        ((LuceneTextIndex) getServletContext().getAttribute(LuceneTextIndex.class.getName())).index(workflowId, workflow.getTitle());
        return id;
    }

    /**
     * Saves the EAIRS metadata that eairs-metadata.properties gives the workflow for its published
     * workflow, reusing the field of a kind and title that is already saved; a workflow the file
     * doesn't name gets none.
     */
    private static void saveEAIRSMetadata(String workflowId, String publishedWorkflowId) {
        Properties titles = new Properties();
        // The properties file is read again from the classpath root on every publish, so edits to
        // it take effect only as far as the classpath resource itself changes.
        try (InputStream in = WorkflowServiceImpl.class.getResourceAsStream("/eairs-metadata.properties")) {
            titles.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read eairs-metadata.properties", e);
        }
        // The key "<workflowId>.model" alone decides whether the workflow gets metadata. For
        // workflow id "w7" the keys read are "w7.model", "w7.preprocessor", "w7.simulationTool"
        // and "w7.postprocessor".
        if (titles.getProperty(workflowId + ".model") == null) {
            return;
        }
        EAIRSMetadataDAO dao = SpringData.getBean(EAIRSMetadataDAO.class);
        EAIRSMetadata metadata = new EAIRSMetadata();
        metadata.setPublishedWorkflowId(publishedWorkflowId);
        String title = titles.getProperty(workflowId + ".model");
        // Each of the four kinds is looked up by its own title, so metadata for two workflows that
        // name the same model shares the model field already saved instead of creating a second
        // one.
        metadata.setModelType(field(dao.findByModelTitle(title), EAIRSMetadata::getModelType, new EAIRSMetadataModel(), title));
        title = titles.getProperty(workflowId + ".preprocessor");
        metadata.setPreprocessor(field(dao.findByPreprocessorTitle(title), EAIRSMetadata::getPreprocessor, new EAIRSMetadataPreprocessor(), title));
        title = titles.getProperty(workflowId + ".simulationTool");
        metadata.setSimulationTool(field(dao.findBySimulationToolTitle(title), EAIRSMetadata::getSimulationTool, new EAIRSMetadataSimulationTool(), title));
        title = titles.getProperty(workflowId + ".postprocessor");
        metadata.setPostprocessor(field(dao.findByPostprocessorTitle(title), EAIRSMetadata::getPostprocessor, new EAIRSMetadataPostprocessor(), title));
        dao.save(metadata);
    }

    /** The field of this kind that metadata with the title already holds, else the new field with the title. */
    private static <T extends EAIRSMetadataField> T field(List<EAIRSMetadata> same, Function<EAIRSMetadata, T> kind, T field, String title) {
        // Only the first matching metadata is consulted. When a match exists, the new field passed
        // in is ignored and keeps no title.
        if (!same.isEmpty()) {
            return kind.apply(same.get(0));
        }
        field.setTitle(title);
        return field;
    }

    /**
     * Builds one input configuration whose title doubles as its description and whose type is the
     * enum's string form. Its single marked parameter carries refId, the step data or parameter
     * id. getDetails reads the first marked parameter's refId to fetch the run's value, and submit
     * matches refIds against range parameter ids.
     */
    private static InputConfiguration inputConfiguration(String title, InputConfiguration.TYPE type, String refId, String widgetId,
            String defaultValue) {
        InputConfiguration input = new InputConfiguration();
        input.setTitle(title);
        input.setDescription(title);
        input.setType(type.toString());
        input.setWidgetId(widgetId);
        input.setDefaultValue(defaultValue);
        MarkedParameter parameter = new MarkedParameter();
        parameter.setRefId(refId);
        input.getMarkedParameters().add(parameter);
        return input;
    }

    // --------------WORKFLOW CRUD-----------------------------------

    @Override
    public Integer getWorkflowListSize(boolean filterByUser) {
        if (filterByUser) {
            int size = 0;
            return size;
        } else {
            int size = 0;
            logger.debug("Found {} workflows in repository", size);
            return size;
        }
    }

    @Override
    public Integer getWorkflowListSize(String userUri) {
        return 0;
    }

    @Override
    public List<Workflow> getWorkflowSubset(int windowIndex, int windowSize, boolean filterByUser) {
        List<Workflow> list = new ArrayList<Workflow>();
        // The page number is windowIndex / windowSize with integer division. windowIndex 40 and
        // windowSize 20 give page 2, rows 40 to 59. windowIndex 30 also gives page 1, rows 20 to
        // 39. A windowSize of 0 throws ArithmeticException before any query is made.
        for (Workflow workflow : SpringData.getBean(WorkflowDAO.class).findAll(new PageRequest(windowIndex / windowSize, windowSize))) {
            try {
                // A workflow whose cloneObject call throws IOException is logged and left out, so
                // the list can be shorter than windowSize.
                list.add(SpringData.cloneObject(workflow));
            } catch (IOException e) {
                logger.error("Error cloning workflow", e);
            }
        }
        return list;
    }

    @Override
    public List<Workflow> getWorkflowSubset(int windowIndex, int windowSize, String userUri) {
        List<Workflow> list = new ArrayList<Workflow>();
        w1.setTitle("Workflow 1");
        w2.setTitle("Workflow 2");
        list.add(w1);
        list.add(w2);
        return list;
    }

    @Override
    public List<List<Workflow>> getExecutionsSubset(int windowIndex, int windowSize, boolean filterByUser) {
        return new ArrayList<List<Workflow>>();
    }

    @Override
    public List<List<Workflow>> getExecutionsSubset(int windowIndex, int windowSize, String userUri) {
        return new ArrayList<List<Workflow>>();
    }

    @Override
    public Integer getExecutionsNum(boolean filterByUser) {
        return 0;
    }

    @Override
    public Integer getExecutionsNum(String userUri) {
        return 0;
    }

    @Override
    public Workflow getWorkflow(String id) {
        logger.info("Retrieving workflow " + id);
        WorkflowDAO workflowDAO = SpringData.getBean(WorkflowDAO.class);
        try {
            Workflow workflow = workflowDAO.findOne(id);
            // findOne's result goes straight to cloneObject. A clone failure is logged and turned
            // into a null return, which getWorkflows relies on to skip the id.
            Workflow clonedWorkflow = SpringData.cloneObject(workflow);
            return clonedWorkflow;
        } catch (IOException e) {
            logger.error("Error cloing workflow", e);
            return null;
        }
    }

    @Override
    public List<DetailsTuple> getDetails(String submissionId) {
        List<DetailsTuple> detailsTuples = new ArrayList<DetailsTuple>();
        // Resolves the chain from submission to published workflow, then from submission to
        // execution, and below from execution to its workflow. Each later step reads an id off the
        // object found before it.
        PWSubmission submission = SpringData.getBean(PWSubmissionDAO.class).findOne(submissionId);
        PublishedWorkflow publishedWorkflow = 
            SpringData.getBean(PublishedWorkflowDAO.class).findOne(submission.getPublishedWorkflowId());

        Execution execution =  SpringData.getBean(ExecutionDAO.class).findOne(submission.getExecutionId());


        // Get the appropriate step, populate DetailsTuple
        DetailsTuple titleTuple = new DetailsTuple();
        // The first row, titled "Solver", always carries the published workflow's title.
        titleTuple.setTitle("Solver");
        titleTuple.setValue(publishedWorkflow.getTitle());
        detailsTuples.add(titleTuple);

        String workflowId = execution.getWorkflowId();
        Workflow workflow = SpringData.getBean(WorkflowDAO.class).findOne(workflowId);


        // Get Mesh File
        // Find the mesh inputId
        String inputMeshFileTitle = "Mesh";
        String inputMeshFileId = null;
        // Search through all steps
        for (WorkflowStep workflowStep : workflow.getSteps()) {
            // Only steps titled exactly "eAIRS File-Transfer" add a Mesh row, one row per such
            // step. A workflow without that step gives no Mesh row.
            if (workflowStep.getTitle().equals("eAIRS File-Transfer")) {
                Map<String,String> wfStepInputs = workflowStep.getInputs();
                for (Map.Entry<String,String> entry : wfStepInputs.entrySet()) {
                    // Scans every input of the step. When more than one is titled "Mesh", the last
                    // one the map iteration reaches supplies the data id.
                    if (workflowStep.getInput(entry.getValue()).getTitle().equals(inputMeshFileTitle)) {
                        inputMeshFileId = entry.getValue();
                    }
                }
                // Use the id to get the file name
                String datasetId = execution.getDataset(inputMeshFileId);
                String inputMeshFileName = null;
                // The execution's dataset entry can be a status string instead of an id. "ERROR",
                // "EMPTY" and any value of 25 characters or fewer are shown as they are. A longer
                // value is treated as a dataset id and replaced by that dataset's title.
                if (!datasetId.equals("ERROR") && !datasetId.equals("EMPTY") && datasetId.length() > 25){
                    Dataset dataset =  SpringData.getBean(DatasetDAO.class).findOne(datasetId);
                    inputMeshFileName = dataset.getTitle();
                }
                else {
                    inputMeshFileName = datasetId;
                }

                DetailsTuple tuple = new DetailsTuple();
                tuple.setTitle(inputMeshFileTitle);
                tuple.setValue(inputMeshFileName);
                detailsTuples.add(tuple);
            }
        }

        // Now get rest of nonhidden inputs
        for (InputConfiguration ic : publishedWorkflow.getInputs()) {
            // Dataset inputs are skipped because the Mesh row above already covers the uploaded
            // file. Hidden inputs are skipped so the details show only what the user could set.
            if (ic.getType().equals(InputConfiguration.TYPE.DATASET.toString()) || ic.isHidden()) continue;

            String title = ic.getTitle();
            // Get the parameter value based on the ID
            String value = execution.getParameter(ic.getMarkedParameters().get(0).getRefId());
            // An input with an enumeration shows the label its map holds for the stored value
            // instead of the raw value, for example a stored "1" mapped to a label text.
            if (ic.getEnumeration().keySet().size() > 0)
                value = ic.getEnumeration().get(value);

            DetailsTuple tuple = new DetailsTuple();
            tuple.setTitle(title);
            tuple.setValue(value);
            detailsTuples.add(tuple);
        }
        return detailsTuples;
    }

    @Override
    public List<Workflow> getWorkflows(List<String> ids) {
        // Fetches each id through getWorkflow, so failed or missing clones are dropped and the
        // result keeps the order of the ids that succeeded.
        logger.info("Retrieving " + ids.size() + " workflows");
        List<Workflow> workflows = new ArrayList<Workflow>();
        for (String id : ids) {
            Workflow workflow = getWorkflow(id);
            if (workflow != null) {
                workflows.add(workflow);
            }
        }
        return workflows;
    }

    // --------------PUBLISHED WORKFLOW CRUD-----------------------------------

    @Override
    public PublishedWorkflow getPublishedWorkflow(String id) {
        logger.info("Retreving published workflow " + id);
        return null;
    }

    @Override
    public List<PublishedWorkflow> getPublishedWorkflows(List<String> ids) {
        logger.info("Retrieving " + ids.size() + " published workflows");
        return null;
    }

    @Override
    public Integer getPublishedWorkflowListSize() {
        // The repository count is narrowed to int for the RPC return type.
        return (int) SpringData.getBean(PublishedWorkflowDAO.class).count();
    }

    @Override
    public List<PublishedWorkflow> getPublishedWorkflowsSubset(int windowIndex, int windowSize) {
        List<PublishedWorkflow> list = new ArrayList<PublishedWorkflow>();
        for (PublishedWorkflow publishedWorkflow : SpringData.getBean(PublishedWorkflowDAO.class)
                .findAll(new PageRequest(windowIndex / windowSize, windowSize, new Sort(Sort.Direction.ASC, "title")))) {
            try {
                list.add(SpringData.cloneObject(publishedWorkflow));
            } catch (IOException e) {
                logger.error("Error cloning published workflow", e);
            }
        }
        return list;
    }

    @Override
    public void addPublishedWorkflow(PublishedWorkflow publishedWorkflow) {
    }
    

    @Override
    public String submit(PublishedWorkflow publishedWorkflow, String title, String description, Map<String, String> inputs, Map<String, String> parameters,
            Set<String> rangeParamsIds) {
        String executionId = null;
        Submission submission = new Submission();
        // The creator id comes from the Person found by the session email. Without a session user
        // the submission is still sent, with creator "N/A".
        String userId = (String) getThreadLocalRequest().getSession().getAttribute("userId");
        logger.debug("Submit individual job ... title: " + title + " (user id: " + userId + ")");
        if (userId != null) {
            PersonDAO pDAO = SpringData.getBean(PersonDAO.class);
            Person person = pDAO.findByEmail(userId);
            submission.setCreatorId(person.getId());
        } else {
            logger.error("UserId not in session");
            submission.setCreatorId("N/A");
        }
        // The engine runs the underlying workflow, so the published workflow's workflowId is what
        // gets submitted, not its own id.
        submission.setWorkflowId(publishedWorkflow.getWorkflowId());

        // set the dataset id inputs
        for (String key : inputs.keySet()) {
            // Input keys are step data ids and values are dataset ids. Parameter keys are step
            // parameter ids, the same refIds the input configurations carry.
            submission.setDataset(key, (String) inputs.get(key));
        }
        // set parameter inputs
        for (String key : parameters.keySet()) {
            submission.setParameter(key, parameters.get(key));
        }

        // now submit this
        CyberintegratorServiceClient.SERVER = getServletContext().getInitParameter("ci-service.rest.url");
        // A null execution id means the engine did not accept the run. Nothing is stored and the
        // method returns null.
        executionId = CyberintegratorServiceClient.submit(submission);
        if (executionId != null) {
            // Store the submission with title and description
            PWSubmissionDAO pwsDao = SpringData.getBean(PWSubmissionDAO.class);
            // Appends each swept parameter to the title. With title "Run", a range id "p1" marked
            // on the input "Mach", and parameters {p1: "0.8"}, the title becomes "Run Mach=0.8 ".
            // An input marked twice with the same id appends twice.
            for (String p : rangeParamsIds) {
                for (InputConfiguration ic : publishedWorkflow.getInputs()) {
                    for (MarkedParameter mp : ic.getMarkedParameters()) {
                        if (mp.getRefId().equals(p)) {
                            title += " " + ic.getTitle() + "=" + parameters.get(p) + " ";
                        }
                    }
                }
            }
            PWSubmission pwSubmission = new PWSubmission();
            pwSubmission.setTitle(title);
            pwSubmission.setDescription(description);
            pwSubmission.setCreated(new Date());
            pwSubmission.setExecutionId(executionId);
            pwSubmission.setPublishedWorkflowId(publishedWorkflow.getId());
            PWSubmission pws = pwsDao.save(pwSubmission);
            // Returns the stored PWSubmission's id, not the engine's execution id.
            // createSubmissionSet and the delete methods expect the PWSubmission id.
            return pws.getId();
        } else {
            return null;
        }
    }

    /**
     * Sends a run exactly as submit does and records it the same way, but keeps the title as given
     * with no range-parameter suffix.
     */
    @Override
    public String submitCase(PublishedWorkflow publishedWorkflow, String title, String description, Map<String, String> inputs, Map<String, String> parameters) {
        String executionId = null;
        Submission submission = new Submission();
        String userId = (String) getThreadLocalRequest().getSession().getAttribute("userId");
        logger.debug("Submit individual job ... title: " + title + " (user id: " + userId + ")");
        if (userId != null) {
            PersonDAO pDAO = SpringData.getBean(PersonDAO.class);
            Person person = pDAO.findByEmail(userId);
            submission.setCreatorId(person.getId());
        } else {
            logger.error("UserId not in session");
            submission.setCreatorId("N/A");
        }
        submission.setWorkflowId(publishedWorkflow.getWorkflowId());

        // set the dataset id inputs
        for (String key : inputs.keySet()) {
            submission.setDataset(key, (String) inputs.get(key));
        }
        // set parameter inputs
        for (String key : parameters.keySet()) {
            submission.setParameter(key, parameters.get(key));
        }

        // now submit this
        CyberintegratorServiceClient.SERVER = getServletContext().getInitParameter("ci-service.rest.url");
        executionId = CyberintegratorServiceClient.submit(submission);
        if (executionId != null) {
            // Store the submission with title and description
            PWSubmissionDAO pwsDao = SpringData.getBean(PWSubmissionDAO.class);

            PWSubmission pwSubmission = new PWSubmission();
            pwSubmission.setTitle(title);
            pwSubmission.setDescription(description);
            pwSubmission.setCreated(new Date());
            pwSubmission.setExecutionId(executionId);
            pwSubmission.setPublishedWorkflowId(publishedWorkflow.getId());
            PWSubmission pws = pwsDao.save(pwSubmission);
            return pws.getId();
        } else {
            return null;
        }
    }

    @Override
    public Integer checkNumInHpcQueue(String workflowId, String userId){
        // Fixed ids of two workflows fetched from the engine, one expected to hold the step
        // "eAIRS-CFD-MPI" and the other the step "eAIRS-CFD-Serial". The step ids found in them
        // are what identify HPC runs among the user's executions.
        String mpi = "ff7fe8b1-8188-4ad5-8971-0f5eb9256066";
        String serial = "38a8a140-5345-4e70-9255-1ef6025d65ed";
        CyberintegratorServiceClient.SERVER = getServletContext().getInitParameter("ci-service.rest.url");
        Workflow mpiWorkflow = CyberintegratorServiceClient.getWorkflow(mpi);
        Workflow serialWorkflow = CyberintegratorServiceClient.getWorkflow(serial);
        // Get the step IDs
        String mpiStepId = null;
        String serialStepId = null;
        for (WorkflowStep step : mpiWorkflow.getSteps()) {
            // Titles are trimmed before comparison, and the first matching step in each workflow
            // is taken.
            if (step.getTitle().trim().equals("eAIRS-CFD-MPI")) {
                mpiStepId = step.getId();
                break;
            }
        }
        for (WorkflowStep step : serialWorkflow.getSteps()) {
            if (step.getTitle().trim().equals("eAIRS-CFD-Serial")) {
                serialStepId = step.getId();
                break;
            }
        }
        // If either workflow lacks its step, the count is unknown and null is returned instead of
        // 0.
        if (mpiStepId == null || serialStepId == null)
            return null;

        int numInQueue = 0;
        // Only the executions this call returns for the user's email, with arguments 20 and 0, are
        // examined, so older runs beyond what it returns are not counted.
        List<Execution> executions = CyberintegratorServiceClient.getExecutionsByEmail(userId, 20, 0);
        for (Execution execution : executions) {
            Map<String, Execution.State> stepStates = execution.getStepStates();
            String id = null;
            if (stepStates.containsKey(mpiStepId))
                id = mpiStepId;
            // An execution whose states hold both step ids is judged by the serial step, because
            // this check runs second and overwrites id.
            if (stepStates.containsKey(serialStepId))
                id = serialStepId;
            // Executions of other workflows have neither HPC step
            if (id == null || stepStates.get(id) == null)
                continue;
            String state = stepStates.get(id).toString();
            // Compares state names as strings. RUNNING, QUEUED and WAITING count as occupying the
            // queue, and any other state does not.
            if (state.equals("RUNNING") || state.equals("QUEUED") || state.equals("WAITING"))
                numInQueue++;
        }
        return new Integer(numInQueue);

    }

    @Override
    public String submitSweep(PublishedWorkflow publishedWorkflow, String title, String description, Map<String, String> inputs, List<Map<String, String>> parametersList) {

        List<String> executions = new ArrayList<String>();
        // Submit each individual job
        for (Map<String, String> parameters : parametersList) {
            // Each job goes through submit with an empty range set, so every submission keeps the
            // plain title. The value returned is a PWSubmission id, which is the kind of id
            // createSubmissionSet loads.
            String executionId = submit(publishedWorkflow, title, description, inputs, parameters, new HashSet<String>());
            // A job the engine did not take has no submission to add to the set.
            if (executionId != null)
                executions.add(executionId);
        }

        // The set is created even when no job was accepted, leaving it with an empty submission
        // list. An empty parametersList gives the same result.
        return createSubmissionSet(executions, publishedWorkflow, title);
    }

    @Override
    public String submitIndividual(PublishedWorkflow publishedWorkflow, String title, String description, Map<String, String> inputs, Map<String, String> parameters) {
        // Delegates to submit with no range parameters, so the title is stored unchanged.
        return submit(publishedWorkflow, title, description, inputs, parameters, new HashSet<String>());
    }

    @Override
    public String createSubmissionSet(List<String> submissionIds, PublishedWorkflow publishedWorkflow, String title) {
        PWSubmissionSet submissionSet = new PWSubmissionSet();
        submissionSet.setTitle(title);
        submissionSet.setCreated(new Date());
        // The set's creator is the full Person found by email, unlike submit which stores only an
        // id. isOwnSet later compares this creator's email with the session, so a set made without
        // a session user gets the "N/A" person.
        String userId = (String) getThreadLocalRequest().getSession().getAttribute("userId");
        logger.debug("Creating SubmissionSet with title: " + title + " (user id: " + userId + ")");
        if (userId != null) {
            PersonDAO pDAO = SpringData.getBean(PersonDAO.class);
            Person person = pDAO.findByEmail(userId);
            submissionSet.setCreator(person);
        } else {
            logger.error("UserId not in session");
            submissionSet.setCreator(Person.createPerson("N/A", "N/A", "N/A"));
        }

        List<PWSubmission> submissions = new ArrayList<PWSubmission>();
        PWSubmissionDAO sDAO = SpringData.getBean(PWSubmissionDAO.class);
        for (String submissionId : submissionIds) {
            // Each id is loaded separately and added as found, and the submissions keep the order
            // of submissionIds.
            PWSubmission submission = sDAO.findOne(submissionId);
            submissions.add(submission);
        }
        submissionSet.setSubmissions(submissions);
        PWSubmissionSetDAO ssDAO = SpringData.getBean(PWSubmissionSetDAO.class);
        PWSubmissionSet savedSubmissionSet = ssDAO.save(submissionSet);
        logger.debug("Saved submission set with id " + savedSubmissionSet.getId());
        return savedSubmissionSet.getId();
    }


    @Override
    public void downloadWorkflowOutputs(Workflow workflow) {
    }

    @Override
    public void cancel(String executionId) {
        logger.info("Canceling Cyberintegrator Execution id: " + executionId);
        CyberintegratorServiceClient.SERVER = getServletContext().getInitParameter("ci-service.rest.url");
        // The execution and its workflow are both fetched from the engine, not from the local
        // repositories.
        Execution execution = CyberintegratorServiceClient.getExecution(executionId);
        Workflow workflow = CyberintegratorServiceClient.getWorkflow(execution.getWorkflowId());
    
        // Get the step ID
        String stepId = null;
        for (WorkflowStep step : workflow.getSteps()) {
            // Cancels only the first step titled "eAIRS-CFD-MPI" or "eAIRS-CFD-Serial" after
            // trimming. Other steps of the run are not named in the cancel request.
            if (step.getTitle().trim().equals("eAIRS-CFD-MPI") || step.getTitle().trim().equals("eAIRS-CFD-Serial")) {
                stepId = step.getId();
                break;
            }
        }
        List<String> stepIds = new ArrayList<String>();
        stepIds.add(stepId);
        CyberintegratorServiceClient.cancel(executionId, stepIds);
    }

    @Override
    public Boolean checkHpcFile(String executionId) {
        logger.info("Checking HPC conv file for Execution id: " + executionId);
        CyberintegratorServiceClient.SERVER = getServletContext().getInitParameter("ci-service.rest.url");
        // Asks the engine about the run's HPC file and passes its Boolean answer straight through.
        return CyberintegratorServiceClient.checkHpcFeil(executionId);
    }

    @Override
    public PWSubmissionSet getSubmissionSet(String workflowId) {
        return null;
    }

    @Override
    public Map<String, PWSubmissionSet> getSubmissionSets(List<String> workflowIds) {
        return null;
    }

    @Override
    public PWSubmission getSubmission(String workflowId) {
        return null;
    }

    @Override
    public Map<String, Set<Workflow>> getGroup(List<String> workflowIds) {
        // Maps each requested id to a one-element set. The id of w1 gets w2, and every other id
        // gets w1. A repeated id replaces its earlier entry with an equal group.
        Map<String, Set<Workflow>> workflowGroups = new HashMap<String, Set<Workflow>>();
        Set<Workflow> group = null;
        for (int i = 0; i < workflowIds.size(); i++) {
            String id = workflowIds.get(i);
            group = new HashSet<Workflow>();
            // Generate a group on the fly with another workflow
            if (id.equals(w1.getId())) {
                group.add(w2);
                workflowGroups.put(id, group);
            } else {
                group.add(w1);
                workflowGroups.put(id, group);
            }
        }
        return workflowGroups;
    }

    @Override
    public List<PWSubmissionSet> getSubmissionSetSubset(int windowIndex, int windowSize, boolean filterByUser) {
        PWSubmissionSetDAO ssDAO = SpringData.getBean(PWSubmissionSetDAO.class);
        if (filterByUser) {
            String userId = (String) getThreadLocalRequest().getSession().getAttribute("userId");
            logger.debug("Requesting " + windowSize + " submission sets starting at " + windowIndex + " for user " + userId);
            if (userId != null) {
                Page<PWSubmissionSet> findByCreatorEmail = ssDAO.findByCreatorEmailAndDeleted(userId, false,  
                        new PageRequest(windowIndex, windowSize, new Sort(Sort.Direction.DESC, "created")));
                List<PWSubmissionSet> sets = findByCreatorEmail.getContent();
                List<PWSubmissionSet> cleanedSets = new ArrayList<PWSubmissionSet>();
                for (PWSubmissionSet set : sets) {
                    try {
                        cleanedSets.add(SpringData.cloneObject(set));
                    } catch (IOException e) {
                        logger.error("Error cloning PWSubmissionSet", e);
                        // A single clone failure discards the whole page and returns an empty
                        // list, not a partial one.
                        return new ArrayList<PWSubmissionSet>();
                    }
                }
                
                logger.debug("Returning " + cleanedSets.size() + " submission sets");
                return cleanedSets;
            } else {
                logger.error("Could not find userId in session");
            }
        } else {
            // Showing all submission sets is not supported
            logger.error("Show all submissions not currently implemented.");
        }
        // Reached when no user is in the session or when filterByUser is false. Both cases return
        // an empty list rather than null.
        return new ArrayList<PWSubmissionSet>();
    }

    private  List<PWSubmissionSet>  createDummySubmissionSets()  {
        PWSubmission s1 = new PWSubmission();
        PWSubmission s2 = new PWSubmission();
        PWSubmission s3 = new PWSubmission();
        PWSubmission s4 = new PWSubmission();
        PWSubmission s5 = new PWSubmission();
        PWSubmission s6 = new PWSubmission();
        PWSubmission s7 = new PWSubmission();
        PWSubmission s8 = new PWSubmission();

        // Create PWSubmissionSet
        PWSubmissionSet set0 = new PWSubmissionSet();
        set0.setTitle("Submission-1");
        List<PWSubmission> submissions = new ArrayList<PWSubmission>();
        s1.setCreated(new Date());
        s2.setCreated(new Date());
        s3.setCreated(new Date());
        s4.setCreated(new Date());
        s5.setCreated(new Date());
        s6.setCreated(new Date());
        s7.setCreated(new Date());
        s8.setCreated(new Date());
        submissions.add(s1);
        set0.setSubmissions(submissions);

        // Create PWSubmissionSet
        PWSubmissionSet set1 = new PWSubmissionSet();
        set1.setTitle("Submission-2");
        submissions = new ArrayList<PWSubmission>();
        submissions.add(s3);
        submissions.add(s4);
        set1.setSubmissions(submissions);

        PWSubmissionSet set2 = new PWSubmissionSet();
        set2.setTitle("Submission-3");
        submissions = new ArrayList<PWSubmission>();
        submissions.add(s5);
        submissions.add(s6);
        submissions.add(s7);
        submissions.add(s8);
        set2.setSubmissions(submissions);

        List<PWSubmissionSet> submissionSets = new ArrayList<PWSubmissionSet>();
        submissionSets.add(set0);
        submissionSets.add(set1);
        submissionSets.add(set2);
        return submissionSets;
    }


    @Override
    public Integer getSubmissionSetListSize(String userUri) {
        logger.debug("Counting submission sets by user id " + userUri);
        // Counts by loading every undeleted set of the user and taking the list size.
        return SpringData.getBean(PWSubmissionSetDAO.class).findByCreatorEmailAndDeleted(userUri, false).size();
    }

    @Override
    public Execution getExecution(String executionId) {
        Execution execution = SpringData.getBean(ExecutionDAO.class).findOne(executionId);
        try {
            // If cloning throws, the error is logged and the execution as the DAO returned it is
            // sent instead.
            execution = SpringData.cloneObject(execution);
        } catch (IOException e) {
            logger.error("Error retrieving execution",e);
        }
        return execution;
    }

    @Override
    public List<Execution> getExecutions(List<String> executionIds) {
        List<Execution> executions = new ArrayList<Execution>();
        for (String executionId : executionIds) {
            try {
                // Each execution is cloned separately. One that fails is logged and left out, so
                // the list can be shorter than executionIds.
                executions.add(SpringData.cloneObject(SpringData.getBean(ExecutionDAO.class).findOne(executionId)));
            } catch (IOException e) {
                logger.error("Error retrieving execution", e);
            }
        }
        return executions;
    }

    @Override
    public Map<String, Map<String, Execution.State>> getExecutionStatus(List<String> executionIds) {
        CyberintegratorServiceClient.SERVER = getServletContext().getInitParameter("ci-service.rest.url");
        Map<String, Map<String, Execution.State>> executionStatus = new HashMap<String, Map<String, Execution.State>>();
        for (String executionId : executionIds) {
            // One engine call per id. The result maps each execution id to its per-step state map
            // as the engine reports it.
            executionStatus.put(executionId, CyberintegratorServiceClient.getState(executionId));
        }
        return executionStatus;
    }
    
    @Override
    public Workflow getWorkflowByExecution(String executionId) {
        Execution exec = SpringData.getBean(ExecutionDAO.class).findOne(executionId);
        Workflow workflow = null;
        try {
            // The workflow is found by the execution's workflowId, and null is returned if cloning
            // fails.
            workflow = SpringData.cloneObject(SpringData.getBean(WorkflowDAO.class).findOne(exec.getWorkflowId()));
        } catch (IOException e) {
            logger.error("Error cloning workflow.", e);
        }
        return workflow;
    }
    
    @Override
    public String getHPCExecutionLog(String executionId) {
        Execution exec = SpringData.getBean(ExecutionDAO.class).findOne(executionId);
        Workflow workflow = SpringData.getBean(WorkflowDAO.class).findOne(exec.getWorkflowId());
        String hpcStdErrDataId = "";
        for (WorkflowStep step : workflow.getSteps()) {
            // Only the first step titled exactly "eAIRS-2D-CFD" is consulted. Its output named
            // "stderr" gives the data id of the error stream.
            if (step.getTitle().equals("eAIRS-2D-CFD")) {
                Map<String, String> idmap = step.getOutputs();
                hpcStdErrDataId = idmap.get("stderr");
                break;
            }
        }
        if (hpcStdErrDataId.equals("")) {
            return "No log";
        }
        // The execution's datasets map step data ids to dataset ids. A run that has not yet
        // produced stderr has no entry and gets "No log".
        Map<String, String> outputs = exec.getDatasets();
        if (!outputs.keySet().contains(hpcStdErrDataId)) {
            return "No log";
        }
        String stdErrDatasetId = outputs.get(hpcStdErrDataId);
        Dataset stdErrDataset = SpringData.getBean(DatasetDAO.class).findOne(stdErrDatasetId);
        if (stdErrDataset == null) {
            return "No log";
        }
        // Only the first file descriptor is checked. The method returns either that descriptor's
        // id or the literal "No log", so callers must tell the two apart by value.
        FileDescriptor stdErrFd = stdErrDataset.getFileDescriptors().get(0);
        if (stdErrFd.getSize() > 0) {
            return stdErrFd.getId();
        } else {
            return "No log";
        }
    }

    @Override
    public boolean deletePWSubmission(String pwSubmissionSetId, String pwSubmissionId) {
        // Get the submission set
        PWSubmissionSetDAO setDao = SpringData.getBean(PWSubmissionSetDAO.class);
        PWSubmissionSet submissionSet = setDao.findOne(pwSubmissionSetId);
        // Sets that don't exist and sets owned by someone other than the session user both return
        // false before anything is loaded or changed.
        if (submissionSet == null || !isOwnSet(submissionSet))
            return false;

        PWSubmissionDAO dao = SpringData.getBean(PWSubmissionDAO.class);
        PWSubmission submission = dao.findOne(pwSubmissionId);
        if (submission == null)
            return false;

        ExecutionDAO exeDao = SpringData.getBean(ExecutionDAO.class);
        Execution execution = exeDao.findOne(submission.getExecutionId());
        if (execution == null)
            return false;

        // Remove the submission from the set
        boolean found = false;
        for (PWSubmission s : submissionSet.getSubmissions()) {
            if (s.getId().equals(submission.getId())) {
                // The loop breaks right after removing, because going on with the iteration over a
                // list that was just changed structurally is not allowed for standard Java lists.
                submissionSet.getSubmissions().remove(s);
                // Removing the last submission also soft-deletes the set, so
                // getSubmissionSetSubset and getSubmissionSetListSize stop returning it.
                if (submissionSet.getSubmissions().size() == 0)
                    submissionSet.setDeleted(true);
                setDao.save(submissionSet);
                found = true;
                break;
            }
        }
        // A submission that exists but is not in this set returns false. In that case nothing has
        // been saved, because the set is saved only inside the match.
        if (!found)
            return false;

        // Delete the execution
        execution.setDeleted(true);
        exeDao.save(execution);

        // Delete the submission
        submission.setDeleted(true);
        dao.save(submission);

        return true;
    }

    /** Only the user who created a set, as the session names them, may delete from it. */
    private boolean isOwnSet(PWSubmissionSet submissionSet) {
        Object userId = getThreadLocalRequest().getSession().getAttribute("userId");
        return userId != null && submissionSet.getCreator() != null && userId.equals(submissionSet.getCreator().getEmail());
    }

    @Override
    public boolean deletePWSubmissionSet(String pwSubmissionSetId) {
        // Get the submission set
        PWSubmissionSetDAO setDao = SpringData.getBean(PWSubmissionSetDAO.class);
        PWSubmissionSet submissionSet = setDao.findOne(pwSubmissionSetId);
        if (submissionSet == null || !isOwnSet(submissionSet))
            return false;

        PWSubmissionDAO dao = SpringData.getBean(PWSubmissionDAO.class);
        ExecutionDAO exeDao = SpringData.getBean(ExecutionDAO.class);

        // Every member's execution and submission is flagged before the set itself, so an
        // exception partway through leaves the set undeleted with some members flagged.
        for (PWSubmission s : submissionSet.getSubmissions()) {

            Execution execution = exeDao.findOne(s.getExecutionId());
            execution.setDeleted(true);
            exeDao.save(execution);

            // Loads the submission again by id and saves that loaded copy rather than saving the
            // instance held in the set's list.
            PWSubmission submission = dao.findOne(s.getId());
            submission.setDeleted(true);
            dao.save(submission);
        }

        submissionSet.setDeleted(true);
        setDao.save(submissionSet);
        return true;
    }

    
    @Override
    public void updateSubmissionTitle(String pwSubmissionId, String title) {
        // Loads the submission, replaces its title and saves it. The range-parameter suffix added
        // by submit is lost unless the new title includes it.
        PWSubmission submission = SpringData.getBean(PWSubmissionDAO.class).findOne(pwSubmissionId);
        submission.setTitle(title);
        SpringData.getBean(PWSubmissionDAO.class).save(submission);
    }

    @Override
    public Map<String, String> getNumCPU(String workflowId, String datasetId) {
        WorkflowDAO workflowDAO = SpringData.getBean(WorkflowDAO.class);

        // Get the workflow
        Workflow workflow = workflowDAO.findOne(workflowId);

        // See if workflow has a ncpus step. If it does then its the parameter ID of that step
        String mapKey = null;
        
        // If there is no dataset, then we have not execution, don't have to find parameter.
        if (datasetId != null) {
            // The search runs only when a dataset id is given, since without one there is no
            // output file to read the count from.
            for (WorkflowStep step : workflow.getSteps()) {
                Map<String, String> params = step.getParameters();
                for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
                    String key = iterator.next();
                    String value = params.get(key);
                    WorkflowToolParameter wtp = step.getParameter(value);
                    // Matches parameters titled exactly "NCPUs" across all steps. The last match
                    // wins, and mapKey holds the parameter id, the map value, not the map key.
                    if (wtp != null && wtp.getTitle() != null && wtp.getTitle().equals("NCPUs"))
                        mapKey = value;
                }
            }
        }

        // If there is such a parameter, look into the dataset and get an ncpu
        if (mapKey != null) {
            DatasetDAO datasetDAO = SpringData.getBean(DatasetDAO.class);
            Dataset dataset = datasetDAO.findOne(datasetId);

            // The file service client's static SERVER is set from its own init parameter before
            // the download, just as the engine client is set elsewhere.
            FileServiceClient.SERVER = getServletContext().getInitParameter("file-service.rest.url");

            InputStream fis = FileServiceClient.getFile(dataset.getFileDescriptors().get(0).getId());
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            try {
                // Try and read value from output file
                String ncpu = reader.readLine().trim();

                if (mapKey != null) {
                    Map<String, String> updatedValue = new HashMap<String, String>();

                    updatedValue.put(mapKey, ncpu);
                    return updatedValue;
                }
            } catch (IOException e) {
                // A read failure is logged, the reader is still closed in finally, and the method
                // falls through to return null.
                logger.error("Error reading/setting ncpus", e);
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.error("Error closing file reader", e);
                }
            }
        }
        // Null covers a null datasetId, a workflow with no NCPUs parameter, and a failed read.
        return null;
    }
    
    
    @Override
    public void updateSubmissionSetTitle(String pwSubmissionSetId, String title) {
        PWSubmissionSet submissionSet = SpringData.getBean(PWSubmissionSetDAO.class).findOne(pwSubmissionSetId);
        // Loads the set, replaces its title and saves it, without an ownership check.
        submissionSet.setTitle(title);
        SpringData.getBean(PWSubmissionSetDAO.class).save(submissionSet);
    }

    @Override
    public String getWorkflowStepLog(String executionId, String stepId) {
        LogFileDAO ldao = SpringData.getBean(LogFileDAO.class);
        // Returns the id of the log object that the LogFile for this execution and step
        // references, or null when no LogFile is stored for that pair.
        LogFile lf = ldao.findLogByExecutionIdAndStepId(executionId, stepId);
        if (lf != null){
            return lf.getLog().getId();
        }
        return null;
    }

	public String stepExecute(String step, String context, String host)
			throws IOException, SAXException, ParserConfigurationException {

		return "";
	}
}
