/*
 * Stand-in for the host runtime: maps a Java proxy class name to the prototype class of its
 * script objects.
 */
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class KrollBindings
{
	private static final Map<String, Class<? extends Proxy>> bindings = new HashMap<String, Class<? extends Proxy>>();

	static {
		addExternalBinding("org.appcelerator.titanium.proxy.IntentProxy", org.appcelerator.titanium.proxy.IntentProxyPrototype.class);
		addExternalBinding("ti.modules.titanium.BufferProxy", ti.modules.titanium.BufferProxyPrototype.class);
	}

	public static void addExternalBinding(String proxyClassName, Class<? extends Proxy> prototypeClass)
	{
		bindings.put(proxyClassName, prototypeClass);
	}

	static Class<? extends Proxy> getBinding(String proxyClassName)
	{
		Class<? extends Proxy> prototypeClass = bindings.get(proxyClassName);
		if (prototypeClass == null) {
			throw new IllegalArgumentException("No binding for " + proxyClassName);
		}
		return prototypeClass;
	}

	/** The shared prototype of the named proxy class: the type a script reads off its module. */
	public static Scriptable getProxyBinding(Context cx, Scriptable scope, String proxyClassName, Class<? extends Proxy> prototypeClass)
	{
		return ProxyFactory.sharedPrototype(prototypeClass, scope);
	}
}
