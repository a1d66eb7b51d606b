/*
 * Exposes the Java TagTechnologyNfcFProxy methods to JavaScript as a Rhino prototype.
 * findPrototypeId turns a property name into a numeric id. initPrototypeId turns that id back into
 * a function registered under CLASS_TAG with its arity. execIdCall sends each tagged call to a
 * wrapper method, and every other call goes to the parent prototype. Each wrapper takes the Kroll
 * proxy out of thisObj, converts the arguments, calls the Java proxy and converts the result for
 * the script. A static singleton is set by the first exact-class constructor and cleared by
 * dispose, and getPrototype uses it to build the prototype chain.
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

import ti.modules.titanium.BufferProxy;

/**
* Contains the Rhino class bindings that reflect a @Kroll.proxy,
* see {@link TagTechnologyNfcFProxy} for details.
* 
*/
public class TagTechnologyNfcFProxyPrototype extends TagTechnologyProxyPrototype
{
    /*
     * Logging tag/key.
     */
    private static final String TAG = "TagTechnologyNfcFProxyPrototype";

    /*
     * Static class tag, used to tag the prototype methods of this class and
     * returned as the JS class name.
     */
    private static final String CLASS_TAG = "TagTechnologyNfcFProxy";

    /*
     * Cached singleton reference to this prototype.
     */
    private static TagTechnologyNfcFProxyPrototype tagTechnologyNfcFProxyPrototype;

    /*
     * Binding constants that map a method name to an integer ID and back.
     */
	public static final int MAX_INSTANCE_ID = -1;
	/**
	 * This must equal the highest id below (Id_getSystemCode = 7). A new method needs a new id, a
	 * larger maximum, and matching cases in findPrototypeId, initPrototypeId and execIdCall.
	 */
	public static final int MAX_PROTOTYPE_ID = 7;
	private static final int Id_constructor = 1,
	 Id_transceive = 2,
	 Id_getTimeout = 3,
	 Id_getMaxTransceiveLength = 4,
	 Id_setTimeout = 5,
	 Id_getManufacturer = 6,
	 Id_getSystemCode = 7;

    /*
     * Get the singleton reference to this proxy prototype.
     */
    public static TagTechnologyNfcFProxyPrototype getProxyPrototype() {
        // Returns null before the first instance of exactly this class is built, and after
        // dispose().
        return tagTechnologyNfcFProxyPrototype;
    }

    /*
     * Dispose the proxy prototype.
     */
    public static void dispose() {
        Log.d(TAG, "dispose()", Log.DEBUG_MODE);
        // After this, the next instance of exactly this class that is built becomes the singleton
        // and registers itself again.
        tagTechnologyNfcFProxyPrototype = null;
    }

    /*
     * Constructor.
     */
    public TagTechnologyNfcFProxyPrototype() {
        // The check on the runtime class keeps subclass instances from taking the singleton slot.
        // The null check means a later instance never replaces the first one and never registers
        // twice.
        if (tagTechnologyNfcFProxyPrototype == null && this.getClass().equals(TagTechnologyNfcFProxyPrototype.class)) {
            tagTechnologyNfcFProxyPrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
        }
    }

    /*
     * Return parent prototype.
     */
    @Override
    public Scriptable getPrototype() {
        // The singleton links to the parent class's singleton, and any other instance links to
        // this singleton. Name lookups therefore reach this class's methods first and then the
        // inherited ones.
        return this == tagTechnologyNfcFProxyPrototype ? TagTechnologyProxyPrototype.getProxyPrototype()
                : tagTechnologyNfcFProxyPrototype;
    }

    /*
     * Returns the underlying KrollProxy parent's class.
     */
    @Override
    protected Class<? extends Proxy> getParent() {
        return TagTechnologyProxyPrototype.class;
    }

    /*
     * Creates a KrollProxySupport instance.
     */
    @Override
    protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
        return KrollProxy.createProxy(TagTechnologyNfcFProxy.class, getRhinoObject(), args, creationUrl);
    }

	public Object transceive(Context rhinoContext, Scriptable thisObj, Object[] args) {
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);
		Object result = Undefined.instance;
		try {
			// thisObj must be a Proxy that wraps a TagTechnologyNfcFProxy. If it is not, the cast
			// throws ClassCastException, and the catch below turns that into a script error.
			TagTechnologyNfcFProxy proxy = (TagTechnologyNfcFProxy) ((Proxy) thisObj)
					.getProxy();
			// Only the first argument is read. Any extra arguments are ignored.
			if (args.length < 1) {
				throw new IllegalArgumentException(
						"transceive: Invalid number of arguments. Expected 1 but got "
								+ args.length);
			}
			// Only a Proxy or null is accepted
			if (!(args[0] instanceof Proxy) && args[0] != null) {
				String error = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, error);
				throw new IllegalArgumentException(error);
			}
			// A null argument passes the check above and goes through conversion. A Proxy whose
			// Java object is not a BufferProxy fails this cast and is reported to the script
			// through the catch.
			BufferProxy arg0 = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			BufferProxy javaResult = proxy.transceive(arg0);
			Proxy jsResult = null;
			// Convert to the JS object
			jsResult = (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);
			result = jsResult;
		} catch (Throwable t) {
			// Every failure in the try block, including the argument checks, reaches the calling
			// script as a Rhino runtime exception rather than a raw Java exception.
			Context.throwAsScriptRuntimeEx(t);
			result = Undefined.instance;
		}
		return result;
	}

	public Object getTimeout(Context rhinoContext, Scriptable thisObj, Object[] args) {
		Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);
		Object result = Undefined.instance;
		try {
			TagTechnologyNfcFProxy proxy = (TagTechnologyNfcFProxy) ((Proxy) thisObj)
					.getProxy();
			int javaResult = proxy.getTimeout();
			// Convert to the JS object
			Object jsResult = null;
			// The int is boxed as an Integer, which Rhino treats as a JS number, so no
			// TypeConverter call is needed here.
			jsResult = javaResult;
			result = jsResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			result = Undefined.instance;
		}
		return result;
	}

	public Object getMaxTransceiveLength(Context rhinoContext, Scriptable thisObj,
			Object[] args) {
		Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);
		Object result = Undefined.instance;
		try {
			TagTechnologyNfcFProxy proxy = (TagTechnologyNfcFProxy) ((Proxy) thisObj)
					.getProxy();
			int javaResult = proxy.getMaxTransceiveLength();
			// Convert to the JS object
			Object jsResult = null;
			jsResult = javaResult;
			result = jsResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			result = Undefined.instance;
		}
		return result;
	}

	/**
	 * This wrapper returns nothing. execIdCall supplies Undefined to the script.
	 */
	public void setTimeout(Context rhinoContext, Scriptable thisObj, Object[] args) {
		Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);
		try {
			TagTechnologyNfcFProxy proxy = (TagTechnologyNfcFProxy) ((Proxy) thisObj)
					.getProxy();
			// Calling setTimeout() with no arguments is rejected here, before any conversion is
			// attempted.
			if (args.length < 1) {
				throw new IllegalArgumentException(
						"setTimeout: Invalid number of arguments. Expected 1 but got "
								+ args.length);
			}
			int arg0 = TypeConverter.jsObjectToJavaInt(args[0],
					thisObj);
			proxy.setTimeout(arg0);
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	public Object getManufacturer(Context rhinoContext, Scriptable thisObj, Object[] args) {
		Log.d(TAG, "getManufacturer()", Log.DEBUG_MODE);
		Object result = Undefined.instance;
		try {
			TagTechnologyNfcFProxy proxy = (TagTechnologyNfcFProxy) ((Proxy) thisObj)
					.getProxy();
			BufferProxy javaResult = proxy.getManufacturer();
			Proxy jsResult = null;
			// Convert to the JS object
			jsResult = (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);
			result = jsResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			result = Undefined.instance;
		}
		return result;
	}

	public Object getSystemCode(Context rhinoContext, Scriptable thisObj, Object[] args) {
		Log.d(TAG, "getSystemCode()", Log.DEBUG_MODE);
		Object result = Undefined.instance;
		try {
			TagTechnologyNfcFProxy proxy = (TagTechnologyNfcFProxy) ((Proxy) thisObj)
					.getProxy();
			BufferProxy javaResult = proxy.getSystemCode();
			Proxy jsResult = null;
			// Convert to the JS object
			jsResult = (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);
			result = jsResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			result = Undefined.instance;
		}
		return result;
	}

    /*
     * Return the highest prototype id.
     */
    @Override
    protected int getMaxPrototypeId() {
        return MAX_PROTOTYPE_ID;
    }

    /*
     * Return the prototype ID using a switch statement.
     */
    @Override
    protected int findPrototypeId(String name) {
		// An id of 0 tells the Rhino id lookup that the name is not a method of this class.
		int id = 0;
		String s = null;
		// The switch on length narrows each name to one candidate. At length 10, three names share
		// the length, so the first character decides: "getTimeout" gives 'g' and id 3. If the
		// first character is not s, g or t, s stays null and the id stays 0.
		switch(name.length()) {
		case 10: {
			int c = name.charAt(0);
			if(c == 's') {
				s = "setTimeout"; // 5
				id = Id_setTimeout;
				break;
			} else if(c == 'g') {
				s = "getTimeout"; // 3
				id = Id_getTimeout;
				break;
			} else if(c == 't') {
				s = "transceive"; // 2
				id = Id_transceive;
				break;
			}
			break;
		}
		case 11: {
			s = "constructor"; // 1
			id = Id_constructor;
			break;
		}
		case 13: {
			s = "getSystemCode"; // 7
			id = Id_getSystemCode;
			break;
		}
		case 15: {
			s = "getManufacturer"; // 6
			id = Id_getManufacturer;
			break;
		}
		case 22: {
			s = "getMaxTransceiveLength"; // 4
			id = Id_getMaxTransceiveLength;
			break;
		}
		}
		// The candidate is checked against the full name. For example, "getSystemCodx" has length
		// 13, so it picks getSystemCode, fails equals, and the id is reset to 0. The s != name
		// reference test skips equals when the strings are the same object.
		if (s != null && s != name && !s.equals(name)) id = 0;
		return id;
    }
    
    /*
     * Used to set-up reverse mapping of integer to method name.
     */
    @Override
    protected void initPrototypeId(int id) {
		String name;
		int arity;
		// arity becomes the JS function's length: 1 for transceive and setTimeout, and 0 for the
		// other methods.
		switch (id) {		
case Id_constructor:
	arity = 0;
	name = "constructor";
	break;
case Id_transceive:
	arity = 1;
	name = "transceive";
	break;
case Id_getTimeout:
	arity = 0;
	name = "getTimeout";
	break;
case Id_getMaxTransceiveLength:
	arity = 0;
	name = "getMaxTransceiveLength";
	break;
case Id_setTimeout:
	arity = 1;
	name = "setTimeout";
	break;
case Id_getManufacturer:
	arity = 0;
	name = "getManufacturer";
	break;
case Id_getSystemCode:
	arity = 0;
	name = "getSystemCode";
	break;
		default:
			// Ids this class does not define go to the parent, which registers its inherited
			// methods. The early return keeps them from being registered under this class's tag.
			super.initPrototypeId(id);
			return;
		}
		// The CLASS_TAG on the function is what execIdCall checks to decide whether this class
		// handles the call.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
    }

    /*
     * Execute the specified method.
     * 
     * @param f IdFunctionObject
     * @param cx Rhino Context
     * @param scope Rhino scope
     * @param thisObj Rhino this object
     * @param args Rhino arguments
     */
    @Override
    public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Functions registered by the parent carry the parent's tag and are handled by the
        // parent's execIdCall.
        if (!f.hasTag(CLASS_TAG)) {
            return super.execIdCall(f, cx, scope, thisObj, args);
        }
        // Walks up the prototype chain until it reaches an instance of this class. If there is
        // none, thisObj becomes null.
        while (thisObj != null && !(thisObj instanceof TagTechnologyNfcFProxyPrototype)) {
            thisObj = thisObj.getPrototype();
        }
        TagTechnologyNfcFProxyPrototype proto = (TagTechnologyNfcFProxyPrototype) thisObj;
        int methodId = f.methodId();
        switch (methodId) {

        	// constructor
        	case Id_constructor:
        		// A constructor call creates a new object from the call's scope and arguments.
        		return jsConstructor(scope, args);

			// transceive
			case Id_transceive:
				// The wrappers receive the thisObj found by the walk above and cast it to Proxy to
				// reach the wrapped Kroll proxy.
				return transceive(cx, thisObj, args);

			// getTimeout
			case Id_getTimeout:
				return getTimeout(cx, thisObj, args);

			// getMaxTransceiveLength
			case Id_getMaxTransceiveLength:
				return getMaxTransceiveLength(cx, thisObj, args);

			// setTimeout
			case Id_setTimeout:
				 setTimeout(cx, thisObj, args);
				 // setTimeout has no Java result, so the script always receives undefined.
				 return Undefined.instance;

			// getManufacturer
			case Id_getManufacturer:
				return getManufacturer(cx, thisObj, args);

			// getSystemCode
			case Id_getSystemCode:
				return getSystemCode(cx, thisObj, args);
		}
        // Reached only if a function carries this class's tag but has an id that no case above
        // handles. The id is used as the exception message.
        throw new IllegalArgumentException(String.valueOf(methodId));

    }

    // The JS class name is the class tag.
    @Override
    public String getClassName() {
        return CLASS_TAG;
    }
}
