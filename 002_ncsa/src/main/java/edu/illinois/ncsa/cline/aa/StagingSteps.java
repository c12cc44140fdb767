package edu.illinois.ncsa.cline.aa;

/**
 * Stages of staging, in order: waiting, ready, inprocess, done.
 */
public enum StagingSteps
{
	waiting,
	ready,		// ready for processing; earlier in processing than inprocess; later than waiting
	inprocess,	// in processing; later in processing than ready; earlier than done
	done;		// in processed; later in processing than inprocess; latest in processing
}
