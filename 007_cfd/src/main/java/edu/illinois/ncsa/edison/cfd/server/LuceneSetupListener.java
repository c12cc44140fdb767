/*
 * At startup, opens or creates a ".lucene" directory under the lucene.location init parameter and
 * wraps it in a LuceneTextIndex. The index is stored in the servlet context under its class name,
 * where SearchServiceImpl reads it. The listener then indexes the title of every stored published
 * workflow. The second step uses the index built by the first, and at shutdown the attribute is
 * removed.
 */
package edu.illinois.ncsa.edison.cfd.server;

import edu.illinois.ncsa.paw.domain.PublishedWorkflow;
import edu.illinois.ncsa.paw.springdata.PublishedWorkflowDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class LuceneSetupListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		event.getServletContext().removeAttribute(LuceneTextIndex.class.getName());
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext servletContext = event.getServletContext();
		// If the parameter is absent, File treats the null parent as missing and ".lucene"
		// resolves against the working directory.
		String luceneLoc = servletContext.getInitParameter("lucene.location");
		Directory directory = null;
		LuceneTextIndex searchIndex = null;
		try {
			// Open or create directory
			File luceneFile = new File(luceneLoc, ".lucene");
			directory = FSDirectory.open(luceneFile);

			searchIndex = new LuceneTextIndex(directory);

			servletContext.setAttribute(LuceneTextIndex.class.getName(), searchIndex);
		} catch (IOException e) {
			// After an IOException no index is stored, so searchIndex stays null for the indexing
			// step below.
			System.err.println("Error opening lucene index " + e.toString());
		}

		// index the titles of the published workflows in the db, under their workflows' ids
		try {
			PublishedWorkflowDAO dao = SpringData.getBean(PublishedWorkflowDAO.class);
			Iterator<PublishedWorkflow> iter = dao.findAll().iterator();
			while(iter.hasNext()){
				PublishedWorkflow pw = iter.next();
				// Titles are keyed by the underlying workflow id, not the published-workflow id,
				// so search results can be compared with Workflow ids.
				searchIndex.index(pw.getWorkflowId(), pw.getTitle());
			}
		}
		catch(Exception e){
			System.err.print("Error getting list of published workflows " + e.toString());
		}
	}

}
