package edu.illinois.ncsa.cet.search;

import java.util.Map;

/**
 * A functional interface for getting text (associated with IDs) from any type of
 * objects into an Index.
 */
public interface TextExtractor<T>
{
	/**
	 * Map from id to the text indexed under that id; one object may give several.
	 */
	public Map<String, String> extractText(T object);
}
