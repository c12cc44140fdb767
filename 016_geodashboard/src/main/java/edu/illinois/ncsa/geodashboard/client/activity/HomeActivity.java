/*
 * Presenter for the home view. Each start shows the view and fetches the station feed. The
 * response sets the page title from the feed's first title element, lists every station, puts a
 * clickable marker per station on the map and centres the map to fit them all. Choosing a list
 * entry, or a marker's "View Data" link, activates that station in the view's embedded dashboard.
 * Feed text shown as HTML first passes through sanitizeHtml.
 */
package edu.illinois.ncsa.geodashboard.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.maps.client.InfoWindowContent;
import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.maps.client.event.MarkerClickHandler;
import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.maps.client.geom.LatLngBounds;
import com.google.gwt.maps.client.overlay.Marker;
import com.google.gwt.maps.client.overlay.MarkerOptions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import edu.illinois.ncsa.geodashboard.client.model.Station;
import edu.illinois.ncsa.geodashboard.client.view.HomeView;
import edu.illinois.ncsa.geodashboard.client.xml.StationParser;

import java.util.List;

import javax.inject.Inject;

public class HomeActivity extends AbstractActivity implements HomeView.Presenter {
	private PlaceController placeController;
	private HomeView homeView;

	@Inject
	public HomeActivity(HomeView homeView, PlaceController placeController) {
		this.homeView = homeView;
		this.placeController = placeController;
	}

	@Override
	public void start(AcceptsOneWidget panel, EventBus eventBus) {
		this.homeView.setPresenter(this);
		panel.setWidget(homeView);
		// Each start sends a new feed request.
		populate();
	}

	@Override
	public void goTo(Place place) {
		placeController.goTo(place);
	}

	void populate() {
		String feedUrl = GWT.getModuleBaseURL() + "PointDataDashboard/data/currentData.xml";
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, feedUrl);
		requestBuilder.setCallback(new RequestCallback() {
			// Request errors are ignored, leaving the title, list and map as they were.
			@Override
			public void onError(Request request, Throwable exception) {
			}

			@Override
			public void onResponseReceived(Request request, Response response) {
				Document doc = XMLParser.parse(response.getText());
				NodeList title = doc.getElementsByTagName("title");
				// Expects the feed to have at least one title element with a child node holding
				// the text. The text is sanitized before being set as HTML.
				Node node = title.item(0);
				String text = node.getFirstChild().getNodeValue();
				homeView.getPageTitle().setHTML(sanitizeHtml(text));
				List<Station> stations = StationParser.parse(doc);
				populate(stations);
			}
		});
		try {
			requestBuilder.send();
		} catch (RequestException e) {
			e.printStackTrace();
		}

	}

	private void populate(List<Station> stations) {
		final ListBox listbox = homeView.getGoTo();
		final MapWidget map = homeView.getMap();
		map.clearOverlays();
		// The bounds grow with each station's location, so the map can later be centred and zoomed
		// to show every marker.
		LatLngBounds bounds = LatLngBounds.newInstance();
		for (Station station : stations) {
			listbox.addItem(station.getUnformattedTitle(), station.getUnformattedTitle());
			addMarker(station, map);
			bounds.extend(station.getLocation());

		}
		listbox.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				int selected = listbox.getSelectedIndex();
				// This reads the entry's value rather than its text; both hold the station title.
				String value = listbox.getValue(selected);
				homeView.getDashboard().activateLocation(value);
			}
		});

		LatLng center = bounds.getCenter();
		// The zoom is the level at which the whole bounds fit in the map widget.
		int zoomLevel = map.getBoundsZoomLevel(bounds);
		map.setCenter(center, zoomLevel);
	}

	private void addMarker(final Station station, final MapWidget map) {
		final String title = station.getUnformattedTitle();
		MarkerOptions options = MarkerOptions.newInstance(station.getIcon());
		options.setTitle(title);
		Marker marker = new Marker(station.getLocation(), options);

		// The info window is built on each click, not when the marker is created.
		marker.addMarkerClickHandler(new MarkerClickHandler() {
			@Override
			public void onClick(MarkerClickHandler.MarkerClickEvent event) {
				event.getSender();
				VerticalPanel panel = new VerticalPanel();
				// The title is escaped so it shows as literal text. The description is sanitized
				// so only the simple tags the sanitizer allows remain as markup.
				HTML html = new HTML("<p><b>" + SafeHtmlUtils.htmlEscape(title) + "</p><p>Lat: "
						+ station.getLocation().getLatitude()
						+ " - Long: " + station.getLocation().getLongitude() + "</b></p><p>"
						+ sanitizeHtml(station.getDescription()) + "</p>");
				html.setStyleName("infoWindowContent");
				panel.add(html);
				Anchor anchor = new Anchor("View Data");

				anchor.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						// The link activates the station in the embedded dashboard without
						// changing the place.
						homeView.getDashboard().activateLocation(station.getUnformattedTitle());
					}
				});

				panel.add(anchor);
				InfoWindowContent content = new InfoWindowContent(panel);
				map.getInfoWindow().open(station.getLocation(), content);
			}
		});
		map.addOverlay(marker);
	}

	/**
	 * Returns null for null input. Otherwise SimpleHtmlSanitizer keeps its allowed simple tags and
	 * escapes everything else.
	 */
	static String sanitizeHtml(String html) {
		if (html == null) {
			return null;
		}
		return SimpleHtmlSanitizer.sanitizeHtml(html).asString();
	}

}
