/*
 * Shows stations as markers on a map. On start the activity binds itself to the map view, puts
 * that view in the panel and requests an XML station feed. The response is parsed into stations,
 * and each one becomes a go-to list entry and a clickable marker. The map is then centered on the
 * box around all stations. Clicking a marker opens an info window with a link to the data page for
 * that station. Place changes asked for by the view go to the injected place controller.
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
import com.google.gwt.http.client.URL;
import com.google.gwt.maps.client.InfoWindowContent;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.maps.client.event.MarkerClickHandler;
import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.maps.client.geom.LatLngBounds;
import com.google.gwt.maps.client.overlay.Marker;
import com.google.gwt.maps.client.overlay.MarkerOptions;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.XMLParser;

import edu.illinois.ncsa.geodashboard.client.model.Station;
import edu.illinois.ncsa.geodashboard.client.view.MapView;
import edu.illinois.ncsa.geodashboard.client.xml.StationParser;

import java.util.List;

import javax.inject.Inject;

public class MapActivity extends AbstractActivity implements MapView.Presenter {
    /**
     * Shared by start and the feed callback, which later reads this view's map and list box.
     */
    private MapView mapView;
    private PlaceController placeController;
    
    @Inject
    public MapActivity(MapView mapView, PlaceController placeController) {
        this.mapView = mapView;
        this.placeController = placeController;
        
    }

    @Override
    public void start(final AcceptsOneWidget panel, EventBus eventBus) {
        // The presenter is set before the view is shown, so the view can already forward
        // navigation when it appears.
        mapView.setPresenter(this);
        panel.setWidget(mapView);
        
        // The request is asynchronous, so start returns and the view is visible before any markers
        // exist.
        populate();
        
    }
    
    @Override
    public void goTo(Place place) {
        placeController.goTo(place);
    }
    
    /**
     * Fetches the feed relative to the module base URL. Both a failed send (RequestException) and
     * a transport error in onError show the same alert.
     */
    void populate() {
        final String feedUrl = GWT.getModuleBaseURL() + "PointDataDashboard/data/currentData.xml";
        RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, feedUrl);
        requestBuilder.setCallback(new RequestCallback() {
            public void onError(Request request, Throwable exception) {
                Window.alert("The station feed could not be loaded.");
            }
            
            public void onResponseReceived(Request request, Response response) {
                Document doc = XMLParser.parse(response.getText());
                List<Station> stations = StationParser.parse(doc);                
                populate(stations);
            }
        });
        
        try {
            requestBuilder.send();
        } catch (RequestException re) {
            re.printStackTrace();
            Window.alert("The station feed could not be loaded.");
        }
    }

    /**
     * The list box and the markers are built in the same loop, so they follow feed order.
     */
    private void populate(List<Station> stations) {
        ListBox listbox = mapView.getGoTo();
        
        final MapWidget map = mapView.getMap();
        // Removes earlier overlays so that a second feed load does not stack a duplicate marker on
        // each station.
        map.clearOverlays();
        
        LatLngBounds bounds = LatLngBounds.newInstance();
        for (Station station : stations) {
            // The unformatted title is both the shown text and the value, and the same string keys
            // the data view link.
            listbox.addItem(station.getUnformattedTitle(), station.getUnformattedTitle());
            addMarker(station, map);
            
            // The bounds grow to enclose every station. For stations at (40, -88) and (42, -86)
            // the box spans those corners, and its center is (41, -87).
            bounds.extend(station.getLocation());
            
            
        }
        
        LatLng center = bounds.getCenter();        
        // The zoom stays fixed at 6 whatever the spread of stations; only the center comes from
        // the bounds.
        map.setCenter(center, 6);
        
        listbox.addChangeHandler(new ChangeHandler() {

            @Override
            public void onChange(ChangeEvent event) {
                
            }
            
        });
        
    }

    /**
     * The title is read once and captured by the click handler. The marker's icon comes from the
     * station, and its hover title is the unformatted title.
     */
    private void addMarker(final Station station, final MapWidget map) {
        final String title = station.getUnformattedTitle();

        MarkerOptions options = MarkerOptions.newInstance(station.getIcon());
        options.setTitle(title);

        final Marker marker = new Marker(station.getLocation(), options);
        marker.addMarkerClickHandler(new MarkerClickHandler() {
            // The info window content is rebuilt on every click, so it always reflects the
            // station's current fields.
            public void onClick(MarkerClickEvent event) {
                VerticalPanel panel = new VerticalPanel();

                String latlng = "";
                // A title containing "Lake" gets no coordinate line. Any other title gets a line
                // of the form "Lat: 41.8 - Long: -87.6".
                if (!title.contains("Lake")) {
                    latlng = "<p><b>Lat: " + station.getLocation().getLatitude()
                            + " - Long: " + station.getLocation().getLongitude()
                            + "</b></p>";
                }
                
                // The title is escaped and the description sanitized, as on the home page, so
                // feed text cannot add markup to the window.
                HTML html = new HTML("<p><b>" + SafeHtmlUtils.htmlEscape(title) + "</b></p>" + latlng
                        + "<p>" + HomeActivity.sanitizeHtml(station.getDescription()) + "</p>");
                html.setStyleName("infoWindowContent");
                panel.add(html);
                
                
                Anchor anchor = new Anchor("View Data");
                anchor.addClickHandler(new ClickHandler() {
                    @Override
                    public void onClick(ClickEvent event) {
                        // Builds a "location:" fragment in the same form that
                        // ExtensionPlaceController pushes for dashboard places. A title "A B"
                        // becomes "#location:A%20B".
                        String location = "#location:"
                                + URL.encode(station.getUnformattedTitle());
                        // Uses the host page base URL, not the module base URL used for the feed.
                        // "_blank" opens the page in a new window.
                        Window.open(GWT.getHostPageBaseURL() + "dataview.html"
                                        + location, "_blank", "");
                    }
                });
                panel.add(anchor);

                InfoWindowContent content = new InfoWindowContent(panel);
                // The map has a single info window, so opening it at this station replaces
                // whatever it showed before.
                map.getInfoWindow().open(station.getLocation(), content);

            }
        });
        map.addOverlay(marker);
    }
}
