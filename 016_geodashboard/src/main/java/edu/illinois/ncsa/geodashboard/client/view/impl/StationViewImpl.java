/*
 * Station view built wholly from a UiBinder template. It exposes its title and location labels as
 * plain text holders and its anchor as a click source. Callers can therefore set text and listen
 * for clicks without depending on the widgets' concrete types. It keeps no presenter.
 */
package edu.illinois.ncsa.geodashboard.client.view.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.geodashboard.client.view.StationView;

public class StationViewImpl extends Composite implements StationView {

	interface Binder extends UiBinder<Widget, StationViewImpl> {
	}

	private static final Binder binder = GWT.create(Binder.class);

	@UiField
	Label title;
	@UiField
	Label location;
	/**
	 * This table is bound from the template but is not returned by any getter, so only this class
	 * can reach it.
	 */
	@UiField
	CellTable<String> cellTable;
	@UiField
	Anchor link;

	public StationViewImpl() {
		initWidget(binder.createAndBindUi(this));
	}

	@Override
	public HasText getStationTitle() {
		return title;
	}

	@Override
	public HasText getLocation() {
		return location;
	}

	@Override
	public HasClickHandlers getLink() {
		return link;
	}

}
