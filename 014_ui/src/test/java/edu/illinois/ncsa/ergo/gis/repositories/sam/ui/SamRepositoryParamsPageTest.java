/*
 * Checks that the repository parameters page needs a location and asks for a password only once a
 * username is given. With the username cleared again, the page must show the username prompt and
 * stay incomplete. Fields are found by child index, so the page's control order matters.
 */
package edu.illinois.ncsa.ergo.gis.repositories.sam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Runs on a display (Xvfb in the test command). */
public class SamRepositoryParamsPageTest {

	@Test
	public void passwordIsNeededOnlyWithAUsername() {
		// The shell is disposed in finally, so a failed assertion does not leave it open.
		Shell shell = new Shell(Display.getDefault());
		try {
			SamRepositoryParamsPage page = new SamRepositoryParamsPage();
			page.createControl(shell);
			Control[] fields = ((Composite) page.getControl()).getChildren();
			Combo location = (Combo) fields[1];
			Combo username = (Combo) fields[3];
			Text password = (Text) fields[5];
			assertFalse(page.isPageComplete());

			// The location alone is not enough to clear the error: setting the username next makes
			// the page demand a password.
			location.setText("http://127.0.0.1/webdav/repository");
			username.setText("alice");
			assertEquals("You must enter a password if you supply a username", page.getErrorMessage());
			password.setText("secret");
			assertNull(page.getErrorMessage());
			assertTrue(page.isPageComplete());

			username.setText("");
			password.setText("");
			assertEquals("Enter WebDAV username", page.getErrorMessage());
			assertFalse(page.isPageComplete());
		} finally {
			shell.dispose();
		}
	}
}
