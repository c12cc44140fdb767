/*
 * Dashboard view for a host page that already has its own layout. Instead of a template, it
 * creates the site name, dashboard and navigation list itself. When attached, it places each one
 * into the host-page element with the matching id. Its own widget is an empty SimplePanel, so
 * attaching it mainly serves to trigger onLoad and onUnload. If an element is missing from the
 * page, that widget is simply not placed.
 */
package edu.illinois.ncsa.geodashboard.client.view.impl;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import edu.illinois.ncsa.geodashboard.client.ui.Dashboard;
import edu.illinois.ncsa.geodashboard.client.view.DashboardView;

public class ExtensionDashboardViewImpl extends Composite implements
		DashboardView {

	/**
	 * These ids must match the element ids in the host page's markup exactly.
	 */
	private static final String LOCATION_NAME_ID = "LocationName";
	private static final String DATAVIEW_ID = "glm_dataview";
	private static final String NAV_ID = "glm_nav";

	private Presenter presenter;

	private HTML siteName;

	private Dashboard dashboard;

	private ListBox goTo;

	/**
	 * The widgets are created up front, so the getters return non-null values even before the view
	 * is attached.
	 */
	public ExtensionDashboardViewImpl() {
		siteName = new HTML();
		dashboard = new Dashboard();
		goTo = new ListBox();

		initWidget(new SimplePanel());
	}

	@Override
	public Dashboard getDashboard() {
		return dashboard;
	}

	@Override
	public ListBox getGoTo() {
		return goTo;
	}

	@Override
	public HasText getSiteName() {
		return siteName;
	}

	@Override
	public void setPresenter(Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onLoad() {
		// RootPanel.get returns null when the page has no element with this id, which is why each
		// lookup is checked.
		Panel dataView = RootPanel.get(DATAVIEW_ID);
		if (dataView != null) {
			dataView.add(dashboard);
		}

		Panel navDiv = RootPanel.get(NAV_ID);
		if (navDiv != null) {
			navDiv.add(goTo);
		}

		Panel locationName = RootPanel.get(LOCATION_NAME_ID);
		if (locationName != null) {
			locationName.add(siteName);
		}

		super.onLoad();
	}

	@Override
	public void onUnload() {
		// clear removes every child of these elements, not only the widgets added in onLoad.
		Panel dataView = RootPanel.get(DATAVIEW_ID);
		if (dataView != null) {
			dataView.clear();
		}
		Panel navDiv = RootPanel.get(NAV_ID);
		if (navDiv != null) {
			navDiv.clear();
		}
		Panel locationName = RootPanel.get(LOCATION_NAME_ID);
		if (locationName != null) {
			locationName.clear();
		}
		super.onUnload();
	}
}
