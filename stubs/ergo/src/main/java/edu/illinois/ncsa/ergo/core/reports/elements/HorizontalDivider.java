package edu.illinois.ncsa.ergo.core.reports.elements;

/**
 * Stand-in for the host's horizontal line across a report.
 */
public class HorizontalDivider extends BaseReportElement {
}
