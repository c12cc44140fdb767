/*
 * Combines the object-to-text indexing base with the search contract, adding nothing.
 */
package edu.illinois.ncsa.cet.search;

public abstract class SearchableTextIndex<T>
		extends TextIndex<T>
		implements Searchable
{
	
}
