/*
 * Exposes a MIFARE Ultralight tag-technology object to Rhino JavaScript through the same id-based
 * prototype mechanism as the other tag-technology prototypes. findPrototypeId maps a name to one
 * of eight ids, and initPrototypeId installs each id as a CLASS_TAG function with its arity.
 * execIdCall routes calls to wrappers, which fetch the backing TagTechnologyMifareUltralightProxy,
 * convert the arguments (page numbers to int, buffers to BufferProxy), call it and convert the
 * result back. Unknown ids defer to TagTechnologyProxyPrototype. A static shared prototype is set
 * by the first exact-class construction and cleared by dispose.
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
public class TagTechnologyMifareUltralightProxyPrototype extends
		TagTechnologyProxyPrototype
{
	/**
	 * The ids run from 1 to 8 and must match MAX_PROTOTYPE_ID and every switch below; 0 means the
	 * name is not one of this class's methods.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_transceive = 2;
	private static final int Id_getType = 3;
	private static final int Id_getTimeout = 4;
	private static final int Id_getMaxTransceiveLength = 5;
	private static final int Id_setTimeout = 6;
	private static final int Id_writePage = 7;
	private static final int Id_readPages = 8;
	public static final int MAX_INSTANCE_ID = -1;
	public static final int MAX_PROTOTYPE_ID = 8;
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}
	@Override
	protected int findPrototypeId(String name)
	{
		int id = 0;
		String s = null;
		// Only lengths 7, 9, 10, 11 and 22 name methods here; any other length leaves id 0.
		switch (name.length()) {
		case 7:
			s = "getType";
			id = Id_getType;
			break;
		case 9:
			// 'r' and 'w' are the first letters of the two 9-char names.
			int c = name.charAt(0);
			if (c == 'r') {
				s = "readPages";
				id = Id_readPages;
			} else if (c == 'w') {
				s = "writePage";
				id = Id_writePage;
			}
			break;
		case 10:
			// For 10-char names, the first letter g, s or t separates the three candidates. A
			// 10-char name starting with any other letter leaves s null and returns 0 directly.
			c = name.charAt(0);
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
		case 22:
			s = "getMaxTransceiveLength";
			id = Id_getMaxTransceiveLength;
			break;
		}
		// The full compare rejects look-alikes. For example, "readPagex" picks readPages on its
		// 'r', then fails equals and yields 0.
		if (s != null && s != name && !s.equals(name))
			id = 0;
		return id;
	}
	protected void initPrototypeId(int id)
	{
		String s;
		int arity;
		// writePage takes 2 arguments; transceive, setTimeout and readPages take 1; the rest take
		// 0. Ids outside this set belong to the parent.
		switch (id) {
		case Id_constructor:
			arity = 0;
			s = "constructor";
			break;
		case Id_transceive:
			arity = 1;
			s = "transceive";
			break;
		case Id_getType:
			arity = 0;
			s = "getType";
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
		case Id_writePage:
			arity = 2;
			s = "writePage";
			break;
		case Id_readPages:
			arity = 1;
			s = "readPages";
			break;
		default:
			super.initPrototypeId(id);
			return;
		}
		// The CLASS_TAG tag is what execIdCall's hasTag test later checks.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}
	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope,
			Scriptable thisObj, Object[] args)
	{
		// Functions tagged by the parent prototype are dispatched by the parent.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// walk up the prototype chain to the nearest instance of this prototype class
		while (thisObj != null
				&& !(thisObj instanceof TagTechnologyMifareUltralightProxyPrototype))
			thisObj = thisObj.getPrototype();
		TagTechnologyMifareUltralightProxyPrototype proto = (TagTechnologyMifareUltralightProxyPrototype) thisObj;
		int id = f.methodId();
		Object result = null;
	    // Both setTimeout and writePage return nothing, so script receives undefined. The default
	    // case is reached only for a CLASS_TAG id that has no case here.
	    switch (id) {
			case Id_constructor:
				result = jsConstructor(scope, args);
				break;
			case Id_transceive:
				result = transceive(cx, thisObj, args);
				break;
			case Id_getType:
				result = getType(cx, thisObj, args);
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
			case Id_writePage:
				writePage(cx, thisObj, args);
				result = Undefined.instance;
				break;
			case Id_readPages:
				result = readPages(cx, thisObj, args);
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}
	private static final String CLASS_TAG = "TagTechnologyMifareUltralightProxy";
	private static final String TAG = "TagTechnologyMifareUltralightProxyPrototype";
	/**
	 * The shared prototype; it is null until the first exact-class construction and again after
	 * dispose.
	 */
	private static TagTechnologyMifareUltralightProxyPrototype tagTechnologyMifareUltralightProxyPrototype = null;
	public static TagTechnologyMifareUltralightProxyPrototype getProxyPrototype()
	{
		return tagTechnologyMifareUltralightProxyPrototype;
	}
	/**
	 * Clearing lets the next exact-class construction install and register a fresh shared
	 * prototype.
	 */
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);

		tagTechnologyMifareUltralightProxyPrototype = null;
	}
	
	public TagTechnologyMifareUltralightProxyPrototype()
	{
		super();

		// Subclass instances and any later instances never replace the shared prototype.
		if ((tagTechnologyMifareUltralightProxyPrototype == null) && (getClass().equals(TagTechnologyMifareUltralightProxyPrototype.class))) {
			tagTechnologyMifareUltralightProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	/**
	 * The shared prototype chains to the parent's shared prototype, and all other instances chain
	 * to this shared one.
	 */
	public Scriptable getPrototype() {
		if (this == tagTechnologyMifareUltralightProxyPrototype) {
			return TagTechnologyProxyPrototype.getProxyPrototype();
		} else {
			return tagTechnologyMifareUltralightProxyPrototype;
		}
	}

	protected Class<? extends Proxy> getParent() {
		return TagTechnologyProxyPrototype.class;
	}

	/**
	 * Creates the backing TagTechnologyMifareUltralightProxy tied to this object's Rhino peer.
	 */
	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(TagTechnologyMifareUltralightProxy.class, getRhinoObject(), args, creationUrl);
	}

	public Object transceive(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);

		Object proxy = null;

		try {
			// A scope that does not wrap this proxy type fails the cast, and the catch turns that
			// into a script exception.
			TagTechnologyMifareUltralightProxy javaProxy = (TagTechnologyMifareUltralightProxy) ((Proxy) scope).getProxy();
			// Extra arguments are ignored; a missing buffer argument throws.
			if (args.length < 1) {
				throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			ti.modules.titanium.BufferProxy arg0 = null;
			// null is allowed through, and a non-proxy value is logged and rejected. A proxy that
			// is not a buffer fails the cast below.
			if (args[0] instanceof Proxy || args[0] == null) {
			    arg0 = (ti.modules.titanium.BufferProxy)TypeConverter.jsObjectToJavaObject(args[0], scope);
			} else {
				String error = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			ti.modules.titanium.BufferProxy result = javaProxy.transceive(arg0);
			// The resulting buffer is wrapped for script using this prototype as the conversion
			// scope.
			proxy = (Proxy) TypeConverter.javaObjectToJsObject(result, this);
		} catch(Throwable t) {
			// Every Throwable, including the argument errors above, is rethrown as a Rhino script
			// exception.
			Context.throwAsScriptRuntimeEx(t);
			proxy = Undefined.instance;
		}

		return proxy;
	}

	public Object getType(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "getType()", Log.DEBUG_MODE);

		Object prim = null;

		try {
			TagTechnologyMifareUltralightProxy javaProxy = (TagTechnologyMifareUltralightProxy) ((Proxy) scope).getProxy();
			int result = javaProxy.getType();
			// The int type value is boxed and reaches script as a number.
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
			TagTechnologyMifareUltralightProxy javaProxy = (TagTechnologyMifareUltralightProxy) ((Proxy) scope).getProxy();
			int result = javaProxy.getTimeout();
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
			TagTechnologyMifareUltralightProxy javaProxy = (TagTechnologyMifareUltralightProxy) ((Proxy) scope).getProxy();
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
			TagTechnologyMifareUltralightProxy javaProxy = (TagTechnologyMifareUltralightProxy) ((Proxy) scope).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("setTimeout: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The first argument is coerced to a Java int before being handed to the backing
			// proxy.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], scope);
			javaProxy.setTimeout(arg0);
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public void writePage(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "writePage()", Log.DEBUG_MODE);

		try {
			TagTechnologyMifareUltralightProxy javaProxy = (TagTechnologyMifareUltralightProxy) ((Proxy) scope).getProxy();
			// Both the page index and the buffer are required; with fewer, the call throws before
			// any write is attempted.
			if (args.length < 2) {
				throw new IllegalArgumentException("writePage: Invalid number of arguments. Expected 2 but got " + args.length);
			}
			// The page index is coerced to int first, then the buffer is checked the same way as
			// in transceive.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], scope);
			ti.modules.titanium.BufferProxy arg1 = null;
			// null is passed on to the conversion, and any non-proxy value such as a string is
			// logged and rejected.
			if (args[1] instanceof Proxy || args[1] == null) {
			    arg1 = (ti.modules.titanium.BufferProxy)TypeConverter.jsObjectToJavaObject(args[1], scope);
			} else {
				String error = "Invalid value, expected type Proxy, got: " + args[1];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			javaProxy.writePage(arg0, arg1);
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public Object readPages(Context context, Scriptable scope, Object[] args)
	{
		Log.d(TAG, "readPages()", Log.DEBUG_MODE);

		Object proxy = null;

		try {
			TagTechnologyMifareUltralightProxy javaProxy = (TagTechnologyMifareUltralightProxy) ((Proxy) scope).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("readPages: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The single argument is coerced to int and passed unchanged to readPages.
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0], scope);
			ti.modules.titanium.BufferProxy result = javaProxy.readPages(arg0);
			// The returned buffer is wrapped for script; conversion errors surface through the
			// catch below.
			proxy = (Proxy) TypeConverter.javaObjectToJsObject(result, this);
		} catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			proxy = Undefined.instance;
		}

		return proxy;
	}



	/**
	 * Reports CLASS_TAG as the script-visible class name, the same string that tags this class's
	 * functions.
	 */
	public String getClassName() {
		return CLASS_TAG;
	}

}
