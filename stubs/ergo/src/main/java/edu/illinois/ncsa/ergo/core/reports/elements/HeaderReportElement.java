package edu.illinois.ncsa.ergo.core.reports.elements;

/**
 * Stand-in for the host's element at the top of each report page.
 */
public class HeaderReportElement extends BaseReportElement {
}
