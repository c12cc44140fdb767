/*
 * Offers a display method that takes a list of stations.
 */
package edu.illinois.ncsa.geodashboard.client.presenter;

import edu.illinois.ncsa.geodashboard.client.model.Station;

import java.util.List;

public class StationPresenter {
    public void display(List<Station> stations) {
    }
}
