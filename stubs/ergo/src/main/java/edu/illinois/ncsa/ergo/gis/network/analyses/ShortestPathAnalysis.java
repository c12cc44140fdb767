package edu.illinois.ncsa.ergo.gis.network.analyses;

/**
 * Stand-in for the host's shortest-path analysis: only its id, which a recipe names.
 */
public class ShortestPathAnalysis {
	public static final String ID = "edu.illinois.ncsa.ergo.gis.network.analyses.ShortestPathAnalysis";
}
