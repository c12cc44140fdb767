package edu.illinois.ncsa.edison.cfd.server.rest;

import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.domain.FileDescriptor;
import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.springdata.DatasetDAO;
import edu.illinois.ncsa.springdata.PersonDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Upload of a dataset: the file posted as multipart form data is kept in the folder of the context
 * parameter file.store, as a Dataset of the session's user with one FileDescriptor. The reply is
 * the dataset id in an element, sent as HTML so that the form's hidden frame holds it as its body,
 * where the browser cuts it out between the first '>' and the last '<'.
 */
@Path("datasets")
public class DatasetsResource {

    @Context
    HttpServletRequest request;

    @Context
    ServletContext     context;

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.TEXT_HTML)
    public String upload() throws IOException, ServletException {
        String userId = (String) request.getSession().getAttribute("userId");
        if (userId == null) {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        }
        for (Part part : request.getParts()) {
            String filename = part.getSubmittedFileName();
            if (filename == null || filename.isEmpty()) {
                continue;
            }
            FileDescriptor fileDescriptor = new FileDescriptor();
            File file = new File(context.getInitParameter("file.store"), fileDescriptor.getId());
            file.getParentFile().mkdirs();
            Files.copy(part.getInputStream(), file.toPath());
            fileDescriptor.setFilename(new File(filename).getName());
            fileDescriptor.setMimeType(part.getContentType());
            fileDescriptor.setSize(file.length());
            fileDescriptor.setDataURL(file.toURI().toString());

            Person person = SpringData.getBean(PersonDAO.class).findByEmail(userId);
            Dataset dataset = new Dataset();
            dataset.setTitle(fileDescriptor.getFilename());
            dataset.setCreator(person != null ? person : Person.createPerson("", "", userId));
            dataset.addFileDescriptor(fileDescriptor);
            SpringData.getBean(DatasetDAO.class).save(dataset);
            return "<dataset>" + dataset.getId() + "</dataset>";
        }
        throw new WebApplicationException(Response.Status.BAD_REQUEST);
    }
}
