/*
 * Home view built from a UiBinder template, with a map added in code. The template supplies the
 * title, dashboard, feeds panel, navigation list and an empty mapDiv container. The constructor
 * places a new map into that container. The getters expose these widgets to the presenter.
 */
package edu.illinois.ncsa.geodashboard.client.view.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.geodashboard.client.ui.Dashboard;
import edu.illinois.ncsa.geodashboard.client.view.HomeView;

public class HomeViewImpl extends Composite implements HomeView {

	interface Binder extends UiBinder<Widget, HomeViewImpl> {
	}

	private static final Binder binder = GWT.create(Binder.class);
	private Presenter presenter;

	MapWidget map;

	@UiField
	HTML pageTitle;

	@UiField
	SimplePanel mapDiv;

	@UiField
	Dashboard dashboard;

	@UiField
	DisclosurePanel feeds;

	@UiField
	ListBox goTo;

	public HomeViewImpl() {
		// Binding must come first because it fills mapDiv; adding the map before it would hit a
		// null field.
		initWidget(binder.createAndBindUi(this));

		map = new MapWidget();
		// The map is 650 by 700 pixels, taller than the one in MapViewImpl.
		map.setSize("650px", "700px");
		map.setUIToDefault();
		mapDiv.add(map);
	}

	@Override
	public ListBox getGoTo() {
		return goTo;
	}

	@Override
	public Dashboard getDashboard() {
		return dashboard;
	}

	@Override
	public MapWidget getMap() {
		return map;
	}

	@Override
	public HasHTML getPageTitle() {
		return pageTitle;
	}

	@Override
	public void setPresenter(Presenter presenter) {
		this.presenter = presenter;
	}
}
