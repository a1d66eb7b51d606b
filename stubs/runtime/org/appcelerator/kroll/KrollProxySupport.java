/*
 * Stand-in for the host runtime: what a prototype's createProxy hands back, the Java side of a
 * script object.
 */
package org.appcelerator.kroll;

import org.mozilla.javascript.Scriptable;

public interface KrollProxySupport
{
	/** The script object bound to this Java proxy. */
	Scriptable getRhinoObject();
}
