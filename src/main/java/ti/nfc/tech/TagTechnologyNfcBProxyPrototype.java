/*
 * Exposes the Java methods of TagTechnologyNfcBProxy to Rhino JavaScript through one shared
 * prototype object. Property lookups go through findPrototypeId, which maps a name to an id.
 * initPrototypeId then installs the function under that id, and execIdCall routes each call to a
 * wrapper. The wrappers unwrap the native proxy from the JS receiver, convert buffers and ints
 * between Java and JS, and rethrow failures as script exceptions. Names and ids not handled here
 * fall through to TagTechnologyProxyPrototype.
 */
package ti.nfc.tech;

import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/*
 * The prototype class for TagTechnologyNfcBProxy
 */
public class TagTechnologyNfcBProxyPrototype extends TagTechnologyProxyPrototype
{
    private static final String TAG = "TagTechnologyNfcBProxyPrototype";

    /**
     * Marks the functions this class installs; execIdCall compares it so calls to inherited
     * functions go to the parent unchanged.
     */
    private static final String CLASS_TAG = "TagTechnologyNfcBProxy";
    public static final int MAX_INSTANCE_ID = -1;
    /**
     * Matches the largest Id_ value below (5, getProtocolInfo).
     */
    public static final int MAX_PROTOTYPE_ID = 5;

    /**
     * Process-wide prototype for NfcB proxies; null until an exact-class instance is built and
     * again after dispose().
     */
    private static TagTechnologyNfcBProxyPrototype tagTechnologyNfcBProxyPrototype = null;

    public static TagTechnologyNfcBProxyPrototype getProxyPrototype() {
        return tagTechnologyNfcBProxyPrototype;
    }

    // Static disposable.
    public static void dispose() {
        Log.d(TAG, "dispose()", Log.DEBUG_MODE);
        tagTechnologyNfcBProxyPrototype = null;
    }

    public TagTechnologyNfcBProxyPrototype() {
        // Subclass instances are excluded by the exact class check, and later instances leave the
        // existing singleton in place.
        if (tagTechnologyNfcBProxyPrototype == null && this.getClass().equals(TagTechnologyNfcBProxyPrototype.class)) {
            tagTechnologyNfcBProxyPrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
        }
    }

    @Override
    public Scriptable getPrototype() {
        // Builds the chain object → NfcB prototype → TagTechnology prototype, with the singleton
        // being the link that points to the parent.
        if (this == tagTechnologyNfcBProxyPrototype) {
            return TagTechnologyProxyPrototype.getProxyPrototype();
        }
        return tagTechnologyNfcBProxyPrototype;
    }

    @Override
    protected Class<? extends Proxy> getParent() {
        return TagTechnologyProxyPrototype.class;
    }

    @Override
    protected KrollProxySupport createProxy(String creationUrl, Object[] creationArguments) {
        // Creates the native TagTechnologyNfcBProxy behind a JS construction, passing this Rhino
        // object and the creation arguments.
        return org.appcelerator.kroll.KrollProxy.createProxy(TagTechnologyNfcBProxy.class, getRhinoObject(), creationArguments, creationUrl);
    }
    /**
     * Numbering is private to this class and shared by the lookup, install and dispatch switches,
     * so any change must touch all three.
     */
    private static final int Id_constructor 	= 1;
    private static final int Id_transceive 	= 2;
    private static final int Id_getApplicationData 	= 3;
    private static final int Id_getMaxTransceiveLength 	= 4;
    private static final int Id_getProtocolInfo 	= 5;
    public Object transceive(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "transceive()", Log.DEBUG_MODE);
        Object result = Undefined.instance;

        try {
            TagTechnologyNfcBProxy proxy = (TagTechnologyNfcBProxy) ((Proxy) scriptable).getProxy();
            // Fewer than one argument fails; more than one is accepted and the extras are unused.
            if (args.length < 1) {
                throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got " + args.length);
            }
            // A non-null value that is not a Proxy is logged as an error and rejected; null passes
            // on to the conversion.
            if (!(args[0] instanceof Proxy) && args[0] != null) {
                String msg = "Invalid value, expected type Proxy, got: " + args[0];
                Log.e(TAG, msg);
                throw new IllegalArgumentException(msg);
            }
            ti.modules.titanium.BufferProxy param1 = (ti.modules.titanium.BufferProxy) TypeConverter.jsObjectToJavaObject(args[0], scriptable);

            ti.modules.titanium.BufferProxy retVal = proxy.transceive(param1);
            // The BufferProxy reply is turned into its JS wrapper using this prototype as the
            // scope.
            result = (Proxy) TypeConverter.javaObjectToJsObject(retVal, this);
        }
        catch (Throwable t) {
            // Rhino's throwAsScriptRuntimeEx wraps the throwable so JS code can catch it, instead
            // of letting a raw Java exception escape.
            Context.throwAsScriptRuntimeEx(t);
        }
        return result;
    }

    public Object getApplicationData(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "getApplicationData()", Log.DEBUG_MODE);
        Object result = Undefined.instance;

        try {
            TagTechnologyNfcBProxy proxy = (TagTechnologyNfcBProxy) ((Proxy) scriptable).getProxy();
            // Both buffer-returning getters follow the same path: read from the native proxy, then
            // wrap for JS.
            ti.modules.titanium.BufferProxy retVal = proxy.getApplicationData();
            result = (Proxy) TypeConverter.javaObjectToJsObject(retVal, this);
        }
        catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
        }
        return result;
    }

    public Object getMaxTransceiveLength(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);
        Object result = Undefined.instance;

        try {
            TagTechnologyNfcBProxy proxy = (TagTechnologyNfcBProxy) ((Proxy) scriptable).getProxy();
            // The int is boxed and handed to Rhino as a number.
            int retVal = proxy.getMaxTransceiveLength();
            result = retVal;
        }
        catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
        }
        return result;
    }

    public Object getProtocolInfo(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "getProtocolInfo()", Log.DEBUG_MODE);
        Object result = Undefined.instance;

        try {
            TagTechnologyNfcBProxy proxy = (TagTechnologyNfcBProxy) ((Proxy) scriptable).getProxy();
            ti.modules.titanium.BufferProxy retVal = proxy.getProtocolInfo();
            result = (Proxy) TypeConverter.javaObjectToJsObject(retVal, this);
        }
        catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
        }
        return result;
    }

    @Override
    protected int getMaxPrototypeId() {
        return MAX_PROTOTYPE_ID;
    }

    @Override
    protected int findPrototypeId(String s)
    {
        int id = 0;
        String X = null;
        // Every name this class owns has a distinct length, so the length alone picks one
        // candidate; "transceive" (10) gives id 2 and "constructor" (11) gives id 1.
        switch (s.length()) {
            case 10:
            X="transceive";
            id=Id_transceive; 
            break;
            case 11:
            X="constructor";
            id=Id_constructor; 
            break;
            case 15:
            X="getProtocolInfo";
            id=Id_getProtocolInfo; 
            break;
            case 18:
            X="getApplicationData";
            id=Id_getApplicationData; 
            break;
            case 22:
            X="getMaxTransceiveLength";
            id=Id_getMaxTransceiveLength; 
            break;
        }
        // A candidate of the right length that is spelled differently resets to 0, meaning not
        // found here; a length with no case leaves X null and returns 0.
        if (X != null && X!=s && !X.equals(s)) {
            id = 0;
        }
        return id;
    }

    @Override
    protected void initPrototypeId(int id) {
        switch (id) {
            case Id_constructor : {
                initPrototypeMethod(CLASS_TAG, id, "constructor", 0);
                return;
            }
            case Id_transceive : {
                // transceive declares arity 1 and every other function arity 0, matching the
                // arguments each wrapper reads.
                initPrototypeMethod(CLASS_TAG, id, "transceive", 1);
                return;
            }
            case Id_getApplicationData : {
                initPrototypeMethod(CLASS_TAG, id, "getApplicationData", 0);
                return;
            }
            case Id_getMaxTransceiveLength : {
                initPrototypeMethod(CLASS_TAG, id, "getMaxTransceiveLength", 0);
                return;
            }
            case Id_getProtocolInfo : {
                initPrototypeMethod(CLASS_TAG, id, "getProtocolInfo", 0);
                return;
            }
        }
        // Any other id belongs to the parent's table.
        super.initPrototypeId(id);
    }

    @Override
    public Object execIdCall(IdFunctionObject f, 
                             Context               cx, 
                             Scriptable            scope,
                             Scriptable            thisObj, 
                             Object[]              args) 
    {
        // A function carrying another class's tag uses that class's id numbering, so it must not
        // be read against this switch.
        if (!f.hasTag(CLASS_TAG)) {
            return super.execIdCall(f, cx, scope, thisObj, args);
        }

        // Climbs from the receiver through its prototypes until it reaches an object of this
        // prototype class, which is then the receiver passed to the wrappers.
        while (thisObj != null && !(thisObj instanceof TagTechnologyNfcBProxyPrototype)) {
            thisObj = thisObj.getPrototype();
        }
        TagTechnologyNfcBProxyPrototype proto = (TagTechnologyNfcBProxyPrototype) thisObj;

        Object result;
        int id = f.methodId();
        switch (id) {
            case Id_constructor : {
                result = jsConstructor(scope, args);
                break;
            }
            case Id_transceive: {
                result = transceive(cx, thisObj, args);
                break;            
            }
            case Id_getApplicationData: {
                result = getApplicationData(cx, thisObj, args);
                break;            
            }
            case Id_getMaxTransceiveLength: {
                result = getMaxTransceiveLength(cx, thisObj, args);
                break;            
            }
            case Id_getProtocolInfo: {
                result = getProtocolInfo(cx, thisObj, args);
                break;            
            }
            default: {
                // Guards against a tagged function whose id has no wrapper.
                throw new IllegalArgumentException(String.valueOf(id));
            }
        }
        return result;
    }

    @Override
    public String getClassName() {
        return "TagTechnologyNfcBProxy";
    }
}
