package edu.illinois.ncsa.ergo.gis.managers;

import edu.illinois.ncsa.ergo.gis.exceptions.TaskException;
import edu.illinois.ncsa.ergo.gis.types.Task;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Stand-in for the host's task manager: runs each task as an Eclipse job.
 */
public class TaskManager {
	private static final TaskManager INSTANCE = new TaskManager();

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public Job launchJobFrom(final Task task, String jobName) {
		Job job = new Job(jobName) {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					task.execute(monitor);
					return Status.OK_STATUS;
				} catch (TaskException e) {
					return new Status(IStatus.ERROR, "edu.illinois.ncsa.ergo.gis", e.getMessage(), e);
				}
			}
		};
		job.schedule();
		return job;
	}
}
