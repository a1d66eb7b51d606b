/*
 * Stand-in for the host runtime: the root prototype of every proxy's script object.
 */
package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class KrollProxyPrototype extends Proxy
{
	private static KrollProxyPrototype krollProxyPrototype;

	/** Set on a module's script object. */
	protected boolean isModule = false;

	public KrollProxyPrototype()
	{
		if (krollProxyPrototype == null && getClass().equals(KrollProxyPrototype.class)) {
			krollProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	public static KrollProxyPrototype getProxyPrototype()
	{
		return krollProxyPrototype;
	}

	public static void dispose()
	{
		krollProxyPrototype = null;
	}

	@Override
	public Scriptable getPrototype()
	{
		if (this != krollProxyPrototype) {
			return krollProxyPrototype;
		}
		// The root chains to Object.prototype, so script objects convert to strings as usual.
		return getParentScope() == null ? null : ScriptableObject.getObjectPrototype(getParentScope());
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return null;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(KrollProxy.class, getRhinoObject(), args, creationUrl);
	}

	@Override
	public String getClassName()
	{
		return "KrollProxy";
	}
}
