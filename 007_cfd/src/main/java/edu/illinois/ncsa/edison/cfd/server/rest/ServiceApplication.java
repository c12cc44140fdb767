/*
 * JAX-RS application that registers two resource classes, created per request by default, and one
 * shared Jackson provider for JSON conversion.
 */
package edu.illinois.ncsa.edison.cfd.server.rest;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class ServiceApplication extends Application {

    @Override
    public Set<Class<?>> getClasses() {
        final Set<Class<?>> rrcs = new HashSet<Class<?>>();
        rrcs.add(FilesResource.class);
        rrcs.add(DatasetsResource.class);

        return rrcs;
    }

    @Override
    public Set<Object> getSingletons() {
        final Set<Object> rrcs = new HashSet<Object>();
        // As a singleton, this one provider instance serves every request.
        rrcs.add(new JacksonJaxbJsonProvider());

        return rrcs;
    }

}
