/*
 * Exposes the native NfcTagProxy to Rhino script with two methods, getId and getTechList, and two
 * properties, id and techList. Method names resolve through findPrototypeId and run in execIdCall,
 * which forwards to getId and getTechList; property reads resolve through findInstanceIdInfo and
 * go to getter_id and getter_techList. Both paths call the native proxy's getId and getTechList,
 * and the tech list is converted from a Java String array to a script array. Property writes go to
 * setProperty followed by onPropertyChanged. The first instance of exactly this class is kept
 * statically as the shared prototype until dispose clears it.
 */
package ti.nfc;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class NfcTagProxyPrototype
	extends KrollProxyPrototype
{
	private static NfcTagProxyPrototype nfcTagProxyPrototype;
	private static final int Id_constructor = 1;
	private static final int Id_getTechList = 2;
	private static final int Id_getId = 3;
	/**
	 * Id_techList has the same value as Id_getTechList, but methods and properties are numbered
	 * separately and are never compared with each other.
	 */
	private static final int Id_techList = 2;
	private static final int ISTART = 0;
	private static final int Id_id = 1;
	/**
	 * Highest method id (getId) and highest property id (techList), reported by getMaxPrototypeId
	 * and getMaxInstanceId.
	 */
	public static final int MAX_PROTOTYPE_ID = 3;
	public static final int MAX_INSTANCE_ID = 2;
	private static final String CLASS_TAG = "NfcTagProxy";
	private static final String TAG = "NfcTagProxyPrototype";

	public static NfcTagProxyPrototype getProxyPrototype() {
		return nfcTagProxyPrototype;
	}

	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		nfcTagProxyPrototype = null;
	}

	public NfcTagProxyPrototype() {
		if(nfcTagProxyPrototype == null
			&& getClass().equals(NfcTagProxyPrototype.class)) {
			nfcTagProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	public Scriptable getPrototype() {
		return (this == nfcTagProxyPrototype) ? KrollProxyPrototype.getProxyPrototype() : nfcTagProxyPrototype;
	}

	protected java.lang.Class<? extends Proxy> getParent() {
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String url, Object[] args) {
		return KrollProxy.createProxy(ti.nfc.NfcTagProxy.class, getRhinoObject(), args, url);
	}

	public Object getTechList(Context cx, Scriptable thisObj, Object[] args)
	{
		Object functionResult;
		Log.d(TAG, "getTechList()", Log.DEBUG_MODE);
		try {
			// thisObj has to be a Proxy that wraps an NfcTagProxy; otherwise the cast fails, and
			// the Throwable is rethrown below as a script error.
			NfcTagProxy jsInstance = (NfcTagProxy) ((Proxy)thisObj).getProxy();
			String[] jsResult = jsInstance.getTechList();
			// TypeConverter turns the String[] into a script array scoped to this prototype.
			functionResult = TypeConverter.javaStringArrayToJsArray(jsResult, this);
		}
		catch(Throwable t) {
			// throwAsScriptRuntimeEx always throws, so the Undefined assignment only satisfies
			// Java's definite-assignment rule and is never returned.
			Context.throwAsScriptRuntimeEx(t);
			functionResult = Undefined.instance;
		}
		return functionResult;
	}

	public Object getId(Context cx, Scriptable thisObj, Object[] args)
	{
		Object functionResult;
		Log.d(TAG, "getId()", Log.DEBUG_MODE);
		try {
			NfcTagProxy jsInstance = (NfcTagProxy) ((Proxy)thisObj).getProxy();
			String jsResult = jsInstance.getId();
			// The native string is returned as it is, since a Java String is already a valid
			// script value.
			functionResult = jsResult;
		}
		catch(Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			functionResult = Undefined.instance;
		}
		return functionResult;
	}

	public String getter_id()
	{
		Log.d(TAG, "get id", Log.DEBUG_MODE);
		// Uses the native proxy wrapped by this object; getInstanceIdValue chooses which object of
		// this class runs the getter.
		NfcTagProxy jsInstance = (NfcTagProxy) getProxy();
		String jsResult = jsInstance.getId();
		String result = jsResult;
		return result;
	}

	public Scriptable getter_techList()
	{
		Log.d(TAG, "get techList", Log.DEBUG_MODE);
		NfcTagProxy jsInstance = (NfcTagProxy) getProxy();
		String[] jsResult = jsInstance.getTechList();
		Scriptable result = TypeConverter.javaStringArrayToJsArray(jsResult, this);
		return result;
	}

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// Length 5 can only be getId; constructor and getTechList both have length 11, so the
		// first letter splits them, and "getTechList" starts with 'g', which gives id 2.
		switch(s.length()) {
		case 5:
			X="getId";
			id = Id_getId;
			break;
		case 11:
			char c = s.charAt(0);
			if (c == 'c') { 
				X="constructor";
				id = Id_constructor;
			}
			else if (c == 'g') { 
				X="getTechList";
				id = Id_getTechList;
			} 
			break;
		}
		// A name with a matching length and first letter but different text, such as "getIx",
		// fails equals and yields 0.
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
			case Id_getTechList:
				arity=0;
				name="getTechList";
				break;
			case Id_getId:
				arity=0;
				name="getId";
				break;
			default:
				super.initPrototypeId(id);
				return;
		}
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Object result;
		if (!f.hasTag(CLASS_TAG)) {
			result = super.execIdCall(f, cx, scope, thisObj, args);
			return result;
		}
		while ((thisObj != null) && !(thisObj instanceof NfcTagProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}		
		NfcTagProxyPrototype proto = (NfcTagProxyPrototype) thisObj;
		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				result = jsConstructor(scope, args);
				break;
			case Id_getTechList:
				// Passes the receiver found on the chain, not the original thisObj, to the Java
				// method.
				result = getTechList(cx, thisObj, args);
				break;
			case Id_getId:
				result = getId(cx, thisObj, args);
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
		{L0: {
		int X_length = s.length();
		// "id" is matched letter by letter and leaves through break L0, skipping the equals check;
		// "techList" is chosen by its length of 8 and confirmed by equals; "ix" only breaks out of
		// L, so it stays 0.
		if (X_length==2) {
			L: switch (s.charAt(0)) {
			case 'i': if (s.charAt(1)=='d') {id=Id_id; break L0;} break L;
			}
		}
		else if (X_length==8) {X="techList";id=Id_techList;}
		}
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		}
		if (id == 0) return id;
		// PERMANENT: the property is undeletable but stays writable.
		return instanceIdInfo(PERMANENT, id+ISTART);
	}

	protected String getInstanceIdName(int id) {
		id -= ISTART;
		switch(id) {
			case Id_id: return "id";
			case Id_techList: return "techList";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected Object getInstanceIdValue(int id, Scriptable start) {
		NfcTagProxyPrototype proxy = this;
		while ((start != null) && !(start instanceof NfcTagProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NfcTagProxyPrototype) {
			proxy = (NfcTagProxyPrototype)start;
		}
		Object result;
		id -= ISTART;
		switch (id) {
			case Id_id : 
				// Reads call the native tag through the getters instead of reading stored
				// properties.
				result = proxy.getter_id();
				break;				
			case Id_techList : 
				result = proxy.getter_techList();
				break;				
			default: throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		NfcTagProxyPrototype proxy = this;
		while ((start != null) && !(start instanceof NfcTagProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NfcTagProxyPrototype) {
			proxy = (NfcTagProxyPrototype)start;
		}
		id -= ISTART;
		switch (id) {
			case Id_id :
				proxy.setProperty("id", value);
				proxy.onPropertyChanged("id", value);
				return;
			case Id_techList :
				proxy.setProperty("techList", value);
				proxy.onPropertyChanged("techList", value);
				return;
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	public String getClassName() {
		return "NfcTagProxy";
	}

}
