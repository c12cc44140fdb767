package edu.illinois.ncsa.ergo.gis.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Stand-in for the host's pop-up menu action on selected objects.
 */
public abstract class MultiTypeAction implements IObjectActionDelegate {
	private Shell shell;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		shell = targetPart.getSite().getShell();
	}

	/** The shell of the part the action was started from, else the active one. */
	public Shell getShell() {
		return shell != null ? shell : Display.getDefault().getActiveShell();
	}
}
