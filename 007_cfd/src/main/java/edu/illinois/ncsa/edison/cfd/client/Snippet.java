/*
 * Declares a class whose only member is the private boolean sessionOn.
 */
package edu.illinois.ncsa.edison.cfd.client;

public class Snippet {
	private boolean sessionOn;
}
