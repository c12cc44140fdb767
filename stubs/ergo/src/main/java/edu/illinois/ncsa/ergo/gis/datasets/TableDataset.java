package edu.illinois.ncsa.ergo.gis.datasets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the host's table dataset, read from comma-separated text with a header line; every
 * cell is a String.
 */
public class TableDataset {
	private final DefaultTableModel model;

	public TableDataset(Reader csv) throws IOException {
		BufferedReader in = new BufferedReader(csv);
		model = new DefaultTableModel(in.readLine().split(","), 0);
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.trim().length() > 0) {
				model.addRow(line.split(","));
			}
		}
	}

	public DefaultTableModel getTableModel() {
		return model;
	}
}
