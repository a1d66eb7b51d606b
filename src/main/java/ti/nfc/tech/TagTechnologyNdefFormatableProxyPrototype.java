/*
 * Gives JavaScript (Rhino) code the format and formatReadOnly methods on
 * TagTechnologyNdefFormatableProxy objects; calls not tagged with CLASS_TAG go to
 * TagTechnologyProxyPrototype. Rhino turns a property name into an id with findPrototypeId,
 * registers the function with initPrototypeId, and later routes each call through execIdCall to a
 * wrapper. The wrapper takes the Java proxy from the script object, checks and converts the
 * argument, and forwards the call. The first instance of exactly this class becomes the shared
 * static prototype, which getProxyPrototype returns until dispose clears it.
 */
package ti.nfc.tech;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import ti.nfc.NdefMessageProxy;

public class TagTechnologyNdefFormatableProxyPrototype extends
		TagTechnologyProxyPrototype {

	/**
	 * Method ids run from 1 to MAX_PROTOTYPE_ID; findPrototypeId returns 0 for a name that is not
	 * one of them.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_formatReadOnly = 2;
	private static final int Id_format = 3;

	public static final int MAX_INSTANCE_ID = -1;
	public static final int MAX_PROTOTYPE_ID = 3;

	/**
	 * Shared prototype; it is null before the first exact-class instance is built and again after
	 * dispose.
	 */
	private static TagTechnologyNdefFormatableProxyPrototype tagTechnologyNdefFormatableProxyPrototype;

	private static final String CLASS_TAG = "TagTechnologyNdefFormatableProxy";
	private static final String TAG = "TagTechnologyNdefFormatableProxyPrototype";

	public static TagTechnologyNdefFormatableProxyPrototype getProxyPrototype() {
		return tagTechnologyNdefFormatableProxyPrototype;
	}

	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyNdefFormatableProxyPrototype = null;
	}

	public TagTechnologyNdefFormatableProxyPrototype() {
		super();
		// Subclass instances and any later instance leave the shared slot as it is, so only one
		// object registers.
		if ((tagTechnologyNdefFormatableProxyPrototype == null)
				&& (this.getClass()
						.equals(TagTechnologyNdefFormatableProxyPrototype.class))) {
			tagTechnologyNdefFormatableProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	@Override
	public Scriptable getPrototype() {
		// The shared prototype links up to the parent's prototype, and every other instance links
		// to the shared one.
		if (this == tagTechnologyNdefFormatableProxyPrototype) {
			return TagTechnologyProxyPrototype.getProxyPrototype();
		} else {
			return tagTechnologyNdefFormatableProxyPrototype;
		}
	}

	@Override
	protected Class<? extends Proxy> getParent() {
		return TagTechnologyProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(
				TagTechnologyNdefFormatableProxy.class, getRhinoObject(), args,
				creationUrl);
	}

	public void formatReadOnly(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "formatReadOnly()", Log.DEBUG_MODE);
		try {
			TagTechnologyNdefFormatableProxy proxy = (TagTechnologyNdefFormatableProxy) ((Proxy) scope)
					.getProxy();
			// With no argument the IllegalArgumentException reaches the catch below and is
			// rethrown to the script.
			if (args.length < 1)
				throw new IllegalArgumentException(
						"formatReadOnly: Invalid number of arguments. Expected 1 but got "
								+ args.length);
			// A null argument passes this check and reaches proxy.formatReadOnly as a null
			// message.
			if (!(args[0] instanceof Proxy) && (args[0] != null)) {
				String errorMessage = "Invalid value, expected type Proxy, got: "
						+ args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			// If the converted value is not an NdefMessageProxy, the cast throws and the catch
			// rethrows it to the script.
			NdefMessageProxy firstMessage = (NdefMessageProxy) TypeConverter
					.jsObjectToJavaObject(args[0], scope);
			proxy.formatReadOnly(firstMessage);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void format(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "format()", Log.DEBUG_MODE);
		try {
			TagTechnologyNdefFormatableProxy proxy = (TagTechnologyNdefFormatableProxy) ((Proxy) scope)
					.getProxy();
			if (args.length < 1)
				throw new IllegalArgumentException(
						"format: Invalid number of arguments. Expected 1 but got "
								+ args.length);
			if (!(args[0] instanceof Proxy) && (args[0] != null)) {
				String errorMessage = "Invalid value, expected type Proxy, got: "
						+ args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			NdefMessageProxy firstMessage = (NdefMessageProxy) TypeConverter
					.jsObjectToJavaObject(args[0], scope);
			proxy.format(firstMessage);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s) {
		// Example: "format" has length 6 and matches X, giving 3; "fornat" also has length 6 but
		// fails the equality test, giving 0; a length-5 name leaves X null, giving 0.
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 6) {
			X = "format";
			id = Id_format;
		} else if (s_length == 11) {
			X = "constructor";
			id = Id_constructor;
		} else if (s_length == 14) {
			X = "formatReadOnly";
			id = Id_formatReadOnly;
		}
		// The identity test skips equals when Rhino passes the same interned string.
		if (X != null && X != s && !X.equals(s))
			id = 0;
		return id;
	}

	protected void initPrototypeId(int id) {
		String s;
		int arity;
		switch (id) {
		case Id_constructor:
			arity = 0;
			s = "constructor";
			break;
		case Id_formatReadOnly:
			arity = 1;
			s = "formatReadOnly";
			break;
		case Id_format:
			arity = 1;
			s = "format";
			break;
		// Ids this class does not define are registered by the parent.
		default:
			super.initPrototypeId(id);
			return;
		}
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope,
			Scriptable thisObj, Object[] args) {
		Object ret;
		if (f.hasTag(CLASS_TAG)) {
			// Walks the prototype chain from the receiver to this class's object; the wrappers
			// then treat that object as the Proxy holding the Java proxy.
			while (thisObj != null
					&& !(thisObj instanceof TagTechnologyNdefFormatableProxyPrototype))
				thisObj = thisObj.getPrototype();
			TagTechnologyNdefFormatableProxyPrototype proxyPrototype = (TagTechnologyNdefFormatableProxyPrototype) thisObj;

			int id = f.methodId();
			switch (id) {
			case Id_constructor:
				ret = jsConstructor(scope, args);
				break;
			case Id_formatReadOnly:
				// format and formatReadOnly return nothing, so the script receives undefined.
				formatReadOnly(cx, thisObj, args);
				ret = Undefined.instance;
				break;
			case Id_format:
				format(cx, thisObj, args);
				ret = Undefined.instance;
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
			}
		} else {
			ret = super.execIdCall(f, cx, scope, thisObj, args);
		}
		return ret;
	}

	@Override
	public String getClassName() {
		return CLASS_TAG;
	}

}
