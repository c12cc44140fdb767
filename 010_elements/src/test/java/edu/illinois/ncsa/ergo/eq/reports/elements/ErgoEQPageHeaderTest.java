/*
 * Tests that the page header takes its position and width from its parent report body rather than
 * from its own setters. It also checks that rendering builds five children and that the XML form
 * leaves those children out.
 */
package edu.illinois.ncsa.ergo.eq.reports.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import edu.illinois.ncsa.ergo.core.reports.elements.ImageReportElement;
import edu.illinois.ncsa.ergo.core.reports.elements.ReportBody;
import edu.illinois.ncsa.ergo.core.reports.elements.TextReportElement;
import edu.illinois.ncsa.ergo.core.reports.render.RenderedReport;
import edu.illinois.ncsa.ergo.gis.types.Scenario;

import org.dom4j.Element;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

public class ErgoEQPageHeaderTest {

	@Test
	public void headerIsLockedToTheBodyAndTitledByTheScenario() throws Exception {
		ErgoEQPageHeader header = new ErgoEQPageHeader();
		// The expected x of 36 and width of 540 (612 - 36 - 36) come from this body, not from setX
		// or setWidth. The y also comes out 0 despite setY(100), and only the height of 72 is
		// kept.
		new ReportBody(new Scenario("Memphis"), 612, 36, 36).addChild(header);
		header.setX(100);
		header.setY(100);
		header.setWidth(100);
		header.setHeight(72);
		// Rendering is what creates the children: first an image whose file must exist on disk,
		// and at index 4 a 20-point title built from the scenario name.
		header.renderElementToReportPerPage(new RenderedReport(), new NullProgressMonitor());

		assertEquals(5, header.getChildren().size());
		assertTrue(new File(((ImageReportElement) header.getChildren().get(0)).getImageLocation()).isFile());
		TextReportElement title = (TextReportElement) header.getChildren().get(4);
		assertEquals("Ergo-EQ Report: Memphis", title.getText());
		assertEquals(20, title.getFontSize(), 0);

		Element e = header.asElement();
		assertEquals(ErgoEQPageHeader.TAG_SELF, e.getName());
		assertEquals("36.0", e.elementText("x"));
		assertEquals("0.0", e.elementText("y"));
		assertEquals("540.0", e.elementText("width"));
		assertEquals("72.0", e.elementText("height"));
		// The rendered children are not written into the element, so its children list is empty.
		assertEquals(0, e.element("children").elements().size());
	}

	@Test
	public void withoutABodyPositionAndWidthStay() {
		ErgoEQPageHeader header = new ErgoEQPageHeader();
		header.setX(100);
		header.setWidth(100);
		assertEquals(0, header.getX(), 0);
		assertEquals(0, header.getWidth(), 0);
	}
}
