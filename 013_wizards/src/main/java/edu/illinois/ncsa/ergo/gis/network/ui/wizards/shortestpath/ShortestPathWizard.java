/*
 * Builds a one-page shortest path wizard: addPages creates the parameters page, and performFinish
 * packs that page's parameters into a Recipe tagged with the shortest path analysis id.
 */
package edu.illinois.ncsa.ergo.gis.network.ui.wizards.shortestpath;

import edu.illinois.ncsa.ergo.gis.network.analyses.ShortestPathAnalysis;
import edu.illinois.ncsa.ergo.gis.network.ui.Activator;
import edu.illinois.ncsa.ergo.gis.types.AnalysisParameter;
import edu.illinois.ncsa.ergo.gis.types.Recipe;
import edu.illinois.ncsa.ergo.gis.ui.wizards.AnalysisWizard;

import java.util.List;

/**
 * Shortest Path Analysis Wizard
 * 
 */
public class ShortestPathWizard extends AnalysisWizard {
	
	private ParametersPage parametersPage;
	
	
	public void addPages() {
		parametersPage = new ParametersPage(Activator.getDefault(), "shortestpathparameter", scenario);
		addPage(parametersPage);
	}

	public boolean performFinish() {
		// Relies on addPages having run first; otherwise parametersPage is still null.
		List<AnalysisParameter> list = parametersPage.getParameters();
		Recipe recipe = new Recipe();
		recipe.setParameters(list);
		recipe.setAnalysisId(ShortestPathAnalysis.ID);
		this.setRecipe(recipe);
		// Always finishes, even if parameters are incomplete.
		return true;
	}

}
