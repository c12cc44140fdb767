package edu.illinois.ncsa.ergo.core.reports.elements;

import edu.illinois.ncsa.ergo.gis.types.Scenario;

/**
 * Stand-in for the host's report body: the page of a scenario's report, with its margins.
 */
public class ReportBody extends BaseReportElement {
	private final Scenario scenario;
	private final float marginLeft;
	private final float marginRight;

	public ReportBody(Scenario scenario, float pageWidth, float marginLeft, float marginRight) {
		this.scenario = scenario;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		setWidth(pageWidth);
	}

	public ReportBody getReportBody() {
		return this;
	}

	public Scenario getScenario() {
		return scenario;
	}

	public float getMarginLeft() {
		return marginLeft;
	}

	public float getUsableWidth() {
		return getWidth() - marginLeft - marginRight;
	}
}
