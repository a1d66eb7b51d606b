/*
 * Stand-in for the host runtime: converts values between scripts and Java proxies.
 */
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class TypeConverter
{
	/**
	 * A proxy's script object becomes its Java proxy, an array an Object[], a function a
	 * KrollFunction, any other object a Map; undefined becomes null.
	 */
	public static Object jsObjectToJavaObject(Object value, Scriptable scope)
	{
		if (value == null || value instanceof Undefined || value == Scriptable.NOT_FOUND) {
			return null;
		} else if (value instanceof Proxy) {
			return ((Proxy) value).getProxy();
		} else if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		} else if (value instanceof CharSequence) {
			return value.toString();
		} else if (value instanceof Function) {
			return new ScriptFunction((Function) value, ScriptableObject.getTopLevelScope(scope));
		} else if (value instanceof NativeArray) {
			NativeArray array = (NativeArray) value;
			Object[] result = new Object[(int) array.getLength()];
			for (int i = 0; i < result.length; i++) {
				result[i] = jsObjectToJavaObject(array.get(i, array), scope);
			}
			return result;
		} else if (value instanceof Scriptable) {
			Scriptable object = (Scriptable) value;
			Map<String, Object> result = new HashMap<String, Object>();
			for (Object id : object.getIds()) {
				String key = id.toString();
				result.put(key, jsObjectToJavaObject(ScriptableObject.getProperty(object, key), scope));
			}
			return result;
		}
		return value;
	}

	/**
	 * A Java proxy becomes its script object, made from its registered prototype if it was made
	 * natively; arrays and maps become script arrays and objects.
	 */
	public static Object javaObjectToJsObject(Object value, Scriptable scope)
	{
		if (value instanceof KrollProxy) {
			KrollProxy proxy = (KrollProxy) value;
			if (proxy.getRhinoObject() == null) {
				ProxyFactory.bind(proxy, scope);
			}
			return proxy.getRhinoObject();
		} else if (value instanceof ScriptFunction) {
			return ((ScriptFunction) value).function;
		}
		boolean isArray = value instanceof Object[];
		if (!isArray && !(value instanceof Map)) {
			return value;
		}
		Context cx = Context.enter();
		try {
			Scriptable topScope = ScriptableObject.getTopLevelScope(scope);
			if (isArray) {
				Object[] array = (Object[]) value;
				Object[] result = new Object[array.length];
				for (int i = 0; i < array.length; i++) {
					result[i] = javaObjectToJsObject(array[i], scope);
				}
				return cx.newArray(topScope, result);
			}
			Scriptable result = cx.newObject(topScope);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				ScriptableObject.putProperty(result, entry.getKey().toString(), javaObjectToJsObject(entry.getValue(), scope));
			}
			return result;
		} finally {
			Context.exit();
		}
	}

	public static int jsObjectToJavaInt(Object value, Scriptable scope)
	{
		return (int) Context.toNumber(value);
	}

	public static Scriptable javaStringArrayToJsArray(String[] value, Scriptable scope)
	{
		Context cx = Context.enter();
		try {
			return cx.newArray(ScriptableObject.getTopLevelScope(scope), value == null ? new Object[0] : java.util.Arrays.copyOf(value, value.length, Object[].class));
		} finally {
			Context.exit();
		}
	}

	/** A script function held by Java code; calls enter a Context on the calling thread. */
	static class ScriptFunction implements KrollFunction
	{
		final Function function;
		private final Scriptable scope;

		ScriptFunction(Function function, Scriptable scope)
		{
			this.function = function;
			this.scope = scope;
		}

		public Object call(Object[] args)
		{
			Context cx = Context.enter();
			try {
				Object[] jsArgs = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					jsArgs[i] = javaObjectToJsObject(args[i], scope);
				}
				return jsObjectToJavaObject(function.call(cx, scope, scope, jsArgs), scope);
			} finally {
				Context.exit();
			}
		}
	}
}
