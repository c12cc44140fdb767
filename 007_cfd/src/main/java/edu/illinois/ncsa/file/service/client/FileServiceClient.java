package edu.illinois.ncsa.file.service.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the file service at SERVER: the bytes of a stored file, by file descriptor id.
 */
public class FileServiceClient {
    private static Logger logger = LoggerFactory.getLogger(FileServiceClient.class);

    /** The file service's REST API, e.g. http://127.0.0.1:8080/ci */
    public static String  SERVER = null;

    /** The file's bytes; null when the service can't give them. */
    public static InputStream getFile(String fileDescriptorId) {
        try {
            return new URL(SERVER + "/files/" + fileDescriptorId + "/file").openStream();
        } catch (IOException e) {
            logger.error("Could not get file " + fileDescriptorId, e);
            return null;
        }
    }
}
