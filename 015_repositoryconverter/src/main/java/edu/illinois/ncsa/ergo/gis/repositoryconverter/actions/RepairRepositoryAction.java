/*
 * Lets the user repair a selected local repository in place, with no dialog. selectionChanged
 * keeps the repo field in step with the first selected element and enables the action only for a
 * LocalRepository. run then launches a MigrateRepositoryTask whose source and destination are both
 * that repository's "Location" connection parameter.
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

/**
 * Repairs a local file store repository in place.
 */
public class RepairRepositoryAction extends MultiTypeAction {
    /**
     * Null unless the current selection starts with a LocalRepository; run does nothing while it
     * is null.
     */
    Repository repo = null;

    /**
     * Launches the migration process with the repository as both source and destination.
     */
    @Override
    public void run(IAction action) {
        if (repo == null) {
            return;
        }
        
        MigrateRepositoryTask task = new MigrateRepositoryTask();
        // Using one path for both ends matters: DatasetsMigrator and PropertiesMigrator treat an
        // equal source and destination as an in-place run. They move the old directories aside to
        // names ending in "Old" and write new ones at the original path.
        String location = (String) repo.getConnectionParameters().get("Location");
        task.setSourceRepository(location);
        task.setDestinationLocation(location);

        TaskManager.getInstance().launchJobFrom(task, "Migrating repository");
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        IStructuredSelection select = (IStructuredSelection) selection;

        Object firstElement = select.getFirstElement();

        // An empty selection yields a null first element, which fails instanceof and disables the
        // action.
        if (firstElement instanceof LocalRepository) {
            this.repo = ((Repository) firstElement);
            action.setEnabled(true);
        } else {
            this.repo = null;
            action.setEnabled(false);
        }
    }
}
