/*
 * Checks that the edit part is bound to the page header class and labels its figure and property
 * page. It also checks that each call returns the same property page builder, so one builder is
 * kept and reused.
 */
package edu.illinois.ncsa.ergo.eq.reports.ui.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.illinois.ncsa.ergo.eq.reports.elements.ErgoEQPageHeader;

import org.junit.Test;

public class ErgoEQPageHeaderEditPartTest {

	@Test
	public void editsThePageHeader() {
		ErgoEQPageHeaderEditPart part = new ErgoEQPageHeaderEditPart();
		assertTrue(part.getReportElementClass().isInstance(new ErgoEQPageHeader()));
		assertEquals("Ergo EQ Standard Header", part.createFigure().getText());
		assertEquals("Header Properties", part.getPropertyPageBuilder().getTitleText());
		assertSame(part.getPropertyPageBuilder(), part.getPropertyPageBuilder());
	}
}
