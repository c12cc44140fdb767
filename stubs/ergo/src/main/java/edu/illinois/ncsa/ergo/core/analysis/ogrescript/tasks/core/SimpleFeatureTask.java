package edu.illinois.ncsa.ergo.core.analysis.ogrescript.tasks.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.opengis.feature.simple.SimpleFeature;

/**
 * Stand-in for the host's analysis task that handles one feature at a time, with the engine's
 * part: {@link #execute} runs the task over the input features.
 */
public abstract class SimpleFeatureTask {
	protected SimpleFeature feature;
	protected Map<String, Object> resultMap = new HashMap<String, Object>();
	protected boolean addResult = true;

	protected abstract void handleFeature(IProgressMonitor monitor) throws ScriptExecutionException;

	/**
	 * Hands each feature to {@link #handleFeature} with a fresh result map, and keeps the feature
	 * with its result columns when addResult is set.
	 */
	public Map<SimpleFeature, Map<String, Object>> execute(Iterable<SimpleFeature> features,
			IProgressMonitor monitor) throws ScriptExecutionException {
		Map<SimpleFeature, Map<String, Object>> results = new LinkedHashMap<SimpleFeature, Map<String, Object>>();
		for (SimpleFeature f : features) {
			feature = f;
			resultMap = new HashMap<String, Object>();
			handleFeature(monitor);
			if (addResult) {
				results.put(f, resultMap);
			}
		}
		return results;
	}
}
