package edu.illinois.ncsa.ergo.gis.datasets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's mapping dataset: rules in order, each matching features whose attribute
 * equals a value and giving an entry per column (such as a fragility id code).
 */
public class MappingDataset {
	public static class Rule {
		public final String attribute;
		public final String value;
		public final Map<String, String> entries;

		public Rule(String attribute, String value, Map<String, String> entries) {
			this.attribute = attribute;
			this.value = value;
			this.entries = entries;
		}
	}

	private final List<Rule> rules = new ArrayList<Rule>();

	public void addRule(Rule rule) {
		rules.add(rule);
	}

	public List<Rule> getRules() {
		return rules;
	}
}
