package edu.illinois.ncsa.ergo.core.reports.elements;

/**
 * Stand-in for the host's text in a report.
 */
public class TextReportElement extends BaseReportElement {
	private String text = "";
	private float fontSize = 10;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
}
