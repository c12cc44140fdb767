package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * Served at "search" relative to the module base URL.
 */
@RemoteServiceRelativePath("search")
public interface SearchService extends RemoteService{
    /**
     * Get workflow IDs list for a user
     * @param userId the user whose workflows are listed
     * @param anonymous whether the request is anonymous
     * @return the workflow IDs
     */
    List<String> getWorkflows(String userId, boolean anonymous);
}
