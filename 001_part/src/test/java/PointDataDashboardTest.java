/*
 * Starts the dashboard sketch in its own window once for the whole class. The tests then check it
 * through its public fields and page calls: the feed is read into stations and extremes, location
 * names are joined with tabs, and switching view or location changes the drawn pixels. frame()
 * waits for new frames so a pixel snapshot shows the state after the last call. All tests share
 * one sketch, so a view or option that one test sets is still set for the tests that run after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

/**
 * The sketch as its main runs it, on the display (Xvfb in CI), reading the feed and series of this
 * folder; the calls are those the dashboard page makes.
 */
public class PointDataDashboardTest {
	/**
	 * Shared by every test. Only the lake-view test puts back what it changes.
	 */
	static PointDataDashboard sketch;

	@BeforeClass
	public static void run() throws Exception {
		sketch = new PointDataDashboard();
		// Starts the sketch's window and animation thread. The frame() wait that follows means
		// setup has run before any test reads stations.
		PApplet.runSketch(new String[] { "PointDataDashboard" }, sketch);
		frame();
	}

	@AfterClass
	public static void close() {
		// Stops draw from being called before the window is disposed.
		sketch.noLoop();
		sketch.frame.dispose();
	}

	/** The pixels of a frame drawn after this call. */
	static int[] frame() throws InterruptedException {
		int count = sketch.frameCount;
		// Polls every 50 ms until three more frames have been drawn, giving up after 200 tries
		// (about 10 s) without failing. It waits for three frames rather than one because a frame
		// already in progress when this is called may have begun before the last state change.
		for (int i = 0; i < 200 && sketch.frameCount < count + 3; i++)
			Thread.sleep(50);
		sketch.loadPixels();
		// Processing reuses the pixels array for later frames, so a copy is needed for comparisons
		// between frames.
		return sketch.pixels.clone();
	}

	@Test
	public void feedIsReadIntoStationsAndValues() {
		assertEquals(10, sketch.stations.size());
		assertEquals(2, sketch.metaVariables.size());
		assertEquals(4.0f, sketch.stations.get("Lake Superior").getVariableByName("Water Temperature").getCurrentValue(), 0.001f);
		assertEquals("Buoy 45005", sketch.maxStations.get("Water Temperature").getTitle());
		assertEquals("Lake Superior", sketch.minStations.get("Wave Height").getTitle());
	}

	@Test
	public void locationNamesAreTabJoined() {
		String names = sketch.GetLocationNames();
		assertTrue(names.endsWith("\t"));
		// The trailing tab means split drops the final empty piece. Comparing as sets ignores the
		// HashMap's key order.
		assertEquals(sketch.stations.keySet(), new HashSet<String>(Arrays.asList(names.split("\t"))));
	}

	@Test
	public void viewsAndLocationsChangeWhatIsDrawn() throws Exception {
		int[] current = frame();
		sketch.ActivateHistoricalView();
		int[] historical = frame();
		assertEquals("historical", sketch.viewOption);
		assertFalse(Arrays.equals(current, historical));

		sketch.ActivateLocationAllValues("Buoy 45007");
		assertFalse(Arrays.equals(historical, frame()));
		assertEquals("location", sketch.option);
		assertEquals("Buoy 45007", sketch.footer.getStationLabel().getText());

		sketch.ActivateRealTimeView();
		sketch.ActivateMinMaxValues();
		assertEquals("real-time", sketch.viewOption);
		assertEquals("maximums", sketch.option);
		// The location chosen before switching to maximums is remembered here.
		assertEquals("Buoy 45007", sketch.PREV_OPTION_LOCATION);
	}

	@Test
	public void aRangeSelectorsMiddleBarSpansItsHeight() throws Exception {
		// The dragger has no accessor, so it is read by reflection.
		Field center = PointDataDashboard.RangeSelector.class.getDeclaredField("centerDragger");
		center.setAccessible(true);
		assertEquals(14, ((PointDataDashboard.PComponent) center.get(sketch.new RangeSelector(0, 70))).getDimension().getHeight());
	}

	@Test
	public void anEmptySeriesTakesAThreshold() {
		PointDataDashboard.Plot plot = sketch.new Plot(new float[0], new float[0]);
		plot.setDimension(400, 100);
		// Passes as long as a threshold can be set on a plot with no points without throwing.
		plot.setThreshold(12);
	}

	@Test
	public void theLakeViewLeavesOutALakeTheFeedLacks() {
		HashMap<String, PointDataDashboard.Station> all = sketch.stations;
		// The sketch gets a copy of the map, so removing Lake Ontario leaves the original intact;
		// the finally block puts the original back. The test passes if LakeView can be built
		// without that station.
		sketch.stations = new HashMap<String, PointDataDashboard.Station>(all);
		sketch.stations.remove("Lake Ontario");
		try {
			sketch.new LakeView();
		} finally {
			sketch.stations = all;
		}
	}
}
