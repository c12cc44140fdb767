/*
 * Checks how LaunchSimulationActivity turns a Mach-number range on the Launch page into the list
 * of case values. A non-positive step is expected to give no values at all.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import static org.junit.Assert.assertEquals;

import edu.illinois.ncsa.edison.cfd.client.HasRange;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The Launch page's ranges, as the activity turns them into the values of the cases. */
public class LaunchSimulationActivityTest {
	/**
	 * Builds a HasRange with a fixed title and an empty single value, so only min, max and step
	 * vary between calls.
	 */
	static HasRange range(final String min, final String max, final String step) {
		return new HasRange() {
			public String getTitle() {
				return "Mach number";
			}

			public String getMin() {
				return min;
			}

			public String getMax() {
				return max;
			}

			public String getStep() {
				return step;
			}

			public String getSingleValue() {
				return "";
			}
		};
	}

	/**
	 * The timeout fails the test after 10 seconds, for example if a non-positive step never ends
	 * the loop.
	 */
	@Test(timeout = 10000)
	public void aRangeGivesItsStepsAndANonPositiveStepNone() {
		// Both constructor arguments are null, so extractArray must work without them.
		LaunchSimulationActivity activity = new LaunchSimulationActivity(null, null);
		// From 0.6 up to 0.7 in steps of 0.1, both ends are included, and the values come back as
		// the strings "0.6" and "0.7".
		assertEquals(Arrays.asList("0.6", "0.7"), activity.extractArray(range("0.6", "0.7", "0.1")));
		assertEquals(Collections.emptyList(), activity.extractArray(range("0.6", "0.7", "-0.1")));
	}
}
