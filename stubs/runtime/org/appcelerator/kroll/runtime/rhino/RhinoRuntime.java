/*
 * Stand-in for the host runtime: holds the scope that scripts run in.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Scriptable;

public class RhinoRuntime
{
	private static Scriptable globalScope;

	public static Scriptable getGlobalScope()
	{
		return globalScope;
	}

	public static void setGlobalScope(Scriptable scope)
	{
		globalScope = scope;
	}
}
