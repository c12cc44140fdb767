/*
 * Holds one feed station's fields as a plain mutable bean. Each setter stores its value as given,
 * with no check, so each getter returns null until its setter has been called.
 */
package edu.illinois.ncsa.geodashboard.client.model.impl;

import com.google.gwt.maps.client.geom.LatLng;
import com.google.gwt.maps.client.overlay.Icon;

import edu.illinois.ncsa.geodashboard.client.model.Station;

/**
 * A station read from the feed.
 */
public class StationImpl implements Station {
	private String description;
	private LatLng location;
	private Icon icon;
	private String title;
	/**
	 * Kept apart from the title, which may add text around the same name, so callers can use the
	 * bare name.
	 */
	private String unformattedTitle;

	public String getDescription() {
		return description;
	}

	public LatLng getLocation() {
		return location;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getUnformattedTitle() {
		return unformattedTitle;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnformattedTitle(String unformattedTitle) {
		this.unformattedTitle = unformattedTitle;
	}
}
