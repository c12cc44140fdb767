package edu.illinois.ncsa.ergo.eq.types;

import com.vividsolutions.jts.geom.Point;

import edu.illinois.ncsa.ergo.gis.datasets.RasterDataset;

/**
 * Stand-in for the host's hazard set: reads the hazard at a point from its raster.
 */
public class FragilityHazardSet {
	private RasterDataset[] datasets = new RasterDataset[0];

	public void setDatasets(RasterDataset... datasets) {
		this.datasets = datasets;
	}

	/** The value of the first raster at the point; the raster is taken to hold this type and units. */
	public double getHazardVal(Point p, double period, String type, String units, int index) {
		return datasets[0].getValue(p.getX(), p.getY());
	}
}
