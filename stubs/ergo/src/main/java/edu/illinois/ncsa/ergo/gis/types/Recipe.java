package edu.illinois.ncsa.ergo.gis.types;

import java.util.List;

/**
 * Stand-in for the host's recipe: which analysis runs with which parameters.
 */
public class Recipe {
	private List<AnalysisParameter> parameters;
	private String analysisId;

	public List<AnalysisParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<AnalysisParameter> parameters) {
		this.parameters = parameters;
	}

	public String getAnalysisId() {
		return analysisId;
	}

	public void setAnalysisId(String analysisId) {
		this.analysisId = analysisId;
	}
}
