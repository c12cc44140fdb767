package edu.illinois.ncsa.ergo.eq.reports.ui.extensions;

import edu.illinois.ncsa.ergo.core.reports.editor.ui.PropertyPageBuilder;
import edu.illinois.ncsa.ergo.core.reports.editor.ui.parts.ReportElementEditPart;
import edu.illinois.ncsa.ergo.eq.reports.elements.ErgoEQPageHeader;

import org.apache.log4j.Logger;

/**
 * Edit part for the Ergo EQ page header element.
 * 
 */
public class ErgoEQPageHeaderEditPart extends ReportElementEditPart {
    // Our logger
    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Instantiate a new instance to handle the editing for the Ergo EQ page
     * header element.
     */
    public ErgoEQPageHeaderEditPart() {
        logger.debug("creating Ergo EQ page header edit part");
    }

    /**
     * Returns the property page builder for the Ergo EQ Page Header element,
     * creating it on first use.
     */
    @Override
    public PropertyPageBuilder getPropertyPageBuilder() {
        // Builds the builder lazily and caches it in the inherited field, so every call after the
        // first returns the same instance and the title text is set only once.
        if (builder == null) {
            builder = new PropertyPageBuilder();
            builder.setTitleText("Header Properties");
        }
        return builder;
    }

    /**
     * We will be editing an instance of ErgoEQPageHeader
     * 
     * @see edu.illinois.ncsa.ergo.core.reports.editor.ui.parts.ReportElementEditPart#getReportElementClass()
     */
    @Override
    public Class<?> getReportElementClass() {
        // The editor uses this class to match this edit part to page header elements.
        return ErgoEQPageHeader.class;
    }

    /**
     * We want the title of the report element to be "Ergo EQ Standard Header"
     * 
     * @see edu.illinois.ncsa.ergo.core.reports.editor.ui.parts.ReportElementEditPart#initFigure()
     */
    @Override
    protected void initFigure() {
        // Only the title is set here; the figure shows no preview body, so the header appears on
        // the diagram by this label alone.
        title.setText("Ergo EQ Standard Header");
    }

    /**
     * We do not have any preview body to display on the diagram for this report
     * element. Therefore, override the updatePreview method with an empty
     * method.
     * 
     * @see edu.illinois.ncsa.ergo.core.reports.editor.ui.parts.ReportElementEditPart#updatePreview()
     */
    @Override
    public void updatePreview() {
        // Left empty on purpose so no preview content is ever drawn for this element.
        return;
    }
}
