/*
 * Holds a shared static user URI, initially null, and three static methods that return without
 * acting.
 */
package edu.illinois.ncsa.edison.cfd.client;

public class Session {
	
	public static String userUri = null;
	
	public static void checkSessionCookie(){
		return;
	}
	
	public static void validateSession(){
		return;
	}
	
	public static void invalidateCookie(){
		return;
	}

}
