package edu.illinois.ncsa.ergo.core.reports.editor.ui.parts;

import javax.swing.JLabel;

import edu.illinois.ncsa.ergo.core.reports.editor.ui.PropertyPageBuilder;

/**
 * Stand-in for the report editor's edit part of one kind of report element; its figure is only a
 * title.
 */
public abstract class ReportElementEditPart {
	protected PropertyPageBuilder builder;
	protected JLabel title;

	public PropertyPageBuilder getPropertyPageBuilder() {
		return builder;
	}

	/** The kind of element this part edits; the editor picks the part by it. */
	public abstract Class<?> getReportElementClass();

	protected void initFigure() {
	}

	public void updatePreview() {
	}

	/** What the editor does when it shows the element: builds the figure. */
	public JLabel createFigure() {
		title = new JLabel();
		initFigure();
		updatePreview();
		return title;
	}
}
