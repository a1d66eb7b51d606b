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
* see {@link TagTechnologyNfcVProxy} for details.
* 
*/
public class TagTechnologyNfcVProxyPrototype extends TagTechnologyProxyPrototype
{
    /*
     * Logging tag/key.
     */
    private static final String TAG = "TagTechnologyNfcVProxyPrototype";

    /*
     * Static class tag, used to tag the prototype methods of this class and
     * returned as the JS class name.
     */
    private static final String CLASS_TAG = "TagTechnologyNfcVProxy";

    /*
     * Cached singleton reference to this prototype.
     */
    private static TagTechnologyNfcVProxyPrototype tagTechnologyNfcVProxyPrototype;

    /*
     * Binding constants that map a method name to an integer ID and back.
     */
	public static final int MAX_INSTANCE_ID = -1;
	/**
	 * Must equal the highest Id_ value below; ids 1 to 5 are contiguous.
	 */
	public static final int MAX_PROTOTYPE_ID = 5;
	private static final int Id_constructor = 1,
	 Id_transceive = 2,
	 Id_getDsfId = 3,
	 Id_getMaxTransceiveLength = 4,
	 Id_getResponseFlags = 5;

    /*
     * Get the singleton reference to this proxy prototype.
     */
    public static TagTechnologyNfcVProxyPrototype getProxyPrototype() {
        return tagTechnologyNfcVProxyPrototype;
    }

    /*
     * Dispose the proxy prototype.
     */
    public static void dispose() {
        Log.d(TAG, "dispose()", Log.DEBUG_MODE);
        // Clears the cache so that the next instance constructed registers again.
        tagTechnologyNfcVProxyPrototype = null;
    }

    /*
     * Constructor.
     */
    public TagTechnologyNfcVProxyPrototype() {
        // Only the first instance of exactly this class is cached and registered. Subclass
        // instances never are.
        if (tagTechnologyNfcVProxyPrototype == null && this.getClass().equals(TagTechnologyNfcVProxyPrototype.class)) {
            tagTechnologyNfcVProxyPrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
        }
    }

    /*
     * Return parent prototype.
     */
    @Override
    public Scriptable getPrototype() {
        // The shared prototype chains to the parent prototype. Every other instance chains to the
        // shared one.
        return this == tagTechnologyNfcVProxyPrototype ? TagTechnologyProxyPrototype.getProxyPrototype()
                : tagTechnologyNfcVProxyPrototype;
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
        return KrollProxy.createProxy(TagTechnologyNfcVProxy.class, getRhinoObject(), args, creationUrl);
    }

	public Object transceive(Context rhinoContext, Scriptable thisObj, Object[] args) {
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);
		Object result = Undefined.instance;
		try {
			TagTechnologyNfcVProxy proxy = (TagTechnologyNfcVProxy) ((Proxy) thisObj)
					.getProxy();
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
			// A Proxy that does not wrap a BufferProxy fails this cast and becomes a script
			// exception.
			BufferProxy arg0 = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			BufferProxy javaResult = proxy.transceive(arg0);
			Proxy jsResult = null;
			// Convert to the JS object
			jsResult = (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);
			result = jsResult;
		} catch (Throwable t) {
			// Failures, including bad arguments, are raised in JavaScript as script runtime
			// exceptions.
			Context.throwAsScriptRuntimeEx(t);
			result = Undefined.instance;
		}
		return result;
	}

	public Object getDsfId(Context rhinoContext, Scriptable thisObj, Object[] args) {
		Log.d(TAG, "getDsfId()", Log.DEBUG_MODE);
		Object result = Undefined.instance;
		try {
			TagTechnologyNfcVProxy proxy = (TagTechnologyNfcVProxy) ((Proxy) thisObj)
					.getProxy();
			byte javaResult = proxy.getDsfId();
			// Convert to the JS object
			Object jsResult = null;
			// Unlike the int getters, the byte result goes through TypeConverter.
			jsResult = TypeConverter.javaObjectToJsObject(javaResult, this);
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
			TagTechnologyNfcVProxy proxy = (TagTechnologyNfcVProxy) ((Proxy) thisObj)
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

	public Object getResponseFlags(Context rhinoContext, Scriptable thisObj, Object[] args) {
		Log.d(TAG, "getResponseFlags()", Log.DEBUG_MODE);
		Object result = Undefined.instance;
		try {
			TagTechnologyNfcVProxy proxy = (TagTechnologyNfcVProxy) ((Proxy) thisObj)
					.getProxy();
			byte javaResult = proxy.getResponseFlags();
			// Convert to the JS object
			Object jsResult = null;
			jsResult = TypeConverter.javaObjectToJsObject(javaResult, this);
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
		// Zero means "no method of this class". Every length here belongs to exactly one name, so
		// no character test is needed.
		int id = 0;
		String s = null;
		switch(name.length()) {
		case 8: {
			s = "getDsfId"; // 3
			id = Id_getDsfId;
			break;
		}
		case 10: {
			s = "transceive"; // 2
			id = Id_transceive;
			break;
		}
		case 11: {
			s = "constructor"; // 1
			id = Id_constructor;
			break;
		}
		case 16: {
			s = "getResponseFlags"; // 5
			id = Id_getResponseFlags;
			break;
		}
		case 22: {
			s = "getMaxTransceiveLength"; // 4
			id = Id_getMaxTransceiveLength;
			break;
		}
		}
		// The length alone only suggests a candidate. For example, "getDsfIds" has 9 characters
		// and no case, while "getdsfid" has 8 characters and fails equals; both return 0.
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
		switch (id) {		
// The arity is the declared parameter count; only transceive takes an argument.
case Id_constructor:
	arity = 0;
	name = "constructor";
	break;
case Id_transceive:
	arity = 1;
	name = "transceive";
	break;
case Id_getDsfId:
	arity = 0;
	name = "getDsfId";
	break;
case Id_getMaxTransceiveLength:
	arity = 0;
	name = "getMaxTransceiveLength";
	break;
case Id_getResponseFlags:
	arity = 0;
	name = "getResponseFlags";
	break;
		// Unknown ids belong to the parent prototype.
		default:
			super.initPrototypeId(id);
			return;
		}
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
        // Ids from other classes go up to the parent's dispatcher.
        if (!f.hasTag(CLASS_TAG)) {
            return super.execIdCall(f, cx, scope, thisObj, args);
        }
        // Finds the nearest object of this class on the receiver's prototype chain. The methods
        // then treat it as a Proxy.
        while (thisObj != null && !(thisObj instanceof TagTechnologyNfcVProxyPrototype)) {
            thisObj = thisObj.getPrototype();
        }
        TagTechnologyNfcVProxyPrototype proto = (TagTechnologyNfcVProxyPrototype) thisObj;
        int methodId = f.methodId();
        switch (methodId) {

        	// constructor
        	case Id_constructor:
        		return jsConstructor(scope, args);

			// transceive
			case Id_transceive:
				return transceive(cx, thisObj, args);

			// getDsfId
			case Id_getDsfId:
				return getDsfId(cx, thisObj, args);

			// getMaxTransceiveLength
			case Id_getMaxTransceiveLength:
				return getMaxTransceiveLength(cx, thisObj, args);

			// getResponseFlags
			case Id_getResponseFlags:
				return getResponseFlags(cx, thisObj, args);
		}
        // Reached only for a tagged id that no case above handles.
        throw new IllegalArgumentException(String.valueOf(methodId));

    }

    // The JS class name is the class tag.
    @Override
    public String getClassName() {
        return CLASS_TAG;
    }
}
