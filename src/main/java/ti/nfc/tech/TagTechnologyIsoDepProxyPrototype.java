/*
 * Exposes an IsoDep tag-technology object to Rhino JavaScript as prototype methods. A script
 * property lookup is turned into a numeric id by findPrototypeId. initPrototypeId installs that id
 * as a function tagged with CLASS_TAG. execIdCall then routes each tagged call to a wrapper
 * method, which unwraps the backing TagTechnologyIsoDepProxy, converts the arguments, calls it and
 * converts the result back. Ids and names not handled here fall through to
 * TagTechnologyProxyPrototype. One static instance serves as the shared prototype: the first
 * construction of exactly this class sets it, and dispose clears it.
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

@SuppressWarnings("all")
public class TagTechnologyIsoDepProxyPrototype extends
		TagTechnologyProxyPrototype
{
	/**
	 * The ids run from 1 to 8 and must stay in step with MAX_PROTOTYPE_ID and with the three
	 * switches below; 0 means the name is not a method of this class.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_transceive = 2;
	private static final int Id_isExtendedLengthApduSupported = 3;
	private static final int Id_getTimeout = 4;
	private static final int Id_getMaxTransceiveLength = 5;
	private static final int Id_setTimeout = 6;
	private static final int Id_getHiLayerResponse = 7;
	private static final int Id_getHistoricalBytes = 8;
	public static final int MAX_INSTANCE_ID = -1;
	public static final int MAX_PROTOTYPE_ID = 8;
	/**
	 * Reports 8, the highest id this class owns.
	 */
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}
	@Override
	protected int findPrototypeId(String name)
	{
		int id = 0;
		String s = null;
		// The length, then one distinguishing char, narrows each name to a single candidate.
		switch (name.length()) {
		case 10:
			int c = name.charAt(0);
			if (c == 'g') {
				s = "getTimeout";
				id = Id_getTimeout;
			} else if (c == 's') {
				s = "setTimeout";
				id = Id_setTimeout;
			} else if (c == 't') {
				s = "transceive";
				id = Id_transceive;
			}
			break;
		case 11:
			s = "constructor";
			id = Id_constructor;
			break;
		case 18:
			// Both 18-char names start with "getHi", so index 5 decides: 'L' or 's'.
			c = name.charAt(5);
			if (c == 'L') {
				s = "getHiLayerResponse";
				id = Id_getHiLayerResponse;
			} else if (c == 's') {
				s = "getHistoricalBytes";
				id = Id_getHistoricalBytes;
			}
			break;
		case 22:
			s = "getMaxTransceiveLength";
			id = Id_getMaxTransceiveLength;
			break;
		case 29:
			s = "isExtendedLengthApduSupported";
			id = Id_isExtendedLengthApduSupported;
			break;
		}
		// The candidate was chosen only by length and at most one char, so a full compare is still
		// needed. For example, "getTimeouts" has 11 chars, so it picks "constructor", fails equals
		// and yields 0. The reference check skips equals when the caller passes the very same
		// string. A length with no case leaves s null and id 0.
		if (s != null && s != name && !s.equals(name))
			id = 0;
		return id;
	}
	protected void initPrototypeId(int id)
	{
		String s;
		int arity;
		// Arity is the declared JavaScript function length: 1 for transceive and setTimeout, 0 for
		// the rest. Any other id belongs to the parent prototype and is set up there.
		switch (id) {
		case Id_constructor:
			arity = 0;
			s = "constructor";
			break;
		case Id_transceive:
			arity = 1;
			s = "transceive";
			break;
		case Id_isExtendedLengthApduSupported:
			arity = 0;
			s = "isExtendedLengthApduSupported";
			break;
		case Id_getTimeout:
			arity = 0;
			s = "getTimeout";
			break;
		case Id_getMaxTransceiveLength:
			arity = 0;
			s = "getMaxTransceiveLength";
			break;
		case Id_setTimeout:
			arity = 1;
			s = "setTimeout";
			break;
		case Id_getHiLayerResponse:
			arity = 0;
			s = "getHiLayerResponse";
			break;
		case Id_getHistoricalBytes:
			arity = 0;
			s = "getHistoricalBytes";
			break;
		default:
			super.initPrototypeId(id);
			return;
		}
		// Tagging with CLASS_TAG is what lets execIdCall recognise these functions through hasTag.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}
	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope,
			Scriptable thisObj, Object[] args)
	{
		// Functions tagged by an ancestor prototype are dispatched by that ancestor.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// walk up the prototype chain to the nearest instance of this prototype class
		while (thisObj != null
				&& !(thisObj instanceof TagTechnologyIsoDepProxyPrototype))
			thisObj = thisObj.getPrototype();
		TagTechnologyIsoDepProxyPrototype proto = (TagTechnologyIsoDepProxyPrototype) thisObj;
		int id = f.methodId();
		Object result = null;
	    // Each case passes the walked-to object as the scope argument, and the wrapper fetches its
	    // Java proxy from it. The void setTimeout returns undefined to script. The default case is
	    // reached only if an id tagged with CLASS_TAG has no case here.
	    switch (id) {
			case Id_constructor:
				result = jsConstructor(scope, args);
				break;
			case Id_transceive:
				result = transceive(cx, thisObj, args);
				break;
			case Id_isExtendedLengthApduSupported:
				result = isExtendedLengthApduSupported(cx, thisObj, args);
				break;
			case Id_getTimeout:
				result = getTimeout(cx, thisObj, args);
				break;
			case Id_getMaxTransceiveLength:
				result = getMaxTransceiveLength(cx, thisObj, args);
				break;
			case Id_setTimeout:
				setTimeout(cx, thisObj, args);
				result = Undefined.instance;
				break;
			case Id_getHiLayerResponse:
				result = getHiLayerResponse(cx, thisObj, args);
				break;
			case Id_getHistoricalBytes:
				result = getHistoricalBytes(cx, thisObj, args);
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}
	private static final String CLASS_TAG = "TagTechnologyIsoDepProxy";
	private static final String TAG = "TagTechnologyIsoDepProxyPrototype";
	/**
	 * The shared prototype; it is null before the first construction and again after dispose.
	 */
	private static TagTechnologyIsoDepProxyPrototype tagTechnologyIsoDepProxyPrototype = null;
	public static TagTechnologyIsoDepProxyPrototype getProxyPrototype()
	{
		return tagTechnologyIsoDepProxyPrototype;
	}
	/**
	 * After clearing, getProxyPrototype returns null until this exact class is constructed again,
	 * and that new instance becomes the shared prototype.
	 */
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);

		tagTechnologyIsoDepProxyPrototype = null;
	}
	
	public TagTechnologyIsoDepProxyPrototype()
	{
		super();

		// Only the first instance of exactly this class becomes the shared prototype and is
		// registered; subclasses and later instances leave the existing one in place.
		if ((tagTechnologyIsoDepProxyPrototype == null) && (getClass().equals(TagTechnologyIsoDepProxyPrototype.class))) {
			tagTechnologyIsoDepProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	/**
	 * The shared prototype links to the parent class's shared prototype, and every other instance
	 * links to the shared one. This gives the chain instance, then IsoDep prototype, then
	 * TagTechnology prototype.
	 */
	public Scriptable getPrototype() {
		if (this == tagTechnologyIsoDepProxyPrototype) {
			return TagTechnologyProxyPrototype.getProxyPrototype();
		} else {
			return tagTechnologyIsoDepProxyPrototype;
		}
	}

	protected Class<? extends Proxy> getParent() {
		return TagTechnologyProxyPrototype.class;
	}

	/**
	 * Builds the backing TagTechnologyIsoDepProxy, bound to this object's Rhino peer and to the
	 * constructor arguments.
	 */
	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(TagTechnologyIsoDepProxy.class, getRhinoObject(), args, creationUrl);
	}

	public Object transceive(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);

		Object proxy = null;

		try {
			// If scope is not a Proxy wrapping this proxy type, the cast fails, and like any
			// Throwable in the try it becomes a script exception.
			TagTechnologyIsoDepProxy javaProxy = (TagTechnologyIsoDepProxy) ((Proxy) scope).getProxy();
			// Extra arguments are ignored; fewer than one is rejected.
			if (args.length < 1) {
				throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			ti.modules.titanium.BufferProxy arg0 = null;
			// null passes through to the conversion, while a plain number or string is logged and
			// rejected. A proxy that is not a BufferProxy fails the cast and surfaces as a script
			// error.
			if (args[0] instanceof Proxy || args[0] == null) {
			    arg0 = (ti.modules.titanium.BufferProxy)TypeConverter.jsObjectToJavaObject(args[0], scope);
			} else {
				String error = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			ti.modules.titanium.BufferProxy result = javaProxy.transceive(arg0);
			// Wraps the returned buffer for script, using this prototype as the conversion scope.
			proxy = (Proxy) TypeConverter.javaObjectToJsObject(result, this);
		} catch(Throwable t) {
			// throwAsScriptRuntimeEx rethrows t wrapped for the script engine, so the JavaScript
			// caller sees an exception instead of a Java stack unwinding through Rhino.
			Context.throwAsScriptRuntimeEx(t);
			proxy = Undefined.instance;
		}

		return proxy;
	}

	public Object isExtendedLengthApduSupported(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "isExtendedLengthApduSupported()", Log.DEBUG_MODE);

		Object prim = null;

		try {
			TagTechnologyIsoDepProxy javaProxy = (TagTechnologyIsoDepProxy) ((Proxy) scope).getProxy();
			boolean result = javaProxy.isExtendedLengthApduSupported();
			// The boolean is boxed to Boolean, which Rhino presents as a JavaScript boolean.
			prim = result;
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			prim = Undefined.instance;
		}

		return prim;
	}

	public Object getTimeout(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);

		Object prim = null;

		try {
			TagTechnologyIsoDepProxy javaProxy = (TagTechnologyIsoDepProxy) ((Proxy) scope).getProxy();
			int result = javaProxy.getTimeout();
			// The int is boxed to Integer and reaches script as a number.
			prim = result;
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			prim = Undefined.instance;
		}

		return prim;
	}

	public Object getMaxTransceiveLength(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);

		Object prim = null;

		try {
			TagTechnologyIsoDepProxy javaProxy = (TagTechnologyIsoDepProxy) ((Proxy) scope).getProxy();
			int result = javaProxy.getMaxTransceiveLength();
			prim = result;
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			prim = Undefined.instance;
		}

		return prim;
	}

	public void setTimeout(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);

		try {
			TagTechnologyIsoDepProxy javaProxy = (TagTechnologyIsoDepProxy) ((Proxy) scope).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("setTimeout: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// TypeConverter coerces the script value to a Java int before it reaches the backing
			// proxy.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], scope);
			javaProxy.setTimeout(arg0);
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public Object getHiLayerResponse(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "getHiLayerResponse()", Log.DEBUG_MODE);

		Object proxy = null;

		try {
			TagTechnologyIsoDepProxy javaProxy = (TagTechnologyIsoDepProxy) ((Proxy) scope).getProxy();
			ti.modules.titanium.BufferProxy result = javaProxy.getHiLayerResponse();
			// The Java buffer is converted back to its script-side wrapper, in the same way as in
			// transceive.
			proxy = (Proxy) TypeConverter.javaObjectToJsObject(result, this);
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			proxy = Undefined.instance;
		}

		return proxy;
	}

	public Object getHistoricalBytes(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "getHistoricalBytes()", Log.DEBUG_MODE);

		Object proxy = null;

		try {
			TagTechnologyIsoDepProxy javaProxy = (TagTechnologyIsoDepProxy) ((Proxy) scope).getProxy();
			ti.modules.titanium.BufferProxy result = javaProxy.getHistoricalBytes();
			proxy = (Proxy) TypeConverter.javaObjectToJsObject(result, this);
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			proxy = Undefined.instance;
		}

		return proxy;
	}



	/**
	 * Reports CLASS_TAG as the script-visible class name; it is the same string used to tag this
	 * class's functions.
	 */
	public String getClassName() {
		return CLASS_TAG;
	}

}
