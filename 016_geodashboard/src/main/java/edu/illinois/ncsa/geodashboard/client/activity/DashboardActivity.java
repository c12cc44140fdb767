/*
 * Presenter for the dashboard view. Construction fetches the station feed and fills the view's
 * station list. start shows the view and, one second later, activates the location held by the
 * controller's current place. Picking a list entry activates that station and records a matching
 * dashboard place. changeStation is the shared step that updates the dashboard, the site name and
 * the list selection.
 */
package edu.illinois.ncsa.geodashboard.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.XMLParser;

import edu.illinois.ncsa.geodashboard.client.model.Station;
import edu.illinois.ncsa.geodashboard.client.place.DashboardPlace;
import edu.illinois.ncsa.geodashboard.client.view.DashboardView;
import edu.illinois.ncsa.geodashboard.client.xml.StationParser;

import java.util.List;

public class DashboardActivity extends AbstractActivity implements DashboardView.Presenter {

	private DashboardView dashboardView;
	private PlaceController placeController;

	public DashboardActivity(DashboardView dashboardView, PlaceController placeController) {
		this.dashboardView = dashboardView;
		this.placeController = placeController;
		// The feed request goes out before start is called, so the list may fill after the view is
		// already shown.
		populate();
	}

	@Override
	public void start(AcceptsOneWidget panel, EventBus eventBus) {
		panel.setWidget(this.dashboardView);
		this.dashboardView.setPresenter(this);
		// The controller must already be at a DashboardPlace; any other place makes this cast
		// throw.
		final DashboardPlace here = (DashboardPlace) this.placeController.getWhere();
		final String location = here.getDashboardLocation();
		Timer timer = new Timer() {
			@Override
			public void run() {
				changeStation(location);

			}
		};
		// Activation runs 1000 ms after start. If the feed has not arrived by then, the list is
		// empty and no entry gets selected.
		timer.schedule(1000);
	}

	@Override
	public void goTo(Place place) {
		placeController.goTo(place);
	}

	private void populate() {
		String feedUrl = GWT.getModuleBaseURL() + "PointDataDashboard/data/currentData.xml";
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, feedUrl);
		try {
			requestBuilder.sendRequest(null, new RequestCallback() {
				@Override
				public void onError(Request request, Throwable exception) {
					Window.alert("The station feed could not be loaded.");
				}

				@Override
				public void onResponseReceived(Request request, Response response) {
					// The body is parsed whatever the HTTP status.
					Document doc = XMLParser.parse(response.getText());
					populate(StationParser.parse(doc));
				}
			});
		} catch (RequestException e) {
			e.printStackTrace();
			Window.alert("The station feed could not be loaded.");
		}

	}

	private void populate(List<Station> stations) {
		final ListBox listbox = dashboardView.getGoTo();
		for (Station station : stations) {
			// The title is used as both the text and the value of each entry. This is why the
			// change handler's text and changeStation's value comparison refer to the same string.
			listbox.addItem(station.getUnformattedTitle(), station.getUnformattedTitle());
		}
		listbox.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				int selected = listbox.getSelectedIndex();
				String value = listbox.getItemText(selected);
				changeStation(value);
				// The view is updated directly and the place is recorded afterwards, so the
				// selection takes effect without going through start.
				goTo(new DashboardPlace(value));
			}
		});
	}

	private void changeStation(String location) {
		dashboardView.getDashboard().activateLocation(location);
		dashboardView.getSiteName().setText(location);
		int items = dashboardView.getGoTo().getItemCount();
		for (int i = 0; i < items; i++) {
			// Selects the first entry whose value equals the location; with no match the current
			// selection stays.
			if (dashboardView.getGoTo().getValue(i).equals(location)) {
				dashboardView.getGoTo().setSelectedIndex(i);
				break;
			}
		}
	}

}
