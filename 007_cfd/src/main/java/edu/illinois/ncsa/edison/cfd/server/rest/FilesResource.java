/*
 * Serves a stored file as a download, chosen by the id of its FileDescriptor. The lookup scans
 * every dataset and each of its descriptors in turn, so its cost grows with the total number of
 * files. The first matching descriptor supplies the file path, the content type and the attachment
 * name. An id that matches nothing gives 404, as PortalTest shows for "no-such-id".
 */
package edu.illinois.ncsa.edison.cfd.server.rest;

import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.domain.FileDescriptor;
import edu.illinois.ncsa.springdata.DatasetDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.io.File;
import java.net.URI;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * Download of a dataset's file by its FileDescriptor id.
 */
@Path("files")
public class FilesResource {

    @GET
    @Path("{id}/file")
    public Response file(@PathParam("id") String id) {
        // No query by file id is used here, so every dataset is loaded and walked.
        for (Dataset dataset : SpringData.getBean(DatasetDAO.class).findAll()) {
            for (FileDescriptor fileDescriptor : dataset.getFileDescriptors()) {
                if (fileDescriptor.getId().equals(id)) {
                    // The data URL is turned back into a local File, so this only works for
                    // descriptors whose URL is a file: URI.
                    return Response.ok(new File(URI.create(fileDescriptor.getDataURL())), fileDescriptor.getMimeType())
                            .header("Content-Disposition", "attachment; filename=\"" + fileDescriptor.getFilename() + "\"").build();
                }
            }
        }
        throw new WebApplicationException(Response.Status.NOT_FOUND);
    }
}
