/*
 * Stand-in for the host runtime: the script object of a proxy, an IdScriptableObject bound to its
 * Java proxy. Instance-id reads and writes are routed, with the object the lookup started on, to
 * the (int, Scriptable) forms that every prototype overrides.
 */
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public abstract class Proxy extends IdScriptableObject
{
	private KrollProxy proxy;
	/** Own values defined over an instance id's name, which then shadow it. */
	private final Map<String, Object> ownValues = new HashMap<String, Object>();

	public KrollProxy getProxy()
	{
		return proxy;
	}

	public void setProxy(KrollProxy proxy)
	{
		this.proxy = proxy;
	}

	public Scriptable getRhinoObject()
	{
		return this;
	}

	/** A new script object of this prototype's class, with its Java proxy made from args. */
	public Object jsConstructor(Scriptable scope, Object[] args)
	{
		return ProxyFactory.construct(getClass(), scope, args);
	}

	public Object getProperty(String name)
	{
		if (proxy == null || !proxy.hasProperty(name)) {
			return Undefined.instance;
		}
		return TypeConverter.javaObjectToJsObject(proxy.getProperty(name), this);
	}

	public void setProperty(String name, Object value)
	{
		if (proxy != null) {
			proxy.setProperty(name, TypeConverter.jsObjectToJavaObject(value, this));
		}
	}

	public void onPropertyChanged(String name, Object value)
	{
		if (proxy != null) {
			proxy.onPropertyChanged(name, TypeConverter.jsObjectToJavaObject(value, this));
		}
	}

	protected abstract Class<? extends Proxy> getParent();

	protected abstract KrollProxySupport createProxy(String creationUrl, Object[] args);

	protected int getMaxPrototypeId()
	{
		return 0;
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected Object getInstanceIdValue(int id)
	{
		return getInstanceIdValue(id, this);
	}

	@Override
	protected void setInstanceIdValue(int id, Object value)
	{
		setInstanceIdValue(id, this, value);
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		if (ownValues.containsKey(name)) {
			return ownValues.get(name);
		}
		int info = findInstanceIdInfo(name);
		if (info != 0) {
			return getInstanceIdValue(info & 0xFFFF, start);
		}
		return super.get(name, start);
	}

	@Override
	public void put(String name, Scriptable start, Object value)
	{
		int info = findInstanceIdInfo(name);
		if (info == 0 || ownValues.containsKey(name)) {
			super.put(name, start, value);
		} else if (((info >>> 16) & READONLY) == 0) {
			setInstanceIdValue(info & 0xFFFF, start, value);
		}
	}

	@Override
	public void defineProperty(String name, Object value, int attributes)
	{
		if (findInstanceIdInfo(name) == 0) {
			super.defineProperty(name, value, attributes);
		} else {
			ownValues.put(name, value);
		}
	}
}
