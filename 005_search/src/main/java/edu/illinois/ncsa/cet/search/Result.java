/*
 * Marker type for an iterable sequence of search hits, declaring nothing further.
 */
package edu.illinois.ncsa.cet.search;

public interface Result
		extends Iterable<Hit>
{
	
}
