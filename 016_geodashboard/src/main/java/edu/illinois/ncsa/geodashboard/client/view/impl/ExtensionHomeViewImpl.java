/*
 * Home view that fills host-page elements directly. The constructor looks up the map, data and
 * navigation elements by id, and creates and adds a widget only where the element exists. Unlike
 * the other extension views, this placement happens once, at construction, rather than on each
 * attach.
 */
package edu.illinois.ncsa.geodashboard.client.view.impl;

import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import edu.illinois.ncsa.geodashboard.client.ui.Dashboard;
import edu.illinois.ncsa.geodashboard.client.view.HomeView;

public class ExtensionHomeViewImpl extends Composite implements HomeView {
	private MapWidget map;
	private Dashboard dashboard;
	private HTML html;
	private ListBox listbox;

	private Presenter presenter;

	public ExtensionHomeViewImpl() {
		// The title widget is not added to any panel here.
		html = new HTML();
		initWidget(new SimplePanel());

		// If an element is missing, the matching field stays null and its getter returns null, so
		// callers must check.
		Panel mapDiv = RootPanel.get("glm_map");
		if (mapDiv != null) {
			map = new MapWidget();
			mapDiv.add(map);
			map.setSize("650px", "590px");
			map.setUIToDefault();
		}

		Panel dataView = RootPanel.get("glm_dataview");
		if (dataView != null) {
			dashboard = new Dashboard();
			dataView.add(dashboard);
		}

		Panel navListBox = RootPanel.get("glm_nav");
		if (navListBox != null) {
			listbox = new ListBox();
			navListBox.add(listbox);
		}
	}

	@Override
	public ListBox getGoTo() {
		return listbox;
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
		return html;
	}

	@Override
	public void setPresenter(Presenter presenter) {
		this.presenter = presenter;
	}

}
