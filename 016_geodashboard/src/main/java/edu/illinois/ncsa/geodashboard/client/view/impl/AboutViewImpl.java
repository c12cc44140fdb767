/*
 * Builds a fixed view from its UiBinder template and keeps the presenter handed to it. It exposes
 * no widgets.
 */
package edu.illinois.ncsa.geodashboard.client.view.impl;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.geodashboard.client.view.AboutView;

public class AboutViewImpl extends Composite implements AboutView {

	interface Binder extends UiBinder<Widget, AboutViewImpl> {
	}

	/**
	 * GWT.create generates the binder implementation for the template that belongs to this class.
	 */
	private static final Binder binder = GWT.create(Binder.class);

	private Presenter presenter;

	public AboutViewImpl() {
		initWidget(binder.createAndBindUi(this));
	}

	@Override
	public void setPresenter(Presenter presenter) {
		this.presenter = presenter;		
	}

}
