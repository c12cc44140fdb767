/*
 * Lets the user migrate a selected local repository into a new location chosen in a save dialog.
 * selectionChanged keeps the repo field in step with the first selected element and enables the
 * action only for a LocalRepository. run reads that field, so it depends on a prior
 * selectionChanged call. It builds a MigrateRepositoryTask from the repository's "Location"
 * connection parameter and the chosen path, then hands it to the shared TaskManager to run as a
 * job.
 */
package edu.illinois.ncsa.ergo.gis.repositoryconverter.actions;

import edu.illinois.ncsa.ergo.gis.Repository;
import edu.illinois.ncsa.ergo.gis.managers.TaskManager;
import edu.illinois.ncsa.ergo.gis.repositories.LocalRepository;
import edu.illinois.ncsa.ergo.gis.repositoryconverter.tasks.MigrateRepositoryTask;
import edu.illinois.ncsa.ergo.gis.ui.actions.MultiTypeAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Migrates a local file store repository to a new version.
 */
public class MigrateRepositoryAction extends MultiTypeAction {
    /**
     * Set only by selectionChanged; null whenever the first selected element is not a
     * LocalRepository, and in that case run returns without doing anything.
     */
    Repository repo = null;

    /**
     * Presents a save file dialog and launches the migration process.
     */
    @Override
    public void run(IAction action) {
        if (repo == null) {
            return;
        }
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        // SWT returns null when the dialog is cancelled, so cancelling launches no task.
        String value = dialog.open();
        if (value == null) {
            return;
        }

        MigrateRepositoryTask task = new MigrateRepositoryTask();
        // The source is the repository's "Location" connection parameter, cast to String; the
        // destination is the path picked in the dialog.
        task.setSourceRepository((String) repo.getConnectionParameters().get("Location"));
        task.setDestinationLocation(value);

        TaskManager.getInstance().launchJobFrom(task, "Migrating repository");
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // getFirstElement gives null for an empty selection, which fails the instanceof test below
        // and disables the action.
        IStructuredSelection select = (IStructuredSelection) selection;

        Object firstElement = select.getFirstElement();

        if (firstElement instanceof LocalRepository) {
            this.repo = ((Repository) firstElement);
            action.setEnabled(true);
        } else {
            this.repo = null;
            action.setEnabled(false);
        }
    }
}
