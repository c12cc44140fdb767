/*
 * Hands out one HomeViewImpl, created on the first get and returned by every later call, so all
 * injections share that view.
 */
package edu.illinois.ncsa.geodashboard.client.gin;

import com.google.inject.Provider;

import edu.illinois.ncsa.geodashboard.client.view.HomeView;
import edu.illinois.ncsa.geodashboard.client.view.impl.HomeViewImpl;

public class HomeViewProvider implements Provider<HomeView> {

    private HomeView homeView;

    public HomeView get() {
        if (homeView == null) {
            homeView = new HomeViewImpl();
        }
        return homeView;
    }
}
