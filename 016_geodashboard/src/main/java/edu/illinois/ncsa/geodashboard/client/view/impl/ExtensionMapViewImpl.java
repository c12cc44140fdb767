/*
 * Map view for a host page. It builds the map and navigation list once. On each attach it moves
 * them into the glm_map and glm_nav elements, and on detach it removes just those two widgets, so
 * other content in those elements stays. The composite itself wraps an empty SimplePanel.
 */
package edu.illinois.ncsa.geodashboard.client.view.impl;

import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import edu.illinois.ncsa.geodashboard.client.view.MapView;

public class ExtensionMapViewImpl extends Composite implements MapView {

	private Presenter presenter;
	private MapWidget map;
	private ListBox goTo;

	public ExtensionMapViewImpl() {
		map = new MapWidget();
		goTo = new ListBox();

		initWidget(new SimplePanel());

		// This map is 725 by 590 pixels, wider than the maps in the template-based views.
		map.setSize("725px", "590px");
		map.setUIToDefault();
	}

	@Override
	public MapWidget getMap() {
		return map;
	}

	@Override
	public ListBox getGoTo() {
		return goTo;
	}

	@Override
	public void setPresenter(Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onLoad() {
		// The ids are looked up on every attach, and a missing element skips that widget.
		Panel mapDiv = RootPanel.get("glm_map");
		if (mapDiv != null) {
			mapDiv.add(map);
		}

		Panel navDiv = RootPanel.get("glm_nav");
		if (navDiv != null) {
			navDiv.add(goTo);
		}

		super.onLoad();
	}

	@Override
	public void onUnload() {
		Panel mapDiv = RootPanel.get("glm_map");
		if (mapDiv != null) {
			mapDiv.remove(map);
		}
		Panel navDiv = RootPanel.get("glm_nav");
		if (navDiv != null) {
			navDiv.remove(goTo);
		}
		super.onUnload();
	}

}
