package edu.illinois.ncsa.cet.search;

import java.util.Collection;

/**
 * Functional interface to get the ID strings of an entity.
 * <p>
 * This should be used in combination with an Index, which needs a unique string
 * ID.
 */
public interface IdGetter<T>
{
	/**
	 * Returns every id the object is stored under; deindex and reindex remove each of them.
	 */
	Collection<String> getIds(T object);
}
