/*
 * At workbench early startup, asks the shared RepositoryManager for a repository under a localized
 * name and, if none exists, creates one of type "localRepository" whose "Location" setting points
 * at a fixed install folder.
 */
package edu.illinois.ncsa.ergo.eq.repository.demo.x86.win32.startup;

import edu.illinois.ncsa.ergo.gis.managers.RepositoryManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IStartup;

public class LocalRepoStartup implements IStartup {

    private static final String REPO_NAME = Messages.getString("LocalRepoStartup.localRepoName");
    private static final String REPO_PATH = "c:\\Program Files\\Ergo-EQ\\repository";
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IStartup#earlyStartup()
     */
    @Override
    public void earlyStartup() {
        RepositoryManager mgr = RepositoryManager.getInstance();
        Map<String,String> map = new HashMap<String,String>();
        map.put("Location", REPO_PATH);
        // Checking by name first means later startups reuse the existing repository instead of
        // creating a second one with the same name.
        if (mgr.getRepository(REPO_NAME) == null) {
            mgr.createRepository(REPO_NAME, "localRepository", map);
        }
        
    }

}
