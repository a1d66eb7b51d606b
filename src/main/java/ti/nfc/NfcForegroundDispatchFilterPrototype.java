/*
 * Exposes the native NfcForegroundDispatchFilter to Rhino script as an object with three
 * properties, intent, intentFilters and techLists, plus a get and a set method for each. Name
 * lookups go through findPrototypeId for methods and findInstanceIdInfo for properties; each turns
 * a name into a small integer id, and execIdCall and the instance value methods then switch on
 * that id. Reads and writes land on getProperty and setProperty of the object of this class found
 * by walking up the script object's prototype chain, and each write is followed by
 * onPropertyChanged with the same value. A single instance is kept in a static field as the shared
 * prototype until dispose clears it.
 */
package ti.nfc;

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

public class NfcForegroundDispatchFilterPrototype
	extends KrollProxyPrototype
{
	/**
	 * Shared prototype instance: set by the first constructor call on exactly this class, read by
	 * getPrototype and getProxyPrototype, and cleared by dispose.
	 */
	private static NfcForegroundDispatchFilterPrototype nfcForegroundDispatchFilterPrototype;
	/**
	 * Method ids 1 to 7 are used by findPrototypeId, initPrototypeId and execIdCall;
	 * getMaxPrototypeId reports MAX_PROTOTYPE_ID, so it has to match the highest of them.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_getIntent = 2;
	private static final int Id_setIntent = 3;
	private static final int Id_getIntentFilters = 4;
	private static final int Id_setIntentFilters = 5;
	private static final int Id_getTechLists = 6;
	private static final int Id_setTechLists = 7;
	public static final int MAX_PROTOTYPE_ID = 7;
	/**
	 * Property ids are numbered separately from method ids, so 1 to 3 here do not clash with 1 to
	 * 3 above; ISTART is added on the way out and subtracted on the way in, and because it is 0
	 * the ids stay unchanged.
	 */
	private static final int Id_intent = 1;
	private static final int Id_intentFilters = 2;
	private static final int Id_techLists = 3;
	private static final int ISTART = 0;
	public static final int MAX_INSTANCE_ID = 3;
	/**
	 * CLASS_TAG marks the functions made in initPrototypeId, so execIdCall can tell its own
	 * methods from inherited ones.
	 */
	private static final String CLASS_TAG = "NfcForegroundDispatchFilter";
	private static final String TAG = "NfcForegroundDispatchFilterPrototype";

	public static NfcForegroundDispatchFilterPrototype getProxyPrototype() {
		return nfcForegroundDispatchFilterPrototype;
	}

	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		// Clearing the field lets the next constructor call register a fresh shared prototype.
		nfcForegroundDispatchFilterPrototype = null;
	}

	public NfcForegroundDispatchFilterPrototype() {
		// Only the first instance of exactly this class becomes the shared prototype; subclasses
		// and later instances leave the field alone and are not registered again.
		if(nfcForegroundDispatchFilterPrototype == null
			&& getClass().equals(NfcForegroundDispatchFilterPrototype.class)) {
			nfcForegroundDispatchFilterPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	public Scriptable getPrototype() {
		// Builds a chain in which a script instance points to the shared prototype and the shared
		// prototype points to the base KrollProxyPrototype prototype.
		return (this == nfcForegroundDispatchFilterPrototype) ? KrollProxyPrototype.getProxyPrototype() : nfcForegroundDispatchFilterPrototype;
	}

	protected java.lang.Class<? extends Proxy> getParent() {
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String url, Object[] args) {
		// Objects constructed from script wrap a new native NfcForegroundDispatchFilter, receiving
		// the constructor arguments and the script url.
		return KrollProxy.createProxy(ti.nfc.NfcForegroundDispatchFilter.class, getRhinoObject(), args, url);
	}

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// Picks one candidate name from the length, then from the first letter; for example
		// "setIntent" has length 9 and starts with 's', which gives id 3.
		switch(s.length()) {
		case 9: {
			char c = s.charAt(0);
			if (c == 'g') { 
				X="getIntent";
				id = Id_getIntent;
			}
			else if (c == 's') { 
				X="setIntent";
				id = Id_setIntent;
			} 
			break;
		}
		case 11:
			X="constructor";
			id = Id_constructor;
			break;
		case 12: {
			char c = s.charAt(0);
			if (c == 'g') { 
				X="getTechLists";
				id = Id_getTechLists;
			}
			else if (c == 's') { 
				X="setTechLists";
				id = Id_setTechLists;
			} 
			break;
		}
		case 16: {
			char c = s.charAt(0);
			if (c == 'g') { 
				X="getIntentFilters";
				id = Id_getIntentFilters;
			}
			else if (c == 's') { 
				X="setIntentFilters";
				id = Id_setIntentFilters;
			} 
			break;
		}
		}
		// Confirms the whole candidate, with the reference test skipping equals when the strings
		// are identical; "getIntenX" picks "getIntent" but fails equals, so 0 is returned, meaning
		// no method of this class.
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	protected void initPrototypeId(int id) {
		String name;
		int arity;
		switch (id) {
			case Id_constructor:
				arity=0;
				name="constructor";
				break;
			case Id_getIntent:
				arity=0;
				name="getIntent";
				break;
			case Id_setIntent:
				arity=1;
				name="setIntent";
				break;
			case Id_getIntentFilters:
				arity=0;
				name="getIntentFilters";
				break;
			case Id_setIntentFilters:
				arity=1;
				name="setIntentFilters";
				break;
			case Id_getTechLists:
				arity=0;
				name="getTechLists";
				break;
			case Id_setTechLists:
				arity=1;
				name="setTechLists";
				break;
			default:
				super.initPrototypeId(id);
				return;
		}
		// Registers each method under CLASS_TAG with its arity: 1 for setters, 0 for getters and
		// the constructor.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Object result;
		// Functions without CLASS_TAG belong to a parent prototype and are handled there.
		if (!f.hasTag(CLASS_TAG)) {
			result = super.execIdCall(f, cx, scope, thisObj, args);
			return result;
		}
		// Walks up from the receiver to the nearest object of this class, so that calls made on
		// script instances reach the object holding the properties.
		while ((thisObj != null) && !(thisObj instanceof NfcForegroundDispatchFilterPrototype)) {
			thisObj = thisObj.getPrototype();
		}		
		NfcForegroundDispatchFilterPrototype proto = (NfcForegroundDispatchFilterPrototype) thisObj;
		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				result = jsConstructor(scope, args);
				break;
			case Id_getIntent:
				result = proto.getProperty("intent");
				break;
			case Id_setIntent:
				// Setters read only args[0]; any extra arguments are ignored, and the call returns
				// undefined.
				proto.setProperty("intent", args[0]);
				proto.onPropertyChanged("intent", args[0]);
				result = Undefined.instance;
				break;
			case Id_getIntentFilters:
				result = proto.getProperty("intentFilters");
				break;
			case Id_setIntentFilters:
				proto.setProperty("intentFilters", args[0]);
				proto.onPropertyChanged("intentFilters", args[0]);
				result = Undefined.instance;
				break;
			case Id_getTechLists:
				result = proto.getProperty("techLists");
				break;
			case Id_setTechLists:
				proto.setProperty("techLists", args[0]);
				proto.onPropertyChanged("techLists", args[0]);
				result = Undefined.instance;
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}

	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		// Properties are told apart by length alone before the full check below: 6 letters for
		// intent, 9 for techLists and 13 for intentFilters.
		switch(s.length()) {
			case 6:
				X="intent";
				id = Id_intent;
				break;
			case 9:
				X="techLists";
				id = Id_techLists;
				break;
			case 13:
				X="intentFilters";
				id = Id_intentFilters;
				break;
		}
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		if (id == 0) return id;
		// PERMANENT means these properties cannot be deleted but stay writable and enumerable.
		return instanceIdInfo(PERMANENT, id+ISTART);
	}

	protected String getInstanceIdName(int id) {
		// Converts back from the external id; an unknown id throws instead of returning a name.
		id -= ISTART;
		switch(id) {
			case Id_intent: return "intent";
			case Id_intentFilters: return "intentFilters";
			case Id_techLists: return "techLists";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected Object getInstanceIdValue(int id, Scriptable start) {
		// Falls back to this object when no object of this class is on start's chain.
		NfcForegroundDispatchFilterPrototype proxy = this;
		while ((start != null) && !(start instanceof NfcForegroundDispatchFilterPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NfcForegroundDispatchFilterPrototype) {
			proxy = (NfcForegroundDispatchFilterPrototype)start;
		}
		Object result;
		id -= ISTART;
		switch (id) {
			case Id_intent : 
				result = proxy.getProperty("intent");
				break;				
			case Id_intentFilters : 
				result = proxy.getProperty("intentFilters");
				break;				
			case Id_techLists : 
				result = proxy.getProperty("techLists");
				break;				
			default: throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		NfcForegroundDispatchFilterPrototype proxy = this;
		while ((start != null) && !(start instanceof NfcForegroundDispatchFilterPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NfcForegroundDispatchFilterPrototype) {
			proxy = (NfcForegroundDispatchFilterPrototype)start;
		}
		id -= ISTART;
		// Each write stores the value and then calls onPropertyChanged, the same path as the set
		// methods in execIdCall.
		switch (id) {
			case Id_intent :
				proxy.setProperty("intent", value);
				proxy.onPropertyChanged("intent", value);
				return;
			case Id_intentFilters :
				proxy.setProperty("intentFilters", value);
				proxy.onPropertyChanged("intentFilters", value);
				return;
			case Id_techLists :
				proxy.setProperty("techLists", value);
				proxy.onPropertyChanged("techLists", value);
				return;
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	public String getClassName() {
		return "NfcForegroundDispatchFilter";
	}

}
