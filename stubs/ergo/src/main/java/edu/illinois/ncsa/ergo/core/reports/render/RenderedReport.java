package edu.illinois.ncsa.ergo.core.reports.render;

/**
 * Stand-in for the host's rendered report, which elements are drawn into page by page.
 */
public class RenderedReport {
}
