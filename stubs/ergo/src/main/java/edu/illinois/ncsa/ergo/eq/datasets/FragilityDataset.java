package edu.illinois.ncsa.ergo.eq.datasets;

import java.util.List;

import edu.illinois.ncsa.ergo.eq.types.FragilitySet;

/**
 * Stand-in for the host's fragility dataset: a list of fragility sets.
 */
public class FragilityDataset {
	private final List<FragilitySet> sets;

	public FragilityDataset(List<FragilitySet> sets) {
		this.sets = sets;
	}

	public List<FragilitySet> getFragilitySets() {
		return sets;
	}
}
