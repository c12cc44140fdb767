package edu.illinois.ncsa.ergo.core.reports.editor.ui;

/**
 * Stand-in for the report editor's property page builder: only its title.
 */
public class PropertyPageBuilder {
	private String titleText;

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
}
