/*
 * Declares the single id accessor that every search result entry exposes.
 */
package edu.illinois.ncsa.cet.search;

public interface Hit
{
	public String getId();
}
