/*
 * Gives JavaScript (Rhino) code the NDEF methods on TagTechnologyNdefProxy objects: reading the
 * type, size limit and writable state, reading the current or cached message, writing a message
 * and making the tag read-only. Rhino maps a property name to one of nine ids through
 * findPrototypeId, registers the function with its arity in initPrototypeId, and routes each call
 * through execIdCall to a wrapper. Each wrapper pulls the Java proxy out of the script object,
 * calls it, and converts the result for the script. Message results are wrapped back into script
 * objects. Every Java failure is rethrown as a script exception. The first instance of exactly
 * this class is kept as the shared prototype until dispose.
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

public class TagTechnologyNdefProxyPrototype extends TagTechnologyProxyPrototype {

	/**
	 * Ids 1 to 9 are local to this class; 0 means "not found" in findPrototypeId.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_getType = 2;
	private static final int Id_makeReadOnly = 3;
	private static final int Id_getMaxSize = 4;
	private static final int Id_writeNdefMessage = 5;
	private static final int Id_canMakeReadOnly = 6;
	private static final int Id_isWritable = 7;
	private static final int Id_getCachedNdefMessage = 8;
	private static final int Id_getNdefMessage = 9;

	public static final int MAX_INSTANCE_ID = -1;
	public static final int MAX_PROTOTYPE_ID = 9;

	/**
	 * Shared prototype, set once by the first instance of exactly this class and reset to null by
	 * dispose.
	 */
	private static TagTechnologyNdefProxyPrototype tagTechnologyNdefProxyPrototype;

	private static final String CLASS_TAG = "TagTechnologyNdefProxy";
	private static final String TAG = "TagTechnologyNdefProxyPrototype";

	public static TagTechnologyNdefProxyPrototype getProxyPrototype() {
		return tagTechnologyNdefProxyPrototype;
	}

	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyNdefProxyPrototype = null;
	}

	public TagTechnologyNdefProxyPrototype() {
		super();
		// A subclass instance, or a second instance, does not replace or re-register the shared
		// prototype.
		if ((tagTechnologyNdefProxyPrototype == null)
				&& (this.getClass()
						.equals(TagTechnologyNdefProxyPrototype.class))) {
			tagTechnologyNdefProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	@Override
	public Scriptable getPrototype() {
		// The shared prototype chains to TagTechnologyProxyPrototype's shared object, and other
		// instances chain to the shared one.
		if (this == tagTechnologyNdefProxyPrototype) {
			return TagTechnologyProxyPrototype.getProxyPrototype();
		} else {
			return tagTechnologyNdefProxyPrototype;
		}
	}

	@Override
	protected Class<? extends Proxy> getParent() {
		return TagTechnologyProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(
				TagTechnologyNdefProxy.class, getRhinoObject(), args,
				creationUrl);
	}

	public Object getType(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "getType()", Log.DEBUG_MODE);
		Object result;
		try {
			// scope here is the object found by execIdCall's chain walk, so it must be a Proxy
			// whose Java proxy is a TagTechnologyNdefProxy; otherwise a ClassCastException goes to
			// the catch.
			TagTechnologyNdefProxy proxy = (TagTechnologyNdefProxy) ((Proxy) scope)
					.getProxy();
			String javaResult = proxy.getType();
			result = javaResult;
		} catch (Throwable t) {
			// This assignment only satisfies definite assignment; throwAsScriptRuntimeEx always
			// throws, so it is never returned.
			result = Undefined.instance;
			Context.throwAsScriptRuntimeEx(t);
		}
		return result;
	}

	public Object makeReadOnly(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "makeReadOnly()", Log.DEBUG_MODE);
		Object result;
		try {
			TagTechnologyNdefProxy proxy = (TagTechnologyNdefProxy) ((Proxy) scope)
					.getProxy();
			boolean javaResult = proxy.makeReadOnly();
			// The boolean is boxed to Boolean, which Rhino treats as a script boolean.
			result = javaResult;
		} catch (Throwable t) {
			result = Undefined.instance;
			Context.throwAsScriptRuntimeEx(t);
		}
		return result;
	}

	public Object getMaxSize(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "getMaxSize()", Log.DEBUG_MODE);
		Object result;
		try {
			TagTechnologyNdefProxy proxy = (TagTechnologyNdefProxy) ((Proxy) scope)
					.getProxy();
			// The int is boxed to an Integer before it is returned to the script.
			int javaResult = proxy.getMaxSize();
			result = javaResult;
		} catch (Throwable t) {
			result = Undefined.instance;
			Context.throwAsScriptRuntimeEx(t);
		}
		return result;
	}

	public void writeNdefMessage(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "writeNdefMessage()", Log.DEBUG_MODE);
		try {
			TagTechnologyNdefProxy proxy = (TagTechnologyNdefProxy) ((Proxy) scope)
					.getProxy();
			// Fewer than one argument is rejected here, and the catch rethrows it as a script
			// error.
			if (args.length < 1)
				throw new IllegalArgumentException(
						"writeNdefMessage: Invalid number of arguments. Expected 1 but got "
								+ args.length);
			// A null argument is allowed through and forwarded as a null message; any other value
			// that is not a Proxy is logged and rejected.
			if (!(args[0] instanceof Proxy) && (args[0] != null)) {
				String errorMessage = "Invalid value, expected type Proxy, got: "
						+ args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			NdefMessageProxy p0 = (NdefMessageProxy) TypeConverter
					.jsObjectToJavaObject(args[0], scope);
			proxy.writeNdefMessage(p0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public Object canMakeReadOnly(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "canMakeReadOnly()", Log.DEBUG_MODE);
		Object result;
		try {
			TagTechnologyNdefProxy proxy = (TagTechnologyNdefProxy) ((Proxy) scope)
					.getProxy();
			boolean javaResult = proxy.canMakeReadOnly();
			result = javaResult;
		} catch (Throwable t) {
			result = Undefined.instance;
			Context.throwAsScriptRuntimeEx(t);
		}
		return result;
	}

	public Object isWritable(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "isWritable()", Log.DEBUG_MODE);
		Object result;
		try {
			TagTechnologyNdefProxy proxy = (TagTechnologyNdefProxy) ((Proxy) scope)
					.getProxy();
			boolean javaResult = proxy.isWritable();
			result = javaResult;
		} catch (Throwable t) {
			result = Undefined.instance;
			Context.throwAsScriptRuntimeEx(t);
		}
		return result;
	}

	public Object getCachedNdefMessage(Context cx, Scriptable scope,
			Object[] args) {
		Log.d(TAG, "getCachedNdefMessage()", Log.DEBUG_MODE);
		Object result;
		try {
			TagTechnologyNdefProxy proxy = (TagTechnologyNdefProxy) ((Proxy) scope)
					.getProxy();
			NdefMessageProxy javaResult = proxy.getCachedNdefMessage();
			// The Java message is wrapped as a script object with this prototype as the conversion
			// scope.
			result = (Proxy) TypeConverter.javaObjectToJsObject(javaResult,
					this);
		} catch (Throwable t) {
			result = Undefined.instance;
			Context.throwAsScriptRuntimeEx(t);
		}
		return result;
	}

	public Object getNdefMessage(Context cx, Scriptable scope, Object[] args) {
		Log.d(TAG, "getNdefMessage()", Log.DEBUG_MODE);
		Object result;
		try {
			TagTechnologyNdefProxy proxy = (TagTechnologyNdefProxy) ((Proxy) scope)
					.getProxy();
			NdefMessageProxy javaResult = proxy.getNdefMessage();
			// Converted the same way as getCachedNdefMessage.
			result = (Proxy) TypeConverter.javaObjectToJsObject(javaResult,
					this);
		} catch (Throwable t) {
			result = Undefined.instance;
			Context.throwAsScriptRuntimeEx(t);
		}
		return result;
	}

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * The name's length picks one candidate; only length 10 has two, told apart by the first
	 * character. Example: "isWritable" gives c == 'i' and id 7, "gotMaxSize" picks "getMaxSize"
	 * but fails equals and gives 0, and "xsWritable" leaves X null and gives 0.
	 */
	protected int findPrototypeId(String s) {
		int id = 0;
		String X = null;
		switch (s.length()) {
		case 10:
			char c = s.charAt(0);
			if (c == 'g') {
				X = "getMaxSize";
				id = Id_getMaxSize;
			} else if (c == 'i') {
				X = "isWritable";
				id = Id_isWritable;
			}
			break;
		case 20:
			X = "getCachedNdefMessage";
			id = Id_getCachedNdefMessage;
			break;
		case 16:
			X = "writeNdefMessage";
			id = Id_writeNdefMessage;
			break;
		case 11:
			X = "constructor";
			id = Id_constructor;
			break;
		case 14:
			X = "getNdefMessage";
			id = Id_getNdefMessage;
			break;
		case 12:
			X = "makeReadOnly";
			id = Id_makeReadOnly;
			break;
		case 7:
			X = "getType";
			id = Id_getType;
			break;
		case 15:
			X = "canMakeReadOnly";
			id = Id_canMakeReadOnly;
			break;
		}
		// A length match alone is not enough: the whole name must equal the candidate or the id
		// falls back to 0.
		if (X != null && X != s && !X.equals(s))
			id = 0;
		return id;
	}

	protected void initPrototypeId(int id) {
		String s;
		// The arity becomes the function's declared parameter count: 1 for writeNdefMessage and 0
		// for the rest.
		int arity;
		switch (id) {
		case Id_constructor:
			arity = 0;
			s = "constructor";
			break;
		case Id_getType:
			arity = 0;
			s = "getType";
			break;
		case Id_makeReadOnly:
			arity = 0;
			s = "makeReadOnly";
			break;
		case Id_getMaxSize:
			arity = 0;
			s = "getMaxSize";
			break;
		case Id_writeNdefMessage:
			arity = 1;
			s = "writeNdefMessage";
			break;
		case Id_canMakeReadOnly:
			arity = 0;
			s = "canMakeReadOnly";
			break;
		case Id_isWritable:
			arity = 0;
			s = "isWritable";
			break;
		case Id_getCachedNdefMessage:
			arity = 0;
			s = "getCachedNdefMessage";
			break;
		case Id_getNdefMessage:
			arity = 0;
			s = "getNdefMessage";
			break;
		// Ids not listed here are passed to the parent so it can register them.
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
			// Rhino may call with a receiver that inherits from this prototype, so the walk climbs
			// getPrototype until it finds an instance of this class; a chain with no such object
			// ends with null.
			while (thisObj != null
					&& !(thisObj instanceof TagTechnologyNdefProxyPrototype))
				thisObj = thisObj.getPrototype();
			TagTechnologyNdefProxyPrototype proxyPrototype = (TagTechnologyNdefProxyPrototype) thisObj;

			int id = f.methodId();
			switch (id) {
			case Id_constructor:
				// The constructor id builds a new object through jsConstructor, which uses scope
				// rather than the resolved receiver.
				ret = jsConstructor(scope, args);
				break;
			case Id_getType:
				ret = getType(cx, thisObj, args);
				break;
			case Id_makeReadOnly:
				ret = makeReadOnly(cx, thisObj, args);
				break;
			case Id_getMaxSize:
				ret = getMaxSize(cx, thisObj, args);
				break;
			case Id_writeNdefMessage:
				// writeNdefMessage returns nothing, so the script sees undefined.
				writeNdefMessage(cx, thisObj, args);
				ret = Undefined.instance;
				break;
			case Id_canMakeReadOnly:
				ret = canMakeReadOnly(cx, thisObj, args);
				break;
			case Id_isWritable:
				ret = isWritable(cx, thisObj, args);
				break;
			case Id_getCachedNdefMessage:
				ret = getCachedNdefMessage(cx, thisObj, args);
				break;
			case Id_getNdefMessage:
				ret = getNdefMessage(cx, thisObj, args);
				break;
			default:
				// An id tagged with this class but not known here is a dispatch error and raises
				// IllegalArgumentException with that id.
				throw new IllegalArgumentException(String.valueOf(id));
			}
		} else {
			// Functions registered under another class tag, such as those inherited from
			// TagTechnologyProxyPrototype, are handled by the parent.
			ret = super.execIdCall(f, cx, scope, thisObj, args);
		}
		return ret;
	}

	@Override
	public String getClassName() {
		return CLASS_TAG;
	}

}
