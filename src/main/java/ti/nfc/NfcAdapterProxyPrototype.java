/*
 * Exposes a native NfcAdapterProxy to Rhino JavaScript as a prototype whose methods and properties
 * are looked up by small integer ids rather than by name. Script names become ids through switches
 * on length and one telling character, each id becomes a registered function with a fixed arity,
 * and calls arrive in execIdCall. execIdCall walks the receiver's prototype chain to the first
 * NfcAdapterProxyPrototype and forwards to the wrapper for that id. Each wrapper takes the native
 * proxy attached to that prototype, checks and converts its arguments with TypeConverter, calls
 * the proxy, and rethrows any Throwable as a script exception. Six handler properties can be read
 * and written both as instance properties and through get/set functions.
 */
package ti.nfc;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * This code is generated.
 */
public class NfcAdapterProxyPrototype extends KrollProxyPrototype
{
	private static final String TAG = "NfcAdapterProxyPrototype";
	/**
	 * Holds the one instance built of exactly this class; getPrototype compares against it to tell
	 * the shared prototype from every other instance.
	 */
	private static NfcAdapterProxyPrototype nfcAdapterProxyPrototype;
	private static final String CLASS_TAG = "NfcAdapterProxy";

	/**
	 * Returns null before the first exact instance is built and after dispose.
	 */
	public static NfcAdapterProxyPrototype getProxyPrototype()
	{
		return nfcAdapterProxyPrototype;
	}
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		// Once cleared, the next exact instance built becomes the shared one again.
		nfcAdapterProxyPrototype = null;
	}
	public NfcAdapterProxyPrototype()
	{
		// Only the first instance built while the field is null registers. The class check keeps a
		// subclass instance from ever taking the shared slot.
		if (nfcAdapterProxyPrototype == null)
		{
			if (getClass().equals(NfcAdapterProxyPrototype.class)) 
			{
				nfcAdapterProxyPrototype = this;
				KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
			}
		}
	}

	@Override
	public Scriptable getPrototype()
	{
		// The shared instance chains to the base Kroll prototype, and any other instance chains to
		// the shared one, so method lookups fall through to it. After dispose a non-shared
		// instance gets null here.
		return this == nfcAdapterProxyPrototype ? KrollProxyPrototype.getProxyPrototype() : nfcAdapterProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// Builds the native NfcAdapterProxy bound to this Rhino object, passing the script
		// arguments and the creation URL.
		return KrollProxy.createProxy(NfcAdapterProxy.class, getRhinoObject(), args, creationUrl);
	}

	/**
	 * Called from execIdCall with the prototype found on the receiver's chain as scope, so
	 * getProxy returns the native adapter behind that object.
	 */
	public void onNewIntent(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "onNewIntent()", Log.DEBUG_MODE);

		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();
			if (args.length < 1)
				throw new IllegalArgumentException("onNewIntent: Invalid number of arguments. Expected 1 but got " + args.length);

			// Null or any Proxy wrapper passes. A plain script value such as a number or string is
			// logged and rejected before conversion.
			if (!(args[0] instanceof Proxy) && args[0] != null)
			{
				String error = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			// The cast checks the converted type. A wrapper of some other proxy type fails here
			// with ClassCastException, and the catch hands it to script.
			IntentProxy arg0 = (IntentProxy) TypeConverter.jsObjectToJavaObject(args[0], scope);

			proxy.onNewIntent(arg0);
		} catch (Throwable t) {
			// throwAsScriptRuntimeEx always throws, so a failure anywhere in the try never lets
			// the method return normally.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void disableForegroundDispatch(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "disableForegroundDispatch()", Log.DEBUG_MODE);

		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();

			proxy.disableForegroundDispatch();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Returns the proxy's answer to script; the value is whatever
	 * NfcAdapterProxy.isNdefPushEnabled returns.
	 */
	public Object isNdefPushEnabled(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "isNdefPushEnabled()", Log.DEBUG_MODE);

		// Java's definite-assignment rule needs a value here. The catch always throws, so any
		// value actually returned comes from the proxy.
		Object result = Undefined.instance;
		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();

			result = proxy.isNdefPushEnabled();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return result;
	}

	public void disableForegroundNdefPush(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "disableForegroundNdefPush()", Log.DEBUG_MODE);

		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();

			proxy.disableForegroundNdefPush();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void enableForegroundDispatch(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "enableForegroundDispatch()", Log.DEBUG_MODE);

		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();
			if (args.length < 1)
				throw new IllegalArgumentException("enableForegroundDispatch: Invalid number of arguments. Expected 1 but got " + args.length);

			// Unlike the other one-argument wrappers there is no Proxy check first. A value of the
			// wrong type surfaces as a ClassCastException that is rethrown to script.
			NfcForegroundDispatchFilter arg0 = (NfcForegroundDispatchFilter) TypeConverter.jsObjectToJavaObject(args[0], scope);

			proxy.enableForegroundDispatch(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void setNdefPushMessage(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "setNdefPushMessage()", Log.DEBUG_MODE);

		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();
			if (args.length < 1)
				throw new IllegalArgumentException("setNdefPushMessage: Invalid number of arguments. Expected 1 but got " + args.length);

			if (!(args[0] instanceof Proxy) && args[0] != null)
			{
				String error = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			NdefMessageProxy arg0 = (NdefMessageProxy) TypeConverter.jsObjectToJavaObject(args[0], scope);

			proxy.setNdefPushMessage(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void setBeamPushUris(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "setBeamPushUris()", Log.DEBUG_MODE);

		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();
			if (args.length < 1)
				throw new IllegalArgumentException("setBeamPushUris: Invalid number of arguments. Expected 1 but got " + args.length);

			// Passed on as a plain Object with no type check, so NfcAdapterProxy.setBeamPushUris
			// alone decides which converted values it accepts.
			Object arg0 = TypeConverter.jsObjectToJavaObject(args[0], scope);

			proxy.setBeamPushUris(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public Object isEnabled(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "isEnabled()", Log.DEBUG_MODE);

		Object result = Undefined.instance;
		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();

			result = proxy.isEnabled();
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return result;
	}

	public void enableForegroundNdefPush(Context cx, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "enableForegroundNdefPush()", Log.DEBUG_MODE);

		try {
			NfcAdapterProxy proxy = (NfcAdapterProxy) ((Proxy) scope).getProxy();
			if (args.length < 1)
				throw new IllegalArgumentException("enableForegroundNdefPush: Invalid number of arguments. Expected 1 but got " + args.length);

			if (!(args[0] instanceof Proxy) && args[0] != null)
			{
				String error = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			NdefMessageProxy arg0 = (NdefMessageProxy) TypeConverter.jsObjectToJavaObject(args[0], scope);

			proxy.enableForegroundNdefPush(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Prototype slot ids. Ids 2 to 13 pair the six handler properties, with even ids as getters
	 * and odd ids as setters; ids 14 to 22 are the wrapped methods. Every switch below must use
	 * these same numbers.
	 */
	private static final int Id_constructor = 1,
			Id_getOnPushComplete = 2,
			Id_setOnPushComplete = 3,
			Id_getOnPushMessage = 4,
			Id_setOnPushMessage = 5,
			Id_getOnNdefDiscovered = 6,
			Id_setOnNdefDiscovered = 7,
			Id_getOnTagDiscovered = 8,
			Id_setOnTagDiscovered = 9,
			Id_getOnTechDiscovered = 10,
			Id_setOnTechDiscovered = 11,
			Id_getOnBeamPushUris = 12,
			Id_setOnBeamPushUris = 13,
			Id_onNewIntent = 14,
			Id_disableForegroundDispatch = 15,
			Id_isNdefPushEnabled = 16,
			Id_disableForegroundNdefPush = 17,
			Id_enableForegroundDispatch = 18,
			Id_setNdefPushMessage = 19,
			Id_setBeamPushUris = 20,
			Id_isEnabled = 21,
			Id_enableForegroundNdefPush = 22;

	/**
	 * Must equal the highest id above, since the base class sizes its prototype slots up to this
	 * value.
	 */
	public static final int MAX_PROTOTYPE_ID = 22;

	private static final int ISTART = 0;

	/**
	 * Instance ids 1 to 6 are the six handler properties; the three instance switches below depend
	 * on this count.
	 */
	public static final int MAX_INSTANCE_ID = 6;

	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s)
	{
		// Picks at most one candidate name from the length and a character position where names of
		// that length differ. For example, "setOnTagDiscovered" and "setNdefPushMessage" both have
		// 18 characters, but index 17 is 'd' in one and 'e' in the other.
		int id = 0;
		String X = null;
		switch (s.length())
		{
			case 9:
				X = "isEnabled";
				id = Id_isEnabled;
				break;
			case 11:
				// Within each length case a fixed index is always in range, so charAt cannot
				// throw. The variable c is declared in this case and reused by the later ones.
				char c = s.charAt(0);
				if (c == 'c')
				{
					X = "constructor";
					id = Id_constructor;
				}
				else if (c == 'o')
				{
					X = "onNewIntent";
					id = Id_onNewIntent;
				}
				break;
			case 15:
				X = "setBeamPushUris";
				id = Id_setBeamPushUris;
				break;
			case 16:
				c = s.charAt(0);
				if (c == 'g')
				{
					X = "getOnPushMessage";
					id = Id_getOnPushMessage;
				}
				else if (c == 's')
				{
					X = "setOnPushMessage";
					id = Id_setOnPushMessage;
				}
				break;
			case 17:
				c = s.charAt(0);
				if (c == 'g')
				{
					c = s.charAt(16);
					if (c == 'e')
					{
						X = "getOnPushComplete";
						id = Id_getOnPushComplete;
					}
					else if (c == 's')
					{
						X = "getOnBeamPushUris";
						id = Id_getOnBeamPushUris;
					}
				}
				else if (c == 'i')
				{
					X = "isNdefPushEnabled";
					id = Id_isNdefPushEnabled;
				}
				else if (c == 's')
				{
					c = s.charAt(16);
					if (c == 'e')
					{
						X = "setOnPushComplete";
						id = Id_setOnPushComplete;
					}
					else if (c == 's')
					{
						X = "setOnBeamPushUris";
						id = Id_setOnBeamPushUris;
					}
				}
				break;
			case 18:
				c = s.charAt(0);
				if (c == 'g')
				{
					X = "getOnTagDiscovered";
					id = Id_getOnTagDiscovered;
				}
				else if (c == 's')
				{
					c = s.charAt(17);
					if (c == 'd')
					{
						X = "setOnTagDiscovered";
						id = Id_setOnTagDiscovered;
					}
					else if (c == 'e')
					{
						X = "setNdefPushMessage";
						id = Id_setNdefPushMessage;
					}
				}
				break;
			case 19:
				c = s.charAt(0);
				if (c == 'g')
				{
					c = s.charAt(5);
					if (c == 'N')
					{
						X = "getOnNdefDiscovered";
						id = Id_getOnNdefDiscovered;
					}
					else if (c == 'T')
					{
						X = "getOnTechDiscovered";
						id = Id_getOnTechDiscovered;
					}
				}
				else if (c == 's')
				{
					c = s.charAt(5);
					if (c == 'N')
					{
						X = "setOnNdefDiscovered";
						id = Id_setOnNdefDiscovered;
					}
					else if (c == 'T')
					{
						X = "setOnTechDiscovered";
						id = Id_setOnTechDiscovered;
					}
				}
				break;
			case 24:
				c = s.charAt(16);
				if (c == 'D')
				{
					X = "enableForegroundDispatch";
					id = Id_enableForegroundDispatch;
				}
				else if (c == 'N')
				{
					X = "enableForegroundNdefPush";
					id = Id_enableForegroundNdefPush;
				}
				break;
			case 25:
				c = s.charAt(17);
				if (c == 'D')
				{
					X = "disableForegroundDispatch";
					id = Id_disableForegroundDispatch;
				}
				else if (c == 'N')
				{
					X = "disableForegroundNdefPush";
					id = Id_disableForegroundNdefPush;
				}
				break;
		}
		// The guess is confirmed by a full comparison, with the identity test as a quick path. For
		// example, "isVisible" has 9 characters and gets the candidate "isEnabled", but equals
		// fails and the id falls back to 0, meaning not found.
		if (X != null && X != s && !X.equals(s))
		{
			id = 0;
		}
		return id;
	}

	/**
	 * Arity becomes the script function's length: getters and no-argument methods take 0, and
	 * setters and one-argument methods take 1.
	 */
	@Override
	protected void initPrototypeId(int id)
	{
		String s;
		int arity;
		switch (id)
		{
			case Id_constructor:
				arity = 0;
				s = "constructor";
				break;
			case Id_getOnPushComplete:
				arity = 0;
				s = "getOnPushComplete";
				break;
			case Id_setOnPushComplete:
				arity = 1;
				s = "setOnPushComplete";
				break;
			case Id_getOnPushMessage:
				arity = 0;
				s = "getOnPushMessage";
				break;
			case Id_setOnPushMessage:
				arity = 1;
				s = "setOnPushMessage";
				break;
			case Id_getOnNdefDiscovered:
				arity = 0;
				s = "getOnNdefDiscovered";
				break;
			case Id_setOnNdefDiscovered:
				arity = 1;
				s = "setOnNdefDiscovered";
				break;
			case Id_getOnTagDiscovered:
				arity = 0;
				s = "getOnTagDiscovered";
				break;
			case Id_setOnTagDiscovered:
				arity = 1;
				s = "setOnTagDiscovered";
				break;
			case Id_getOnTechDiscovered:
				arity = 0;
				s = "getOnTechDiscovered";
				break;
			case Id_setOnTechDiscovered:
				arity = 1;
				s = "setOnTechDiscovered";
				break;
			case Id_getOnBeamPushUris:
				arity = 0;
				s = "getOnBeamPushUris";
				break;
			case Id_setOnBeamPushUris:
				arity = 1;
				s = "setOnBeamPushUris";
				break;
			case Id_onNewIntent:
				arity = 1;
				s = "onNewIntent";
				break;
			case Id_disableForegroundDispatch:
				arity = 0;
				s = "disableForegroundDispatch";
				break;
			case Id_isNdefPushEnabled:
				arity = 0;
				s = "isNdefPushEnabled";
				break;
			case Id_disableForegroundNdefPush:
				arity = 0;
				s = "disableForegroundNdefPush";
				break;
			case Id_enableForegroundDispatch:
				arity = 1;
				s = "enableForegroundDispatch";
				break;
			case Id_setNdefPushMessage:
				arity = 1;
				s = "setNdefPushMessage";
				break;
			case Id_setBeamPushUris:
				arity = 1;
				s = "setBeamPushUris";
				break;
			case Id_isEnabled:
				arity = 0;
				s = "isEnabled";
				break;
			case Id_enableForegroundNdefPush:
				arity = 1;
				s = "enableForegroundNdefPush";
				break;
			default:
				// Ids not handled here go to the base class so its own prototype slots are still
				// set up.
				super.initPrototypeId(id);
				return;
		}
		// Marks the function with CLASS_TAG, which execIdCall checks to claim the call instead of
		// passing it up.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions created under another tag belong to the base prototype and are handled there.
		if (!f.hasTag(CLASS_TAG))
		{
			return super.execIdCall(f, cx, scope, thisObj, args);
		}

		// The receiver may be an object that inherits from this prototype, so the chain is
		// searched for the nearest NfcAdapterProxyPrototype. If none is found, proto ends as null.
		Scriptable proto = thisObj;
		for (; proto != null; proto = proto.getPrototype())
		{
			if (proto instanceof NfcAdapterProxyPrototype)
				break;
		}
		NfcAdapterProxyPrototype impl = (NfcAdapterProxyPrototype) proto;

		int id = f.methodId();

		switch (id)
		{
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getOnPushComplete:
			{
				return impl.getProperty("onPushComplete");
			}
			// Setters read args[0], store it with setProperty, then report it through
			// onPropertyChanged. Assigning onPushComplete directly does the same through
			// setInstanceIdValue, so both routes behave alike.
			case Id_setOnPushComplete:
			{
				impl.setProperty("onPushComplete", args[0]);
				impl.onPropertyChanged("onPushComplete", args[0]);
				return Undefined.instance;
			}
			case Id_getOnPushMessage:
			{
				return impl.getProperty("onPushMessage");
			}
			case Id_setOnPushMessage:
			{
				impl.setProperty("onPushMessage", args[0]);
				impl.onPropertyChanged("onPushMessage", args[0]);
				return Undefined.instance;
			}
			case Id_getOnNdefDiscovered:
			{
				return impl.getProperty("onNdefDiscovered");
			}
			case Id_setOnNdefDiscovered:
			{
				impl.setProperty("onNdefDiscovered", args[0]);
				impl.onPropertyChanged("onNdefDiscovered", args[0]);
				return Undefined.instance;
			}
			case Id_getOnTagDiscovered:
			{
				return impl.getProperty("onTagDiscovered");
			}
			case Id_setOnTagDiscovered:
			{
				impl.setProperty("onTagDiscovered", args[0]);
				impl.onPropertyChanged("onTagDiscovered", args[0]);
				return Undefined.instance;
			}
			case Id_getOnTechDiscovered:
			{
				return impl.getProperty("onTechDiscovered");
			}
			case Id_setOnTechDiscovered:
			{
				impl.setProperty("onTechDiscovered", args[0]);
				impl.onPropertyChanged("onTechDiscovered", args[0]);
				return Undefined.instance;
			}
			case Id_getOnBeamPushUris:
			{
				return impl.getProperty("onBeamPushUris");
			}
			case Id_setOnBeamPushUris:
			{
				impl.setProperty("onBeamPushUris", args[0]);
				impl.onPropertyChanged("onBeamPushUris", args[0]);
				return Undefined.instance;
			}
			case Id_onNewIntent:
			{
				// The found prototype, not the receiver, is passed as scope, so the wrapper's
				// getProxy reads the native proxy attached to that prototype.
				onNewIntent(cx, proto, args);
				return Undefined.instance;
			}
			case Id_disableForegroundDispatch:
			{
				disableForegroundDispatch(cx, proto, args);
				return Undefined.instance;
			}
			case Id_isNdefPushEnabled:
			{
				return isNdefPushEnabled(cx, proto, args);
			}
			case Id_disableForegroundNdefPush:
			{
				disableForegroundNdefPush(cx, proto, args);
				return Undefined.instance;
			}
			case Id_enableForegroundDispatch:
			{
				enableForegroundDispatch(cx, proto, args);
				return Undefined.instance;
			}
			case Id_setNdefPushMessage:
			{
				setNdefPushMessage(cx, proto, args);
				return Undefined.instance;
			}
			case Id_setBeamPushUris:
			{
				setBeamPushUris(cx, proto, args);
				return Undefined.instance;
			}
			case Id_isEnabled:
			{
				return isEnabled(cx, proto, args);
			}
			case Id_enableForegroundNdefPush:
			{
				enableForegroundNdefPush(cx, proto, args);
				return Undefined.instance;
			}
			// Any tagged id that has no case here is reported with its number.
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	/**
	 * Uses the same length-then-character technique as findPrototypeId. "onPushComplete" and
	 * "onBeamPushUris" are both 14 characters long and differ at index 2, 'P' against 'B'.
	 */
	@Override
	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		switch (s.length())
		{
			case 13:
				X = "onPushMessage";
				id = 2;
				break;
			case 14:
				char c = s.charAt(2);
				if (c == 'B')
				{
					X = "onBeamPushUris";
					id = 6;
				}
				else if (c == 'P')
				{
					X = "onPushComplete";
					id = 1;
				}
				break;
			case 15:
				X = "onTagDiscovered";
				id = 4;
				break;
			case 16:
				c = s.charAt(2);
				if (c == 'N')
				{
					X = "onNdefDiscovered";
					id = 3;
				}
				else if (c == 'T')
				{
					X = "onTechDiscovered";
					id = 5;
				}
				break;
		}
		// A name that matches only by length and key character gets 0. For example,
		// "onTagDiscoverer" has 15 characters and is compared with "onTagDiscovered", fails, and
		// is not found.
		if (X != null && X != s && !X.equals(s))
		{
			id = 0;
		}
		// PERMANENT means these properties cannot be deleted from script. An id of 0 is returned
		// unwrapped to mean "not found".
		if (id != 0)
		{
			id = instanceIdInfo(PERMANENT, id);
		}
		return id;
	}

	@Override
	protected String getInstanceIdName(int id)
	{
		switch (id)
		{
			case 1:
				return "onPushComplete";
			case 2:
				return "onPushMessage";
			case 3:
				return "onNdefDiscovered";
			case 4:
				return "onTagDiscovered";
			case 5:
				return "onTechDiscovered";
			case 6:
				return "onBeamPushUris";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Serves property reads for instance ids 1 to 6, numbered as in findInstanceIdInfo.
	 */
	@Override
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		// Defaults to this instance, so if start's chain holds no NfcAdapterProxyPrototype, the
		// read uses the prototype being asked.
		Scriptable proto = this;
		for (; start != null; start = start.getPrototype())
		{
			if (start instanceof NfcAdapterProxyPrototype)
				break;
		}
		// The loop leaves start either at the nearest matching prototype or at null; only a match
		// replaces the default.
		if (start instanceof NfcAdapterProxyPrototype)
		{
			proto = start;
		}
		NfcAdapterProxyPrototype impl = (NfcAdapterProxyPrototype) proto;

		switch (id)
		{
			case 1:
				return impl.getProperty("onPushComplete");
			case 2:
				return impl.getProperty("onPushMessage");
			case 3:
				return impl.getProperty("onNdefDiscovered");
			case 4:
				return impl.getProperty("onTagDiscovered");
			case 5:
				return impl.getProperty("onTechDiscovered");
			case 6:
				return impl.getProperty("onBeamPushUris");
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Mirrors getInstanceIdValue's lookup, then stores the value and reports the change. A plain
	 * assignment in script therefore has the same effect as calling the matching set function.
	 */
	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		Scriptable proto = this;
		for (; start != null; start = start.getPrototype())
		{
			if (start instanceof NfcAdapterProxyPrototype)
				break;
		}
		if (start instanceof NfcAdapterProxyPrototype)
		{
			proto = start;
		}
		NfcAdapterProxyPrototype impl = (NfcAdapterProxyPrototype) proto;

		switch (id)
		{

			case 1:
				impl.setProperty("onPushComplete", value);
				impl.onPropertyChanged("onPushComplete", value);
				return;

			case 2:
				impl.setProperty("onPushMessage", value);
				impl.onPropertyChanged("onPushMessage", value);
				return;

			case 3:
				impl.setProperty("onNdefDiscovered", value);
				impl.onPropertyChanged("onNdefDiscovered", value);
				return;

			case 4:
				impl.setProperty("onTagDiscovered", value);
				impl.onPropertyChanged("onTagDiscovered", value);
				return;

			case 5:
				impl.setProperty("onTechDiscovered", value);
				impl.onPropertyChanged("onTechDiscovered", value);
				return;

			case 6:
				impl.setProperty("onBeamPushUris", value);
				impl.onPropertyChanged("onBeamPushUris", value);
				return;

			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Returns the same tag used to mark this class's functions, so the script-visible class name
	 * and the dispatch tag stay identical.
	 */
	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}
}
