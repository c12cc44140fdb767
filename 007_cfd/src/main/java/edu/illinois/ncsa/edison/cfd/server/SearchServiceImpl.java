/*
 * GWT RPC servlet that searches the LuceneTextIndex placed in the servlet context by
 * LuceneSetupListener. When asked, it narrows the hits to workflows created by the user logged
 * into the current session.
 */
package edu.illinois.ncsa.edison.cfd.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.cyberintegrator.springdata.WorkflowDAO;
import edu.illinois.ncsa.domain.Person;
import edu.illinois.ncsa.edison.cfd.client.SearchService;
import edu.illinois.ncsa.springdata.PersonDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchServiceImpl extends RemoteServiceServlet implements SearchService {
	Logger	logger	= LoggerFactory.getLogger(SearchServiceImpl.class);

	@Override
	public List<String> getWorkflows(String searchText, boolean filterByUser) {
		// Reads the index stored at startup by LuceneSetupListener.
		LuceneTextIndex searchIndex = (LuceneTextIndex) getServletContext().getAttribute(LuceneTextIndex.class.getName());
		List<String> results = searchIndex.search(searchText);
		if (filterByUser && results.size() > 0) {
			// Get work id's from workflow store for current user and filter the results based on this.
			
			String currentUser = (String) this.getThreadLocalRequest().getSession().getAttribute("userId");
			// userId was set at login to the username, which createAccount also stored as the
			// person's email, so the lookup is by email.
			PersonDAO pDAO = SpringData.getBean(PersonDAO.class);
			Person user = pDAO.findByEmail(currentUser);
			
			WorkflowDAO wfDAO = SpringData.getBean(WorkflowDAO.class);
			List<Workflow> workflows = wfDAO.findByCreator(user);
			
			List<String> filteredResults = new ArrayList<String>();
			// Filtered ids keep the search result order; an id is kept when any of the user's
			// workflows has that id.
			for(String id : results) {
				for(Workflow wf : workflows) {
					if(Objects.equals(wf.getId(), id))
						filteredResults.add(id);
				}
			}
			
			return filteredResults;
		}
		return results;
	}
}
