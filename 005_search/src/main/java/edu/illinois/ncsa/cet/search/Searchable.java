/*
 * Three search overloads: the whole result, capped by limit, or paged by offset.
 */
package edu.illinois.ncsa.cet.search;

public interface Searchable
{
	Iterable<Hit> search(String text);
	
	Iterable<Hit> search(String text, int limit);

	Iterable<Hit> search(String text, int limit, int offset);
}
