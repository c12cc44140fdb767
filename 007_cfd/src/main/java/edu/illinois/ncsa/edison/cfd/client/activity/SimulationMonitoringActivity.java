/*
 * Shows the simulation monitoring view, records the current user's id and refreshes the view's
 * table every 30 seconds with a repeating timer that onStop cancels. The download callback only
 * shows an alert listing the chosen values.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.Edison_cfd;
import edu.illinois.ncsa.edison.cfd.client.place.SimulationMonitoringPlace;
import edu.illinois.ncsa.edison.cfd.client.view.NewSimulationMonitoringViewImpl;
import edu.illinois.ncsa.edison.cfd.client.view.SimulationMonitoringView;

/**
 * Activity controlling the GUI for monitoring a simulation
 */
public class SimulationMonitoringActivity extends AbstractActivity implements SimulationMonitoringView.Presenter {
  private final ClientFactory clientFactory;
  /**
   * Set in start and cancelled in onStop, so the table stops refreshing once the activity stops;
   * start must run before onStop.
   */
  private Timer refreshTimer;
  private String userId;
  private SimulationMonitoringPlace place;

  public SimulationMonitoringActivity(SimulationMonitoringPlace place, ClientFactory clientFactory) {
    this.place = place;
    this.clientFactory = clientFactory;
  }

  @Override
  public void start(AcceptsOneWidget panel, EventBus eventBus) {
    final SimulationMonitoringView view = new NewSimulationMonitoringViewImpl();
    view.setPresenter(this);
    panel.setWidget(view);

    // Instance specific configuration
    userId = Edison_cfd.CURRENT_USER;
	GWT.log("Simulation Monitoring Activity User Uri: " + userId);

    // Refresh the simulation table every 30 seconds
    refreshTimer = new Timer() {
      @Override
      public void run() {
        ((NewSimulationMonitoringViewImpl) view).updateTable();
      }
    };
    // Period in milliseconds; the first update comes 30 seconds after start, not at once.
    refreshTimer.scheduleRepeating(30000);
  }

  @Override
  public void goTo(Place place) {
    clientFactory.getPlaceController().goTo(place);
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onDownloadButtonClicked(String[] values) {
    String msg = "Download data for: ";
    if (values.length > 0) {
      msg = msg.concat(values[0]);
      for (int index = 1; index < values.length; ++index) {
        msg += ("," + values[index]);
      }
    }
    Window.alert(msg);
  }
  
  /**
   * Null until start has run.
   */
  public String getUserId() {
	  return userId;
  }
  
  @Override
  public void onStop() {
	  refreshTimer.cancel();
  }
}
