/*
 * A hit that just carries an id fixed at construction.
 */
package edu.illinois.ncsa.cet.search;

public class StringHit
		implements Hit
{
	String id;
	
	public StringHit(String id)
	{
		this.id = id;
	}
	
	@Override
	public String getId()
	{
		return id;
	}
}
