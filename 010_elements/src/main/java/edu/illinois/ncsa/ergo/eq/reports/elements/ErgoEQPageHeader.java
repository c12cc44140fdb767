/*
 * Builds a locked page header for a report. When attached to a parent, it creates a logo, two
 * dividers, a white spacer and a title text as its children. At each per-page render, it refreshes
 * the title from a localized prefix plus the current scenario's name. Its x, width and y setters
 * ignore the values passed and pin the header to the report body's left margin, the body's usable
 * width and the top of the page. Saved output renames the inherited XML element and adds the
 * geometry and the dataset schema.
 */
package edu.illinois.ncsa.ergo.eq.reports.elements;

import edu.illinois.ncsa.ergo.core.reports.elements.BaseReportElement;
import edu.illinois.ncsa.ergo.core.reports.elements.HeaderReportElement;
import edu.illinois.ncsa.ergo.core.reports.elements.HorizontalDivider;
import edu.illinois.ncsa.ergo.core.reports.elements.ImageReportElement;
import edu.illinois.ncsa.ergo.core.reports.elements.TextReportElement;
import edu.illinois.ncsa.ergo.core.reports.render.RenderedReport;
import edu.illinois.ncsa.ergo.core.reports.render.ReportRenderException;
import edu.illinois.ncsa.ergo.gis.types.Scenario;
import edu.illinois.ncsa.ergo.gis.util.MiscUtils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This report element is a page header whose position and width are
 * always locked and can not be modified by the user.
 */
public class ErgoEQPageHeader extends HeaderReportElement{
	
	  /**
	   * Element name that asXmlElement gives the saved header.
	   */
	  public static final String TAG_SELF = "ErgoEQPageHeader";
	
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Created in setParent and written by init, so init needs setParent to have run first.
	 */
	private TextReportElement titleText;

	public ErgoEQPageHeader() {
		super();
	}

	@Override
	protected void setParent(BaseReportElement parent) {
		super.setParent(parent);
		
		ImageReportElement logo = new ImageReportElement();
		
		try{
			// The logo is copied out of the plugin so an absolute file path can be set; on
			// IOException the error is logged and the logo gets no image location.
			File logoFile = MiscUtils.copyFileFromPlugin("edu.illinois.ncsa.ergo.eq.reports", "/images/maeLogo.gif");
			logo.setImageLocation(logoFile.getAbsolutePath());
		} 
		catch (IOException e) {
			logger.error("could not read image file",e);
		}
		
		logo.setX(-2);
		logo.setHeight(30);
		logo.setWidth(-1);
		logo.setY(20);	
		
		HorizontalDivider topLine = new HorizontalDivider();
		topLine.setHeight(2);
		// The bands stack below the logo: topLine covers 55 to 57, bottomLine 59 to 64 and the
		// white spacer 64 to 72.
		topLine.setY(55);
		
		HorizontalDivider bottomLine = new HorizontalDivider();
		bottomLine.setHeight(5);
		bottomLine.setY(59);
		
		HorizontalDivider spacer = new HorizontalDivider();
		spacer.setHeight(8);
		spacer.setY(64);
		spacer.setColor(Color.white);
		
		titleText = new TextReportElement();
		// The title takes the bottom line's color and twice its default font size.
		titleText.setColor(bottomLine.getColor());
		titleText.setFontSize(titleText.getFontSize() * 2 );
		titleText.setY(20);
		

		this.addChild(logo);
		this.addChild(topLine);
		this.addChild(bottomLine);
		this.addChild(spacer);
		this.addChild(titleText);

	}

	public void init(){
		Scenario s = getScenario();
		String name = "";
		if(s != null){
			String scenName = getScenario().getName();
			if(scenName != null)
				name = scenName;				
		}
		// With no scenario, or a scenario whose name is null, the title is just the localized
		// prefix.
		titleText.setText(Messages.getString("ErgoEQPageHeader.ergoReport") + name); //$NON-NLS-1$
	}
	
	public Element asXmlElement(){
		Element e = super.asXmlElement();
		e.setName(TAG_SELF);
		return e;
	}

	public Element asElement(){
		Element e = asXmlElement();
		addSerializedStringProperty(e,Float.toString(getX()),"x");
		addSerializedStringProperty(e,Float.toString(getY()),"y");
		addSerializedStringProperty(e,Float.toString(getWidth()),"width");
		addSerializedStringProperty(e,Float.toString(getHeight()),"height");
		if(datasetSchema != null)
			addSerializedStringProperty(e,datasetSchema,"dataset-schema");
		// Children are written only as an empty element here.
		e.addElement("children");

		return e;
	}

	
	public void renderElementToReportPerPage(RenderedReport report, IProgressMonitor monitor) throws ReportRenderException {				
		// Rebuilding the title at each render keeps it in step with the current scenario.
		init();
	}
	
	public void setWidth(float width){
		try {
			// The width passed in is discarded, so the header always spans the body's usable
			// width.
			width = getReportBody().getUsableWidth();
		} catch (ReportRenderException e) {
			logger.error("no report body -- just preventing change",e); //$NON-NLS-1$
			// Without a report body, a change event with equal old and new values is fired and the
			// width stays as it was.
			firePropertyChange("width",getWidth(),getWidth());
			return;
		}
		super.setWidth(width);
	}


	public void setX(float x){
		try {
			// The x passed in is replaced by the body's left margin; without a body, the same
			// no-change event path as setWidth applies.
			x = getReportBody().getMarginLeft();
		} catch (ReportRenderException e) {
			logger.error("no report body -- just preventing change",e); //$NON-NLS-1$
			firePropertyChange("x",getX(),getX());
			return;
		}
		super.setX(x);
	}


	public void setY(float y){
		y = 0;  // always have the header go to top of page
		super.setY(y);
	}

}
