/*
 * Exposes the Java methods of TagTechnologyNfcAProxy to Rhino JavaScript as functions on a shared
 * prototype object. Rhino asks findPrototypeId to turn a property name into a numeric id and asks
 * initPrototypeId to install that function. When script calls it, execIdCall uses the id to pick a
 * wrapper method. Each wrapper fetches the native proxy from the JS object, converts arguments and
 * results with TypeConverter, and turns any Java error into a script exception. Ids this class
 * does not own are passed up to TagTechnologyProxyPrototype, so inherited functions still resolve.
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
 * The prototype class for TagTechnologyNfcAProxy
 */
public class TagTechnologyNfcAProxyPrototype extends TagTechnologyProxyPrototype
{
    private static final String TAG = "TagTechnologyNfcAProxyPrototype";

    /**
     * Tag stamped on every function installed by initPrototypeId; execIdCall checks it to tell
     * this class's functions from inherited ones that share the same numeric ids.
     */
    private static final String CLASS_TAG = "TagTechnologyNfcAProxy";
    public static final int MAX_INSTANCE_ID = -1;
    /**
     * Equals the highest Id_ constant (7, setTimeout), so Rhino reserves slots for ids 1 through
     * 7.
     */
    public static final int MAX_PROTOTYPE_ID = 7;

    /**
     * Singleton prototype shared by every NfcA proxy object; set by the first matching constructor
     * call and cleared by dispose().
     */
    private static TagTechnologyNfcAProxyPrototype tagTechnologyNfcAProxyPrototype = null;

    public static TagTechnologyNfcAProxyPrototype getProxyPrototype() {
        return tagTechnologyNfcAProxyPrototype;
    }

    /**
     * After this runs, getProxyPrototype() returns null until a new instance of this exact class
     * is constructed.
     */
    public static void dispose() {
        Log.d(TAG, "dispose()", Log.DEBUG_MODE);
        tagTechnologyNfcAProxyPrototype = null;
    }

    public TagTechnologyNfcAProxyPrototype() {
        // Only the first instance whose runtime class is exactly this one becomes the singleton,
        // so a subclass instance never takes the slot.
        if (tagTechnologyNfcAProxyPrototype == null && this.getClass().equals(TagTechnologyNfcAProxyPrototype.class)) {
            tagTechnologyNfcAProxyPrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
        }
    }

    @Override
    public Scriptable getPrototype() {
        // The singleton chains to the parent class's prototype; any other instance chains to the
        // singleton, giving instance → NfcA prototype → TagTechnology prototype.
        if (this == tagTechnologyNfcAProxyPrototype) {
            return TagTechnologyProxyPrototype.getProxyPrototype();
        }
        return tagTechnologyNfcAProxyPrototype;
    }

    @Override
    protected Class<? extends Proxy> getParent() {
        return TagTechnologyProxyPrototype.class;
    }

    @Override
    protected KrollProxySupport createProxy(String creationUrl, Object[] creationArguments) {
        // Called when JS constructs the type; it builds a native TagTechnologyNfcAProxy tied to
        // this Rhino object.
        return org.appcelerator.kroll.KrollProxy.createProxy(TagTechnologyNfcAProxy.class, getRhinoObject(), creationArguments, creationUrl);
    }
    /**
     * Ids are positional within this class and must stay in step with findPrototypeId,
     * initPrototypeId and execIdCall.
     */
    private static final int Id_constructor 	= 1;
    private static final int Id_getAtqa 	= 2;
    private static final int Id_getSak 	= 3;
    private static final int Id_transceive 	= 4;
    private static final int Id_getTimeout 	= 5;
    private static final int Id_getMaxTransceiveLength 	= 6;
    private static final int Id_setTimeout 	= 7;
    public Object getAtqa(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "getAtqa()", Log.DEBUG_MODE);
        Object result = Undefined.instance;

        try {
            // scriptable is the object execIdCall found on the prototype chain; its wrapped Java
            // proxy carries the real tag state.
            TagTechnologyNfcAProxy proxy = (TagTechnologyNfcAProxy) ((Proxy) scriptable).getProxy();
            ti.modules.titanium.BufferProxy retVal = proxy.getAtqa();
            result = (Proxy) TypeConverter.javaObjectToJsObject(retVal, this);
        }
        catch (Throwable t) {
            // Any failure, including a bad cast, is rethrown as a Rhino runtime exception so the
            // JS caller sees a catchable error.
            Context.throwAsScriptRuntimeEx(t);
        }
        return result;
    }

    public Object getSak(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "getSak()", Log.DEBUG_MODE);
        Object result = Undefined.instance;

        try {
            TagTechnologyNfcAProxy proxy = (TagTechnologyNfcAProxy) ((Proxy) scriptable).getProxy();
            // The short is boxed to a Short for Rhino.
            short retVal = proxy.getSak();
            result = retVal;
        }
        catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
        }
        return result;
    }

    public Object transceive(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "transceive()", Log.DEBUG_MODE);
        Object result = Undefined.instance;

        try {
            TagTechnologyNfcAProxy proxy = (TagTechnologyNfcAProxy) ((Proxy) scriptable).getProxy();
            // Extra arguments are ignored; only a missing first argument is rejected here.
            if (args.length < 1) {
                throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got " + args.length);
            }
            // null is let through on purpose alongside Proxy objects; a string or number is logged
            // and rejected before conversion.
            if (!(args[0] instanceof Proxy) && args[0] != null) {
                String msg = "Invalid value, expected type Proxy, got: " + args[0];
                Log.e(TAG, msg);
                throw new IllegalArgumentException(msg);
            }
            // Converts the JS buffer wrapper back to its Java BufferProxy, which is then sent to
            // the tag, with the reply wrapped again for JS.
            ti.modules.titanium.BufferProxy param1 = (ti.modules.titanium.BufferProxy) TypeConverter.jsObjectToJavaObject(args[0], scriptable);

            ti.modules.titanium.BufferProxy retVal = proxy.transceive(param1);
            result = (Proxy) TypeConverter.javaObjectToJsObject(retVal, this);
        }
        catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
        }
        return result;
    }

    public Object getTimeout(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);
        Object result = Undefined.instance;

        try {
            TagTechnologyNfcAProxy proxy = (TagTechnologyNfcAProxy) ((Proxy) scriptable).getProxy();
            int retVal = proxy.getTimeout();
            result = retVal;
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
            TagTechnologyNfcAProxy proxy = (TagTechnologyNfcAProxy) ((Proxy) scriptable).getProxy();
            int retVal = proxy.getMaxTransceiveLength();
            result = retVal;
        }
        catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
        }
        return result;
    }

    /**
     * Declared void; execIdCall supplies undefined as the JS return value.
     */
    public void setTimeout(Context context, Scriptable scriptable, Object[] args)
    {
        Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);

        try {
            TagTechnologyNfcAProxy proxy = (TagTechnologyNfcAProxy) ((Proxy) scriptable).getProxy();
            if (args.length < 1) {
                throw new IllegalArgumentException("setTimeout: Invalid number of arguments. Expected 1 but got " + args.length);
            }
            // The JS value is coerced to an int, for example 500 or 500.7 from script, before it
            // reaches the proxy.
            int param1 = TypeConverter.jsObjectToJavaInt(args[0], scriptable);

            proxy.setTimeout(param1);
        }
        catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
        }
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
        // Matches by name length first, and for length 10 by first letter, so at most one full
        // string comparison runs; "getSak" (6) maps to id 3.
        switch (s.length()) {
            case 6:
            X="getSak";
            id=Id_getSak; 
            break;
            case 7:
            X="getAtqa";
            id=Id_getAtqa; 
            break;
            case 10:

            switch (s.charAt(0)) {
                case 's':
                X="setTimeout";
                id=Id_setTimeout; 
                break;
                case 't':
                X="transceive";
                id=Id_transceive; 
                break;
                case 'g':
                X="getTimeout";
                id=Id_getTimeout; 
                break;
            }
            break;
            case 11:
            X="constructor";
            id=Id_constructor; 
            break;
            case 22:
            X="getMaxTransceiveLength";
            id=Id_getMaxTransceiveLength; 
            break;
        }
        // The identity test skips equals when Rhino passes the same interned string; a same-length
        // miss such as "getSek" falls back to 0, meaning not found here.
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
            case Id_getAtqa : {
                initPrototypeMethod(CLASS_TAG, id, "getAtqa", 0);
                return;
            }
            case Id_getSak : {
                initPrototypeMethod(CLASS_TAG, id, "getSak", 0);
                return;
            }
            case Id_transceive : {
                // The last argument is the function's declared arity (its JS length), 1 for
                // methods that take a value and 0 for getters.
                initPrototypeMethod(CLASS_TAG, id, "transceive", 1);
                return;
            }
            case Id_getTimeout : {
                initPrototypeMethod(CLASS_TAG, id, "getTimeout", 0);
                return;
            }
            case Id_getMaxTransceiveLength : {
                initPrototypeMethod(CLASS_TAG, id, "getMaxTransceiveLength", 0);
                return;
            }
            case Id_setTimeout : {
                initPrototypeMethod(CLASS_TAG, id, "setTimeout", 1);
                return;
            }
        }
        // Ids outside this class's switch are handed to the parent so inherited functions still
        // initialise.
        super.initPrototypeId(id);
    }

    @Override
    public Object execIdCall(IdFunctionObject f, 
                             Context               cx, 
                             Scriptable            scope,
                             Scriptable            thisObj, 
                             Object[]              args) 
    {
        // Functions tagged by a parent class carry ids from the parent's own numbering, so they
        // must go back to the parent before this switch reads them.
        if (!f.hasTag(CLASS_TAG)) {
            return super.execIdCall(f, cx, scope, thisObj, args);
        }

        // JS may call a method on an object that inherits from this prototype; walking
        // getPrototype stops at the first object of this class.
        while (thisObj != null && !(thisObj instanceof TagTechnologyNfcAProxyPrototype)) {
            thisObj = thisObj.getPrototype();
        }
        TagTechnologyNfcAProxyPrototype proto = (TagTechnologyNfcAProxyPrototype) thisObj;

        Object result;
        int id = f.methodId();
        switch (id) {
            case Id_constructor : {
                result = jsConstructor(scope, args);
                break;
            }
            case Id_getAtqa: {
                result = getAtqa(cx, thisObj, args);
                break;            
            }
            case Id_getSak: {
                result = getSak(cx, thisObj, args);
                break;            
            }
            case Id_transceive: {
                result = transceive(cx, thisObj, args);
                break;            
            }
            case Id_getTimeout: {
                result = getTimeout(cx, thisObj, args);
                break;            
            }
            case Id_getMaxTransceiveLength: {
                result = getMaxTransceiveLength(cx, thisObj, args);
                break;            
            }
            case Id_setTimeout: {
                setTimeout(cx, thisObj, args);
                result = Undefined.instance;
                break;
            }
            default: {
                // Reached only if a function carries this tag with an id not in the table.
                throw new IllegalArgumentException(String.valueOf(id));
            }
        }
        return result;
    }

    @Override
    public String getClassName() {
        return "TagTechnologyNfcAProxy";
    }
}
