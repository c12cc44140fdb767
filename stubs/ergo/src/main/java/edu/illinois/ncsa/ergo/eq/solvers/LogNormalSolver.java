package edu.illinois.ncsa.ergo.eq.solvers;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Stand-in for the host's lognormal solver.
 */
public class LogNormalSolver {
	private final NormalDistribution normal = new NormalDistribution();

	/** The lognormal CDF at x for the log of the median and the dispersion beta. */
	public double getValue(double lnMedian, double beta, double x) {
		if (x <= 0) {
			return 0;
		}
		return normal.cumulativeProbability((Math.log(x) - lnMedian) / beta);
	}
}
