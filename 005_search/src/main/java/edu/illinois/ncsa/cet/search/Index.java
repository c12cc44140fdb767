/*
 * Contract for storing text under a string id, removing it, and listing stored ids.
 */
package edu.illinois.ncsa.cet.search;

import java.util.Iterator;

public interface Index
		extends Iterable<String>
{
	void index(String id, String text);
	
	void deindexId(String id);
	
	@Override
	public Iterator<String> iterator()
			throws UnsupportedOperationException;
}
