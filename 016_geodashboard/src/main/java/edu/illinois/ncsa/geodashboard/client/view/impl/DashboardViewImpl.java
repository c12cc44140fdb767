/*
 * Dashboard view whose widgets come from a UiBinder template. The constructor builds the template
 * and fills the three @UiField fields. The getters then hand those same widget instances to the
 * presenter, so it can set the site name, fill the navigation list and use the dashboard.
 */
package edu.illinois.ncsa.geodashboard.client.view.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.geodashboard.client.ui.Dashboard;
import edu.illinois.ncsa.geodashboard.client.view.DashboardView;

public class DashboardViewImpl extends Composite implements DashboardView {

	interface Binder extends UiBinder<Widget, DashboardViewImpl> {

	}

	private static final Binder binder = GWT.create(Binder.class);

	/**
	 * UiBinder fields must not be private and must match the field names in the template, or
	 * binding fails.
	 */
	@UiField
	HTML siteName;
	@UiField
	Dashboard dashboard;
	@UiField
	ListBox goTo;

	private Presenter presenter;

	public DashboardViewImpl() {
		initWidget(binder.createAndBindUi(this));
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

}
