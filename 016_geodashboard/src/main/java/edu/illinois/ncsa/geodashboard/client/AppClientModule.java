/*
 * Sets up dependency injection for the client so that the event bus, activity mapper, each view
 * and the place controller exist once and are shared. The place controller is built by the
 * provider method from that same singleton event bus. The home view comes from its own provider
 * class.
 */
package edu.illinois.ncsa.geodashboard.client;

import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.SimpleEventBus;

import edu.illinois.ncsa.geodashboard.client.activity.AppActivityMapper;
import edu.illinois.ncsa.geodashboard.client.gin.HomeViewProvider;
import edu.illinois.ncsa.geodashboard.client.view.DashboardView;
import edu.illinois.ncsa.geodashboard.client.view.HomeView;
import edu.illinois.ncsa.geodashboard.client.view.MapView;
import edu.illinois.ncsa.geodashboard.client.view.impl.DashboardViewImpl;
import edu.illinois.ncsa.geodashboard.client.view.impl.MapViewImpl;

/**
 * Gin bindings: one event bus, place controller, activity mapper and one of each view.
 */
public class AppClientModule extends AbstractGinModule {

	@Override
	protected void configure() {
		bind(EventBus.class).to(SimpleEventBus.class).in(Singleton.class);
		bind(ActivityMapper.class).to(AppActivityMapper.class).in(Singleton.class);
		bind(DashboardView.class).to(DashboardViewImpl.class).in(Singleton.class);
		bind(MapView.class).to(MapViewImpl.class).in(Singleton.class);
		// Because of the singleton scope, the provider is asked once and its view is reused.
		bind(HomeView.class).toProvider(HomeViewProvider.class).in(Singleton.class);
	}

	@Provides
	@Singleton
	PlaceController getPlaceController(EventBus eventBus) {
		return new PlaceController(eventBus);
	}
}
