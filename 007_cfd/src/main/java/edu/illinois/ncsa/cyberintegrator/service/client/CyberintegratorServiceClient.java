package edu.illinois.ncsa.cyberintegrator.service.client;

import edu.illinois.ncsa.cyberintegrator.domain.Execution;
import edu.illinois.ncsa.cyberintegrator.domain.Submission;
import edu.illinois.ncsa.cyberintegrator.domain.Workflow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Client of the workflow engine's REST API at SERVER: submissions, workflows, executions and the
 * states of their steps, cancel, and the check for the file of the HPC step. Beans travel as JSON
 * of their fields. A call that fails is logged and answers null.
 */
public class CyberintegratorServiceClient {
    private static Logger      logger = LoggerFactory.getLogger(CyberintegratorServiceClient.class);

    /** The engine's REST API, e.g. http://127.0.0.1:8080/ci */
    public static String       SERVER = null;

    static final ObjectMapper  JSON   = new ObjectMapper().setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Submits a run; answers the id of its execution. */
    public static String submit(Submission submission) {
        return call("POST", "/executions", submission, new TypeReference<String>() {});
    }

    public static Workflow getWorkflow(String workflowId) {
        return call("GET", "/workflows/" + workflowId, null, new TypeReference<Workflow>() {});
    }

    public static Execution getExecution(String executionId) {
        return call("GET", "/executions/" + executionId, null, new TypeReference<Execution>() {});
    }

    /** The executions of the person with this email, newest first, one page of them. */
    public static List<Execution> getExecutionsByEmail(String email, int size, int page) {
        try {
            return call("GET", "/executions?email=" + URLEncoder.encode(email, "UTF-8") + "&size=" + size + "&page=" + page, null,
                    new TypeReference<List<Execution>>() {});
        } catch (IOException e) {
            logger.error("Could not encode " + email, e);
            return null;
        }
    }

    /** Cancels the given steps of an execution. */
    public static void cancel(String executionId, List<String> stepIds) {
        call("POST", "/executions/" + executionId + "/cancel", stepIds, new TypeReference<Object>() {});
    }

    /** Whether the HPC step of the execution has made its file: the engine serves it. */
    public static Boolean checkHpcFeil(String executionId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "/executions/" + executionId + "/hpcfile").openConnection();
            connection.setRequestMethod("HEAD");
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            logger.error("Error checking the HPC file of " + executionId, e);
            return false;
        }
    }

    /** The state of each step of the execution, by step id. */
    public static Map<String, Execution.State> getState(String executionId) {
        return call("GET", "/executions/" + executionId + "/state", null, new TypeReference<Map<String, Execution.State>>() {});
    }

    private static <T> T call(String method, String path, Object body, TypeReference<T> type) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    JSON.writeValue(out, body);
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                logger.error(method + " " + SERVER + path + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.readValue(in, type);
            }
        } catch (IOException e) {
            logger.error("Error calling " + method + " " + SERVER + path, e);
            return null;
        }
    }
}
