package edu.illinois.ncsa.ergo.gis.types;

import edu.illinois.ncsa.ergo.gis.exceptions.TaskException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the host's task, which the task manager runs as a job.
 */
public interface Task {
	void execute(IProgressMonitor monitor) throws TaskException;
}
