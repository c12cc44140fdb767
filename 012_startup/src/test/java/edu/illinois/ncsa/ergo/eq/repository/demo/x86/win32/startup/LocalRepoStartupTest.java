/*
 * Checks that early startup registers the local repository under a fixed name with a fixed
 * location. Running startup a second time must keep the first repository object rather than
 * replace it.
 */
package edu.illinois.ncsa.ergo.eq.repository.demo.x86.win32.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import edu.illinois.ncsa.ergo.gis.Repository;
import edu.illinois.ncsa.ergo.gis.managers.RepositoryManager;

import org.junit.Test;

public class LocalRepoStartupTest {

	@Test
	public void registersTheLocalRepositoryOnce() {
		new LocalRepoStartup().earlyStartup();
		Repository repository = RepositoryManager.getInstance().getRepository("Local Repository");
		assertEquals("c:\\Program Files\\Ergo-EQ\\repository", repository.getConnectionParameters().get("Location"));
		new LocalRepoStartup().earlyStartup();
		assertSame(repository, RepositoryManager.getInstance().getRepository("Local Repository"));
	}
}
