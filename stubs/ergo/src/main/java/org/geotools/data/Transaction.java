package org.geotools.data;

import java.io.IOException;

/**
 * Stand-in for the GeoTools transaction. Only auto-commit is offered: every change is written at
 * once, so commit and close have nothing left to do.
 */
public class Transaction {
	public static final Transaction AUTO_COMMIT = new Transaction();

	private Transaction() {
	}

	public void commit() throws IOException {
	}

	public void close() throws IOException {
	}
}
