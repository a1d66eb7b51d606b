/*
 * Stand-in for the host runtime: builds script objects from their registered prototype classes.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ProxyFactory
{
	/** A new script object of the class registered for proxyClassName, with its Java proxy. */
	public static Scriptable createRhinoProxy(Context cx, Scriptable scope, String proxyClassName, Object[] args)
	{
		return construct(KrollBindings.getBinding(proxyClassName), scope, args);
	}

	static Proxy construct(Class<? extends Proxy> prototypeClass, Scriptable scope, Object[] args)
	{
		Proxy object = newObject(prototypeClass, scope);
		object.createProxy(null, args);
		return object;
	}

	/** Gives a Java proxy made natively a script object of its registered prototype. */
	static Proxy bind(KrollProxy proxy, Scriptable scope)
	{
		Class<?> proxyClass = proxy.getClass();
		Class<? extends Proxy> prototypeClass = null;
		for (; prototypeClass == null; proxyClass = proxyClass.getSuperclass()) {
			try {
				prototypeClass = KrollBindings.getBinding(proxyClass.getName());
			} catch (IllegalArgumentException e) {
				if (proxyClass == KrollProxy.class) {
					throw e;
				}
			}
		}
		Proxy object = newObject(prototypeClass, scope);
		object.setProxy(proxy);
		proxy.setRhinoObject(object);
		return object;
	}

	/**
	 * The shared instance of a prototype class, and of each class it chains to, built on first
	 * use with its prototype map activated.
	 */
	static Proxy sharedPrototype(Class<? extends Proxy> prototypeClass, Scriptable scope)
	{
		try {
			Proxy shared = (Proxy) prototypeClass.getMethod("getProxyPrototype").invoke(null);
			if (shared == null) {
				prototypeClass.getDeclaredConstructor().newInstance();
				shared = (Proxy) prototypeClass.getMethod("getProxyPrototype").invoke(null);
				shared.setParentScope(ScriptableObject.getTopLevelScope(scope));
				if (shared.getMaxPrototypeId() > 0) {
					shared.activatePrototypeMap(shared.getMaxPrototypeId());
				}
				if (shared.getParent() != null) {
					sharedPrototype(shared.getParent(), scope);
				}
			}
			return shared;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to build the prototype " + prototypeClass.getName(), e);
		}
	}

	private static Proxy newObject(Class<? extends Proxy> prototypeClass, Scriptable scope)
	{
		sharedPrototype(prototypeClass, scope);
		try {
			Proxy object = prototypeClass.getDeclaredConstructor().newInstance();
			object.setParentScope(ScriptableObject.getTopLevelScope(scope));
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to build " + prototypeClass.getName(), e);
		}
	}
}
