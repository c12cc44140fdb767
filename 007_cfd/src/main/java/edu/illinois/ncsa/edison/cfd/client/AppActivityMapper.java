/*
 * Maps each navigation place to the activity that should fill the main content area when that
 * place is reached. getActivity tests the place's type in a fixed chain of checks. For a match, it
 * builds a new activity with the shared client factory, and passes the typed place to those
 * activities whose constructors take one. Any place type not in the chain falls through to a login
 * activity built around a new LoginPlace.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.Place;

import edu.illinois.ncsa.edison.cfd.client.activity.BrowseSimulationActivity;
import edu.illinois.ncsa.edison.cfd.client.activity.CreateSimulationActivity;
import edu.illinois.ncsa.edison.cfd.client.activity.LaunchSimulationActivity;
import edu.illinois.ncsa.edison.cfd.client.activity.ListSimulationsActivity;
import edu.illinois.ncsa.edison.cfd.client.activity.LoginActivity;
import edu.illinois.ncsa.edison.cfd.client.activity.PublishWorkflowActivity;
import edu.illinois.ncsa.edison.cfd.client.activity.SearchSimulationActivity;
import edu.illinois.ncsa.edison.cfd.client.activity.SimulationMonitoringActivity;
import edu.illinois.ncsa.edison.cfd.client.place.BrowseSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.CreateSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.LaunchSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.ListSimulationsPlace;
import edu.illinois.ncsa.edison.cfd.client.place.LoginPlace;
import edu.illinois.ncsa.edison.cfd.client.place.PublishWorkflowPlace;
import edu.illinois.ncsa.edison.cfd.client.place.SearchSimulationPlace;
import edu.illinois.ncsa.edison.cfd.client.place.SimulationMonitoringPlace;

public class AppActivityMapper implements ActivityMapper {

    /**
     * Shared factory handed to every activity this mapper creates; it is set once in the
     * constructor.
     */
    private final ClientFactory       clientFactory;
    /**
     * Both flags start true and nothing in this class changes them, so each guarded branch below
     * depends only on the place's type.
     */
    private boolean sessionOn = true;
    private boolean cookieOn = true;

    /**
     * AppActivityMapper associates each Place with its corresponding {@link Activity}
     * 
     * @param clientFactory
     *            Factory to be passed to activities
     */
    public AppActivityMapper( ClientFactory clientFactory )
    {
        super();
        this.clientFactory = clientFactory;
    }

    /**
     * Map each Place to its corresponding Activity. This would be a great place to do some clever code generation in
     * order to be sure that every Place get mapped, but at the moment, we map manually
     */
    @Override
    public Activity getActivity( Place place )
    {
        // place must be non-null, because toString is called on it before any type check.
        GWT.log("Requesting place " + place.toString());
        // The Search, Browse and ListSimulations activities are built from the factory alone, so
        // any data carried by those place objects is not passed on.
        if ((sessionOn || cookieOn) && place instanceof CreateSimulationPlace)
            return new CreateSimulationActivity((CreateSimulationPlace) place, clientFactory);
        else if ((sessionOn || cookieOn) && place instanceof SearchSimulationPlace)
            return new SearchSimulationActivity(clientFactory);
        else if ((sessionOn || cookieOn) && place instanceof LaunchSimulationPlace)
            return new LaunchSimulationActivity((LaunchSimulationPlace) place, clientFactory);
        else if ((sessionOn || cookieOn) && place instanceof SimulationMonitoringPlace)
            return new SimulationMonitoringActivity((SimulationMonitoringPlace) place, clientFactory);
        else if ((sessionOn || cookieOn) && place instanceof PublishWorkflowPlace)
            return new PublishWorkflowActivity((PublishWorkflowPlace) place, clientFactory);
        else if ((sessionOn || cookieOn) && place instanceof LoginPlace)
            return new LoginActivity((LoginPlace) place, clientFactory);
        else if ((sessionOn || cookieOn) && place instanceof BrowseSimulationPlace)
            return new BrowseSimulationActivity(clientFactory);
        else if ((sessionOn || cookieOn) && place instanceof ListSimulationsPlace)
            return new ListSimulationsActivity(clientFactory);
        else {
            // A place type that none of the checks above covers ends here. For example, a
            // TestNestedViewsPlace, which the history mapper can still parse, gets the login
            // activity.
            GWT.log("Not logged in OR Can't map token to a known activity");
            // A fresh LoginPlace is built, so nothing from the requested place is carried into the
            // login activity.
            return new LoginActivity(new LoginPlace(), clientFactory);
        }
    }

}
