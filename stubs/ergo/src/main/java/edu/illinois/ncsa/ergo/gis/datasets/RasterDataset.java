package edu.illinois.ncsa.ergo.gis.datasets;

/**
 * Stand-in for the host's raster dataset: a grid of cells from its lower-left corner, rows from
 * the north as in an ASCII grid.
 */
public class RasterDataset {
	private final double xllcorner;
	private final double yllcorner;
	private final double cellsize;
	private final double[][] rows;

	public RasterDataset(double xllcorner, double yllcorner, double cellsize, double[][] rows) {
		this.xllcorner = xllcorner;
		this.yllcorner = yllcorner;
		this.cellsize = cellsize;
		this.rows = rows;
	}

	/** The value of the cell holding (x, y); 0 outside the grid. */
	public double getValue(double x, double y) {
		int col = (int) Math.floor((x - xllcorner) / cellsize);
		int row = rows.length - 1 - (int) Math.floor((y - yllcorner) / cellsize);
		if (row < 0 || row >= rows.length || col < 0 || col >= rows[row].length) {
			return 0;
		}
		return rows[row][col];
	}
}
