package edu.illinois.ncsa.ergo.core.reports.elements;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import edu.illinois.ncsa.ergo.core.reports.render.RenderedReport;
import edu.illinois.ncsa.ergo.core.reports.render.ReportRenderException;
import edu.illinois.ncsa.ergo.gis.types.Scenario;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the host's report element: a box in a tree of elements whose root is the
 * {@link ReportBody}.
 */
public abstract class BaseReportElement {
	protected String datasetSchema;
	private BaseReportElement parent;
	private final List<BaseReportElement> children = new ArrayList<BaseReportElement>();
	private float x;
	private float y;
	private float width;
	private float height;
	private Color color = Color.black;

	protected void setParent(BaseReportElement parent) {
		this.parent = parent;
	}

	public void addChild(BaseReportElement child) {
		children.add(child);
		child.setParent(this);
	}

	public List<BaseReportElement> getChildren() {
		return children;
	}

	/** The body this element is in, found through its parents. */
	public ReportBody getReportBody() throws ReportRenderException {
		if (parent == null) {
			throw new ReportRenderException("element is not in a report body");
		}
		return parent.getReportBody();
	}

	public Scenario getScenario() {
		return parent == null ? null : parent.getScenario();
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Tells the report editor of a change; the editor is not part of this stand-in. */
	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
	}

	public Element asXmlElement() {
		return DocumentHelper.createElement(getClass().getSimpleName());
	}

	public Element asElement() {
		return asXmlElement();
	}

	protected void addSerializedStringProperty(Element element, String value, String name) {
		element.addElement(name).setText(value);
	}

	public void renderElementToReportPerPage(RenderedReport report, IProgressMonitor monitor)
			throws ReportRenderException {
	}
}
