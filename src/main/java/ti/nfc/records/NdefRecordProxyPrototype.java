/*
 * Exposes a native NDEF record proxy to Rhino JavaScript as a prototype object with named methods
 * and properties. Script names are mapped to small integer ids by findPrototypeId and
 * findInstanceIdInfo. Rhino then calls initPrototypeId to build each function, execIdCall to run
 * it, and getInstanceIdValue or setInstanceIdValue to read or write a property. Most reads go to
 * the NdefRecordProxy behind the script object, while payload and all writes use the proxy's
 * property store and fire a change notification. The first exact instance becomes a static
 * singleton that every other instance chains to.
 */
package ti.nfc.records;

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

public class NdefRecordProxyPrototype extends KrollProxyPrototype {
	private static final String CLASS_TAG = "NdefRecordProxy";

	/**
	 * Shared singleton, set by the first constructor call on this exact class and cleared by
	 * dispose; after dispose the next constructed instance takes its place.
	 */
	private static NdefRecordProxyPrototype ndefRecordProxyPrototype;

	public static NdefRecordProxyPrototype getProxyPrototype() {
		return ndefRecordProxyPrototype;
	}

	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);

		ndefRecordProxyPrototype = null;
	}

	public NdefRecordProxyPrototype() {
		super();

		// The class check stops subclass instances, which also run this constructor through
		// super(), from claiming the base slot; each subclass keeps its own singleton.
		if(ndefRecordProxyPrototype == null) {
			if(NdefRecordProxyPrototype.class.equals(this.getClass())) {
				ndefRecordProxyPrototype = this;

				KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
			}
		}
	}

	@Override
	public Scriptable getPrototype() {
		// The singleton links to the generic Kroll prototype, and every other instance links to
		// the singleton, giving the chain instance, then this prototype, then KrollProxyPrototype.
		return (this == ndefRecordProxyPrototype) ?KrollProxyPrototype.getProxyPrototype() :ndefRecordProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent() {
		return KrollProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] varArgs) {
		return KrollProxy.createProxy(NdefRecordProxy.class, getRhinoObject(), varArgs, creationUrl);
	}

	/**
	 * Each get* method pulls the native NdefRecordProxy out of the Rhino Proxy passed as scope and
	 * returns its value. Any Throwable is rethrown as a script exception; throwAsScriptRuntimeEx
	 * always throws, so the Undefined return only meets Java's return rule.
	 */
	public Object getRecordType(Context context, Scriptable scope, Object[] args) {
		Log.d(TAG, "getRecordType()", Log.DEBUG_MODE);
		try {
			NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) ((Proxy) scope).getProxy();
			String javaResult = ndefRecordProxy.getRecordType();
			String rhinoResult = javaResult;
			return rhinoResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public Object getType(Context context, Scriptable scope, Object[] args) {
		Log.d(TAG, "getType()", Log.DEBUG_MODE);
		try {
			NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) ((Proxy) scope).getProxy();
			String javaResult = ndefRecordProxy.getType();
			String rhinoResult = javaResult;
			return rhinoResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public Object getHashCode(Context context, Scriptable scope, Object[] args) {
		Log.d(TAG, "getHashCode()", Log.DEBUG_MODE);
		try {
			NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) ((Proxy) scope).getProxy();
			int javaResult = ndefRecordProxy.getHashCode();
			// Boxing turns the int into an Integer that Rhino can hold as a number.
			Object rhinoResult = javaResult;
			return rhinoResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public Object getId(Context context, Scriptable scope, Object[] args) {
		Log.d(TAG, "getId()", Log.DEBUG_MODE);
		try {
			NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) ((Proxy) scope).getProxy();
			String javaResult = ndefRecordProxy.getId();
			String rhinoResult = javaResult;
			return rhinoResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	public Object getTnf(Context context, Scriptable scope, Object[] args) {
		Log.d(TAG, "getTnf()", Log.DEBUG_MODE);
		try {
			NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) ((Proxy) scope).getProxy();
			Short javaResult = ndefRecordProxy.getTnf();
			Short rhinoResult = javaResult;
			return rhinoResult;
		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			return Undefined.instance;
		}
	}

	/**
	 * Property getters used by getInstanceIdValue; unlike the get* methods, they reach the native
	 * proxy through this object's own getProxy rather than through a scope argument.
	 */
	public String getter_id() {
		Log.d(TAG, "get id", Log.DEBUG_MODE);
		NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) getProxy();
				String javaResult = ndefRecordProxy.getId();
				String rhinoResult = javaResult;
				return rhinoResult;
		}
	public Number getter_tnf() {
		Log.d(TAG, "get tnf", Log.DEBUG_MODE);
		NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) getProxy();
				Short javaResult = ndefRecordProxy.getTnf();
				Short rhinoResult = javaResult;
				return rhinoResult;
		}
	public Number getter_hashCode() {
		Log.d(TAG, "get hashCode", Log.DEBUG_MODE);
		NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) getProxy();
				int javaResult = ndefRecordProxy.getHashCode();
				Number rhinoResult = javaResult;
				return rhinoResult;
		}
	public String getter_recordType() {
		Log.d(TAG, "get recordType", Log.DEBUG_MODE);
		NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) getProxy();
				String javaResult = ndefRecordProxy.getRecordType();
				String rhinoResult = javaResult;
				return rhinoResult;
		}
	public String getter_type() {
		Log.d(TAG, "get type", Log.DEBUG_MODE);
		NdefRecordProxy ndefRecordProxy = (NdefRecordProxy) getProxy();
				String javaResult = ndefRecordProxy.getType();
				String rhinoResult = javaResult;
				return rhinoResult;
		}

	@Override
	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	@Override
	protected int findPrototypeId(String s) {
		int id = 0;
		String X = null;
		switch(s.length()) {
			case 5:
				X = "getId";
				id = Id_getId;
				break;
			case 6:
				X = "getTnf";
				id = Id_getTnf;
				break;
			case 7:
				X = "getType";
				id = Id_getType;
				break;
			case 10:
				int c;
				c = s.charAt(0);
				if(c == 'g') { X="getPayload";id=Id_getPayload; }
				else if(c == 's') { X="setPayload";id=Id_setPayload; }
				break;
			case 11:
				c = s.charAt(0);
				if(c == 'c') { X="constructor";id=Id_constructor; }
				else if(c == 'g') { X="getHashCode";id=Id_getHashCode; }
				break;
			case 13:
				X = "getRecordType";
				id = Id_getRecordType;
				break;
		}
		// X!=s is an identity shortcut for the same interned string before the full equals runs.
		if(X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	@Override
	protected void initPrototypeId(int id) {
		String name;
		int arity;
		switch (id) {
			case Id_constructor:
				arity = 0;
				name = "constructor";
				break;
			case Id_getId:
				arity = 0;
				name = "getId";
				break;
			case Id_getTnf:
				arity = 0;
				name = "getTnf";
				break;
			case Id_getHashCode:
				arity = 0;
				name = "getHashCode";
				break;
			case Id_getRecordType:
				arity = 0;
				name = "getRecordType";
				break;
			case Id_getType:
				arity = 0;
				name = "getType";
				break;
			case Id_getPayload:
				arity = 0;
				name = "getPayload";
				break;
			case Id_setPayload:
				arity = 1;
				name = "setPayload";
				break;
			default:
			super.initPrototypeId(id);
			return;
		}
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Functions built by another class's initPrototypeId carry that class's tag, so they are
		// run by the parent's execIdCall.
		if(!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// walk up the prototype chain to the nearest NdefRecordProxyPrototype
		for (; thisObj != null && !(thisObj instanceof NdefRecordProxyPrototype); thisObj = thisObj.getPrototype());
		NdefRecordProxyPrototype p = (NdefRecordProxyPrototype) thisObj;

		Object rhinoResult;

		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getId:
		return getId(cx, thisObj, args);
			case Id_getTnf:
		return getTnf(cx, thisObj, args);
			case Id_getHashCode:
		return getHashCode(cx, thisObj, args);
			case Id_getRecordType:
		return getRecordType(cx, thisObj, args);
			case Id_getType:
		return getType(cx, thisObj, args);
			case Id_getPayload:
		// payload has no native getter. It is read from and written to the proxy's property store,
		// and setPayload also calls onPropertyChanged with the new value.
		rhinoResult = p.getProperty("payload");
		return rhinoResult;
			case Id_setPayload:
		p.setProperty("payload", args[0]);
		p.onPropertyChanged("payload", args[0]);
		return Undefined.instance;
			default:
			// An id tagged for this class but missing from the switch means the id tables and this
			// switch are out of step.
			throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	public String getClassName() {
		return CLASS_TAG;
	}

	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}

	/**
	 * Uses the same length-then-equals lookup as findPrototypeId, except that "id" is checked
	 * character by character, so X stays null and no equals is needed. A hit is packed with the
	 * PERMANENT attribute, so scripts cannot delete the property.
	 */
	protected int findInstanceIdInfo(String s) {
		int id = 0;
		String X = null;
		switch(s.length()) {
			case 2:
				if (s.charAt(0)=='i' && s.charAt(1)=='d') {id=Id_id; break;}
				break;
			case 3:
				X="tnf";id=Id_tnf;
				break;
			case 4:
				X="type";id=Id_type;
				break;
			case 7:
				X="payload";id=Id_payload;
				break;
			case 8:
				X="hashCode";id=Id_hashCode;
				break;
			case 10:
				X="recordType";id=Id_recordType;
				break;
		}
		if(X!=null && X!=s && !X.equals(s)) id = 0;
		return (id!=0)?instanceIdInfo(PERMANENT,id):0;
	}

	/**
	 * Must return, for each id, the name that findInstanceIdInfo maps to that id.
	 */
	protected String getInstanceIdName(int id) {
		switch (id) {
			case Id_id:
				return "id";
			case Id_tnf:
				return "tnf";
			case Id_hashCode:
				return "hashCode";
			case Id_recordType:
				return "recordType";
			case Id_type:
				return "type";
			case Id_payload:
				return "payload";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected Object getInstanceIdValue(int id, Scriptable start) {
		// Starts from this and switches to the nearest NdefRecordProxyPrototype on start's
		// prototype chain, so a read made through a script object uses that object's proxy.
		NdefRecordProxyPrototype p = this;
		for (; start != null && !(start instanceof NdefRecordProxyPrototype); start = start.getPrototype());
		if(start instanceof NdefRecordProxyPrototype) p = (NdefRecordProxyPrototype) start;
		Object result;
		// Five values come live from the native proxy through the getter_* methods; only payload
		// comes from the stored property.
		switch (id) {
			case Id_id:
				return p.getter_id();
			case Id_tnf:
				return p.getter_tnf();
			case Id_hashCode:
				return p.getter_hashCode();
			case Id_recordType:
				return p.getter_recordType();
			case Id_type:
				return p.getter_type();
			case Id_payload:
				result = p.getProperty("payload");
				return result;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}

	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		NdefRecordProxyPrototype p = this;
		for (; start != null && !(start instanceof NdefRecordProxyPrototype); start = start.getPrototype());
		if(start instanceof NdefRecordProxyPrototype) p = (NdefRecordProxyPrototype) start;
		// Every property write, including writes to names whose reads come from the native proxy,
		// is stored as a property and followed by onPropertyChanged with the same value.
		switch (id) {
			case Id_id:
				p.setProperty("id", value);
				p.onPropertyChanged("id", value);
			break;
			case Id_tnf:
				p.setProperty("tnf", value);
				p.onPropertyChanged("tnf", value);
			break;
			case Id_hashCode:
				p.setProperty("hashCode", value);
				p.onPropertyChanged("hashCode", value);
			break;
			case Id_recordType:
				p.setProperty("recordType", value);
				p.onPropertyChanged("recordType", value);
			break;
			case Id_type:
				p.setProperty("type", value);
				p.onPropertyChanged("type", value);
			break;
			case Id_payload:
				p.setProperty("payload", value);
				p.onPropertyChanged("payload", value);
			break;

			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Instance ids and prototype ids are separate numbering spaces, so Id_recordType and
	 * Id_getRecordType can both be 4. Within each space the ids run from 1 up to the matching MAX
	 * constant.
	 */
	private static final int
	Id_id = 1,
	Id_tnf = 2,
	Id_hashCode = 3,
	Id_getId = 7,
	Id_getTnf = 8,
	Id_getHashCode = 6,
	Id_getRecordType = 4,
	Id_getType = 5,
	Id_recordType = 4,
	Id_type = 5,
	Id_payload = 6;

	/**
	 * Must equal the highest instance id, here Id_payload.
	 */
	public static final int MAX_INSTANCE_ID = 6;

	private static final int
	Id_constructor = 1,
	Id_getPayload = 2,
	Id_setPayload = 3,
	ISTART =0;

	/**
	 * Must equal the highest prototype id, here Id_getTnf.
	 */
	public static final int MAX_PROTOTYPE_ID = 8;

	/**
	 * Log tag only; CLASS_TAG is what tags the script functions.
	 */
	private static final String TAG = "NdefRecordProxyPrototype";
}
