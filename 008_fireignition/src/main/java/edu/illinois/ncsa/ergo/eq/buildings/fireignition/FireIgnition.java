package edu.illinois.ncsa.ergo.eq.buildings.fireignition;

/**
 * Property name definitions for FireIgnition general properties
 * 
 * This is the resultMap settings for tasks to know how to call the various
 * tasks' results.
 * 
 */
public interface FireIgnition {

	/**
	 * These strings are the keys each building's results are stored under in the task result map,
	 * so renaming one changes what downstream tasks find.
	 */
	public static final String P_US = "p_us";
	public static final String PGA_VAL = "pga-val";
	public static final String IGNITION = "ignition";
	public static final String P_IG = "p_ig";
	public static final String P_LHA = "p_lha";
	public static final String P_HA = "p_ha";

}
