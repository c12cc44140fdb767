import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import netscape.javascript.JSObject;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.xml.XMLElement;

/**
 * Every nested class except DateWrapper is an inner class, so widgets call the applet's drawing
 * methods directly and read its mouseX, mouseY, mousePressed, fonts and data maps.
 */
public class PointDataDashboard extends PApplet {

	/**
	 * When this is 0, draw paints only a centred "No Source Data Available" message and returns;
	 * setup sets it to 1.
	 */
	int noDraw = 1;
	
	/**
	 * Base path that HistoricDataService.getHistoricData puts in front of each URL-encoded series
	 * id. It must be assigned before any view that loads history is built.
	 */
	String HISTORICAL_DATA_LOCATION;
	
	/**
	 * Location of the XML feed passed to parseXml; it is read from the "xmlSource" parameter.
	 */
	String xmlSource;
	/**
	 * Either "maximums" (lake/basin rows) or "location" (one station); draw compares it with
	 * equals to pick a view.
	 */
	String option; 
	/**
	 * Either "real-time" or "historical"; together with option it selects one of four views in
	 * draw.
	 */
	String viewOption;
	/**
	 * Title of the station shown by the location views; it is also a key into stations and is
	 * shown in the header title.
	 */
	String optionLocation;
	/**
	 * Hold the option and location that ActivateMinMaxValues replaced.
	 */
	String PREV_OPTION_LOCATION;
	String PREV_OPTION;
	
	XMLElement sensorData;
	XMLElement data;
	
	int numValues; 
	
	/**
	 * draw paints only one of lakeView, lakeViewHist, locView and locViewHist per frame, always at
	 * offset (0, 26) below the header bar.
	 */
	LakeView lakeView;
	LakeViewHistoric lakeViewHist;
	LocationView locView;
	MinMaxView minMax;
	LocationViewHistoric locViewHist;
	MinMaxViewHistoric minMaxHist;
	/**
	 * Painted last at y 664 on every frame. Its labels are clickable and drive the Activate
	 * methods.
	 */
	Footer footer;
	
	/**
	 * Keyed by each item's unformatted title. A later item with the same title replaces an earlier
	 * one.
	 */
	HashMap<String, Station> stations;
	/**
	 * Both maps are keyed by variable name; each value is the station whose current value for that
	 * variable was smallest (minStations) or largest (maxStations) while parsing.
	 */
	HashMap<String, Station> minStations;
	HashMap<String, Station> maxStations;
	
	/**
	 * Variable names and units in the order of the feed's variable list; every view walks this
	 * list, so it fixes the row order.
	 */
	ArrayList<MetaVariable> metaVariables;
	/**
	 * Created once in setup and handed to the views, so each series id is downloaded at most once
	 * per run.
	 */
	HistoricDataService historicDataService;
	/**
	 * Loaded once in setup; each map link builds its own Image around this shared PImage.
	 */
	PImage mapIcon;
	
	boolean SHOWTIME = false;
	
	/**
	 * These fonts are created in setup before any view or the footer, because Label's constructor
	 * measures its text with ARIAL12 and would otherwise have no font.
	 */
	PFont ARIAL12, ARIALBD12, ARIAL10, ARIALBD10, ARIAL16, ARIALBD16;
	
	/**
	 * Prefix joined to every default resource path in setup.
	 */
	String BASE_URL = "";
	
	/**
	 * Order matters here: parseXml fills stations, metaVariables, minStations and maxStations, and
	 * the fonts and the historic data path must exist before the view constructors read them.
	 */
	@Override
	public void setup() {	
		
		// The 500x700 window is split into a header of height 25 at the top, content at y 26 with
		// scroll panes 638 high (ending at 664), and a 35-high footer from 664.
		size(500, 700);
		// Boolean.parseBoolean yields true only for "true" in any letter case; any other value, or
		// the "false" default, gives false.
		SHOWTIME = Boolean.parseBoolean(readParam("showtime","false"));
		xmlSource = readParam("xmlSource", BASE_URL + "geodashboard/PointDataDashboard/data/currentData.xml");
		// The XMLElement loads the document from xmlSource; parseXml also replaces metaVariables
		// and the min and max maps as a side effect.
		stations = parseXml(new XMLElement(this, xmlSource));
		
		noDraw = 1;

		// This must precede the LakeViewHistoric constructor below, which fetches history at once
		// through historicDataService.
		HISTORICAL_DATA_LOCATION = readParam("historicalDataSource", BASE_URL + "data/");
		
		// Loaded before the views because LakeView and LakeViewHistoric build Image components
		// from it during construction.
		mapIcon = loadImage(BASE_URL + "geodashboard/PointDataDashboard/data/internet-web-browser.png");
		
		fill(0.0f, 0.0f, 0.0f);
		ARIAL16 = createFont("Arial", 16);
		ARIALBD16 = createFont("Arial Bold", 16);
		ARIAL12 = createFont("Arial", 12);
		ARIALBD12 = createFont("Arial Bold", 12);
		ARIAL10 = createFont("Arial", 10);
		ARIALBD10 = createFont("Arial Bold", 10);
		
		// A single instance is shared by the historic and location views, so one cache serves them
		// all.
		historicDataService = new HistoricDataService();
		
		// LakeView and LakeViewHistoric build their whole component trees now. LocationView and
		// LocationViewHistoric stay empty until setLocation is called from
		// ActivateLocationAllValues.
		lakeView = new LakeView();
		lakeViewHist = new LakeViewHistoric(historicDataService);
		locView = new LocationView(historicDataService);
		locViewHist = new LocationViewHistoric(historicDataService);
		
		// Initial view state comes from the page parameters, falling back to the lake/basin
		// real-time view.
		option = readParam("option","maximums");
		optionLocation = readParam("optionLocation","");
		viewOption = readParam("view","real-time");
		cursor(ARROW);
		// Footer must be built after the fonts, since its Labels measure text as they are created.
		footer = new Footer();
		// Takes only the first key in HashMap iteration order, which has no defined order, as the
		// footer's station link text. The loop breaks after one name; with no stations the label
		// keeps "This Station".
		for (Iterator iterator = stations.keySet().iterator(); iterator.hasNext();) {
			String stationName = (String) iterator.next();
			footer.getStationLabel().setText(stationName);
			break;
		}
	}

	/**
	 * Called every frame. Widgets handle mouse events only while they are painted, so this method
	 * drives both drawing and interaction.
	 */
	@Override
	public void draw() {
		
		// Clears the frame, because every component repaints itself completely each time.
		background(255);
		
		// Returns before any view or footer is painted, so no mouse handling happens either.
		if (noDraw == 0) {
			fill(0.0f,0.0f,0.0f);      
			textFont(ARIALBD12, 12);
			textAlign(CENTER);
			text("No Source Data Available", width/2, height/2);
			textAlign(LEFT);
			smooth();
			return;
		}
		

		// If option and viewOption match none of the four pairs, no view is painted and the header
		// title stays empty.
		String title = "";
		if (option.equals("maximums")) {
				if (viewOption.equals("real-time")) {
					// Views are painted before the header and footer. Scrolled content can be
					// placed above the pane or below it and nothing clips the drawing, so the
					// white bars drawn next cover the overflow.
					lakeView.paint(0, 26);
					title = "Current Lake/Basin Status";
				} else if (viewOption.equals("historical")) {
					lakeViewHist.paint(0, 26);
					title = "Historical Lake/Basin Values";
				}
		} else if (option.equals("location")) {
				if (viewOption.equals("real-time")) {
					locView.paint(0, 26);
					title = "Current Values for " + optionLocation;
				} else if (viewOption.equals("historical")) {
					locViewHist.paint(0, 26);
					title = "Historical Values for " + optionLocation;
				}
		}
		
		// A white bar 498 by 25 holds the title at (10, 7).
		fill(255);
		rect(0, 0, 498, 25);
		textAlign(LEFT, TOP);
		textFont(ARIALBD12, 12);
		fill(0);
		text(title, 10, 7);
		
		// Footer.
		fill(255);
		// The footer background band runs from y 664 to 699, matching the footer's 35-pixel
		// height.
		rect(0,664,498,35);
		footer.paint(0, 664);
		
	}
	
	/**
	 * Switches to the lake/basin rows and saves the previous option and location; viewOption is
	 * untouched, so the real-time or historical mode carries over.
	 */
	public void ActivateMinMaxValues() {
		PREV_OPTION = option; 
		option = "maximums";
		PREV_OPTION_LOCATION = optionLocation;
		optionLocation = "";	
	}
	
	/**
	 * Only viewOption changes, so the current option and location are kept.
	 */
	public void ActivateRealTimeView() {
		viewOption = "real-time";
	}

	public void ActivateHistoricalView() {
		viewOption = "historical";
	}
	
	/**
	 * Rebuilds both location views from scratch for the named station and makes that name the
	 * footer's station link, so clicking it later reselects the same station.
	 */
	public void ActivateLocationAllValues(String location) {
		option = "location";
		optionLocation = location;
		// Each setLocation call discards the old scroll pane and builds a new tree, so calling
		// this repeatedly repeats that work.
		locView.setLocation(stations.get(optionLocation));
		locViewHist.setLocation(stations.get(optionLocation));
		footer.getStationLabel().setText(optionLocation);
	}

	/**
	 * Prints both strings separated by a space and always returns true.
	 */
	public Boolean PrintTwoStrings (String string1, String string2) {
		println(string1 + " " + string2);
		return true;
	}
	
	/**
	 * Builds the names by string concatenation in HashMap iteration order; with no stations it
	 * returns an empty string.
	 */
	public String GetLocationNames() {
		String s = "";
		for (Iterator iterator = stations.keySet().iterator(); iterator.hasNext();) {
			String stationName = (String) iterator.next();
			// Every entry, including the last, is followed by a tab.
			s = s + stationName + "\t";
		}
		return s;
	}
	
	/**
	 * A horizontal range picker made of three Draggers: a left handle, a centre bar and a right
	 * handle, each BUFFER pixels apart. Each drag clamps the handles, converts a pixel position to
	 * a value with toValue and notifies the min or max listeners, which generateRangeSelector
	 * connects to a chart's bounds and its Scale.
	 */
	class RangeSelector extends PComponent {
		
		/**
		 * Width in pixels of each handle, and the smallest gap kept between the two handles.
		 */
		private static final int BUFFER = 10;
		private ArrayList<ValueChangeListener> maxValueChangeListeners;
		private ArrayList<ValueChangeListener> minValueChangeListeners;
		
		private Dragger leftDragger, rightDragger;
		private Dragger centerDragger;
		private boolean locked;
		/**
		 * The full value range the selector spans; it is fixed after construction.
		 */
		private float maxValue, minValue;
		/**
		 * The values currently selected, updated on every drag and sent to the listeners.
		 */
		private float selectedMax, selectedMin;
		
		public RangeSelector(float minValue, float maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
			selectedMin = minValue;
			selectedMax = maxValue;
			// The draggers must exist before setDimension, because the override below positions
			// all three.
			leftDragger = new Dragger();
			centerDragger = new Dragger();
			rightDragger = new Dragger();
			// With 250x14 the override places the left handle at x 0, the centre bar at x 10 with
			// width 230, and the right handle at x 240.
			setDimension(250, 14);
			
			// A Dragger reports dx as grab offset minus current offset, so dx is negative when the
			// mouse moves right, and changeDraggerLocation subtracts it. Example: left at 0, right
			// at 240, drag right 20 px gives dx -20, left moves to 20, centre from 10 to 30, width
			// 230-20=210, within the cap of 240-20-10=210.
			leftDragger.addOnDragListener(new OnDragListener() {
				public void onDrag(int dx, int dy) {
					// The left handle stays between 0 and BUFFER pixels short of the right handle.
					changeDraggerLocation(leftDragger,dx, 0, rightDragger.getLocation().getX() - BUFFER);
					changeDraggerLocation(centerDragger, dx, BUFFER, rightDragger.getLocation().getX());
					Dimension dimension = centerDragger.getDimension();
					// The centre width changes opposite to the left edge's movement and is capped
					// so the bar never overlaps the right handle.
					int width = constrain(dimension.getWidth() + dx, 0, rightDragger.getLocation().getX() - leftDragger.getLocation().getX() - BUFFER);
					centerDragger.setDimension(width, dimension.getHeight());
					// With w 250 and values 0 to 100, a left handle at x 20 gives 0 + (20/250)*100
					// = 8.
					selectedMin = toValue(leftDragger.getLocation().getX());
					for (ValueChangeListener valueChangeListener : minValueChangeListeners) {
						valueChangeListener.onValueChange(selectedMin);
					}
				}
			});
			
			// The right handle stays between BUFFER past the left handle and w - BUFFER, which
			// keeps its full width inside the selector.
			rightDragger.addOnDragListener(new OnDragListener() {
				public void onDrag(int dx, int dy) {
					changeDraggerLocation(rightDragger, dx, leftDragger.getLocation().getX() + BUFFER, w - BUFFER);
					Dimension dimension = centerDragger.getDimension();
					// Moving right makes dx negative, so subtracting it widens the centre bar by
					// the same amount the handle moved.
					int width = constrain(dimension.getWidth() - dx, 0, rightDragger.getLocation().getX() - leftDragger.getLocation().getX() - BUFFER);
					centerDragger.setDimension(width, dimension.getHeight());
					// The handle's right edge is used, so at rest x 240 + 10 = 250 maps exactly to
					// maxValue.
					selectedMax = toValue(rightDragger.getLocation().getX() + BUFFER);
					for (ValueChangeListener valueChangeListener : maxValueChangeListeners) {
						valueChangeListener.onValueChange(selectedMax);
					}
				}
			});
			
			// Dragging the centre bar shifts both handles by the same amount, then resets the bar
			// to fill the gap between them, and notifies both the min and max listeners.
			centerDragger.addOnDragListener(new OnDragListener() {
				public void onDrag(int dx, int dy) {
					Point location = leftDragger.getLocation();
					// The left handle is clamped against the right handle's old position, before
					// the right handle moves.
					int leftPos = constrain(location.getX() - dx, 0, rightDragger.getLocation().getX() - BUFFER);
					leftDragger.setLocation(leftPos, location.getY());
					location = rightDragger.getLocation();
					int rightPos = constrain(location.getX() - dx, leftDragger.getLocation().getX() + BUFFER, w - BUFFER);
					rightDragger.setLocation(rightPos, location.getY());
					location = centerDragger.getLocation();
					// The centre bar starts BUFFER after the left handle, so its right end meets
					// the right handle.
					int centerPos = constrain(location.getX() - dx, leftPos + BUFFER, rightPos);
					centerDragger.setLocation(centerPos, location.getY());
					centerDragger.setDimension((rightPos - leftPos - BUFFER), centerDragger.getDimension().getHeight());
					selectedMin = toValue(leftDragger.getLocation().getX());
					for (ValueChangeListener valueChangeListener : minValueChangeListeners) {
						valueChangeListener.onValueChange(selectedMin);
					}
					selectedMax = toValue(rightDragger.getLocation().getX() + BUFFER);
					for (ValueChangeListener valueChangeListener : maxValueChangeListeners) {
						valueChangeListener.onValueChange(selectedMax);
					}
				}
			});
			
			setBackgroundColor(255, 255, 255, 255);
			
			// The listener lists are only used inside drag callbacks, which run during paint, so
			// creating them after the callbacks are registered is enough.
			maxValueChangeListeners = new ArrayList<ValueChangeListener>();
			minValueChangeListeners = new ArrayList<ValueChangeListener>();
		}
	
		/**
		 * Shifts a dragger horizontally by -dx and clamps the new x to [min, max]; y is kept.
		 */
		private void changeDraggerLocation(Dragger dragger, int dx, int min, int max) {
			Point location = dragger.getLocation();
			int newX = constrain(location.getX() - dx, min, max);
			dragger.setLocation(newX, location.getY());
		}
		
		/**
		 * Draws a mid-height line, a translucent band from the left handle's x spanning the centre
		 * width plus both handles, then the three draggers. Painting the draggers also runs their
		 * drag polling.
		 */
		@Override
		public void paint(int offsetX, int offsetY) {
			super.paint(offsetX, offsetY);
			fill(140);
			stroke(25);
			strokeWeight(1);
			line(x + offsetX, y + offsetY + h / 2, x + offsetX + w, y + offsetY + h / 2);
			fill(0, 0, 0, 25);
			rect(x + offsetX + leftDragger.getLocation().getX(), y + offsetY, centerDragger.getDimension().getWidth() + BUFFER * 2, h);
			leftDragger.paint(x + offsetX, y + offsetY);
			centerDragger.paint(x + offsetX, y + offsetY);
			rightDragger.paint(x + offsetX, y + offsetY);
		}
		
		/**
		 * The handles are positioned from the selector's own x and y, and painted later at
		 * x+offsetX, so the layout assumes the selector sits at its parent's origin when this
		 * runs.
		 */
		@Override
		public void setDimension(int w, int h) {
			super.setDimension(w, h);
			leftDragger.setLocation(x, y);
			leftDragger.setDimension(BUFFER, h);
			rightDragger.setLocation(w - BUFFER, y);
			rightDragger.setDimension(BUFFER, h);
			centerDragger.setLocation(x + BUFFER, y);
			centerDragger.setDimension(w - BUFFER * 2, h);
		}
		
		/**
		 * Linear pixel-to-value map over the selector's width: x 0 gives minValue and x w gives
		 * maxValue.
		 */
		private float toValue(float x) {
			return minValue + (x / w) * (maxValue - minValue);
		}
		
		/**
		 * A handle that tracks a mouse drag by polling: the first frame with the mouse pressed
		 * over it records where it was grabbed, and each later frame reports how far the pointer
		 * is from that grab point.
		 */
		class Dragger extends PComponent implements Draggable {
			
			private ArrayList<OnDragListener> onDragListeners;
			/**
			 * locked means a drag is in progress; held means the grab offset is already recorded
			 * for this drag.
			 */
			private boolean locked, held;
			/**
			 * Pointer offset inside the handle at the moment the drag began.
			 */
			private int clickX, clickY;
			
			public Dragger() {
				clickX = 0;
				clickY = 0;
				locked = false;
				held = false;
				onDragListeners = new ArrayList<OnDragListener>();
			}
			
			public void addOnDragListener(OnDragListener onDragListener) {
				onDragListeners.add(onDragListener);
			}
			
			@Override
			public boolean removeOnDragListener(OnDragListener onDragListener) {
				return onDragListeners.remove(onDragListener);
			}
			
			/**
			 * Example: grabbed 4 px into the handle, the mouse then moves 15 px right, so the
			 * relative position is 19 and onDrag receives 4-19 = -15. Once the listener moves the
			 * handle 15 px, the next frame reports 0.
			 */
			public void update(int offsetX, int offsetY) {
				super.update(offsetX, offsetY);
				// A drag continues while the button stays down even if the pointer slips off the
				// handle; releasing ends it.
				locked = (((over || locked) && mousePressed));
				if (locked) {			
					// The offset is captured once per press, so the handle keeps the same grab
					// point during the whole drag.
					if (!held) {
						clickX = mouseX - x - offsetX;
						clickY = mouseY - y - offsetY;
						held = true;
					}
					for (OnDragListener onDragListener : onDragListeners) {
						onDragListener.onDrag(clickX - (mouseX - x - offsetX), clickY - (mouseY - y - offsetY));
					}
				} else {
					// Clearing held makes the next press record a fresh grab point.
					held = false;
				}
			}
			
			/**
			 * Polls the drag before painting, so a moved handle is drawn at its new spot in the
			 * same frame.
			 */
			@Override
			public void paint(int offsetX, int offsetY) {
				update(offsetX, offsetY);
				super.paint(offsetX, offsetY);
			}
			
		}
		
		/**
		 * Max listeners receive the value of the right handle's right edge; min listeners,
		 * registered below, receive the left handle's left edge.
		 */
		public void addMaxSelectValueChangeListener(ValueChangeListener valueChangeListener) {
			maxValueChangeListeners.add(valueChangeListener);
		}
		
		public void addMinSelectValueChangeListener(ValueChangeListener valueChangeListener) {
			minValueChangeListeners.add(valueChangeListener);
		}
		
	}
	
	
	/**
	 * A row of TICKS+1 tick marks with labels spread evenly across the width; bound changes
	 * rewrite the labels while the tick positions stay put.
	 */
	class Scale extends PComponent {
		
		// Number of intervals between ticks.
		private static final float TICKS = 4;
		
		/**
		 * ticks holds the label values and pos the x positions, with five entries each for TICKS
		 * 4.
		 */
		private float[] ticks;
		private float lower, upper;
		private float[] pos;
		private LabelTransform labelTransform;
		
		public Scale(float lower, float upper) {
			// The arrays must exist before setDimension, because the override writes pos.
			ticks = new float[(int) TICKS + 1];
			pos = new float[(int) TICKS + 1];
			this.lower = lower;
			this.upper = upper;
			setDimension(250, 20);
			// The default font; paint always uses the component's own font and size.
			setPFont(ARIAL12, 12);
			calculateTicks();
			for (int i = 0; i < TICKS + 1; i++) {
				pos[i] = x + (i * (w / TICKS));
		 	}
		}
		
		public void addLabelTransform(LabelTransform transform) {
			labelTransform = transform;
		}
		
		/**
		 * Each tick is a 5-pixel stroke with its label centred 7 px below the top.
		 */
		@Override
		public void paint(int offsetX, int offsetY) {
			// Draw ticks.
			for (int i = 0; i < TICKS + 1; i++) {
				stroke(0);
				strokeWeight(1);
				line(pos[i] + offsetX, y + offsetY, pos[i] + offsetX, y + offsetY + 5);
				
				textAlign(CENTER, TOP);
				textFont(font, fontSize);
				fill(0);
				// With a transform the label is the transform's string, for example a rounded
				// number or a month-year date; otherwise the raw float is printed.
				if (labelTransform != null) {
					text(labelTransform.transform(ticks[i]), pos[i] + offsetX, y + offsetY + 7);
				} else {
					text(ticks[i], pos[i] + offsetX, y + offsetY + 7);
				}
			}
		}
		
		/**
		 * With w 250 the ticks sit at x + 0, 62.5, 125, 187.5 and 250.
		 */
		@Override
		public void setDimension(int w, int h) {
			super.setDimension(w, h);
			for (int i = 0; i < TICKS + 1; i++) {
				pos[i] = x + (i * (w / TICKS));
		 	}
		}
		
		/**
		 * Only the labels move with the bounds; the tick positions depend on width alone.
		 */
		public void setLowerBound(float lower) {
			this.lower = lower;
			calculateTicks();
		}
		
		public void setUpperBound(float upper) {
			this.upper = upper;
			calculateTicks();
		}
		
		private void calculateTicks() {
			for (int i = 0; i < TICKS + 1; i++) {
				// Evenly spaced values from lower to upper inclusive; bounds 0 and 20 give 0, 5,
				// 10, 15, 20.
				ticks[i] = lower + ((upper - lower) / TICKS) * i;
			}
		}
		
	}
	
	/**
	 * Maps a domain value linearly onto a range by y = m*x + b, fixed at construction.
	 */
	class LinearScale {
		
		private float m, b;
		
		public LinearScale(float domainMin, float domainMax, float rangeMin, float rangeMax) {
			// An empty domain gives a slope of 0, so every input maps to rangeMax.
			if (domainMin == domainMax) {
				m = 0;
			} else {
				m = (rangeMax - rangeMin) / (domainMax - domainMin);
			}
			// Intercept chosen so domainMax lands exactly on rangeMax. Example: domain 0..10 onto
			// 0..250 gives m 25 and b 0, so evaluate(4) is 100.
			b = rangeMax - m * domainMax;
		}
		
		public float evaluate(float x) {
			return x * m + b;
		}
		
		/**
		 * Reverses evaluate; with m 0 the float division yields an infinity or NaN rather than an
		 * exception.
		 */
		public float invert(float y) {
			return (y - b) / m;
		}
	}
	
	/**
	 * A bracket of two 5-pixel ticks at the top and bottom of its right edge, 5 by 100 by default.
	 */
	class VerticalScale extends PComponent {
		
		private float lower, upper;

		public VerticalScale(float lower, float upper) {
			this.lower = lower;
			this.upper = upper;
			setDimension(5, 100);
		}
		
		@Override
		public void paint(int offsetX, int offsetY) {
			super.paint(offsetX, offsetY);
			stroke(0);
			strokeWeight(1);
			line(offsetX + x + w - 5, offsetY + y, offsetX + x + w, offsetY + y);
			line(offsetX + x + w - 5, offsetY + y + h, offsetX + x + w, offsetY + y + h);
		}
		
	}
	
	// Slide box for min/max view or current.
	class SliderBox extends PComponent implements HasBounds {
		
		/**
		 * Height of each chevron drawn when the current value falls outside the visible bounds.
		 */
		public static final int CHEVRON_SPAN = 10;
		
		private float lower, upper;
		
		private Marker curVal;
		private Marker meanVal;
		/**
		 * A trend of 1 draws a right-pointing triangle on the current marker; any other value
		 * draws a left-pointing one.
		 */
		private int trend;
		
		/**
		 * One quantile per pair of consecutive divisions, so n divisions give n-1 quantiles.
		 */
		private ArrayList<Quantile> quantiles;
		/**
		 * Deferred tooltip drawing, reset at the start of each paint and run at its end so the
		 * tooltip sits on top.
		 */
		private Command hoverFocus;
		
		/**
		 * divisions needs at least one entry, and divisionDescriptions at least one entry per
		 * quantile, because both are indexed directly.
		 */
		public SliderBox(float currentValue, float meanValue, float[] divisions, String[] divisionDescriptions, int trend) {
			// The visible bounds start as the first and last division, which are the extremes only
			// when divisions ascend.
			lower = divisions[0];
			upper = divisions[divisions.length - 1];
			this.trend = trend;
			quantiles = new ArrayList<Quantile>();
			// Add quantile(s).
			for (int i = 0; i < divisions.length - 1; i++) {
				Quantile quantile = new Quantile(divisions[i], divisions[i + 1], divisionDescriptions[i]);
				// The first and last quantiles get alpha 160 and a middle quantile at index i gets
				// 255/(i+1). With five divisions the four quantiles get 160, 127, 85 and 160.
				int transparency = i >= 1 && i != (divisions.length - 2) ? 255 / (i + 1) : 160;
				quantile.setBackgroundColor(54, 95, 145, transparency);
				// Each quantile gets its own listener so the tooltip shows that quantile's
				// description.
				quantile.addOnHoverListener(generateOnHoverListener(quantile));
				// At this point w is still 0; the call below to setDimension lays out every
				// quantile again at the real width, which is why the list must be filled first.
				reformulateQuantile(quantile);
				quantiles.add(quantile);
			}
			setDimension(250, 20);

			// Add current value marker.
			curVal = new Marker(currentValue);
			// Markers are 3 px wide and as tall as the box; their x comes from the value each time
			// they are painted.
			curVal.setDimension(3, h);
			layoutMarker(curVal);
			
			// Add mean value marker.
			meanVal = new Marker(meanValue);
			meanVal.setDimension(3, h);
			// Blue for the mean marker; the current marker keeps the black set in Marker's
			// constructor.
			meanVal.setBackgroundColor(48, 110, 255, 255);
			layoutMarker(meanVal);
			
			// The marker listeners are added after the quantiles' listeners, and markers are
			// painted later, so a marker tooltip replaces a quantile tooltip in the same frame.
			curVal.addOnHoverListener(new OnHoverListener() {
				public void onHover() {
					hoverFocus = new Command() {
						public void execute() {
							fill(255);
							stroke(255);
							rect(mouseX, mouseY - 25, 100, 14);
							textAlign(LEFT, TOP);
							textFont(ARIAL12, 12);
							fill(0);
							text("Current Value - " + curVal.getValue(), mouseX, mouseY - 25);
						}
					};
				}
			});
			
			meanVal.addOnHoverListener(new OnHoverListener() {
				public void onHover() {
					hoverFocus = new Command() {
						public void execute() {
							fill(255);
							stroke(255);
							rect(mouseX, mouseY - 25, 100, 14);
							textAlign(LEFT, TOP);
							textFont(ARIAL12, 12);
							fill(0);
							text("Mean - " + meanVal.getValue(), mouseX, mouseY - 25);
						}
					};
				}
			});
			
		}
		
		@Override
		public void paint(int offsetX, int offsetY) {
			super.paint(offsetX, offsetY);
			// Cleared every frame so a tooltip shows only while something is hovered.
			hoverFocus = null;
			stroke(0);
			strokeWeight(0.5f);
			// Painting the quantiles runs their hover polling, which may set hoverFocus.
			for (Quantile quantile : quantiles) {
				quantile.paint(x + offsetX, y + offsetY);
			}
			rectMode(CORNER);
			// The current value is drawn as a marker when inside the bounds, otherwise as a
			// chevron at the nearer edge.
			drawCurrentValue(offsetX, offsetY, curVal);
			// Mean marker is only drawn when inside the visible bounds.
			if (meanVal.getValue() >= lower && meanVal.getValue() <= upper) {
				layoutMarker(meanVal);
				meanVal.paint(x + offsetX, y + offsetY);
			}
			// Run last so the tooltip box covers the quantiles and markers beneath it.
			if (hoverFocus != null) {
				hoverFocus.execute();
			}
		}
		
		/**
		 * Clamps a quantile to the visible bounds and converts it to pixels. Example: bounds
		 * 0..100 at w 250, quantile 20..60 gives x 50 and width 100. After the lower bound becomes
		 * 40 it gives x 0 and width (20/60)*250 = 83.
		 */
		private void reformulateQuantile(Quantile quantile) {
			// Left edge: 0 when below the lower bound, w when at or past the upper bound,
			// otherwise its pixel position.
			quantile.setLocation((int) (quantile.getLower() < lower ? 0 : quantile.getLower() < upper ? toPixels(quantile.getLower()) : w), quantile.getLocation().getY());
			// Width: 0 when the whole quantile lies below the lower bound, up to the right edge
			// when it ends past the upper bound, otherwise the pixel span from its left edge.
			quantile.setDimension((int) (quantile.getUpper() < lower ? 0 : quantile.getUpper() <= upper ? toPixels(quantile.getUpper()) - quantile.getLocation().getX() : w - quantile.getLocation().getX()), quantile.getDimension().getHeight());
 		}
		
		/**
		 * Sets only x, relative to the box; y is 0 because the marker shares the box's top.
		 */
		private void layoutMarker(Marker marker) {
			marker.setLocation((int) toPixels(marker.getValue()), 0);
		}
		
		/**
		 * Values exactly equal to a bound count as inside and get a marker at the edge.
		 */
		private void drawCurrentValue(int offsetX, int offsetY, Marker curVal) {
			if (curVal.getValue() < lower) {
				drawChevronLeft(offsetX, offsetY);
			} else if (curVal.getValue() > upper) {
				drawChevronRight(offsetX, offsetY);
			} else {
				layoutMarker(curVal);
				curVal.paint(x + offsetX, y + offsetY);
				// Paint trend triangle on top.
				if (trend == 1) {
					// increase
					int pos = curVal.getLocation().getX() + 2;
					// The triangle starts 2 px into the marker and points 8 px right, inset 3 px
					// from top and bottom.
					triangle(x + offsetX + pos, y + offsetY + 3, x + offsetX + pos, y + offsetY + h - 3, x + offsetX + pos + 8, y + offsetY + h / 2);
				} else {
					// degrade
					int pos = curVal.getLocation().getX() + 2;
					// Mirror of the increasing case, pointing 8 px left.
					triangle(x + offsetX + pos, y + offsetY + 3, x + offsetX + pos, y + offsetY + h - 3, x + offsetX + pos - 8, y + offsetY + h / 2);
				}
			}	
		}
		
		/**
		 * Draws two nested chevrons whose tip is at x1, the second shifted span/2 to the right.
		 * When x2 lies right of x1 they point left, and when it lies left they point right.
		 */
		private void drawChevron(int x1, int x2, int y, int span) {
			stroke(0);
			strokeWeight(1);
			smooth();
			// The arms reach span/2 above and below the centre line y, so CHEVRON_SPAN 10 gives
			// arms 5 px tall.
			line(x1, y, x2, y + span / 2);
			line(x1, y, x2, y - span / 2 );
			line(x1 + span / 2, y, x2 + span / 2, y + span / 2);
			line(x1 + span / 2, y, x2 + span / 2, y - span / 2 );
			noSmooth();
		}
		
		private void drawChevronLeft(int offsetX, int offsetY) {
			// Left-pointing chevrons 4 px inside the left edge.
			drawChevron(offsetX + x + 4, offsetX + x + 4 + 5, offsetY + y + (h / 2), CHEVRON_SPAN);
		}
		
		private void drawChevronRight(int offsetX, int offsetY) {
			// Right-pointing chevrons ending CHEVRON_SPAN px inside the right edge.
			drawChevron(offsetX + x + w - CHEVRON_SPAN, offsetX + x + w - CHEVRON_SPAN - 5, offsetY + y + (h / 2), CHEVRON_SPAN);
		}
		
		/**
		 * quant is final so the anonymous listener and command can capture it.
		 */
		private OnHoverListener generateOnHoverListener(final Quantile quant) {
			return new OnHoverListener() {
				public void onHover() {
					hoverFocus = new Command() {
						public void execute() {
							textAlign(LEFT, TOP);
							textFont(ARIAL12, 12);
							stroke(255);
							fill(255);
							rect(mouseX - 5, mouseY - 25, textWidth(quant.getDescription()) + 5, 12);
							fill(0);
							text(quant.getDescription(), mouseX, mouseY - 25);
						}
					};
				}
			};
		}
		
		/**
		 * A 3-pixel bar holding a value; its private constructor is reachable from SliderBox
		 * because both are nested in the same class.
		 */
		class Marker extends PComponent {
			private float value;
			
			private Marker(float value) {
				this.value = value;
				setBackgroundColor(0, 0, 0, 255);
			}
			
			public float getValue() {
				return value;
			}
			
			@Override
			public void paint(int offsetX, int offsetY) {
				super.paint(offsetX, offsetY);
			}
			
		}
		
		/**
		 * An outlined, transparent box for one value band; its stroke thickens to 2 while hovered.
		 */
		class Quantile extends PComponent {
			
			private float lower, upper;
			private String description;
			
			private Quantile(float lower, float upper, String description) {
				this.lower = lower;
				this.upper = upper;
				this.description = description;
				// Starts 0 wide and 20 tall; reformulateQuantile sets the real x and width.
				setDimension(0, 20);
			}
			
			public String getDescription() {
				return description;
			}
			
			public float getLower() {
				return lower;
			}
			
			public float getUpper() {
				return upper;
			}
			
			@Override
			public void paint(int offsetX, int offsetY) {
				super.paint(offsetX, offsetY);
				fill(255.0f, 255.0f, 255.0f, 0);
				stroke(0);
				// over was just set by the hover polling in super.paint during this call.
				if (over) {
					strokeWeight(2.0f);
				} else {
					strokeWeight(1.0f);
				}
				rect(x + offsetX, y + offsetY, w, h);
			}
		}
		
		/**
		 * Maps a value to pixels across the width: with bounds 0..100 and w 250, 40 gives 100.
		 * Equal bounds make the float division produce an infinity or NaN.
		 */
		public float toPixels(float value) {
			return ((value - lower) / (upper - lower)) * w;
		}
		
		/**
		 * Re-lays the quantiles at the new width; markers are positioned at paint time anyway.
		 */
		@Override
		public void setDimension(int w, int h) {
			super.setDimension(w, h);
			for (Quantile quantile : quantiles) {
				reformulateQuantile(quantile);
			}
		}
		
		/**
		 * Used by the range selector's min listener; only the quantiles need new geometry because
		 * markers are placed each paint.
		 */
		public void setLowerBound(float lower) {
			this.lower = lower;
			for (Quantile quantile : quantiles) {
				reformulateQuantile(quantile);
			}
		}
		
		public void setUpperBound(float upper) {
			this.upper = upper;
			for (Quantile quantile : quantiles) {
				reformulateQuantile(quantile);
			}
		}
		
	}
	
	// Time-series plot with an optional threshold line.
	class Plot extends PComponent implements HasBounds {
		
		// Model time-series data of some time frame.
		private float[] domain;
		/**
		 * The plot draws domain (times, as floats) against range (values) at matching indexes.
		 * lower and upper are the visible time window. xScale maps the window to 0..w, and yScale
		 * maps from the smaller of the minimum value and 0 up to the larger of the maximum value
		 * and the threshold onto 0..h. Screen y is h minus the scaled value because y grows
		 * downward.
		 */
		private float[] range;
		/**
		 * The visible window starts as the first and last time, narrowed later by a range
		 * selector.
		 */
		private float lower;
		private float upper;
		/**
		 * 0 means no threshold: segments are drawn uncoloured and no dashed line is shown.
		 */
		private float threshold; 
		
		// Used for plotting anchor points.
		private LinearScale xScale, yScale;
		
		/**
		 * domain and range must have the same length; paint indexes both with the same index.
		 */
		public Plot(float[] domain, float[] range) {
			this.domain = domain;
			this.range = range;
			// With no points both bounds are 0.
			this.lower = domain.length > 0 ? domain[0] : 0.0f;
			this.upper = domain.length > 0 ? domain[domain.length - 1] : 0.0f;
			// threshold must be set before setDimension, which reads it when building yScale.
			this.threshold = 0.0f;
			// Builds both scales for 250x75; callers usually resize, which rebuilds them.
			setDimension(250, 75);
		}
		
		@Override
		public void paint(int offsetX, int offsetY) {
			super.paint(offsetX, offsetY);
			noFill();  
			smooth();
			stroke(54.0f, 95.0f, 145.0f, 255.0f);
			// over comes from the hover polling in super.paint just above.
			if (over) {
				strokeWeight(2.5f); 
			} else {
				strokeWeight(1.5f);
			}
			// Fewer than two points cannot make a segment, so only "No Data" is shown, with no
			// axes.
			if (domain.length < 2) {
				textFont(ARIALBD12, 12);
				textAlign(CENTER, CENTER);
				fill(0);
				text("No Data", x + offsetX + w / 2, y + offsetY + h / 2);
				return;
			}
			// Each segment is drawn fully, clipped at one end or at both, or skipped when outside
			// the window. A clipped end's value is read off the segment itself: a segment from
			// time 0 value 10 to time 10 value 20 clipped at lower 5 starts at value 15.
			for (int i = 0; i < domain.length - 1; i++) {
				// A per-segment line through both points, used to value the clipped ends and to
				// find where the segment crosses the threshold.
				LinearScale lineScale = new LinearScale(domain[i], domain[i + 1], range[i], range[i + 1]);
				// A segment wholly inside the window is drawn as is.
				if (domain[i] >= lower && domain[i + 1] <= upper) {
					doThreshold(offsetX + x + xScale.evaluate(domain[i]), offsetY + y + (h - yScale.evaluate(range[i])),
						offsetX + x + xScale.evaluate(domain[i + 1]), offsetY + y + (h - yScale.evaluate(range[i + 1])),
						threshold == 0.0f ? 0 : offsetY + y + (h - yScale.evaluate(threshold)), offsetX + x + xScale.evaluate(lineScale.invert(threshold)));
				} else if (domain[i] < lower && domain[i + 1] > lower && domain[i + 1] < upper) { 
					// The segment starts before the window and ends inside it, so its start is
					// moved to lower.
					doThreshold(offsetX + x + xScale.evaluate(lower), offsetY + y + (h - yScale.evaluate(lineScale.evaluate(lower))),
							offsetX + x + xScale.evaluate(domain[i + 1]), offsetY + y + (h - yScale.evaluate(range[i + 1])),
							threshold == 0.0f ? 0 : offsetY + y + (h - yScale.evaluate(threshold)), offsetX + x + xScale.evaluate(lineScale.invert(threshold)));
				} else if (domain[i] > lower && domain[i] < upper && domain[i + 1] > upper) {
					// The segment starts inside and ends after the window, so its end is moved to
					// upper.
					doThreshold(offsetX + x + xScale.evaluate(domain[i]), offsetY + y + (h - yScale.evaluate(range[i])),
						offsetX + x + xScale.evaluate(upper), offsetY + y + (h - yScale.evaluate(lineScale.evaluate(upper))),
						threshold == 0.0f ? 0 : offsetY + y + (h - yScale.evaluate(threshold)), offsetX + x + xScale.evaluate(lineScale.invert(threshold)));
				} else if (domain[i] < lower && domain[i + 1] > upper) {
					// The segment spans the whole window and is clipped at both ends.
					doThreshold(offsetX + x + xScale.evaluate(lower), offsetY + y + (h - yScale.evaluate(lineScale.evaluate(lower))),
							offsetX + x + xScale.evaluate(upper), offsetY + y + (h - yScale.evaluate(lineScale.evaluate(upper))),
							threshold == 0.0f ? 0 : offsetY + y + (h - yScale.evaluate(threshold)), offsetX + x + xScale.evaluate(lineScale.invert(threshold)));
				}
			}
	 		// Smoothing is turned off again after the series, so later lines draw unsmoothed.
	 		noSmooth();

			// The dashed threshold line appears only when a threshold is set and it exceeds the
			// smallest value.
			if (threshold != 0.0f && threshold > min(range)) {
				stroke(0);
				strokeWeight(0.5f);
				float yPos = y + offsetY + (h - yScale.evaluate(threshold));
				// Dashes are 5 px long every 10 px across the plot width, and the threshold value
				// is printed just past the right edge.
				for (int i = 0; i < w; i += 10) {
					line(x + offsetX + i, yPos, x + offsetX + i + 5, yPos);
				}
				fill(0);
				textFont(ARIAL12, 12);
				textAlign(LEFT, CENTER);
				text(threshold, x + offsetX + w, yPos);
				noFill();
			}
		
			// The left axis, the bottom axis with a 5-pixel tick, and a matching tick at the top.
			stroke(0);
			strokeWeight(1);
			line(x + offsetX, y + offsetY, x + offsetX, y + offsetY + h);
			line(x + offsetX - 5, y + offsetY + h, x + offsetX + w, y + offsetY + h);
			line(x + offsetX - 5, y + offsetY, x + offsetX, y + offsetY);
		
			// These labels use the same extremes as yScale, so the axis always includes 0 and the
			// threshold. Values 3..8 with threshold 10 are labelled 0 and 10.
			float minY = min(min(range), 0);
			float maxY = max(max(range), threshold);

			fill(0);
			textFont(ARIAL12, 12);
			textAlign(RIGHT, CENTER);
			text(minY, x + offsetX - 5, y + offsetY + h);
			text(maxY, x + offsetX - 5, y + offsetY);
			noFill();
		
			// The hover readout needs more than two points and the pointer inside the plot.
			if (over && domain.length > 2) {
				// Find all of the potential points that we could be hovering over.
				float pos = mouseX - (x + offsetX);
				// The pointer's x is converted back to a time so it can be compared with each
				// point's time.
				float time = xScale.invert(pos);
				// Points before the window are skipped, and the loop stops at the first point past
				// it, relying on times being in ascending order.
				int closestIndex = 0;
				for (int i = 0; i < domain.length; i++) {
					if (domain[i] < lower) {
						continue;
					} else if (domain[i] > upper) {
						break;
					} else if (abs(time - domain[i]) < abs(time - domain[closestIndex])) {
						closestIndex = i;
					}
				}
				stroke(55);
				beginShape();
				// Draws a guide from the left axis across to the nearest point and down to the
				// bottom axis.
				vertex(x + offsetX, y + offsetY + (h - yScale.evaluate(range[closestIndex])));
				vertex(x + offsetX + xScale.evaluate(domain[closestIndex]), y + offsetY + (h - yScale.evaluate(range[closestIndex])));
				vertex(x + offsetX + xScale.evaluate(domain[closestIndex]), y + offsetY + h);
				endShape();
		
				textFont(ARIAL12, 12);
				textAlign(LEFT, TOP);
				// The readout is the point's month and year, then its value rounded to 4
				// significant figures; its width sizes the white box behind it.
				float msgWidth = textWidth(DateWrapper.parseDate((long)domain[closestIndex]) + ", " + roundToSigFigs(range[closestIndex], 4));
				stroke(255);
				fill(255);
				rect(x + offsetX + 10, y + offsetY + 10, msgWidth, 12);
				fill(0);
				text(DateWrapper.parseDate((long)domain[closestIndex]) + ", " + roundToSigFigs(range[closestIndex], 4), x + offsetX + 10, y + offsetY + 10);
			}
		}
		
		/**
		 * Colours a segment by which side of the threshold it lies on, all in screen y, where a
		 * smaller y means a higher value. Parts above the threshold are red and parts below are
		 * green. A threshold argument of 0 means plain drawing.
		 */
		private void doThreshold(float x1, float y1, float x2, float y2, float threshold, float thresholdX) {
			// 0 is the plain-drawing signal passed when no threshold is set.
			if (threshold == 0) {
				line(x1, y1, x2, y2);
			} else if (y2 > threshold && threshold > y1) {
				stroke(255.0f, 0, 0, 255.0f);
				line(x1, y1, thresholdX, threshold);
				stroke(0, 255.0f, 0, 255.0f);
				line(thresholdX, threshold, x2, y2);
			} else if (y1 > threshold && threshold > y2) {
				stroke(0, 255.0f, 0, 255.0f);
				line(x1, y1, thresholdX, threshold);
				stroke(255.0f, 0, 0, 255.0f);
				line(thresholdX, threshold, x2, y2);
			} else if (max(y1, y2) <= threshold) {
				stroke(255.0f, 0, 0, 255.0f);
				line(x1, y1, x2, y2);
			} else if (min(y1, y2) >= threshold) {
				stroke(0, 255.0f, 0, 255.0f);
				line(x1, y1, x2, y2);
			}
		}
		
		/**
		 * A line through two points that paints them through the given scales.
		 */
		class Line {
			private float m, b;
			private float x0, x1;
			private float y0, y1;
			
			public Line(float x0, float y0, float x1, float y1) {
				this.x0 = x0;
				this.y0 = y0;
				this.x1 = x1;
				this.y1 = y1;
				// Slope and intercept through the two points; equal x values make the slope
				// infinite under float rules.
				m = (y1 - y0) / (x1 - x0);
				b = y1 - m * x1;
			}
			
			public void paint(int offsetX, int offsetY, LinearScale xScale, LinearScale yScale, float x3, float y3) { 
				stroke(0);
				line(offsetX + xScale.evaluate(x0), offsetY + yScale.evaluate(y0), offsetX + xScale.evaluate(x1), offsetY + yScale.evaluate(y1));
			}
			
		}
		
		/**
		 * Both scales are rebuilt at the new size. yScale is built only when there are values;
		 * with none, paint returns at the "No Data" check before using it.
		 */
		@Override
		public void setDimension(int w, int h) {
			super.setDimension(w, h);
			xScale = new LinearScale(lower, upper, 0, w);
			// An empty range would have no minimum or maximum to scale by.
			if (range.length > 0) {
				yScale = new LinearScale(min(min(range), 0), max(max(range), threshold), 0, h);
			}
		}
		
		/**
		 * Only the time axis is rebuilt, so narrowing the window keeps the vertical scale fixed.
		 */
		public void setLowerBound(float lower) {
			this.lower = lower;
			xScale = new LinearScale(lower, upper, 0, w);
		}
		
		/**
		 * Called after setDimension in the views, so the rebuilt y scale uses the final height.
		 */
		public void setThreshold(float threshold) {
			this.threshold = threshold;
			// The y scale is rebuilt so that its top includes the threshold; as in setDimension,
			// only when there is data.
			if (range.length > 0) {
				yScale = new LinearScale(min(min(range), 0), max(max(range), threshold), 0, h);
			}
		}
		
		/**
		 * Mirror of setLowerBound for the right edge of the window.
		 */
		public void setUpperBound(float upper) {
			this.upper = upper;
			xScale = new LinearScale(lower, upper, 0, w);
		}
	}
	
	/**
	 * A three-row chart: an x axis across the bottom and labels for HYP, THER and EPI on the left,
	 * with a polyline each for springData and summerData. Data index 0 is drawn at the top row,
	 * next to EPI, and index 2 at the bottom next to HYP. setData must run before paint, because
	 * only setData builds xScale.
	 */
	class DepthGraph extends PComponent {
		
		/**
		 * Labels are drawn bottom-up, so RANGE[0] sits on the lowest row.
		 */
		private final String[] RANGE = new String[] {"HYP", "THER", "EPI"}; 
		/**
		 * V_OFFSET leaves room under the x axis for tick labels; H_OFFSET leaves room left of the
		 * y axis for row labels.
		 */
		private final int V_OFFSET = 25, H_OFFSET = 45;
		/**
		 * Vertical inset of the top and bottom rows from the plotting area's edges.
		 */
		private final int BUFFER = 20;
		private final int TICK_LENGTH = 8;
		private final int NUM_TICKS = 4;
		
		// Model data.
		private float lower, upper;
		private float[] springData, summerData;
		private LinearScale xScale;
		
		/**
		 * With 400x200 the rows are 20 px from the top and bottom of the 175-px plotting area.
		 */
		public DepthGraph() {
			setDimension(400, 200);
			lower = 0;
			upper = 15;
		}
		
		/**
		 * Both arrays are indexed 0 to 2 in paint, so each needs at least three entries.
		 */
		public void setData(float[] springData, float[] summerData) {
			this.springData = springData;
			this.summerData = summerData;
			this.lower = min(min(springData), min(summerData));
			this.upper = max(max(springData), max(summerData));
			// The x range runs from the smallest to the largest value across both seasons and maps
			// onto pixels H_OFFSET to w.
			xScale = new LinearScale(lower, upper, H_OFFSET, w);
		}
		
		@Override
		public void paint(int offsetX, int offsetY) {
			stroke(0);
			fill(0);
			textFont(ARIAL12, 12);
			// The x axis is at h - V_OFFSET, and the y axis at x H_OFFSET.
			line(x + offsetX + H_OFFSET, y + offsetY + h - V_OFFSET, x + offsetX + w, y + offsetY + h - V_OFFSET);
			line(x + offsetX + H_OFFSET, y + offsetY, x + offsetX + H_OFFSET, y + offsetY + h - V_OFFSET);
				
			// Draw bottom marks.
			textAlign(CENTER, TOP);
			for (int i = 0; i <= NUM_TICKS; i++) {
				// With w 400 the five ticks sit at 0, 88, 177, 266 and 355 px past H_OFFSET,
				// labelled with values rounded to 4 significant figures.
				int delta = i * (w - H_OFFSET) / NUM_TICKS;
				line(x + offsetX + H_OFFSET + delta, y + offsetY + h - V_OFFSET, x + offsetX + H_OFFSET + delta, y + offsetY + h - V_OFFSET + 8); 
				text(roundToSigFigs(lower + i * (upper - lower) / NUM_TICKS, 4) + "", x + offsetX + H_OFFSET + delta, y + offsetY + h - V_OFFSET + 8);
			}
		
			// Draw left marks.
			textAlign(RIGHT, CENTER);
			// With h 200 the label rows are at y 155, 88 and 20 from the bottom up.
			for (int i = 0; i <= 2; i++) {
				// Integer division makes the step 67 for h 200, so the middle data row lands at y
				// 87 against the label's 88.
				int delta = i * (h - V_OFFSET - 2 * BUFFER) / 2;
				line(x + offsetX + H_OFFSET - TICK_LENGTH, y + offsetY + h - V_OFFSET - BUFFER - delta, x + offsetX + H_OFFSET, y + offsetY + h - V_OFFSET - BUFFER - delta);
				text(RANGE[i], x + offsetX + H_OFFSET - TICK_LENGTH, y + offsetY + h - V_OFFSET - BUFFER - delta);
			}
		
			noFill();
			strokeWeight(2.5f);
			stroke(135.0f, 247.0f, 23.0f, 255.0f);
			beginShape();
			// Data rows go top-down at y BUFFER + delta, which is the reverse of the label loop.
			for (int i = 0; i <= 2; i++) {
				// Skip a zero middle value.
				if (i == 1 && springData[i] == 0) continue;
				int delta = i * (h - V_OFFSET - 2 * BUFFER) / 2;
				// A 0 at index 1 is left out, so the line joins the outer two rows directly.
				vertex(x + offsetX + xScale.evaluate(springData[i]), y + offsetY + BUFFER + delta);
			}
			endShape();	
			// beginShape comes before the stroke change, so the summer line is drawn in the new
			// colour.
			beginShape();
			stroke(253.0f, 208.0f, 23.0f, 255.0f);
			for (int i = 0; i <= 2; i++) {
				// Skip a zero middle value.
				if (i == 1 && summerData[i] == 0) continue;
				int delta = i * (h - V_OFFSET - 2 * BUFFER) / 2;
				vertex(x + offsetX + xScale.evaluate(summerData[i]), y + offsetY + BUFFER + delta);
			}
			endShape();
		}
	}
	
	/**
	 * Deferred drawing step; SliderBox stores one and runs it after its children so a tooltip
	 * lands on top.
	 */
	interface Command {
		void execute();
	}
	
	/**
	 * Listener interfaces called from PComponent's polling during paint, never from input events.
	 */
	interface OnHoverListener {
		void onHover();
	}
	
	interface OnMouseInListener {
		void onMouseIn();
	}
	
	interface OnMouseOutListener {
		void onMouseOut();
	}
	
	/**
	 * dx and dy are grab offset minus current offset, so they are negative when the pointer moves
	 * right or down.
	 */
	interface OnDragListener {
		void onDrag(int dx, int dy);
	}
	
	interface OnClickListener {
		void onClick();
	}
	
	/**
	 * Receives a value already converted from pixels by RangeSelector.toValue.
	 */
	interface ValueChangeListener {
		void onValueChange(float value);
	}
	
	/**
	 * Turns a Scale tick value into its label text.
	 */
	interface LabelTransform {
		String transform(float value);
	}
	
	/**
	 * Shape shared by draggable widgets; PComponent already supplies every method here except the
	 * drag listener methods.
	 */
	interface Hoverable {
		Dimension getDimension();
		Point getLocation();
		void setDimension(int width, int height);
		void setLocation(int x, int y);
		void addOnHoverListener(OnHoverListener onHoverListener);
		boolean removeOnHoverListener(OnHoverListener onHoverListener);
	}
	
	/**
	 * Implemented by RangeSelector's handles and ScrollPane's scroll bars.
	 */
	interface Draggable extends Hoverable {
		void addOnDragListener(OnDragListener onDragListener);
		boolean removeOnDragListener(OnDragListener onDragListener);
	}
	
	/**
	 * Charts whose visible range a RangeSelector can narrow: SliderBox and Plot.
	 */
	interface HasBounds {
		void setUpperBound(float bound);
		void setLowerBound(float bound);
	}
	
	/**
	 * PContainer calls layoutContainer on every add, and ScrollPane calls minimumLayoutSize to
	 * decide whether it needs scroll bars.
	 */
	interface LayoutManager {
		void addLayoutComponent(String name, PComponent component);
		void removeLayoutComponent(PComponent component);
		void layoutContainer(PContainer parentContainer);
		Dimension minimumLayoutSize(PContainer parentContainer);
	}
	
	/**
	 * Base widget: a box at (x, y) relative to the offset given to paint, with an optional
	 * background and mouse handling by polling. Each paint calls update, which fires hover every
	 * frame while over, mouse-in once on entry, click every frame while the button is held over
	 * it, and mouse-out once on leaving. Components that are not painted receive no events.
	 */
	class PComponent {
		/**
		 * Size in pixels; setDimension overrides in subclasses recompute their inner layout from
		 * these.
		 */
		protected int h, w;
		protected int x, y;
		
		/**
		 * Only used when hasBackgroundColor is true; otherwise paint fills with transparent white.
		 */
		protected int backgroundColor;
		private boolean hasBackgroundColor;
		
		protected PFont font;
		protected int fontSize;
		/**
		 * over is recomputed every paint, and mouseIn remembers whether the pointer was over the
		 * box in the previous paint.
		 */
		protected boolean over, hidden, mouseIn;
		protected ArrayList<OnHoverListener> onHoverListeners;
		protected ArrayList<OnMouseInListener> onMouseInListeners;
		protected ArrayList<OnMouseOutListener> onMouseOutListeners;
		protected ArrayList<OnClickListener> onClickListeners;
		private PContainer parent;

		public PComponent() {
			h = 0;
			w = 0;
			x = 0;
			y = 0;
			hasBackgroundColor = false;
			over = false;
			hidden = false;
			mouseIn = false;
			onHoverListeners = new ArrayList<OnHoverListener>();
			onMouseInListeners = new ArrayList<OnMouseInListener>();
			onMouseOutListeners = new ArrayList<OnMouseOutListener>();
			onClickListeners = new ArrayList<OnClickListener>();
		}
		
		public void addOnClickListener(OnClickListener onClickListener) {
			onClickListeners.add(onClickListener);
		}
		
		public void addOnHoverListener(OnHoverListener onHoverListener) {
			onHoverListeners.add(onHoverListener);
		}
		
		public void addOnMouseInListener(OnMouseInListener onMouseInListener) {
			onMouseInListeners.add(onMouseInListener);
		}
		
		public void addOnMouseOutListener(OnMouseOutListener onMouseOutListener) {
			onMouseOutListeners.add(onMouseOutListener);
		}
		
		public int getBackgroundColor() {
			return backgroundColor;
		}
		
		/**
		 * Returns a new Dimension, so changing it does not resize the component.
		 */
		public Dimension getDimension() {
			return new Dimension(w, h);
		}
		
		/**
		 * Returns a new Point, so callers must use setLocation to move the component.
		 */
		public Point getLocation() {
			return new Point(x, y);
		}
		
		public PContainer getParent() {
			return parent;
		}
		
		public PFont getPFont() {
			return font;
		}
		
		public int getPFontSize() {
			return fontSize;
		}
		
		public boolean isBackgroundSet() {
			return hasBackgroundColor;
		}
		
		public boolean isHidden() {
			return hidden;
		}
		
		/**
		 * Subclasses call this first so events are handled before they draw themselves.
		 */
		public void paint(int offsetX, int offsetY) {
			// Hidden components skip both drawing and event polling.
			if (hidden) return;
			update(offsetX, offsetY);
			// The fallback is fully transparent, so the rect below leaves nothing visible.
			int bgColor = hasBackgroundColor ? backgroundColor : color(255, 255, 255, 0);
			fill(bgColor);
			stroke(bgColor);
			strokeWeight(1);
			// Draws at offset plus own position, as children's positions are relative to their
			// parent.
			rect(offsetX + x, offsetY + y, w, h);
		}
		
		/**
		 * The colour is packed by the applet's color(), which follows its current colour mode.
		 */
		public void setBackgroundColor(int r, int g, int b, int a) {
			hasBackgroundColor = true;
			backgroundColor = color(r, g, b, a);
		}
		
		/**
		 * Subclasses override this to rebuild their inner geometry, so it may run before they have
		 * finished constructing.
		 */
		public void setDimension(int w, int h) {
			this.w = w;
			this.h = h;
		}
		
		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}
		
		public void setLocation(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
		public boolean removeOnHoverListener(OnHoverListener onHoverListener) {
			return onHoverListeners.remove(onHoverListener);
		}
		
		public void setParent(PContainer parent) {
			this.parent = parent;
		}
		
		public void setPFont(PFont font, int fontSize) {
			this.font = font;
			this.fontSize = fontSize;
		}
		
		/**
		 * Private, yet Dragger and ScrollBar reach it through super.update because all these
		 * classes are nested in the same top-level class.
		 */
		private void update(int offsetX, int offsetY) {
			// Determine if we're hovering over component.
			over = mouseOver(offsetX, offsetY);	
			// Hover fires on every frame the pointer is over the box, not just once.
			if (over) {
				// Mouse is currently over this component... notify hover listeners.
				for (OnHoverListener onHoverListener : onHoverListeners) {
					onHoverListener.onHover();
				}
				// mouseIn turns an every-frame test into one-time enter and leave events.
				if (!mouseIn) {
					// Mouse has just entered this component (mouseIn represents if the mouse was over last draw()).
					for (OnMouseInListener onMouseInListener : onMouseInListeners) {
						onMouseInListener.onMouseIn();
					}
					mouseIn = true;
				}
				// Click listeners fire again on each frame the button stays down, so their actions
				// must tolerate repeats.
				if (mousePressed) {
					// Mouse pressed on this component... notify click listeners.
					for (OnClickListener onClickListener : onClickListeners) {
						onClickListener.onClick();
					}
				}
			} else {
				// Leaving is noticed only on a frame where the component is painted.
				if (mouseIn) {				
					// Mouse has exited component. Notify mouseOut listeners
					for (OnMouseOutListener onMouseOutListener : onMouseOutListeners) {
						onMouseOutListener.onMouseOut();
					}
					mouseIn = false;
				}
			}
		}
		
		/**
		 * The edges are excluded: for x 0 and w 250, a mouseX of 0 or 250 is not over the box.
		 */
		private boolean mouseOver(int offsetX, int offsetY) {
			if (mouseX > x + offsetX && mouseX < (x + offsetX + w) && mouseY > y + offsetY && mouseY < (y + offsetY + h)) {
				return true;
			} else {
				return false;
			}
		}
		
	}
	
	/**
	 * A component holding children. Adding one sets its parent, runs the layout manager and
	 * repeats the layout up through every ancestor, so sizes computed by inner BoxLayouts reach
	 * the outer panels and scroll panes.
	 */
	class PContainer extends PComponent {
		
		/**
		 * Children in insertion order, which is both the layout order and the paint order.
		 */
		private ArrayList<PComponent> components;
		/**
		 * OverlayLayout by default; subclasses replace it in their constructors.
		 */
		private LayoutManager layout; 
		
		public PContainer() {
			super();
			components = new ArrayList<PComponent>();
			layout = new OverlayLayout();
		}
		
		/**
		 * The child should be fully built and sized before it is added, because layout reads its
		 * dimensions at once.
		 */
		public PComponent add(PComponent component) {
			component.setParent(this);
			components.add(component);
			doLayout();
			return component;
		}
		
		/**
		 * Walks up through parents to the root, so each add re-lays every ancestor.
		 */
		public void doLayout() {
			layout.layoutContainer(this);
			// Cascade change upwards.
			if (getParent() != null) {
				getParent().doLayout();
			}
		}
		
		/**
		 * Returns a copy, so layouts iterate a snapshot.
		 */
		public PComponent[] getComponents() {
			return components.toArray(new PComponent[components.size()]);
		}
		
		public LayoutManager getLayoutManager() {
			return layout;
		}
		
		public void setLayoutManager(LayoutManager layout) {
			this.layout = layout;
		}
		
		/**
		 * Children are painted relative to this container's position, after its own background.
		 */
		@Override
		public void paint(int offsetX, int offsetY) {
			super.paint(offsetX, offsetY);
			for (PComponent component : components) {
				component.paint(offsetX + x, offsetY + y);
			}
		}
		
		/**
		 * Leaves the layout alone. ArrayList.remove returns false for a component that is not
		 * there, including null, which LocationView's first rebuild passes.
		 */
		public boolean remove(PComponent component) {
			return components.remove(component); 
		}

	}
	
	/**
	 * Shows a PImage at its natural size, drawn over the component's background.
	 */
	class Image extends PComponent {
		private PImage img;
		
		public Image(PImage img) {
			super();
			this.img = img;
			// The component is sized from the image, so the PImage must already be loaded when
			// this is built.
			setDimension(img.width, img.height);
		}
		
		@Override
		public void paint(int offsetX, int offsetY) {
			super.paint(offsetX, offsetY);
			image(img, offsetX + x, offsetY + y);
		}
	}
	
	/**
	 * Single-line text whose height is the font size and whose width only grows: setText and
	 * setPFont keep the larger of the current width and the text's measured width.
	 */
	class Label extends PComponent {
		
		/**
		 * Stored only; paint always aligns left and top.
		 */
		private int alignment;
		private String contents;
		
		public Label(String contents, int alignment) {
			this.alignment = alignment;
			// contents must be set before setPFont, which measures it.
			this.contents = contents;
			setPFont(ARIAL12, 12);
			setText(contents);
		}
	
		public String getText() {
			return contents;
		}
		
		@Override
		public void paint(int offsetX, int offsetY) {
			super.paint(offsetX, offsetY);
			fill(0.0f, 0.0f, 0.0f, 255.0f);
			textAlign(LEFT, TOP);
			textFont(font, fontSize);
			text(contents, x + offsetX, y + offsetY);
		}
		
		/**
		 * Switching to a wider bold font on hover widens the label, and switching back keeps that
		 * width.
		 */
		@Override
		public void setPFont(PFont font, int fontSize) {
			super.setPFont(font, fontSize);
			// textFont is set first because textWidth measures with the applet's current font.
			textFont(this.font, fontSize);
			setDimension(w > (int) textWidth(contents) ? w : (int) textWidth(contents), fontSize);
		}
		
		/**
		 * Shorter text keeps the old width, so a long station name leaves the label wide.
		 */
		public void setText(String contents) {
			this.contents = contents;
			textFont(font, fontSize);
			setDimension(w > (int) textWidth(contents) ? w : (int) textWidth(contents), fontSize);
		}
		
	}
	
	/**
	 * A container whose CanvasLayout leaves children where they were placed and reports the
	 * container's own size, so children positioned by hand stay put.
	 */
	class Canvas extends PContainer {
		
		public Canvas() {
			super();
			setLayoutManager(new CanvasLayout());
		}
		
		@Override
		public void paint(int offsetX, int offsetY) {
			super.paint(offsetX, offsetY);
		}
	}
	
	/**
	 * A container using whichever layout manager it is given.
	 */
	class Panel extends PContainer {
		
		public Panel(LayoutManager manager) {
			super();
			setLayoutManager(manager);
		}
		
	}
	
	/**
	 * A fixed-size viewport. When content outgrows it, vertical and horizontal ScrollBars are
	 * added, and ScrollPaneLayout shifts every child by the bars' positions. The bars are not
	 * children; they are painted separately on top.
	 */
	class ScrollPane extends PContainer {
	
		/**
		 * Thickness of either bar in pixels, and the amount the other bar is shortened by when
		 * both show.
		 */
		public static final int SCROLLBAR_WIDTH = 15;
		
		private ScrollBar vScrollBar, hScrollBar;
		private boolean hasVScroll, hasHScroll;
		private ScrollPaneLayout scrollPaneLayout;
		
		/**
		 * The size is fixed here; layout never resizes the pane itself.
		 */
		public ScrollPane(int w, int h) {
			super();
			setDimension(w, h);
			hasVScroll = false;
			hasHScroll = false;
			vScrollBar = new ScrollBar(ScrollBar.VERTICAL);
			vScrollBar.setParent(this);
			hScrollBar = new ScrollBar(ScrollBar.HORIZONTAL);
			hScrollBar.setParent(this);
			scrollPaneLayout = new ScrollPaneLayout();
			// Replaces the OverlayLayout set by PContainer's constructor.
			setLayoutManager(scrollPaneLayout);
		}
		
		/**
		 * Runs whenever content is added below the pane, and on each scroll bar move.
		 */
		@Override
		public void doLayout() {
			// The content's extent is the largest child width and height, ignoring positions.
			Dimension minDimension = scrollPaneLayout.minimumLayoutSize(this);
			// The horizontal bar is considered first, so the vertical bar's height already allows
			// for it in the layout below.
			if (minDimension.getWidth() > w && !hasHScroll) {
				scrollPaneLayout.addLayoutComponent(ScrollPaneLayout.HORIZONTAL_SCROLLBAR, hScrollBar);
				hasHScroll = true;
			}		
			if (minDimension.getHeight() > h && !hasVScroll) {
				scrollPaneLayout.addLayoutComponent(ScrollPaneLayout.VERTICAL_SCROLLBAR, vScrollBar);
				hasVScroll = true;
			}
			// Lays out with the current bars, then repeats the layout up to the parent.
			super.doLayout();
		}
		
		public boolean hasHorizontalScroll() {
			return hasHScroll;
		}
		
		public boolean hasVerticalScroll() {
			return hasVScroll;
		}
		
		@Override
		public void paint(int offsetX, int offsetY) {
			// Children are painted first, then the border and the bars, so the bars stay visible
			// over content.
			super.paint(offsetX, offsetY);
	    	fill(255.0f, 255.0f, 255.0f, 0);
	    	stroke(0);
	    	strokeWeight(1);
	    	// The border is drawn at the offset alone, without x and y; the pane sits at its
	    	// parent's origin under OverlayLayout.
	    	rect(offsetX, offsetY, w, h);
	    	if (hasVScroll) {
	    		vScrollBar.paint(offsetX, offsetY);
	    	}
	    	if (hasHScroll) {
				hScrollBar.paint(offsetX, offsetY);
	    	}
		}
		
		/**
		 * A bar is dropped only once content is strictly smaller than the pane on that axis.
		 */
		@Override
		public boolean remove(PComponent component) {
			if (!super.remove(component)) return false;
			Dimension dimension = scrollPaneLayout.minimumLayoutSize(this);
			if (dimension.getWidth() < w && hasHScroll) {
				scrollPaneLayout.removeLayoutComponent(hScrollBar);
				hasHScroll = false;
			}		
			if (dimension.getHeight() < h && hasVScroll) {
				scrollPaneLayout.removeLayoutComponent(vScrollBar);
				hasVScroll = false;
			}
			return true;
		}
		
		/**
		 * A scroll bar with a square thumb as wide as the bar is thick. Pressing while over it
		 * starts a drag, the thumb then follows the pointer within [0, barposMax], and every move
		 * makes the pane lay out again.
		 */
		class ScrollBar extends PComponent implements Draggable {

			/**
			 * Orientation codes; setDimension and update switch on them.
			 */
			public static final int VERTICAL = 0, HORIZONTAL = 1;
			
			/**
			 * barpos is the drawn thumb offset and newbarpos the target; barposMax is the bar
			 * length minus the thumb size.
			 */
			private int barpos, newbarpos, barposMin, barposMax;
			private boolean over, locked;
			/**
			 * Divisor for easing barpos toward newbarpos; 1 moves the whole gap in one step.
			 */
			int loose, orientation;
			private ArrayList<OnDragListener> onDragListeners;
			
			ScrollBar(int orientation) {
				this.orientation = orientation;
				barpos = 0;
				newbarpos = 0;
				barposMin = 0;
				// With loose 1 the thumb jumps straight to the pointer.
				loose = 1;
				onDragListeners = new ArrayList<OnDragListener>();
				
				// The hover listener runs from PComponent's polling, and a press while hovered
				// starts the drag.
				addOnHoverListener(new OnHoverListener() {
					public void onHover() {
						if (mousePressed) {
							// Start dragging.
							locked = true;
						}
					}
				});
				
			}
			
			public void addOnDragListener(OnDragListener onDragListener) {
				onDragListeners.add(onDragListener);
			}
			
			/**
			 * Runs the base hover polling, ends the drag on release, and while dragging moves the
			 * target to the pointer.
			 */
			private void update(int offsetX, int offsetY) {
				super.update(offsetX, offsetY);
				if (!mousePressed) {
					locked = false;
				}
		      
				if (locked) {
					switch (orientation) {
						case VERTICAL:
							// The thumb's top follows the pointer itself rather than a grab
							// offset. Example: a bar at y 0 of length 638 and width 15 gives
							// barposMax 623, so a pointer at y 700 clamps to 623.
							newbarpos = constrain(mouseY - offsetY - y, barposMin, barposMax);
							break;
						case HORIZONTAL:
							newbarpos = constrain(mouseX - offsetX - x, barposMin, barposMax);
					}
					// Drag listeners are told only that a drag happened; both deltas are always 0.
					for (OnDragListener onDragListener : onDragListeners) {
						onDragListener.onDrag(0, 0);
					}
				}

				// Moves of a single pixel are ignored, which avoids layout on every frame of tiny
				// jitters.
				if (abs(newbarpos - barpos) > 1) {
					barpos = barpos + (newbarpos - barpos) / loose;
					// The parent is the ScrollPane set in its constructor; its layout reads getPos
					// to offset the content.
					getParent().doLayout();
				}
			}
			
			@Override
			public void paint(int offsetX, int offsetY) {
				// Polling and background come first, then the track and the thumb are drawn over
				// them.
				super.paint(offsetX, offsetY);
				update(offsetX, offsetY);
				fill(255);
				stroke(180);
				rect(offsetX + x, offsetY + y, w, h);
				if (over || locked) {
					fill(153.0f, 102.0f, 0.0f);
				} else {
					fill(102.0f, 102.0f, 102.0f);
				}
				// The thumb is a square as big as the bar's thickness.
				int squareDimension = min(w, h);
				switch (orientation) {
					case VERTICAL:
	      				rect(offsetX + x, offsetY + barpos + y, squareDimension, squareDimension);
	      				break;
					case HORIZONTAL:
	      				rect(offsetX + barpos + x, offsetY + y, squareDimension, squareDimension);
				}
			}
			
			/**
			 * Fraction of travel from 0 to 1. Example: barposMax 623 and barpos 311 give about
			 * 0.5. It is only meaningful after setDimension has set barposMax.
			 */
			public float getPos() {
				return (float) barpos / (float) barposMax;
			}
			
			public boolean removeOnDragListener(OnDragListener onDragListener) {
				return onDragListeners.remove(onDragListener);
			}
			
			/**
			 * Recomputes the travel range, so layout must size the bar before calling getPos.
			 */
			@Override
			public void setDimension(int w, int h) {
				super.setDimension(w, h);
				switch (orientation) {
					case VERTICAL:
						// A vertical bar 15 wide and 638 tall gives 623 px of travel.
						barposMax = h - w;
						break;
					case HORIZONTAL:
						barposMax = w - h;
				}
			}
	  	}
		
	}
	
	/**
	 * Static, so it uses no applet state; it wraps a Calendar and offers static helpers between
	 * date strings and milliseconds.
	 */
	static class DateWrapper {
		Calendar calendar;
		
		public DateWrapper() {
			calendar = new GregorianCalendar();
		}
		
		/**
		 * Sets the calendar from epoch milliseconds.
		 */
		public DateWrapper(long time) {
			this();
			calendar.setTime(new Date(time));
		}
		
		protected DateWrapper(Calendar calendar) {
			this.calendar = calendar;
		}
		
		public void addHours(int amount) {
			calendar.add(Calendar.HOUR, amount);
		}
		
		public boolean before(DateWrapper dateWrapper) {
			return calendar.before(dateWrapper.calendar);
		}
		
		public boolean after(DateWrapper dateWrapper) {
			return calendar.after(dateWrapper.calendar);
		}
		
		public int getMonth() {
			return calendar.get(Calendar.MONTH);
		}
		
		/**
		 * Parses the feed's date-time form in the default time zone and returns epoch
		 * milliseconds, or 0 when parsing fails.
		 */
		public static long parse(String dateString) {
			// A new formatter on every call, so calls never share formatter state.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			long time = 0;
			try {
				time = sdf.parse(dateString).getTime();
			} catch (ParseException e) {}
			return time;
		}
		
		/**
		 * Formats as abbreviated month, day, then 24-hour time.
		 */
		public static String parseDateTime(long time) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd, HH:mm");
			return dateFormatToString(sdf, new Date(time));
		}
		
		/**
		 * Formats as abbreviated month and four-digit year; charts and labels use this for tick
		 * and date text.
		 */
		public static String parseDate(long time) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
			return dateFormatToString(sdf, new Date(time));
		}
		
		/**
		 * The FieldPosition only receives the year field's location; the result text does not
		 * depend on it.
		 */
		private static String dateFormatToString(SimpleDateFormat sdf, Date date) {
			return sdf.format(date, new StringBuffer(), new FieldPosition(DateFormat.YEAR_FIELD)).toString();
		}
	}
	
	/**
	 * A width and height pair; getDimension returns a fresh one each call.
	 */
	class Dimension {
		private int h, w;
		
		public Dimension(int width, int height) {
			setSize(width, height);
		}
		
		public int getHeight() {
			return h;
		}
		
		public int getWidth() {
			return w;
		}
		
		public void setSize(int width, int height) {
			h = height;
			w = width;
		}
	}
	
	/**
	 * An x, y pair; getLocation returns a fresh one each call.
	 */
	class Point {
		
		private int x, y;
		
		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
		public int getX() {
			return x;
		}
		
		public int getY() {
			return y;
		}
		
		public void setX(int x) {
			this.x = x;
		}
		
		public void setY(int y) {
			this.y = y;
		}
	}
	
	/**
	 * Places children in a row or column with a 1-pixel gap after each, and resizes the container
	 * to fit them, which is how nested panels get their sizes.
	 */
	class BoxLayout implements LayoutManager {
		
		/**
		 * Axis codes compared in the layout switch statements.
		 */
		public static final int X_AXIS = 0, Y_AXIS = 1;
		
		private int axis;
	
		public BoxLayout(int axis) {
			this.axis = axis;
		}

		public void addLayoutComponent(String name, PComponent component) { }

		public void removeLayoutComponent(PComponent component) { }
		
		/**
		 * Example on Y_AXIS with child heights 10, 12 and 20: they go to y 0, 11 and 24, and the
		 * container becomes the widest child by 45-1 = 44.
		 */
		public void layoutContainer(PContainer parentContainer) {
			int off = 0;
			switch (axis) {
				case X_AXIS:
					for (PComponent component : parentContainer.getComponents()) {
						// Children are pinned to the other axis at 0, so any x or y set by hand is
						// overwritten.
						component.setLocation(off, 0);
						off += component.getDimension().getWidth() + 1;
					}
					break;
				case Y_AXIS:
					for (PComponent component : parentContainer.getComponents()) {
						component.setLocation(0, off);
						off += component.getDimension().getHeight() + 1;
					}
			}
			Dimension minimumLayoutSize = minimumLayoutSize(parentContainer);
			// One is taken off the height on either axis, which trims the trailing gap in a
			// column.
			parentContainer.setDimension(minimumLayoutSize.getWidth(), minimumLayoutSize.getHeight() - 1);
		}
	
		/**
		 * On X_AXIS the width sums each width plus 1 and the height is the tallest child; Y_AXIS
		 * swaps the roles.
		 */
		public Dimension minimumLayoutSize(PContainer parentContainer) {
			int maxWidth = 0, maxHeight = 0;
			switch (axis) {
				case X_AXIS:
					for (PComponent component : parentContainer.getComponents()) {
						maxHeight = max(component.getDimension().getHeight(), maxHeight);
						maxWidth += component.getDimension().getWidth() + 1;
					}
					break;
				case Y_AXIS:
					for (PComponent component : parentContainer.getComponents()) {
						maxWidth = max(component.getDimension().getWidth(), maxWidth);
						maxHeight += component.getDimension().getHeight() + 1;
					}
			}		
			return new Dimension(maxWidth, maxHeight);
		}
	
	}
	
	/**
	 * Leaves every child where it was placed and reports the container's own size as its minimum.
	 */
	class CanvasLayout implements LayoutManager {

		public void addLayoutComponent(String name, PComponent component) {	}

		public void removeLayoutComponent(PComponent component) { }

		public void layoutContainer(PContainer parentContainer) { }

		public Dimension minimumLayoutSize(PContainer parentContainer) {
			return parentContainer.getDimension();
		}
	}
	
	/**
	 * Stacks every child at (0, 0); it does not resize the container.
	 */
	class OverlayLayout implements LayoutManager {

		public void addLayoutComponent(String name, PComponent component) { }

		public void removeLayoutComponent(PComponent component) { }

		public void layoutContainer(PContainer parentContainer) {
			for (PComponent component : parentContainer.getComponents()) {
				component.setLocation(0, 0);
			}
		}

		public Dimension minimumLayoutSize(PContainer parentContainer) {
			// Components are stacked, so the size is that of the largest one.
			int maxWidth = 0, maxHeight = 0;
			for (PComponent component : parentContainer.getComponents()) {
				int width = component.getDimension().getWidth();
				int height = component.getDimension().getHeight();
				maxWidth = width > maxWidth ? width : maxWidth;
				maxHeight = height > maxHeight ? height : maxHeight;
			}
			return new Dimension(maxWidth, maxHeight);
		}
		
	}
	
	/**
	 * Places the scroll bars along the right and bottom edges and shifts every child by the
	 * scrolled fraction of the content that does not fit.
	 */
	class ScrollPaneLayout implements LayoutManager {

		/**
		 * Names passed to addLayoutComponent by ScrollPane.doLayout to say which bar is being
		 * added.
		 */
		public static final String VERTICAL_SCROLLBAR = "VScrollBar";
		public static final String HORIZONTAL_SCROLLBAR = "HScrollBar";
		
		/**
		 * A null entry means that bar is not shown, which the layout checks before sizing it.
		 */
		private ScrollPane.ScrollBar vScrollBar, hScrollBar;
		
		public ScrollPaneLayout() {}
	
		/**
		 * Other names are ignored.
		 */
		public void addLayoutComponent(String name, PComponent component) {
			if (name.equals(VERTICAL_SCROLLBAR)) {
				vScrollBar = (ScrollPane.ScrollBar) component;
			} else if (name.equals(HORIZONTAL_SCROLLBAR)) {
				hScrollBar = (ScrollPane.ScrollBar) component;
			}
		}
	
		/**
		 * Clears whichever bar the component is; any other component is ignored.
		 */
		public void removeLayoutComponent(PComponent component) {
			if (component == vScrollBar) {
				vScrollBar = null;
			} else if (component == hScrollBar) {
				hScrollBar = null;
			}
		}
	
		/**
		 * Example: content 1000 tall in a 638-tall pane with no horizontal bar leaves 362 px
		 * hidden, so a bar at 0.5 places every child at y -181.
		 */
		public void layoutContainer(PContainer parentContainer) {
			float vScrollBarWidth = 0, hScrollBarHeight = 0, vScrollBarDraggerPosition = 0, hScrollBarDraggerPosition = 0;
			Dimension minimumLayoutSize = minimumLayoutSize(parentContainer);
			Dimension containerDimension = parentContainer.getDimension();
			// The vertical bar is 15 wide at the right edge, and shortened by 15 when the
			// horizontal bar also shows.
			if (vScrollBar != null) { 
				vScrollBar.setDimension(ScrollPane.SCROLLBAR_WIDTH, containerDimension.getHeight() - (((ScrollPane) parentContainer).hasHorizontalScroll() ? ScrollPane.SCROLLBAR_WIDTH : 0));
				vScrollBarWidth = vScrollBar.getDimension().getWidth();
				// getPos must follow setDimension so it divides by the bar's new travel.
				vScrollBarDraggerPosition = vScrollBar.getPos();
				vScrollBar.setLocation((int) (containerDimension.getWidth() - vScrollBarWidth), 0);
			}
			if (hScrollBar != null) {
				// The horizontal bar runs along the bottom, shortened by 15 when the vertical bar
				// also shows.
				hScrollBar.setDimension(containerDimension.getWidth() - (((ScrollPane) parentContainer).hasVerticalScroll() ? ScrollPane.SCROLLBAR_WIDTH : 0), ScrollPane.SCROLLBAR_WIDTH);
				hScrollBarHeight = hScrollBar.getDimension().getHeight();
				hScrollBarDraggerPosition = hScrollBar.getPos();
				hScrollBar.setLocation(0, (int)  (containerDimension.getHeight() - hScrollBarHeight));
			} 
			// The hidden width is the content width minus the visible width left of the vertical
			// bar; with no bar, the position is 0 and so is the offset.
			float xOff = hScrollBarDraggerPosition * (minimumLayoutSize.getWidth() - (containerDimension.getWidth() - vScrollBarWidth)); 
			float yOff = vScrollBarDraggerPosition * (minimumLayoutSize.getHeight() - (containerDimension.getHeight() - hScrollBarHeight)); 
			for (PComponent component : parentContainer.getComponents()) {
				// All children get the same offset, so they scroll together.
				component.setLocation(-1 * (int) xOff, -1 * (int) yOff);
			}
		}
	
		/**
		 * The largest child width and height, ignoring where children sit.
		 */
		public Dimension minimumLayoutSize(PContainer parentContainer) {
			int maxWidth = 0, maxHeight = 0;
			for (PComponent component : parentContainer.getComponents()) {
				maxWidth = max(component.getDimension().getWidth(), maxWidth);
				maxHeight = max(component.getDimension().getHeight(), maxHeight);
			}
			return new Dimension(maxWidth, maxHeight);
		}
		
	}
	
	/**
	 * Float.isNaN is true only for NaN, not for infinities.
	 */
	public boolean checkIsNaN(float num) {
		return Float.isNaN(num);
		
	}
	
	/**
	 * Returns its argument unchanged, so each XML tag name is used exactly as written.
	 */
	public String parseXMLName(String xmlPrefix) {
		return xmlPrefix;
	}
	
	/**
	 * Returns the page parameter, or the default when it is empty or when reading it throws.
	 */
	public String readParam(String param, String defaultValue) {
		try {
			// A null value makes the length call throw, which the catch turns into the default.
			String value = param(param);
			if (value.length() == 0) return defaultValue;
			return value;
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * Calls the page's JavaScript function mapChangeLocationJS with the station title. It needs
	 * the applet to run inside a browser page that defines that function.
	 */
	public void activateMapLink(String stationTitle) {
		// Calls JavaScript
		JSObject obj = JSObject.getWindow(this);
		obj.call( "mapChangeLocationJS", new String[] {stationTitle});
	}
	
	/**
	 * A scrolling list with two rows per variable: the station holding its largest current value
	 * and the one holding its smallest, each shown as a slider box with a tick scale and a range
	 * selector.
	 */
	class MinMaxView extends PContainer {
	
		private ScrollPane scrollPane;
	
		public MinMaxView() {
			super();
			createView();
		}
	
		/**
		 * Builds the whole tree at once, reading metaVariables and the min and max station maps
		 * filled by parseXml.
		 */
		public void createView() {
			// A local pane; the field of the same name is not assigned.
			ScrollPane scrollPane = new ScrollPane(498, 638);
			add(scrollPane);
			Panel stationsPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			scrollPane.add(stationsPanel);
			PContainer spacer = new PContainer();
			spacer.setDimension(4, 10);
			stationsPanel.add(spacer);
			Panel breadthPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			stationsPanel.add(breadthPanel);
			spacer = new PContainer();
			spacer.setDimension(4, 10);
			breadthPanel.add(spacer);
			// Rows follow the feed's variable order.
			for (MetaVariable metaVariable : metaVariables) {
				// Max value view.
				Station maxStation = maxStations.get(metaVariable.getVarName());
				// A variable with no max station has no readings at any station, so it gets no
				// rows.
				if (maxStation == null) continue;
				// Heading text is "name (units)" in bold.
				Label label = new Label(metaVariable.getVarName() + " (" + metaVariable.getUnits() + ")", 0);
				label.setPFont(ARIALBD12, 12);
				breadthPanel.add(label);
				Panel heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				breadthPanel.add(heightPanel);
				spacer = new PContainer();
				spacer.setDimension(30, 10);
				heightPanel.add(spacer);
				heightPanel.add(createVariableView(maxStation, "Max", maxStation.getVariableByName(metaVariable.getVarName())));
				// Min value view.
				Station minStation = minStations.get(metaVariable.getVarName());
				minStation.getVariableByName(metaVariable.getVarName());
				heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				breadthPanel.add(heightPanel);
				heightPanel.add(spacer);
				heightPanel.add(createVariableView(minStation, "Min", minStation.getVariableByName(metaVariable.getVarName())));
			}
		}
		
		
		/**
		 * Builds one block: a "Max at station" or "Min at station" label with a map link icon, a
		 * slider box with the reading's month-year, a tick scale, and a range selector wired to
		 * both.
		 */
		public PContainer createVariableView(Station station, String metric, Variable variable) {
			Panel panel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			Panel alignHorizontalPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			panel.add(alignHorizontalPanel);
			alignHorizontalPanel.add(new Label(metric + " at " + station.getTitle(), 0));
			Image icon = new Image(mapIcon);
			// A press while hovering calls the page's map function on every frame the button stays
			// down.
			icon.addOnHoverListener(new OnHoverListener() {
				public void onHover() {
					if (mousePressed) {
						activateMapLink(station.getTitle());
					}
				}
			});
			alignHorizontalPanel.add(icon);
			PContainer spacer = new PContainer();
			spacer.setDimension(10, 4);
			panel.add(spacer);
			alignHorizontalPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			panel.add(alignHorizontalPanel);
			float[] divisions = variable.getDivisions();
			// The slider box's bounds are the first and last division, while the scale uses the
			// minimum and maximum; they agree when the divisions ascend.
			SliderBox sliderBox = new SliderBox(variable.getCurrentValue(), variable.getMeanValue(), divisions, variable.getDivisionDescriptions(), variable.getTrend());
			sliderBox.setDimension(350, 20);
			alignHorizontalPanel.add(sliderBox);
			// The reading's time was parsed from the feed in epoch milliseconds.
			alignHorizontalPanel.add(new Label(DateWrapper.parseDate(variable.getTime()), 0));
			// No divisions gives bounds 0 and 0 for the scale and the selector.
			float lower = divisions.length > 0 ? min(divisions) : 0;
			float upper = divisions.length > 0 ? max(divisions) : 0; 
			Scale scale = new Scale(lower, upper);
			scale.setDimension(350, 20);
			// Tick labels are rounded to 4 significant figures.
			scale.addLabelTransform(new LabelTransform() {
				public String transform(float value) {
					return roundToSigFigs(value, 4) + "";
				}
			});
			panel.add(scale);
			// Dragging the selector updates both the slider box's bounds and the scale's labels.
			RangeSelector rangeSelector = generateRangeSelector(sliderBox, scale, lower, upper);
			rangeSelector.setDimension(350, 17);
			panel.add(rangeSelector);
			spacer = new PContainer();
			spacer.setDimension(10, 8);
			panel.add(spacer);
			return panel;
		}
	}
	
	/**
	 * Historic version of the min/max list: for each variable it fetches the series of the max and
	 * min stations and shows each as a Plot with a date scale and a range selector.
	 */
	class MinMaxViewHistoric extends PContainer {
	
		private ScrollPane scrollPane;
		private HistoricDataService historicDataService;
	
		public MinMaxViewHistoric(HistoricDataService historicDataService) {
			super();
			this.historicDataService = historicDataService;
			createView();
		}
	
		/**
		 * Histories are fetched while building, through the shared cache, keyed "station
		 * title_variable name".
		 */
		private void createView() {
			ScrollPane scrollPane = new ScrollPane(498, 638);
			add(scrollPane);
			Panel stationsPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			scrollPane.add(stationsPanel);
			PContainer spacer = new PContainer();
			spacer.setDimension(4, 10);
			stationsPanel.add(spacer);
			Panel breadthPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			stationsPanel.add(breadthPanel);
			spacer = new PContainer();
			spacer.setDimension(4, 10);
			breadthPanel.add(spacer);
			for (MetaVariable metaVariable : metaVariables) {
	
				// Max value view.
				Station maxStation = maxStations.get(metaVariable.getVarName());
				// Variables with no readings get no rows.
				if (maxStation == null) continue;
				HistoricData historicData = null;
				try {
					// If the max station's series cannot be loaded, the variable is skipped
					// entirely, min row included.
					historicData = historicDataService.getHistoricData(maxStation.getTitle() + "_" + metaVariable.getVarName());
				} catch (Exception e) {
					println("Couldn't retrieve historic data");
					continue;
				}
				
				Label label = new Label(metaVariable.getVarName() + " (" + metaVariable.getUnits() + ")", 0);
				label.setPFont(ARIALBD12, 12);
				breadthPanel.add(label);
				Panel heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				breadthPanel.add(heightPanel);
				spacer = new PContainer();
				spacer.setDimension(35, 10);
				heightPanel.add(spacer);
				// The plot's threshold is taken from the station's current reading of the
				// variable.
				heightPanel.add(createVariableView(maxStation, "Max", historicData, maxStation.getVariableByName(metaVariable.getVarName()).getThreshold()));
				// Min value view.
				Station minStation = minStations.get(metaVariable.getVarName());
				HistoricData minHistoricData = null;
				try {
					minHistoricData = historicDataService.getHistoricData(minStation.getTitle() + "_" + metaVariable.getVarName());
				} catch (Exception e) {
					println("Couldn't retrieved historic data");
					// A failure here skips the min row and the trailing spacer, after the max row
					// has already been added.
					continue;
				}
				heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				breadthPanel.add(heightPanel);
				heightPanel.add(spacer);
				heightPanel.add(createVariableView(minStation, "Min", minHistoricData, minStation.getVariableByName(metaVariable.getVarName()).getThreshold()));
				spacer = new PContainer();
				spacer.setDimension(10, 15);
				breadthPanel.add(spacer);
			}
		}
	
		/**
		 * station is final so the map link listener can capture it.
		 */
		private PContainer createVariableView(final Station station, String metric, HistoricData historicData, float threshold) {
			Panel panel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			Panel alignHorizontalPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			panel.add(alignHorizontalPanel);
			alignHorizontalPanel.add(new Label(metric + " at " + station.getTitle(), 0));
			Image icon = new Image(mapIcon);
			icon.addOnHoverListener(new OnHoverListener() {
				public void onHover() {
					if (mousePressed) {
						activateMapLink(station.getTitle());
					}
				}
			});
			alignHorizontalPanel.add(icon);
			PContainer spacer = new PContainer();
			spacer.setDimension(10, 4);
			panel.add(spacer);
			// Times are epoch milliseconds stored as floats.
			float[] dates = historicData.getDateTimes();
			Plot plot = new Plot(dates, historicData.getValues()); 
			plot.setDimension(400, 100);
			// Set after setDimension so the y scale is rebuilt at the final height with the
			// threshold on top.
			plot.setThreshold(threshold);
			panel.add(plot);
			// No points gives a 0..0 window.
			float lower = dates.length > 0 ? min(dates) : 0;
			float upper = dates.length > 0 ? max(dates) : 0; 
			Scale scale = new Scale(lower, upper);
			scale.setDimension(400, 20);
			scale.addLabelTransform(new LabelTransform() {
				public String transform(float value) {
					return DateWrapper.parseDate((long) value);
				}
			});
			panel.add(scale);
			// Generating the selector before resetting the plot's window means the selector spans
			// the same min..max as the plot and scale.
			RangeSelector rangeSelector = generateRangeSelector(plot, scale, lower, upper);
			rangeSelector.setDimension(400, 14);
			// The plot's window becomes the earliest and latest time, which can differ from the
			// first and last entry when times are unsorted.
			plot.setLowerBound(lower);
			plot.setUpperBound(upper);
			panel.add(rangeSelector);
			spacer = new PContainer();
			spacer.setDimension(10, 8);
			panel.add(spacer);
			return panel;
		}
	}
	
	/**
	 * One station's current readings: a slider box, a tick scale and a range selector per
	 * variable. Its tree is rebuilt by setLocation each time a station is chosen.
	 */
	class LocationView extends PContainer {
	
		private ScrollPane scrollPane; 
		private HistoricDataService historicDataService; 
		
		public LocationView(HistoricDataService historicDataService) {
			super();
			this.historicDataService = historicDataService;
		}
		
		/**
		 * Replaces any previous content, so the container never holds more than one pane from this
		 * view.
		 */
		private void createView(Station location) {
			// On the first call scrollPane is null and nothing is removed.
			remove(scrollPane);
			// The new pane is kept in the field so the next rebuild can remove it.
			scrollPane = new ScrollPane(498, 638);
			add(scrollPane);
			Panel variablesPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			scrollPane.add(variablesPanel);
			PContainer spacer = new PContainer();
			spacer.setDimension(4, 10);
			variablesPanel.add(spacer);
			Panel depthPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			variablesPanel.add(depthPanel);
			spacer = new PContainer();
			spacer.setDimension(4, 10);
			depthPanel.add(spacer);
			// Rows follow the feed's variable order; the station's missing variables are skipped.
			for (MetaVariable metaVariable : metaVariables) {
	
				Variable variable = location.getVariableByName(metaVariable.getVarName());
				if (variable == null) continue;
	
				Label label = new Label(variable.getVarName() + " (" + metaVariable.getUnits() + ")", 0);
				label.setPFont(ARIALBD12, 12);
				depthPanel.add(label);
				
				Panel heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				depthPanel.add(heightPanel);
				spacer = new PContainer();
				spacer.setDimension(30, 10);
				heightPanel.add(spacer);
	
				float[] divisions = variable.getDivisions();
				// The box shows the current value, the mean, the division bands and the trend
				// triangle.
				SliderBox sliderBox = new SliderBox(variable.getCurrentValue(), variable.getMeanValue(), divisions, variable.getDivisionDescriptions(), variable.getTrend());
				sliderBox.setDimension(350, 20);
				heightPanel.add(sliderBox);
				heightPanel.add(new Label(DateWrapper.parseDate(variable.getTime()), 0));
				
				heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				depthPanel.add(heightPanel);
				heightPanel.add(spacer);
				Panel scalePanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
				heightPanel.add(scalePanel);
				// Scale bounds come from the smallest and largest division.
				float lower = min(divisions);
				float upper = max(divisions); 
				Scale scale = new Scale(lower, upper);
				scale.setDimension(350, 20);
				scalePanel.add(scale);
				// Dragging the selector narrows the slider box and rewrites the scale labels
				// together.
				RangeSelector rangeSelector = generateRangeSelector(sliderBox, scale, lower, upper);
				rangeSelector.setDimension(350, 17);
				scalePanel.add(rangeSelector);
				spacer = new PContainer();
				spacer.setDimension(10, 15);
				depthPanel.add(spacer);
			}
		}
	
		/**
		 * The only way to fill this view; ActivateLocationAllValues passes the station looked up
		 * by name.
		 */
		public void setLocation(Station location) {
			createView(location);
		}
	}
	
	/**
	 * Links a new selector spanning lowerBound..upperBound to a chart and its scale. The right
	 * handle sets both upper bounds, the left handle both lower bounds, and the centre bar sets
	 * all four.
	 */
	public RangeSelector generateRangeSelector(final HasBounds hasBounds, final Scale scale, float lowerBound, float upperBound) {
		RangeSelector rangeSelector = new RangeSelector(lowerBound, upperBound);
		// The parameters are final so these anonymous listeners can capture them.
		rangeSelector.addMaxSelectValueChangeListener(new ValueChangeListener() {
			public void onValueChange(float value) {
				hasBounds.setUpperBound(value);
				scale.setUpperBound(value);
			}
		});
		// Each listener updates the chart before the scale; both are redrawn on the next frame.
		rangeSelector.addMinSelectValueChangeListener(new ValueChangeListener() {
			public void onValueChange(float value) {
				hasBounds.setLowerBound(value);
				scale.setLowerBound(value);
			}
		});
		return rangeSelector;
	}
	
	/**
	 * One station's history: for each variable present, a Plot of its series with a date scale and
	 * a range selector. It is rebuilt by setLocation.
	 */
	class LocationViewHistoric extends PContainer {
	
		private ScrollPane scrollPane; 
		private HistoricDataService historicDataService; 
	
		public LocationViewHistoric(HistoricDataService historicDataService) {
			this.historicDataService = historicDataService;
		}
	
		/**
		 * Histories are fetched through the shared cache, keyed "station title_variable name".
		 */
		public void createView(Station location) {
			// The first call removes nothing, since scrollPane is still null.
			remove(scrollPane);
			scrollPane = new ScrollPane(498, 638);
			add(scrollPane);
			Panel variablesPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			scrollPane.add(variablesPanel);
			PContainer spacer = new PContainer();
			spacer.setDimension(4, 20);
			variablesPanel.add(spacer);
			Panel depthPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			variablesPanel.add(depthPanel);
			spacer = new PContainer();
			spacer.setDimension(4, 10);
			depthPanel.add(spacer);
			for (MetaVariable metaVariable : metaVariables) {
				Variable variable = location.getVariableByName(metaVariable.getVarName());
				if (variable == null) continue;
				HistoricData historicData = null;
				try {
					// Any exception from loading or parsing is caught here.
					historicData = historicDataService.getHistoricData(location.getTitle() + "_" + variable.getVarName());
				} catch (Exception e) {
					// On failure a notice takes the variable's place and the loop moves on.
					depthPanel.add(new Label("Could not retrieve data!", 0));
					continue;
				}
				// A series with no points gets no heading and no plot.
				if (historicData.getDateTimes().length == 0) continue;
				Label label = new Label(variable.getVarName() + " (" + metaVariable.getUnits() + ")", 0);
				label.setPFont(ARIALBD12, 12);
				depthPanel.add(label);
				spacer = new PContainer();
				spacer.setDimension(1, 5);
				depthPanel.add(spacer);
				// A 35-px indent, then the plot, scale and selector stacked in a column.
				depthPanel.add(generateGraph(variable, historicData));
				spacer = new PContainer();
				spacer.setDimension(1, 10);
				depthPanel.add(spacer);
				spacer = new PContainer();
				spacer.setDimension(10, 15);
				depthPanel.add(spacer);
			}
		}
		
		/**
		 * variable is final so it can be captured if needed by listeners.
		 */
		private Panel generateGraph(final Variable variable, HistoricData historicData) {
			Panel heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			PContainer spacer = new PContainer();
			spacer.setDimension(35, 10);
			heightPanel.add(spacer);
			Panel plotPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			heightPanel.add(plotPanel);
			// dates and values are parallel arrays from the same file lines.
			float[] dates = historicData.getDateTimes();
			float[] values = historicData.getValues();
			Plot plot = new Plot(dates, values); 
			// The size is set before the threshold so the y scale is rebuilt at 100 px tall.
			plot.setDimension(400, 100);
			plot.setThreshold(variable.getThreshold());
			plotPanel.add(plot);
			// Non-empty series only reach this point, so the minimum and maximum exist.
			float lower = min(dates);
			float upper = max(dates); 
			Scale scale = new Scale(lower, upper);
			scale.setDimension(400, 20);
			scale.addLabelTransform(new LabelTransform() {
				public String transform(float value) {
					return DateWrapper.parseDate((long) value);
				}
			});
			plotPanel.add(scale);
			// The selector spans the full time range and narrows the plot and scale together.
			RangeSelector rangeSelector = generateRangeSelector(plot, scale, lower, upper);
			rangeSelector.setDimension(400, 17);
			plotPanel.add(rangeSelector);
			return heightPanel;
		}
		
		/**
		 * Rebuilds the whole view for the given station.
		 */
		public void setLocation(Station location) {
			createView(location);
		}
	}
	
	/**
	 * Bottom bar of four text links split into two halves by a grey 1-px divider. The left half
	 * switches between the lake/basin rows and the current station; the right half switches
	 * between real-time and historical.
	 */
	class Footer extends PContainer {
		
		private Label lakeBasin, currentStatus, historicView;
		/**
		 * Public so setup and ActivateLocationAllValues can change which station the link names.
		 */
		public Label stationLabel;
		
		public Footer() {
			// 498 by 35, matching the band draw paints at y 664.
			setDimension(498, 35);
			createView();
		}
		
		public Label getStationLabel() {
			return stationLabel;
		}
		
		private void createView() {
			// With 1-px gaps the row places the left half at 0, the divider at 248 and the right
			// half at 250, ending at 498.
			Panel buttonPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			add(buttonPanel);
			// Canvas keeps the labels at the hand-set positions below.
			Canvas lhs = new Canvas();
			lhs.setDimension(247, 35);
			buttonPanel.add(lhs);
			// A 1-px divider with a solid grey background.
			PContainer spacer = new PContainer();
			spacer.setDimension(1, 35);
			spacer.setBackgroundColor(200, 200, 200, 255);
			buttonPanel.add(spacer);
			// 248 wide so the row fills the footer's width.
			Canvas rhs = new Canvas();
			rhs.setDimension(248, 35);
			buttonPanel.add(rhs);
			// Each link turns bold with a hand cursor on entry and back on leaving; bold text can
			// widen a label, and the width stays after.
			lakeBasin = new Label("Lake/Basin", LEFT);
			lakeBasin.setPFont(ARIAL12, 12);
			lakeBasin.setLocation(15, 12);
			// Enter and leave fire only once per crossing, so the font and cursor change once.
			lakeBasin.addOnMouseInListener(new OnMouseInListener() {
				public void onMouseIn() {
					lakeBasin.setPFont(ARIALBD12, 12);
					cursor(HAND);
				}
			});
			// Leaving restores the arrow cursor set in setup.
			lakeBasin.addOnMouseOutListener(new OnMouseOutListener() {
				public void onMouseOut() {
					lakeBasin.setPFont(ARIAL12, 12);
					cursor(ARROW);
				}
			});
			// Runs on every frame the button is held over the link.
			lakeBasin.addOnClickListener(new OnClickListener() {
				public void onClick() {
					ActivateMinMaxValues();
				}
			});
			lhs.add(lakeBasin);
		
			// The text is replaced in setup and by ActivateLocationAllValues with a station name.
			stationLabel = new Label("This Station", LEFT);
			stationLabel.setPFont(ARIAL12, 12);
			stationLabel.setLocation(130, 12);
			stationLabel.addOnMouseInListener(new OnMouseInListener() {
				public void onMouseIn() {
					stationLabel.setPFont(ARIALBD12, 12);
					cursor(HAND);
				}
			});
			stationLabel.addOnMouseOutListener(new OnMouseOutListener() {
				public void onMouseOut() {
					stationLabel.setPFont(ARIAL12, 12);
					cursor(ARROW);
				}
			});				
			// Reads the label's own text, so it reselects whichever station it names.
			stationLabel.addOnClickListener(new OnClickListener() {
				public void onClick() {
					ActivateLocationAllValues(stationLabel.getText());
				}
			});
			lhs.add(stationLabel);
	
			// Placed in the right half at the same spot as the lake/basin link on the left.
			currentStatus = new Label("Current Status", LEFT);
			currentStatus.setPFont(ARIAL12, 12);
			currentStatus.setLocation(15, 12);
			currentStatus.addOnMouseInListener(new OnMouseInListener() {
				public void onMouseIn() {
					currentStatus.setPFont(ARIALBD12, 12);
					cursor(HAND);
				}
			});
		
			currentStatus.addOnMouseOutListener(new OnMouseOutListener() {
				public void onMouseOut() {
					currentStatus.setPFont(ARIAL12, 12);
					cursor(ARROW);
				}
			});
			currentStatus.addOnClickListener(new OnClickListener() {
				public void onClick() {
					ActivateRealTimeView();
				}
			});
			rhs.add(currentStatus);
		
			// At x 130 in the right half, mirroring the station link.
			historicView = new Label("Historical View", LEFT);
			historicView.setPFont(ARIAL12, 12);
			historicView.setLocation(130, 12);
			historicView.addOnMouseInListener(new OnMouseInListener() {
				public void onMouseIn() {
					historicView.setPFont(ARIALBD12, 12);
					cursor(HAND);
				}
			});
			historicView.addOnMouseOutListener(new OnMouseOutListener() {
				public void onMouseOut() {
					historicView.setPFont(ARIAL12, 12);
					cursor(ARROW);
				}
			});
			historicView.addOnClickListener(new OnClickListener() {
				public void onClick() {
					ActivateHistoricalView();
				}
			});
			rhs.add(historicView);
		}
		
	}
	
	/**
	 * Current readings for the fixed list of lakes and basins in LAKES: a bold title with a map
	 * link, then a slider box, scale and range selector for each variable the station reports.
	 */
	class LakeView extends PContainer {
		
		private ScrollPane scrollPane;
		/**
		 * Row order and selection come from this list; names must match the feed's unformatted
		 * titles exactly.
		 */
		private String[] LAKES = new String[] {"Lake Superior", "Lake Michigan",
			"Lake Huron", "Lake Erie - Western Basin", "Lake Erie - Central Basin", "Lake Erie - Eastern Basin", "Lake Ontario"};
		public LakeView() {
			super();
			createView();
		}
	
		/**
		 * stationName is final so the returned listener can capture it.
		 */
		private OnHoverListener generateImgHoverListener(final String stationName) {
			return new OnHoverListener() {
				public void onHover() {
					if (mousePressed) {
						activateMapLink(stationName);
					}
				}
			};
		}
		
		/**
		 * Built once at construction from the parsed stations.
		 */
		public void createView() {
			scrollPane = new ScrollPane(498, 638);
			add(scrollPane);
			Panel stationsPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			scrollPane.add(stationsPanel);
			PContainer spacer = new PContainer();
			spacer.setDimension(10, 4);
			stationsPanel.add(spacer);
			Panel breadthPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			stationsPanel.add(breadthPanel);
			spacer = new PContainer();
			spacer.setDimension(4, 10);
			breadthPanel.add(spacer);
			// Lakes appear in LAKES order whatever the feed's order.
			for (String lake : LAKES) {
				// A name in LAKES that the feed lacks gets no row.
				Station station = stations.get(lake);
				if (station == null) {
					continue;
				}
				// depth
				Panel depthPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				// The title row: the lake name, then the map icon just right of it.
				breadthPanel.add(depthPanel);
				Label label = new Label(station.getTitle(), 0);
				label.setPFont(ARIALBD16, 16);
				depthPanel.add(label);
				Image icon = new Image(mapIcon);
				icon.addOnHoverListener(generateImgHoverListener(station.getTitle()));
				depthPanel.add(icon);
				Panel heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				breadthPanel.add(heightPanel);
				spacer = new PContainer();
				spacer.setDimension(10, 4);
				heightPanel.add(spacer);
				Panel haltPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
				heightPanel.add(haltPanel);
				// Variables follow the feed's order; those the station lacks are skipped.
				for (MetaVariable metaVariable : metaVariables) {
					Variable variable = station.getVariableByName(metaVariable.getVarName());
					if (variable == null) continue;
					haltPanel.add(createVariableView(station, variable, metaVariable.getUnits()));
				}
				spacer = new PContainer();
				spacer.setDimension(10, 20);
				breadthPanel.add(spacer);
			}
		}
		
		/**
		 * Builds one block: a "name (units)" label, a slider box with the reading's month-year, a
		 * scale and a linked range selector.
		 */
		public PContainer createVariableView(Station station, Variable variable, String units) {
			Panel panel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			Panel alignHorizontalPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			panel.add(alignHorizontalPanel);
			alignHorizontalPanel.add(new Label(variable.getVarName() + " (" + units + ")", 0));
			PContainer spacer = new PContainer();
			spacer.setDimension(10, 4);
			panel.add(spacer);
			alignHorizontalPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			panel.add(alignHorizontalPanel);
			// No divisions gives a 0..0 scale; the slider box itself indexes divisions[0].
			float[] divisions = variable.getDivisions();
			SliderBox sliderBox = new SliderBox(variable.getCurrentValue(), variable.getMeanValue(), divisions, variable.getDivisionDescriptions(), variable.getTrend());
			sliderBox.setDimension(350, 20);
			alignHorizontalPanel.add(sliderBox);
			PContainer spacing = new PContainer();
			spacing.setDimension(5, 5);
			alignHorizontalPanel.add(spacing);
			alignHorizontalPanel.add(new Label(DateWrapper.parseDate(variable.getTime()), 0));
			// Scale bounds from the smallest and largest division.
			float lower = divisions.length > 0 ? min(divisions) : 0;
			float upper = divisions.length > 0 ? max(divisions) : 0; 
			Scale scale = new Scale(lower, upper);
			scale.setDimension(350, 20);
			scale.addLabelTransform(new LabelTransform() {
				public String transform(float value) {
					return roundToSigFigs(value, 4) + "";
				}
			});
			panel.add(scale);
			// Dragging narrows the box and rewrites its tick labels together.
			RangeSelector rangeSelector = generateRangeSelector(sliderBox, scale, lower, upper);
			rangeSelector.setDimension(350, 17);
			panel.add(rangeSelector);
			spacing = new PContainer();
			spacing.setDimension(10, 8);
			panel.add(spacing);
			return panel;
		}
		
	}
	
	/**
	 * Historic plots for every station whose title starts with "Lake": a title with a map link,
	 * then one Plot with a date scale and range selector per variable whose series loads.
	 */
	class LakeViewHistoric extends PContainer {
		
		private ScrollPane scrollPane;
		/**
		 * The station order comes from HashMap iteration and is not fixed.
		 */
		private HistoricDataService historicSeasonDataService;
		
		public LakeViewHistoric(HistoricDataService historicSeasonDataService) {
			super();
			this.historicSeasonDataService = historicSeasonDataService;
			createView();
		}
		
		/**
		 * Histories load while the view is built, so the historic data path must be set first.
		 */
		private void createView() {
			scrollPane = new ScrollPane(498, 638);
			add(scrollPane);
			Panel stationsPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			scrollPane.add(stationsPanel);
			PContainer spacer = new PContainer();
			spacer.setDimension(10, 4);
			stationsPanel.add(spacer);
			Panel breadthPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			stationsPanel.add(breadthPanel);
			spacer = new PContainer();
			spacer.setDimension(4, 10);
			breadthPanel.add(spacer);
			// Stations are visited in HashMap order, so the row order has no fixed sequence.
			for (final Station station : stations.values()) {
				// Matches by prefix, so any title starting with "Lake" is included.
				if (!station.getTitle().startsWith("Lake")) continue;
				Panel stationPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				breadthPanel.add(stationPanel);
				Label label = new Label(station.getTitle(), 0);
				label.setPFont(ARIALBD12, 12);
				stationPanel.add(label);
				Image icon = new Image(mapIcon);
				icon.addOnHoverListener(new OnHoverListener() {
					public void onHover() {
						if (mousePressed) {
							activateMapLink(station.getTitle());
						}
					}
				});
				stationPanel.add(icon);
				Panel heightPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
				breadthPanel.add(heightPanel);
				spacer = new PContainer();
				spacer.setDimension(30, 4);
				heightPanel.add(spacer);
				Panel alignPanel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
				heightPanel.add(alignPanel);
				// Reassigned for each variable; a failed load continues before it is used.
				HistoricData historicData = null;
				for (MetaVariable metaVariable : metaVariables) {
					Variable variable = station.getVariableByName(metaVariable.getVarName());
					if (variable == null) continue;
					try {
						// Uses the dashboard's shared cache, keyed by title and variable name
						// joined with "_".
						historicData = historicDataService.getHistoricData(station.getTitle() + "_" + variable.getVarName());
					} catch(Exception e) {
						println("Couldn't retrieve historic data");
						continue;
					}
					alignPanel.add(createVariableView(station, metaVariable.getVarName() + " (" + metaVariable.getUnits() + ")", historicData, variable.getThreshold()));
				}
			}
		}
		
		/**
		 * station is final for anonymous listeners.
		 */
		private PContainer createVariableView(final Station station, String metricName, HistoricData historicData, float threshold) {
			Panel panel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
			Panel alignHorizontalPanel = new Panel(new BoxLayout(BoxLayout.X_AXIS));
			panel.add(alignHorizontalPanel);
			alignHorizontalPanel.add(new Label(metricName, 0));
			PContainer spacer = new PContainer();
			spacer.setDimension(10, 4);
			panel.add(spacer);
			float[] dates = historicData.getDateTimes();
			Plot plot = new Plot(dates, historicData.getValues()); 
			plot.setDimension(400, 100);
			plot.setThreshold(threshold);
			panel.add(plot);
			float lower = dates.length > 0 ? min(dates) : 0;
			float upper = dates.length > 0 ? max(dates) : 0; 
			Scale scale = new Scale(lower, upper);
			scale.setDimension(400, 20);
			scale.addLabelTransform(new LabelTransform() {
				public String transform(float value) {
					return DateWrapper.parseDate((long) value);
				}
			});
			panel.add(scale);
			RangeSelector rangeSelector = generateRangeSelector(plot, scale, lower, upper);
			rangeSelector.setDimension(400, 14);
			// The plot's window is reset to the earliest and latest time after the selector is
			// built over the same range.
			plot.setLowerBound(lower);
			plot.setUpperBound(upper);
			panel.add(rangeSelector);
			spacer = new PContainer();
			spacer.setDimension(10, 8);
			panel.add(spacer);
			return panel;
		}
		
	}
	
	/**
	 * A named point holding its readings keyed by variable name.
	 */
	class Station {
		
		private String unformattedTitle;
		private float lat, lng;
		
		/**
		 * At most one reading per variable name; adding another with the same name replaces it.
		 */
		private HashMap<String, Variable> variables;
		
		public Station(String unformattedTitle, float lat, float lng) {
			this.unformattedTitle = unformattedTitle;
			this.lat = lat;
			this.lng = lng;
			variables = new HashMap<String, Variable>();
		}
		
		/**
		 * Keyed by the variable's name, which getVariableByName uses for lookups.
		 */
		public void addVariable(Variable variable) {
			variables.put(variable.getVarName(), variable);
		}
		
		public float getLat() {
			return lat;
		}
		
		public float getLng() {
			return lng;
		}
		
		public String getTitle() {
			return unformattedTitle;
		}
		
		public Collection<Variable> getVariables() {
			return variables.values();
		}
		
		public Variable getVariableByName(String varName) {
			return variables.get(varName);
		}
		
	}
	
	/**
	 * One reading from the feed: current and mean values, band divisions with a one-word
	 * description each, a trend, a time and a threshold.
	 */
	class Variable {
	
		private String varName;
		private float[] divisions;
		private String[] divisionDescriptions;
		private int displayValue, comparisonValue;
		private int trend;
		private float currentValue, meanValue;
		/**
		 * Epoch milliseconds from DateWrapper.parse, which is 0 when the feed's time could not be
		 * parsed.
		 */
		private long time;
		/**
		 * 0 means no threshold in Plot, and it is also the default when the feed omits one.
		 */
		private float threshold;
		
		public Variable(String varName, float[] divisions, String[] divisionDescriptions, float currentValue, float meanValue) {
			this.varName = varName;
			this.divisions = divisions;
			this.divisionDescriptions = divisionDescriptions;
			this.currentValue = currentValue;
			this.meanValue = meanValue;
		}
		
		public float getCurrentValue() {
			return currentValue;
		}
		
		public String[] getDivisionDescriptions() {
			return divisionDescriptions;
		}
		
		public float[] getDivisions() {
			return divisions;
		}
		
		public float getMeanValue() {
			return meanValue;
		}

		public long getTime() {
			return time;
		}		
		public float getThreshold() {
			return threshold;
		}
		public int getTrend() {
			return trend;
		}
		
		public String getVarName() {
			return varName;
		}
		
		public void setComparisonValue(int comparisonValue) {
			this.comparisonValue = comparisonValue;
		}

		public void setDisplayValue(int displayValue) {
			this.displayValue = displayValue;
		}
		
		public void setTime(long time) {
			this.time = time;
		}
		
		public void setThreshold(float threshold) {
			this.threshold = threshold;
		}
		
		public void setTrend(int trend) {
			this.trend = trend;
		}
	}
	
	/**
	 * A variable name and its units from the feed's variable list, used for row order and
	 * headings.
	 */
	class MetaVariable {
		
		private String varName;
		private String units;
		
		public MetaVariable(String varName, String units) {
			this.varName = varName;
			this.units = units;
		}
		
		public String getUnits() {
			return units;
		}
		
		public String getVarName() {
			return varName;
		}
		
	}
	
	/**
	 * Reads the whole feed. It returns stations keyed by unformatted title and, as side effects,
	 * replaces metaVariables, minStations and maxStations, so it must run before any view is
	 * built.
	 */
	public HashMap<String, Station> parseXml(XMLElement em) {
		HashMap<String, Station> stations = new HashMap<String, Station>();
		// Replaced, not appended, so each parse starts from an empty list.
		metaVariables = new ArrayList<MetaVariable>();
		// Each variable element's text is the name and its "units" attribute the units.
		for (XMLElement metaVariable : em.getChild(parseXMLName("dse:variables")).getChildren(parseXMLName("dse:variable"))) {
			metaVariables.add(new MetaVariable(metaVariable.getContent(), metaVariable.getString("units")));
		}
		// New min and max maps are filled while the readings are read.
		minStations = new HashMap<String, Station>();
		maxStations = new HashMap<String, Station>();
		// Each item is one station.
		for (XMLElement station : em.getChildren("channel/item")) {
			// The unformatted title becomes the station's key and its display title.
			String unformattedTitle = station.getChild(parseXMLName("dse:unformattedTitle")).getContent();
			XMLElement point = station.getChild(parseXMLName("geo:Point"));
			// Latitude and longitude come from the geo point's child elements.
			float lat = parseFloat(point.getChild(parseXMLName("geo:lat")).getContent());
			float lng = parseFloat(point.getChild(parseXMLName("geo:lon")).getContent());
			Station stationObj = new Station(unformattedTitle, lat, lng);
			// Each value element is one variable reading for this station.
			for (XMLElement value : station.getChildren(parseXMLName("dse:value"))) {
				String varName = value.getString("varname");
				// The divisions attribute holds space-separated numbers.
				float[] divisions = stringToFloatArray(split(value.getString("divisions"), " "));
				// Splitting on single spaces means each band description is one word, one per gap
				// between divisions.
				String[] divisionsDescriptions = split(value.getString("divisionsDescriptions"), " ");
				float currentValue = parseFloat(value.getContent());
				float meanValue = value.getFloat("mean");
				// A missing threshold attribute gives 0, which Plot treats as no threshold.
				float threshold = value.getFloat("threshold", 0); 
				Variable newValue = new Variable(varName, divisions, divisionsDescriptions, currentValue, meanValue);
				// A time that fails to parse becomes 0.
				newValue.setTime(DateWrapper.parse(value.getString("time")));
				newValue.setTrend(value.getInt("trend"));
				newValue.setThreshold(threshold);
				// Each new reading is checked against the current max and min holders before it is
				// added to its own station.
				insertMaxVariable(newValue, stationObj);
				insertMinVariable(newValue, stationObj);
				stationObj.addVariable(newValue);
			}
			// A later item with the same title replaces the earlier one in the returned map.
			stations.put(unformattedTitle, stationObj);
		}
		return stations;
	}
	
	/**
	 * Keeps, for each variable name, the station with the largest current value.
	 */
	private void insertMaxVariable(Variable variable, Station station) {
		// The first station reporting a variable becomes its holder.
		if (!maxStations.containsKey(variable.getVarName())) {
			maxStations.put(variable.getVarName(), station);
			return;
		}
		// Retrieve the station with the larger variable.
		Variable maxVariable = maxStations.get(variable.getVarName()).getVariableByName(variable.getVarName());
		// Strictly greater replaces, so ties keep the earlier station: readings 5, 7 and 7 leave
		// the first 7 as holder. NaN never compares greater, so it never replaces and never is
		// replaced.
		if (maxVariable.getCurrentValue() < variable.getCurrentValue()) {
			maxStations.put(variable.getVarName(), station);
		}
	}
	
	/**
	 * Mirror of insertMaxVariable for the smallest current value.
	 */
	private void insertMinVariable(Variable variable, Station station) {
		if (!minStations.containsKey(variable.getVarName())) {
			minStations.put(variable.getVarName(), station);
			return;
		}
		// Retrieve the station with the smaller variable.
		Variable minVariable = minStations.get(variable.getVarName()).getVariableByName(variable.getVarName());
		// Strictly smaller replaces, so ties keep the earlier station.
		if (minVariable.getCurrentValue() > variable.getCurrentValue()) {
			minStations.put(variable.getVarName(), station);
		}
	}
	
	/**
	 * Parses each string in turn into a float array of the same length.
	 */
	public float[] stringToFloatArray(String[] strings) {
		float[] floats = new float[strings.length];
		for (int i = 0; i < strings.length; i++) {
			floats[i] = parseFloat(strings[i]);
		}
		return floats;
	}
	
	/**
	 * Rounds to n significant figures by scaling with a power of ten. Example: 0.0123456 with n 4
	 * gives log10 about -1.91, d -1 and power 5, so 1234.56 rounds to 1235 and the result is
	 * 0.01235.
	 */
	public float roundToSigFigs(float num, int n) {
		// Zero returns at once, since its logarithm would be negative infinity.
		if (num == 0) return num;
		// d is the number of digits before the point for |num| of 1 or more; 1234.5 gives 4.
		float d = ceil(log(abs(num)) / log(10));
		// The power that leaves n digits before the point: 1234.5 with n 4 gives 0, so the value
		// rounds to 1235.
		int power = n - (int) d;
		float magnitude = pow(10, power);
		// Rounded to the nearest whole number, then scaled back by the same magnitude.
		long shifted = round(num * magnitude);
		return shifted / magnitude;
	}
	
	/**
	 * Encodes a series id for use in a path: URLEncoder turns spaces into "+", which is then
	 * replaced with %20. Example: "Lake Erie - Western Basin_Temp" becomes
	 * "Lake%20Erie%20-%20Western%20Basin_Temp".
	 */
	public String encodeURL(String oldURL) {
		String newURL = "";
		try {
			// URLEncoder leaves letters, digits and - _ . * as they are and percent-encodes other
			// characters in ISO-8859-1.
			newURL = URLEncoder.encode(oldURL, "ISO-8859-1");
			// The regex escapes "+" because it is a quantifier in patterns.
			newURL = newURL.replaceAll("\\+", "%20");
		} catch (Exception e) {}
		return  newURL;
	}
	
	/**
	 * One loaded series: times and values at matching indexes. HistoricDataService leaves depths
	 * null and sets depthDate to 0.
	 */
	class HistoricData {
	
		/**
		 * Epoch milliseconds held as floats, ready for Plot and Scale.
		 */
		private float[] datetimes;
		private float[] values;
		private float[] depths;
		
		/**
		 * Set to 0 by the service.
		 */
		private float depthDate;
		
		public HistoricData(float[] datetimes, float[] values, float[] depths) {
			this.datetimes = datetimes;
			this.values = values;
			this.depths = depths;
		}
		
		public float[] getDateTimes() {
			return datetimes;
		}
		
		public float[] getValues() {
			return values;
		}
		
		public float[] getDepths() {
			return depths;
		}
		
		public float getDepthDate() {
			return depthDate;
		}
		
		public void setDepthDate(float depthDate) {
			this.depthDate = depthDate;
		}
		
	}
	
	/**
	 * Loads a series by id on first request and caches it, so later requests for the same id
	 * return the same object.
	 */
	class HistoricDataService {
		
		/**
		 * Keyed by "station title_variable name".
		 */
		private HashMap<String, HistoricData> historicData;
		
		public HistoricDataService() {
			historicData = new HashMap<String, HistoricData>();
		}
		
		/**
		 * The file at the historic data path plus the encoded id holds one "time,value" line per
		 * point. Times go through DateWrapper.parse and values through parseFloat.
		 */
		public HistoricData getHistoricData(String id) {
			// A cache hit returns the stored object without any loading.
			if (historicData.containsKey(id)) return historicData.get(id);
			String[] historicalDataStr = null;
			try {
				// loadStrings reads every line of the file or URL.
				historicalDataStr = loadStrings(HISTORICAL_DATA_LOCATION + encodeURL(id));
			} catch (Exception e) {
				println("Could not load " +  HISTORICAL_DATA_LOCATION + encodeURL(id));
			}
			
			// One slot per line, so arrays always match the file's line count.
			float[] dateTimes = new float[historicalDataStr.length];
			float[] values = new float[historicalDataStr.length];
			
			for (int i = 0; i < historicalDataStr.length; i++) {
				// A line without a comma has no tokens[1] and throws, which reaches the caller
				// before anything is cached.
				String[] tokens = split(historicalDataStr[i], ","); 
				// An unparseable time becomes 0.
				dateTimes[i] = DateWrapper.parse(tokens[0]);
				values[i] = parseFloat(tokens[1]);
			}
			
			// depths are null for every series loaded here.
			HistoricData data = new HistoricData(dateTimes, values, null);
			data.setDepthDate(0);
			// Cached even when the file had no lines, so an empty series is not fetched again.
			historicData.put(id, data);	
			return data;
		}
	}
	
	/**
	 * Starts the sketch as a desktop application with a light grey window background.
	 */
	public static void main(String[] args) {
		PApplet.main(new String[] { "--bgcolor=#F0F0F0", "PointDataDashboard" });
	}

	
}
