package edu.illinois.ncsa.ergo.core.reports.elements;

/**
 * Stand-in for the host's image in a report.
 */
public class ImageReportElement extends BaseReportElement {
	private String imageLocation;

	public String getImageLocation() {
		return imageLocation;
	}

	public void setImageLocation(String imageLocation) {
		this.imageLocation = imageLocation;
	}
}
