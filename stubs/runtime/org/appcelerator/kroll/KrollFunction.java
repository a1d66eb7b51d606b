/*
 * Stand-in for the host runtime: a script function as Java code holds and calls it.
 */
package org.appcelerator.kroll;

public interface KrollFunction
{
	/** Calls the function with Java values; its result comes back as a Java value. */
	Object call(Object[] args);
}
