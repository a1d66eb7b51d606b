/*
 * Stand-in for the host runtime: the script object of an IntentProxy; it has no members of its own.
 */
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Scriptable;

/**
 * Script object of an IntentProxy that defines no properties or methods, unlike Titanium's Intent,
 * whose scripts use members such as action and putExtra.
 */
public class IntentProxyPrototype extends KrollProxyPrototype
{
	private static IntentProxyPrototype intentProxyPrototype;

	public IntentProxyPrototype()
	{
		if (intentProxyPrototype == null && getClass().equals(IntentProxyPrototype.class)) {
			intentProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	public static IntentProxyPrototype getProxyPrototype()
	{
		return intentProxyPrototype;
	}

	public static void dispose()
	{
		intentProxyPrototype = null;
	}

	@Override
	public Scriptable getPrototype()
	{
		return this == intentProxyPrototype ? KrollProxyPrototype.getProxyPrototype() : intentProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(IntentProxy.class, getRhinoObject(), args, creationUrl);
	}

	@Override
	public String getClassName()
	{
		return "Intent";
	}
}
