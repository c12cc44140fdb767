/*
 * Runs inside the GWT test harness against the test module. It parses a small RSS feed into
 * stations and checks history tokens through the generated place history mapper. It also loads the
 * map page and checks that a marker's info window shows feed markup as plain text rather than
 * rendering it as HTML.
 */
package edu.illinois.ncsa.geodashboard.client;

import java.util.List;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.xml.client.XMLParser;

import edu.illinois.ncsa.geodashboard.client.activity.MapActivity;
import edu.illinois.ncsa.geodashboard.client.model.Station;
import edu.illinois.ncsa.geodashboard.client.place.AppPlaceHistoryMapper;
import edu.illinois.ncsa.geodashboard.client.place.DashboardPlace;
import edu.illinois.ncsa.geodashboard.client.place.MapPlace;
import edu.illinois.ncsa.geodashboard.client.view.impl.MapViewImpl;
import edu.illinois.ncsa.geodashboard.client.xml.StationParser;

/** Runs in HtmlUnit. */
public class GeoDashboardGwtTest extends GWTTestCase {

	/**
	 * Holds two items. The first has a CDATA description and a title that differs from its
	 * unformatted title. The second has a plain description, which the parser is expected to drop.
	 */
	private static final String FEED = "<rss xmlns:geo='http://www.w3.org/2003/01/geo/wgs84_pos#'"
			+ " xmlns:media='http://search.yahoo.com/mrss/' xmlns:dse='http://example.org/dse'><channel><title>Lakes</title>"
			+ "<item><title>Buoy 45007 (MI)</title><dse:unformattedTitle>Buoy 45007</dse:unformattedTitle>"
			+ "<description><![CDATA[Measurements at <b>Buoy 45007</b>]]></description>"
			+ "<geo:Point><geo:lat>42.67</geo:lat><geo:lon>-87.03</geo:lon></geo:Point>"
			+ "<media:thumbnail url='PointDataDashboard/data/station.png' width='16' height='20'/></item>"
			+ "<item><title>Lake Huron</title><dse:unformattedTitle>Lake Huron</dse:unformattedTitle>"
			+ "<description>plain</description><geo:Point><geo:lat>44.8</geo:lat><geo:lon>-82.4</geo:lon></geo:Point>"
			+ "<media:thumbnail url='x.png' width='8' height='8'/></item></channel></rss>";

	public String getModuleName() {
		// Names the GWT module the harness compiles and runs these tests in.
		return "edu.illinois.ncsa.geodashboard.GeoDashboardTest";
	}

	public void testFeedGivesOneStationPerItem() {
		List<Station> stations = StationParser.parse(XMLParser.parse(FEED));
		assertEquals(2, stations.size());
		Station buoy = stations.get(0);
		assertEquals("Buoy 45007 (MI)", buoy.getTitle());
		assertEquals("Buoy 45007", buoy.getUnformattedTitle());
		assertEquals("Measurements at <b>Buoy 45007</b>", buoy.getDescription());
		assertEquals(42.67, buoy.getLocation().getLatitude(), 1e-9);
		assertEquals(-87.03, buoy.getLocation().getLongitude(), 1e-9);
		// a description that is not CDATA is left empty
		assertEquals("", stations.get(1).getDescription());
	}

	public void testPlaceTokens() {
		// The mapper comes from GWT.create, and each token joins a tokenizer's prefix and its text
		// with a colon.
		AppPlaceHistoryMapper mapper = GWT.create(AppPlaceHistoryMapper.class);
		assertEquals("location:Lake Huron", mapper.getToken(new DashboardPlace("Lake Huron")));
		assertEquals("Buoy 45007", ((DashboardPlace) mapper.getPlace("location:Buoy 45007")).getDashboardLocation());
		assertTrue(mapper.getPlace("map:") instanceof MapPlace);
		// An unknown prefix gives null rather than an error.
		assertNull(mapper.getPlace("nothing:here"));
	}

	/** The map page over public/PointDataDashboard/data/currentData.xml: a marker's info window shows the feed's markup as text. */
	public void testInfoWindowShowsTheFeedsMarkupAsText() {
		final MapViewImpl view = new MapViewImpl();
		SimplePanel panel = new SimplePanel();
		RootPanel.get().add(panel);
		new MapActivity(view, null).start(panel, null);
		// The map loads asynchronously, so the test is kept open for up to 20 seconds while the
		// timer polls.
		delayTestFinish(20000);
		new Timer() {
			public void run() {
				Element map = view.getMap().getElement();
				// No img element yet means no marker has been drawn, so this tick returns and the
				// timer tries again 100 ms later.
				if (map.getElementsByTagName("img").getLength() == 0)
					return;
				// Polling stops before the click, so the click and the checks run only once.
				cancel();
				map.getElementsByTagName("img").getItem(0).dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
				// The markup shows up in the inner text, no i element exists and only the marker's
				// one img is found. Together these show the window escaped the markup rather than
				// rendering it.
				assertTrue(map.getInnerText().contains("<i>Buoy</i> 45007"));
				assertTrue(map.getInnerText().contains("Measurements <img"));
				assertEquals(0, map.getElementsByTagName("i").getLength());
				assertEquals(1, map.getElementsByTagName("img").getLength());
				finishTest();
			}
		}.scheduleRepeating(100);
	}
}
