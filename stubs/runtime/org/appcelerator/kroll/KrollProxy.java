/*
 * Stand-in for the host runtime: the Java side of a script object, with its property store.
 * Written from its callers in this project.
 */
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.TiApplication;
import org.mozilla.javascript.Scriptable;

public class KrollProxy implements KrollProxySupport
{
	protected final Map<String, Object> properties = new HashMap<String, Object>();
	private Proxy rhinoObject;

	/**
	 * Builds the Java proxy of the given class for a script object, binds the two, and applies the
	 * creation dictionary (the first argument, when it is an object) as properties.
	 */
	public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass, Scriptable rhinoObject, Object[] args, String url)
	{
		try {
			KrollProxy proxy = proxyClass.getDeclaredConstructor().newInstance();
			Proxy jsObject = (Proxy) rhinoObject;
			proxy.rhinoObject = jsObject;
			jsObject.setProxy(proxy);
			if (args != null && args.length > 0) {
				Object dict = TypeConverter.jsObjectToJavaObject(args[0], rhinoObject);
				if (dict instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> creationDict = (Map<String, Object>) dict;
					proxy.handleCreationDict(creationDict);
				}
			}
			return proxy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to create " + proxyClass.getName(), e);
		}
	}

	/** Stores each creation property; a subclass that reacts to one overrides this. */
	public void handleCreationDict(Map<String, Object> dict)
	{
		properties.putAll(dict);
	}

	public Scriptable getRhinoObject()
	{
		return rhinoObject;
	}

	public void setRhinoObject(Proxy rhinoObject)
	{
		this.rhinoObject = rhinoObject;
	}

	public boolean hasProperty(String name)
	{
		return properties.containsKey(name);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	/** Told after a script has stored a property; the value is already in the store. */
	public void onPropertyChanged(String name, Object value)
	{
	}

	/** The Activity in front, as the host runtime tracks it. */
	public Activity getActivity()
	{
		return TiApplication.getAppCurrentActivity();
	}
}
