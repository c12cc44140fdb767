package edu.illinois.ncsa.ergo.gis.ui.wizards;

import edu.illinois.ncsa.ergo.gis.types.Recipe;
import edu.illinois.ncsa.ergo.gis.types.Scenario;

import org.eclipse.jface.wizard.Wizard;

/**
 * Stand-in for the host's analysis wizard: made for a scenario, it gives a recipe that the host
 * then runs.
 */
public abstract class AnalysisWizard extends Wizard {
	protected Scenario scenario;
	private Recipe recipe;

	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}

	public Recipe getRecipe() {
		return recipe;
	}

	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
	}
}
