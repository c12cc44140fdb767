package edu.illinois.ncsa.core.shared.names;

/**
 * Common interface for name enums; custom sets of names implement this interface.
 */
public interface NCSANames {

	/**
	 * Redeclaring toString makes it part of the contract; enum constants return their own name.
	 */
	@Override
	public String toString();
}
