/*
 * Map view built from a UiBinder template that supplies an empty mapDiv container and a navigation
 * list. The constructor binds the template, then creates a 650 by 590 pixel map with default
 * controls and adds it to that container.
 */
package edu.illinois.ncsa.geodashboard.client.view.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.maps.client.MapWidget;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.geodashboard.client.view.MapView;

public class MapViewImpl extends Composite implements MapView {

	interface Binder extends UiBinder<Widget, MapViewImpl> {
	}

	private static final Binder binder = GWT.create(Binder.class);

	@UiField
	SimplePanel mapDiv;

	@UiField
	ListBox goTo;

	MapWidget map;

	private Presenter presenter;

	public MapViewImpl() {
		initWidget(binder.createAndBindUi(this));

		// This runs after binding because mapDiv is only set by createAndBindUi.
		map = new MapWidget();
		map.setSize("650px", "590px");
		map.setUIToDefault();
		mapDiv.add(map);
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
}
