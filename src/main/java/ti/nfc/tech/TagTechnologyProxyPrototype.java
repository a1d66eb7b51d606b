/*
 * Exposes a native NFC tag-technology proxy to Rhino JavaScript through id-based dispatch. Rhino
 * resolves a name to a numeric id in findPrototypeId or findInstanceIdInfo, registers it in
 * initPrototypeId, then routes calls through execIdCall and the instance-value accessors. Calls to
 * connect, isConnected, isValid and close unwrap the TagTechnologyProxy from the script object and
 * forward to it, while the "tag" value is read and written as a property on the prototype object.
 * One static instance is shared as the prototype that other instances chain to, until dispose
 * clears it.
 */
package ti.nfc.tech;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class TagTechnologyProxyPrototype extends KrollProxyPrototype {
    private static final String CLASS_TAG = "TagTechnologyProxy";
    /**
     * Set by the first constructed instance of exactly this class and cleared by dispose, so the
     * next instance built after dispose becomes the shared one.
     */
    private static TagTechnologyProxyPrototype tagTechnologyProxyPrototype = null;

    public static TagTechnologyProxyPrototype getProxyPrototype() {
        return tagTechnologyProxyPrototype;
    }

    public static void dispose() {
        Log.d(TAG, "dispose()", Log.DEBUG_MODE);
        tagTechnologyProxyPrototype = null;
    }
    public TagTechnologyProxyPrototype() {
        // A subclass instance, or any instance built while one is already stored, leaves the
        // shared reference unchanged and is not registered.
        if (tagTechnologyProxyPrototype == null && this.getClass().equals(TagTechnologyProxyPrototype.class)) {
            tagTechnologyProxyPrototype = this;
            KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
        }
    }

    @Override
    public Scriptable getPrototype() {
        // The shared instance chains up to the base Kroll prototype, and every other instance
        // chains to the shared one, so lookups on those instances reach this class's method ids.
        return (this == tagTechnologyProxyPrototype ? KrollProxyPrototype.getProxyPrototype() : tagTechnologyProxyPrototype);
    }

    protected Class<? extends Proxy> getParent() {
        return KrollProxyPrototype.class;
    }

    protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
        // Builds a TagTechnologyProxy bound to this prototype's Rhino object, passing the script
        // arguments and creation URL through unchanged.
        return KrollProxy.createProxy(TagTechnologyProxy.class, getRhinoObject(), args, creationUrl);
    }

    private static final String TAG = "TagTechnologyProxyPrototype";

    public void connect (Context cx, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "connect()", Log.DEBUG_MODE);
        
        try {
            // thisObj must wrap a Proxy whose native object is a TagTechnologyProxy; a failed cast
            // is caught below like any other failure.
            TagTechnologyProxy proxy = (TagTechnologyProxy) ((Proxy) thisObj).getProxy();
            proxy.connect();
        } catch (Throwable t) {
            // Wraps the Java throwable as a Rhino runtime exception, so the script receives a
            // catchable JavaScript error.
            Context.throwAsScriptRuntimeEx(t);
        }
    }

    public Object isConnected (Context cx, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "isConnected()", Log.DEBUG_MODE);
        
        Object result = null;
        try {
            TagTechnologyProxy proxy = (TagTechnologyProxy) ((Proxy) thisObj).getProxy();
            result = proxy.isConnected();
        } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            result = Undefined.instance;
        }
        return result;

    }

    public Object isValid (Context cx, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "isValid()", Log.DEBUG_MODE);
        
        Object result = null;
        try {
            TagTechnologyProxy proxy = (TagTechnologyProxy) ((Proxy) thisObj).getProxy();
            result = proxy.isValid();
        } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
            result = Undefined.instance;
        }
        return result;

    }

    public void close (Context cx, Scriptable thisObj, Object[] args) {
        Log.d(TAG, "close()", Log.DEBUG_MODE);
        
        try {
            TagTechnologyProxy proxy = (TagTechnologyProxy) ((Proxy) thisObj).getProxy();
            proxy.close();
        } catch (Throwable t) {
            Context.throwAsScriptRuntimeEx(t);
        }
    }

    private static final int ISTART = 0;
    /**
     * One instance property, "tag", so the instance id range ends at 1.
     */
    public static final int MAX_INSTANCE_ID = ISTART + 1;
    /**
     * This must equal the highest method id, Id_close.
     */
    public static final int MAX_PROTOTYPE_ID = 7;

    protected int getMaxPrototypeId() {
        return MAX_PROTOTYPE_ID;
    }

    /**
     * Ids start at 1 because 0 means no match in findPrototypeId. Adding a method needs a new id
     * here, a case in findPrototypeId, initPrototypeId and execIdCall, and a larger
     * MAX_PROTOTYPE_ID.
     */
    private static final int Id_constructor = ISTART + 1;
    private static final int Id_getTag = ISTART + 2;
    private static final int Id_setTag = ISTART + 3;
    private static final int Id_connect = ISTART + 4;
    private static final int Id_isConnected = ISTART + 5;
    private static final int Id_isValid = ISTART + 6;
    private static final int Id_close = ISTART + 7;
    
    // Maps a method name to its id by length and first character, then confirms the full name
    @Override
    protected int findPrototypeId(String s) {
        // 0 is the "no match" result, returned for any length with no case and for a first
        // character outside the listed ones.
        int id = 0;
        String X = null;
        switch (s.length()) {
            case 5:
                X = "close";
                id = Id_close;
                break;
            case 6:
                int c = s.charAt(0);
                if (c == 'g') {
                    X = "getTag";
                    id = Id_getTag;
                    break;
                } else if (c == 's') {
                    X = "setTag";
                    id = Id_setTag;
                    break;
                }
                break;
            case 7:
                c = s.charAt(0);
                if (c == 'c') {
                    X = "connect";
                    id = Id_connect;
                    break;
                } else if (c == 'i') {
                    X = "isValid";
                    id = Id_isValid;
                    break;
                }
                break;
            case 11:
                c = s.charAt(0);
                if (c == 'c') {
                    X = "constructor";
                    id = Id_constructor;
                    break;
                } else if (c == 'i') {
                    X = "isConnected";
                    id = Id_isConnected;
                    break;
                }
                break;
        }
        // The identity test skips equals when Rhino passes the same interned string. For example,
        // "isValue" has length 7 and starts with 'i', so X is "isValid"; the names differ and id
        // drops from 6 to 0.
        if (X != null && X != s && !X.equals(s)) {
            id = 0;
        }
        return id;
    }

    @Override
    protected void initPrototypeId(int id) {
        String s;
        int arity;
        switch (id) {
            case Id_constructor:
                arity = 0;
                s = "constructor";
                break;
            case Id_getTag:
                arity = 0;
                s = "getTag";
                break;
            case Id_setTag:
                arity = 1;
                s = "setTag";
                break;
            case Id_connect:
                arity = 0;
                s = "connect";
                break;
            case Id_isConnected:
                arity = 0;
                s = "isConnected";
                break;
            case Id_isValid:
                arity = 0;
                s = "isValid";
                break;
            case Id_close:
                arity = 0;
                s = "close";
                break;
            default:
                // Ids outside this class's range are registered by the parent prototype.
                super.initPrototypeId(id);
                return;
        }
        // The CLASS_TAG tag attached here is what execIdCall checks with hasTag to tell these
        // functions apart from inherited ones.
        initPrototypeMethod(CLASS_TAG, id, s, arity);
    }

    @Override
    public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        if (!f.hasTag(CLASS_TAG)) {
            // Functions registered by the parent carry a different tag and are run by the parent.
            return super.execIdCall(f, cx, scope, thisObj, args);
        }
        // Walk up the prototype chain to the object that holds this prototype
        while (thisObj != null && !(thisObj instanceof TagTechnologyProxyPrototype)) {
            thisObj = thisObj.getPrototype();
        }
        // The cast object is the prototype instance found in the chain, not necessarily the object
        // the script called the method on.
        TagTechnologyProxyPrototype proxyPrototype = (TagTechnologyProxyPrototype) thisObj;
        int id = f.methodId();
        switch (id) {
            case Id_constructor: {
                return jsConstructor(scope, args);
            }
            case Id_getTag: {
                // getTag and setTag use the same "tag" property as the instance-property accessors
                // below, so both access paths see one value.
                return proxyPrototype.getProperty("tag");
            }
            case Id_setTag: {
                proxyPrototype.setProperty("tag", args[0]);
                // After storing the value, onPropertyChanged is called so the proxy can react to
                // the new tag.
                proxyPrototype.onPropertyChanged("tag", args[0]);
                return Undefined.instance;
            }
            case Id_connect: {
                // The object found by the chain walk above is passed on, and connect unwraps the
                // native proxy from it.
                connect(cx, thisObj, args);
                return Undefined.instance;
            }
            case Id_isConnected: {
                return isConnected(cx, thisObj, args);
            }
            case Id_isValid: {
                return isValid(cx, thisObj, args);
            }
            case Id_close: {
                close(cx, thisObj, args);
                return Undefined.instance;
            }
            default:
                // Reached only by a function tagged CLASS_TAG whose id is none of the seven above.
                throw new IllegalArgumentException(String.valueOf(id));
        }
    }

    @Override
    protected int getMaxInstanceId() {
        // Must match the highest id returned by findInstanceIdInfo.
        return MAX_INSTANCE_ID;
    }

    @Override
    protected int findInstanceIdInfo(String s) {
        int id = 0;
        String X = null;
        switch (s.length()) {
            case 3:
                X = "tag";
                id = 1;
                break;
        }
        if (X != null && X != s && !X.equals(s)) {
            id = 0;
        }
        // "tag" gives id 1, packed with PERMANENT so the property cannot be deleted. A
        // three-letter name such as "tab" fails the equals check and gives 0.
        return (id!=0) ? instanceIdInfo(PERMANENT, ISTART + id) : 0;
    }
    
    @Override
    protected String getInstanceIdName(int id) {
        switch (id) {
            case 1:
                return "tag";
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }

    @Override
    protected Object getInstanceIdValue(int id, Scriptable start) {
        // Falls back to this instance when start has no TagTechnologyProxyPrototype anywhere in
        // its prototype chain.
        TagTechnologyProxyPrototype proxyPrototype = this;
        while (start != null && !(start instanceof TagTechnologyProxyPrototype)) {
            start = start.getPrototype();
        }
        if (start instanceof TagTechnologyProxyPrototype) {
            proxyPrototype = (TagTechnologyProxyPrototype) start;
        }
        switch (id) {
            case 1:
                return proxyPrototype.getProperty("tag");
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }

    @Override
    protected void setInstanceIdValue(int id, Scriptable start, Object value) {
        // Same chain walk and fallback as getInstanceIdValue, so reads and writes for a given
        // start object resolve to the same prototype.
        TagTechnologyProxyPrototype proxyPrototype = this;
        while (start != null && !(start instanceof TagTechnologyProxyPrototype)) {
            start = start.getPrototype();
        }
        if (start instanceof TagTechnologyProxyPrototype) {
            proxyPrototype = (TagTechnologyProxyPrototype) start;
        }
        switch (id) {
            case 1: {
                // Mirrors setTag: the value is stored and then onPropertyChanged is called.
                proxyPrototype.setProperty("tag", value);
                proxyPrototype.onPropertyChanged("tag", value);
                return;
            }
        }
        throw new IllegalArgumentException(String.valueOf(id));
    }

    public String getClassName() {
        // Returns the same string used as the function tag, so the class name and the method tags
        // agree.
        return CLASS_TAG;
    }

}
