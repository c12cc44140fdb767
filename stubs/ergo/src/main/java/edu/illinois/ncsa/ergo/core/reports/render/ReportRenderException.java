package edu.illinois.ncsa.ergo.core.reports.render;

/**
 * Stand-in for the host's report rendering exception.
 */
public class ReportRenderException extends Exception {
	public ReportRenderException(String message) {
		super(message);
	}
}
