/*
 * Keeps simulated runs moving with no outside machines: submit saves a new Execution with every
 * workflow step WAITING and adds its id to the running set, and the single ticker thread started
 * in init advances one step each tick, calling finish when a step leaves RUNNING and dropping the
 * id once no step is left to move or an ABORTED or FAILED step stops the chain. The cancel handler
 * and tick both hold the lock on the running set while they read and save an execution, so neither
 * can overwrite the other's change. Every JSON answer passes through SpringData.cloneObject before
 * JSON writes its fields, and a null answer from any branch becomes a 404, so an hpcfile request
 * made before the eAIRS-CFD- step has finished gets 404. Files written by finish go under the
 * engine.files folder, named by descriptor id, and a three-part files/{id}/... request streams
 * them back from their file: data URL.
 */
package stubs.cyberintegrator;

import edu.illinois.ncsa.cyberintegrator.domain.Execution;
import edu.illinois.ncsa.cyberintegrator.domain.Execution.State;
import edu.illinois.ncsa.cyberintegrator.domain.LogFile;
import edu.illinois.ncsa.cyberintegrator.domain.Submission;
import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.cyberintegrator.domain.WorkflowStep;
import edu.illinois.ncsa.cyberintegrator.springdata.ExecutionDAO;
import edu.illinois.ncsa.cyberintegrator.springdata.LogFileDAO;
import edu.illinois.ncsa.cyberintegrator.springdata.WorkflowDAO;
import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.domain.FileDescriptor;
import edu.illinois.ncsa.springdata.DatasetDAO;
import edu.illinois.ncsa.springdata.PersonDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the workflow engine and its file service, which run the steps of a workflow on
 * other machines. It keeps executions in the shared store: a submission becomes an Execution whose
 * steps, one after the other, go WAITING, QUEUED, RUNNING, FINISHED, a state each tick (system
 * property engine.tick, ms). A finished step leaves a log, and a dataset for each of its outputs,
 * made from what was submitted. REST, JSON of the beans' fields: GET workflows[/{id}],
 * executions?email=&size=&page=, executions/{id}[/state], executions/{id}/hpcfile (a PNG once the
 * HPC step has finished), files/{id}/file; POST
 * executions (a Submission), executions/{id}/cancel (step ids).
 */
public class EngineServlet extends HttpServlet {
    private static final long              serialVersionUID = 1L;

    static final ObjectMapper              JSON             = new ObjectMapper().setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Set<String>              running          = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService ticker           = Executors.newSingleThreadScheduledExecutor();
    private final File                     files            = new File(System.getProperty("engine.files", ".db/cfd-files"));

    @Override
    public void init() {
        long tick = Long.getLong("engine.tick", 1000);
        ticker.scheduleWithFixedDelay(this::tick, tick, tick, TimeUnit.MILLISECONDS);
    }

    @Override
    public void destroy() {
        ticker.shutdownNow();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String[] path = request.getPathInfo().substring(1).split("/");
        Object answer = null;
        if (path[0].equals("workflows")) {
            answer = path.length == 1 ? SpringData.getBean(WorkflowDAO.class).findAll() : SpringData.getBean(WorkflowDAO.class).findOne(path[1]);
        } else if (path[0].equals("executions") && path.length == 1) {
            answer = executionsOf(request.getParameter("email"), Integer.parseInt(request.getParameter("size")),
                    Integer.parseInt(request.getParameter("page")));
        } else if (path[0].equals("executions")) {
            Execution execution = SpringData.getBean(ExecutionDAO.class).findOne(path[1]);
            if (execution != null && path.length == 3 && path[2].equals("hpcfile")) {
                if (hpcFileMade(execution)) {
                    response.setContentType("image/png");
                    ImageIO.write(hpcFile(execution), "png", response.getOutputStream());
                    return;
                }
            } else if (execution != null) {
                answer = path.length == 2 ? execution : execution.getStepStates();
            }
        } else if (path[0].equals("files") && path.length == 3) {
            FileDescriptor fileDescriptor = fileDescriptor(path[1]);
            if (fileDescriptor != null) {
                response.setContentType(fileDescriptor.getMimeType() == null ? "application/octet-stream" : fileDescriptor.getMimeType());
                response.setHeader("Content-Disposition", "attachment; filename=\"" + fileDescriptor.getFilename() + "\"");
                Files.copy(new File(URI.create(fileDescriptor.getDataURL())).toPath(), response.getOutputStream());
                return;
            }
        }
        reply(response, answer);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String[] path = request.getPathInfo().substring(1).split("/");
        if (path.length == 1 && path[0].equals("executions")) {
            reply(response, submit(JSON.readValue(request.getInputStream(), Submission.class)));
        } else if (path.length == 3 && path[2].equals("cancel")) {
            String[] stepIds = JSON.readValue(request.getInputStream(), String[].class);
            synchronized (running) {
                Execution execution = SpringData.getBean(ExecutionDAO.class).findOne(path[1]);
                for (String stepId : stepIds) {
                    if (execution != null && execution.getStepStates().get(stepId) != State.FINISHED) {
                        execution.setStepState(stepId, State.ABORTED);
                    }
                }
                reply(response, execution == null ? null : SpringData.getBean(ExecutionDAO.class).save(execution).getId());
            }
        } else {
            reply(response, null);
        }
    }

    private void reply(HttpServletResponse response, Object answer) throws IOException {
        if (answer == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("application/json");
        JSON.writeValue(response.getOutputStream(), SpringData.cloneObject(answer));
    }

    String submit(Submission submission) {
        Workflow workflow = SpringData.getBean(WorkflowDAO.class).findOne(submission.getWorkflowId());
        if (workflow == null) {
            return null;
        }
        Execution execution = new Execution();
        execution.setWorkflowId(workflow.getId());
        execution.setCreator(SpringData.getBean(PersonDAO.class).findOne(submission.getCreatorId()));
        execution.getDatasets().putAll(submission.getDatasets());
        execution.getParameters().putAll(submission.getParameters());
        for (WorkflowStep step : workflow.getSteps()) {
            execution.setStepState(step.getId(), State.WAITING);
        }
        String id = SpringData.getBean(ExecutionDAO.class).save(execution).getId();
        running.add(id);
        return id;
    }

    private List<Execution> executionsOf(String email, int size, int page) {
        List<Execution> executions = new ArrayList<Execution>();
        for (Execution execution : SpringData.getBean(ExecutionDAO.class).findAll()) {
            if (execution.getCreator() != null && execution.getCreator().getEmail().equals(email)) {
                executions.add(execution);
            }
        }
        Collections.sort(executions, (a, b) -> b.getDate().compareTo(a.getDate()));
        return executions.subList(Math.min(page * size, executions.size()), Math.min((page + 1) * size, executions.size()));
    }

    /** Whether the HPC step of the execution is finished, and so has made its file. */
    private Boolean hpcFileMade(Execution execution) {
        for (WorkflowStep step : SpringData.getBean(WorkflowDAO.class).findOne(execution.getWorkflowId()).getSteps()) {
            if (step.getTitle().startsWith("eAIRS-CFD-")) {
                return execution.getStepStates().get(step.getId()) == State.FINISHED;
            }
        }
        return false;
    }

    /** The picture the HPC step leaves, which the portal shows as the convergence graph: the execution's title and parameters. */
    private BufferedImage hpcFile(Execution execution) {
        BufferedImage image = new BufferedImage(485, 365, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.drawString(SpringData.getBean(WorkflowDAO.class).findOne(execution.getWorkflowId()).getTitle(), 20, 30);
        g.drawString("Execution " + execution.getId(), 20, 50);
        int y = 80;
        for (Map.Entry<String, String> parameter : new TreeMap<String, String>(execution.getParameters()).entrySet()) {
            g.drawString(parameter.getKey() + " = " + parameter.getValue(), 20, y);
            y += 20;
        }
        g.dispose();
        return image;
    }

    private FileDescriptor fileDescriptor(String id) {
        for (Dataset dataset : SpringData.getBean(DatasetDAO.class).findAll()) {
            for (FileDescriptor fileDescriptor : dataset.getFileDescriptors()) {
                if (fileDescriptor.getId().equals(id)) {
                    return fileDescriptor;
                }
            }
        }
        for (LogFile log : SpringData.getBean(LogFileDAO.class).findAll()) {
            if (log.getLog().getId().equals(id)) {
                return log.getLog();
            }
        }
        return null;
    }

    /** Moves the first unfinished step of each running execution one state on. */
    void tick() {
        synchronized (running) {
            for (String id : new ArrayList<String>(running)) {
                try {
                    Execution execution = SpringData.getBean(ExecutionDAO.class).findOne(id);
                    Workflow workflow = SpringData.getBean(WorkflowDAO.class).findOne(execution.getWorkflowId());
                    WorkflowStep current = null;
                    for (WorkflowStep step : workflow.getSteps()) {
                        State state = execution.getStepStates().get(step.getId());
                        if (state == State.ABORTED || state == State.FAILED) {
                            break;
                        }
                        if (state != State.FINISHED) {
                            current = step;
                            break;
                        }
                    }
                    if (current == null) {
                        running.remove(id);
                        continue;
                    }
                    State state = execution.getStepStates().get(current.getId());
                    execution.setStepState(current.getId(), State.values()[state.ordinal() + 1]);
                    if (state == State.RUNNING) {
                        finish(execution, current);
                    }
                    SpringData.getBean(ExecutionDAO.class).save(execution);
                } catch (Exception e) {
                    log("Could not move execution " + id + " on", e);
                }
            }
        }
    }

    /** The log of a finished step and a dataset for each of its outputs, named as the output; a .zip one is a zip. */
    private void finish(Execution execution, WorkflowStep step) throws IOException {
        String text = step.getTitle() + " of execution " + execution.getId() + " finished.\nDatasets: " + execution.getDatasets()
                + "\nParameters: " + execution.getParameters() + "\n";
        LogFile log = new LogFile();
        log.setExecutionId(execution.getId());
        log.setStepId(step.getId());
        log.setLog(file(step.getTitle() + ".log", text.getBytes("UTF-8")));
        SpringData.getBean(LogFileDAO.class).save(log);
        for (String output : step.getOutputs().keySet()) {
            Dataset dataset = new Dataset();
            dataset.setTitle(output);
            dataset.setCreator(execution.getCreator());
            byte[] content = (output + " of " + text).getBytes("UTF-8");
            if (output.endsWith(".zip")) {
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    out.putNextEntry(new ZipEntry(output.replace(".zip", ".txt")));
                    out.write(content);
                }
                content = zip.toByteArray();
            }
            dataset.addFileDescriptor(file(output, content));
            SpringData.getBean(DatasetDAO.class).save(dataset);
            execution.setDataset(step.getOutputs().get(output), dataset.getId());
        }
    }

    private FileDescriptor file(String name, byte[] content) throws IOException {
        FileDescriptor fileDescriptor = new FileDescriptor();
        File file = new File(files, fileDescriptor.getId());
        files.mkdirs();
        Files.write(file.toPath(), content);
        fileDescriptor.setFilename(name);
        fileDescriptor.setMimeType(name.endsWith(".zip") ? "application/zip" : "text/plain");
        fileDescriptor.setSize(file.length());
        fileDescriptor.setDataURL(file.toURI().toString());
        return fileDescriptor;
    }
}
