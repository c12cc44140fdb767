package edu.illinois.ncsa.ergo.eq.buildings.fireignition.tasks;

import com.vividsolutions.jts.geom.Point;

import edu.illinois.ncsa.ergo.core.analysis.ogrescript.tasks.core.SimpleFeatureTask;
import edu.illinois.ncsa.ergo.eq.buildings.fireignition.FireIgnition;
import edu.illinois.ncsa.ergo.eq.solvers.LogNormalSolver;
import edu.illinois.ncsa.ergo.eq.types.FragilityHazardSet;
import edu.illinois.ncsa.ergo.gis.datasets.RasterDataset;
import edu.illinois.ncsa.ergo.gis.datasets.TableDataset;

import javax.swing.table.DefaultTableModel;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class calculates fire ignition
 * 
 */
public class BuildingFireIgnition extends SimpleFeatureTask{
	
	private final static Logger logger = Logger.getLogger(BuildingFireIgnition.class);

	private static int WH_COL = 1;
	private static int PH_COL = 2;
	private static int CS_COL = 3;
	private static int SCFM_COL = 4;
	private static int IP_COL = 5;
	private static int MW_COL = 6;
	private static int TV_COL = 7;
	private static int PC_COL = 8;
	private static int RE_COL = 9;
	private static int LF_COL = 10;
	
	private String strType2;
	private String occType;
	private double pgaVal;
	private double insignific;
	private double moderate;
	private double heavy;
	private double complete;

	private LogNormalSolver dist;
	private TableDataset fireIgnitionTable;
	private FragilityHazardSet hazardSet = new FragilityHazardSet();

	private TableDataset ignitionThreshold;
	private double utility;
	private double pHazardAppliances;
	private double pIgnition;
	private double pLessHazardAppliances;
	private int ignition;

	@Override
	protected void handleFeature(IProgressMonitor monitor)
			throws ScriptExecutionException {
		// Column lookups happen per feature, so a layer missing "occ_type" or "str_typ2" stops the
		// task with an exception rather than producing zeros.
		int occType_col = feature.getFeatureType().indexOf("occ_type");
		
		if (occType_col == -1){
			throw new ScriptExecutionException(Messages.BuildingFireIgnition_0);
		}
		occType = (String) feature.getAttribute(occType_col);
		
		int strType2_col = feature.getFeatureType().indexOf("str_typ2");
		if (strType2_col == -1){
			throw new ScriptExecutionException(Messages.BuildingFireIgnition_1);
		}

		strType2 = (String) feature.getAttribute(strType2_col);
		// The four damage columns are not checked for -1; a missing one fails in getAttribute or
		// the Double cast instead of with a message.
		int insignificantDamageCol = feature.getFeatureType()
				.indexOf("insignific");
		insignific = (Double) feature.getAttribute(insignificantDamageCol);

		int moderateDamageCol = feature.getFeatureType().indexOf("moderate");
		moderate = (Double) feature.getAttribute(moderateDamageCol);

		int heavyDamageCol = feature.getFeatureType().indexOf("heavy");
		heavy = (Double) feature.getAttribute(heavyDamageCol);

		int completeDamageCol = feature.getFeatureType().indexOf("complete");
		complete = (Double) feature.getAttribute(completeDamageCol);

		// A fresh solver per feature; every appliance term below reads pgaVal, so PGA must be
		// sampled before calculateBuildingIgnition runs.
		dist = new LogNormalSolver();
		
		Point location = (Point) feature.getAttribute(0);
		
		// Attribute 0 is taken as the building point, and PGA is read at that point in units of g.
		pgaVal = hazardSet.getHazardVal(location, 0.0, "PGA", "g", 0);
		
		//Calculate building ignition
		pIgnition = calculateBuildingIgnition();
		
		// checkIgnition compares pIgnition, so this must follow the ignition calculation.
		ignition = checkIgnition();
		
		//Setting values From Building Ignition task
		resultMap.put(FireIgnition.P_US, utility);
		resultMap.put(FireIgnition.P_HA, pHazardAppliances);
		resultMap.put(FireIgnition.P_LHA, pLessHazardAppliances);
		resultMap.put(FireIgnition.P_IG, pIgnition);
		resultMap.put(FireIgnition.IGNITION,ignition);
		
		resultMap.put(FireIgnition.PGA_VAL, pgaVal);

	}
	/**
	 * This method checks if there is ignition
	 * @return ignition (0 = no ignition, 1 = ignition)
	 */
	private int checkIgnition() {
		if(hasRange()){
			double[] range = getThresholdRange();
			// Both bounds are strict; a value equal to either bound counts as no ignition.
			if(pIgnition > range[0] && pIgnition < range[1]){
				return 1;
			}
		}
		else{
			double threshold = getThreshold();
			if(pIgnition > threshold){
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * This method returns the threshold range
	 * @return double array with lower and upper bounds
	 */
	private double[] getThresholdRange() {
		
		// With no matching structure type the range is {1,1}, which no value can fall strictly
		// inside, so the result is 0.
		double[] range = {1,1};
		DefaultTableModel table = ignitionThreshold.getTableModel();
		
		for(int row = 0; row < table.getRowCount(); row++){
			String hazusStrType = (String) table.getValueAt(row, 0);
			if(hazusStrType.equalsIgnoreCase(strType2)){
				// Threshold table layout: column 0 type, 1 "yes" if a range applies, 2 lower
				// bound, 3 upper bound or single threshold. Cells are parsed from strings.
				double thresholdLB = Double.parseDouble((String) table.getValueAt(row, 2));
				double thresholdUB = Double.parseDouble((String) table.getValueAt(row, 3));
				return new double[]{thresholdLB,thresholdUB};
			}
		}
		return range;
	}
	/**
	 * This method returns the ignition threshold 
	 * @return threshold
	 */
	private double getThreshold() {
		DefaultTableModel table = ignitionThreshold.getTableModel();
		
		for(int row = 0; row < table.getRowCount(); row++){
			String hazusStrType = (String) table.getValueAt(row, 0);
			if(hazusStrType.equalsIgnoreCase(strType2)){
				// The single threshold shares column 3 with the range's upper bound.
				double threshold = Double.parseDouble((String) table.getValueAt(row, 3));
				return threshold;
			}
		}
		// Default of 1.0 means ignition needs pIgnition above 1 when the type is unknown.
		return 1.0;
	}
	/**
	 * This method returns true if there is a range to consider, otherwise false
	 * @return boolean
	 */
	private boolean hasRange(){
		DefaultTableModel table = ignitionThreshold.getTableModel();
		
		for(int row = 0; row < table.getRowCount(); row++){
			String hazusStrType = (String) table.getValueAt(row, 0);
			if(hazusStrType.equalsIgnoreCase(strType2)){
				String range = (String) table.getValueAt(row,1);
				return range.equalsIgnoreCase("yes");
			}
		}
		// Unknown structure types fall back to the single-threshold path.
		return false;
	}
	
	/**
	 * This method gets the data of the specified column based on the
	 * occupancy type
	 * 
	 * @param col
	 *            column to search for data
	 * @return specified data value
	 */
	public double getOccupancyData(int col) {
		DefaultTableModel table = fireIgnitionTable.getTableModel();

		for (int row = 0; row < table.getRowCount(); row++) {
			String occupancy = (String) table.getValueAt(row, 0);
			if (occupancy.equalsIgnoreCase(occType)) {
				// Only the first row whose occupancy matches, ignoring case, is used.
				return Double.parseDouble((String) table.getValueAt(row, col));
			}
		}

		// no type found for occ type
		logger.warn(Messages.BuildingFireIgnition_3 + feature.getID());
		// An unknown occupancy makes every appliance term zero, so only the utility term remains.
		return 0.0;
	}
	/**
	 * This method calculates the building ignition
	 * @return ignition
	 */
	public double calculateBuildingIgnition() {
		utility = calculateUtility();
		pHazardAppliances = calculateHazardousAppliances();
		pLessHazardAppliances = calculateLessHazardousAppliances();

		// The weights sum to 1.0 (0.51588 + 0.38378 + 0.10034), giving a weighted mix of the three
		// parts.
		return 0.51588 * utility + 0.38378 * pHazardAppliances + 0.10034
				* pLessHazardAppliances;

	}
	/**
	 * This method calculates the Utility part of building ignition
	 * @return utility
	 */
	public double calculateUtility() {
		// Each damage state adds the square of 0.05 plus a weighted probability; e.g. complete =
		// 0.4 gives (0.05 + 0.4)^2 = 0.2025. The sum can exceed 1 when damage fractions are large.
		return Math.pow(.05 + .014142 * insignific, 2)
				+ Math.pow(.05 + .50 * moderate, 2) + Math.pow(.05 + .95
				* heavy, 2) + Math.pow(.05 + 1 * complete, 2);
	}
	/**
	 * This method calculates the hazardous appliances(HA) part of building ignition
	 * @return hazardAppliances
	 */
	public double calculateHazardousAppliances() {
		// Weights here sum to 1.0 (0.22088 + 0.28324 + 0.24263 + 0.12795 + 0.12529).
		return .22088 * calculateWaterHeater() + .28324
				* calculatePortableHeater() + .24263
				* calculateCookingStove() + .12795
				* calculateShelvesContainingFlammableMaterial() + .12529
				* calculateIndustrialProducts();
	}
	/**
	 * This method calculates the Less Hazardous Appliances(LHA) part of building ignition
	 * @return Less Hazardous Appliances
	 */
	public double calculateLessHazardousAppliances() {
		// Weights here also sum to 1.0 (0.23602 + 0.20793 + 0.13098 + 0.08623 + 0.33885).
		return .23602 * calculateMicrowave() + .20793 * calculateTV() + .13098
				* calculatePC() + .08623 * calculateRefrigerator() + .33885
				* calculateLightingFixtures();
	}

	/**
	 * This method calculates the Water Heater
	 * 
	 * @return Water Heater
	 */
	public double calculateWaterHeater() {
		// Each appliance term is a lognormal value at pgaVal, with median and dispersion given as
		// literals (median passed as its log), scaled by the occupancy table entry for that
		// appliance.
		return dist.getValue(Math.log(.613), .742, pgaVal)
				* getOccupancyData(WH_COL);
	}
	/**
	 * This method calculates the Portable Heater
	 * @return Portable Heater
	 */
	public double calculatePortableHeater() {
		return dist.getValue(Math.log(.071), .306, pgaVal)
				* getOccupancyData(PH_COL);
	}

	/**
	 * This method calculates the Cooking Stove
	 * @return Cooking Stove
	 */
	public double calculateCookingStove() {
		return dist.getValue(Math.log(.298), .003, pgaVal)
				* getOccupancyData(CS_COL);
	}

	/**
	 * This method calculates the Shelves Containing Flammable Material
	 * 
	 * @return Shelves Containing Flammable Material
	 */
	public double calculateShelvesContainingFlammableMaterial() {
		return dist.getValue(Math.log(.655), .085, pgaVal)
				* getOccupancyData(SCFM_COL);
	}

	/**
	 * This method calculates the Industrial Production
	 * 
	 * @return Industrial
	 */
	public double calculateIndustrialProducts() {
		return dist.getValue(Math.log(.415), .753, pgaVal)
				* getOccupancyData(IP_COL);
	}
	/**
	 * This method calculates the Microwave
	 * @return Microwave
	 */
	public double calculateMicrowave() {
		return dist.getValue(Math.log(1.643), .270, pgaVal)
				* getOccupancyData(MW_COL);
	}

	/**
	 * This method calculates the television
	 * @return television
	 */
	public double calculateTV() {
		return dist.getValue(Math.log(1.088), .737, pgaVal)
				* getOccupancyData(TV_COL);
	}

	/**
	 * This method calculates the PC
	 * @return PC
	 */
	public double calculatePC() {
		return dist.getValue(Math.log(.333), .023, pgaVal)
				* getOccupancyData(PC_COL);
	}

	/**
	 * This method calculates the refrigerator
	 * @return Refrigerator
	 */
	public double calculateRefrigerator() {
		return dist.getValue(Math.log(.506), .263, pgaVal)
				* getOccupancyData(RE_COL);
	}

	/**
	 * This method calculates the Light Fixtures
	 * @return Light Fixtures
	 */
	public double calculateLightingFixtures() {
		return dist.getValue(Math.log(.46), .094, pgaVal)
				* getOccupancyData(LF_COL);
	}

	/**
	 * This method sets the fire ignition table information
	 * 
	 * @param fireIgnitionTable
	 *            data from the fire ignition table
	 */
	public void setFireIgnitionTable(TableDataset fireIgnitionTable) {
		this.fireIgnitionTable = fireIgnitionTable;
	}

	/**
	 * This method sets the PGA hazard
	 * @param pgaHazard
	 */
	public void setHazard(RasterDataset pgaHazard) {
		// Must be set before features are handled, since handleFeature reads PGA from this set.
		hazardSet.setDatasets(pgaHazard);
	}
	/**
	 * This method returns the ignition threshold
	 * @return ignition threshold
	 */
	public TableDataset getIgnitionThreshold() {
		return ignitionThreshold;
	}
	/**
	 * This method sets the ignition threshold
	 * @param ignitionThreshold
	 */
	public void setIgnitionThreshold(TableDataset ignitionThreshold) {
		this.ignitionThreshold = ignitionThreshold;
	}

}
