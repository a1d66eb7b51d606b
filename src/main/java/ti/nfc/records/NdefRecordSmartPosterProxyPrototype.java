/*
 * Adds the smart poster fields title, uri, action and mimeType to the NDEF record prototype for
 * Rhino scripts, each as a property and as a get/set method pair. It reuses the base class's
 * name-to-id scheme: it runs the functions tagged with its own CLASS_TAG and passes other
 * functions to the base execIdCall. None of these fields has a native getter, so reads and writes
 * go to the proxy property store, and every write fires onPropertyChanged. Its singleton chains to
 * the base singleton, so smart poster objects still reach the base record members.
 */
package ti.nfc.records;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class NdefRecordSmartPosterProxyPrototype extends NdefRecordProxyPrototype {
	private static final String CLASS_TAG = "NdefRecordSmartPosterProxy";

	/**
	 * Separate from the base singleton and claimed by the first exact instance of this class;
	 * super() runs first, but the base class check keeps it out of the base slot.
	 */
	private static NdefRecordSmartPosterProxyPrototype ndefRecordSmartPosterProxyPrototype;

	public static NdefRecordSmartPosterProxyPrototype getProxyPrototype() {
		return ndefRecordSmartPosterProxyPrototype;
	}

	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);

		ndefRecordSmartPosterProxyPrototype = null;
	}

	public NdefRecordSmartPosterProxyPrototype() {
		super();

		if(ndefRecordSmartPosterProxyPrototype == null) {
			if(NdefRecordSmartPosterProxyPrototype.class.equals(this.getClass())) {
				ndefRecordSmartPosterProxyPrototype = this;

				KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
			}
		}
	}

	@Override
	public Scriptable getPrototype() {
		// Gives the chain instance, then this singleton, then the base record singleton, then the
		// Kroll prototype.
		return (this == ndefRecordSmartPosterProxyPrototype) ?NdefRecordProxyPrototype.getProxyPrototype() :ndefRecordSmartPosterProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent() {
		return NdefRecordProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] varArgs) {
		// Scripts constructing through this prototype get NdefRecordSmartPosterProxy objects
		// rather than base records.
		return KrollProxy.createProxy(NdefRecordSmartPosterProxy.class, getRhinoObject(), varArgs, creationUrl);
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
			case 6:
				int c;
				c = s.charAt(0);
				if(c == 'g') { X="getUri";id=Id_getUri; }
				else if(c == 's') { X="setUri";id=Id_setUri; }
				break;
			case 8:
				c = s.charAt(0);
				if(c == 'g') { X="getTitle";id=Id_getTitle; }
				else if(c == 's') { X="setTitle";id=Id_setTitle; }
				break;
			case 9:
				c = s.charAt(0);
				if(c == 'g') { X="getAction";id=Id_getAction; }
				else if(c == 's') { X="setAction";id=Id_setAction; }
				break;
			case 11:
				c = s.charAt(0);
				if(c == 'c') { X="constructor";id=Id_constructor; }
				else if(c == 'g') { X="getMimeType";id=Id_getMimeType; }
				else if(c == 's') { X="setMimeType";id=Id_setMimeType; }
				break;
		}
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
			case Id_getTitle:
				arity = 0;
				name = "getTitle";
				break;
			case Id_setTitle:
				arity = 1;
				name = "setTitle";
				break;
			case Id_getUri:
				arity = 0;
				name = "getUri";
				break;
			case Id_setUri:
				arity = 1;
				name = "setUri";
				break;
			case Id_getAction:
				arity = 0;
				name = "getAction";
				break;
			case Id_setAction:
				arity = 1;
				name = "setAction";
				break;
			case Id_getMimeType:
				arity = 0;
				name = "getMimeType";
				break;
			case Id_setMimeType:
				arity = 1;
				name = "setMimeType";
				break;
			default:
			super.initPrototypeId(id);
			return;
		}
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Functions tagged by another class, such as the base getPayload, are run by the base
		// execIdCall.
		if(!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// walk up the prototype chain to the nearest NdefRecordSmartPosterProxyPrototype
		for (; thisObj != null && !(thisObj instanceof NdefRecordSmartPosterProxyPrototype); thisObj = thisObj.getPrototype());
		NdefRecordSmartPosterProxyPrototype p = (NdefRecordSmartPosterProxyPrototype) thisObj;

		Object rhinoResult;

		int id = f.methodId();
		switch (id) {
			case Id_constructor:
				return jsConstructor(scope, args);
			// Getters return the stored property as is; setters store args[0], call
			// onPropertyChanged with it and return undefined.
			case Id_getTitle:
				rhinoResult = p.getProperty("title");
				return rhinoResult;
			case Id_setTitle:
				p.setProperty("title", args[0]);
				p.onPropertyChanged("title", args[0]);
				return Undefined.instance;
			case Id_getUri:
				rhinoResult = p.getProperty("uri");
				return rhinoResult;
			case Id_setUri:
				p.setProperty("uri", args[0]);
				p.onPropertyChanged("uri", args[0]);
				return Undefined.instance;
			case Id_getAction:
				rhinoResult = p.getProperty("action");
				return rhinoResult;
			case Id_setAction:
				p.setProperty("action", args[0]);
				p.onPropertyChanged("action", args[0]);
				return Undefined.instance;
			case Id_getMimeType:
				rhinoResult = p.getProperty("mimeType");
				return rhinoResult;
			case Id_setMimeType:
				p.setProperty("mimeType", args[0]);
				p.onPropertyChanged("mimeType", args[0]);
				return Undefined.instance;
			default:
			throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	public String getClassName() {
		return CLASS_TAG;
	}

	@Override
	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}

	@Override
	protected int findInstanceIdInfo(String s) {
		int id = 0;
		String X = null;
		switch(s.length()) {
			case 3:
				X="uri";id=Id_uri;
				break;
			case 5:
				X="title";id=Id_title;
				break;
			case 6:
				X="action";id=Id_action;
				break;
			case 8:
				X="mimeType";id=Id_mimeType;
				break;
		}
		if(X!=null && X!=s && !X.equals(s)) id = 0;
		return (id!=0)?instanceIdInfo(PERMANENT,id):0;
	}

	@Override
	protected String getInstanceIdName(int id) {
		switch (id) {
			case Id_title:
				return "title";
			case Id_uri:
				return "uri";
			case Id_action:
				return "action";
			case Id_mimeType:
				return "mimeType";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable start) {
		// Walks start's chain to the nearest smart poster prototype and falls back to this when
		// none is found.
		NdefRecordSmartPosterProxyPrototype p = this;
		for (; start != null && !(start instanceof NdefRecordSmartPosterProxyPrototype); start = start.getPrototype());
		if(start instanceof NdefRecordSmartPosterProxyPrototype) p = (NdefRecordSmartPosterProxyPrototype) start;
		Object result;
		switch (id) {
			case Id_title:
				result = p.getProperty("title");
				return result;
			case Id_uri:
				result = p.getProperty("uri");
				return result;
			case Id_action:
				result = p.getProperty("action");
				return result;
			case Id_mimeType:
				result = p.getProperty("mimeType");
				return result;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}

	}

	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		NdefRecordSmartPosterProxyPrototype p = this;
		for (; start != null && !(start instanceof NdefRecordSmartPosterProxyPrototype); start = start.getPrototype());
		if(start instanceof NdefRecordSmartPosterProxyPrototype) p = (NdefRecordSmartPosterProxyPrototype) start;
		// Each write stores the value and then notifies the proxy with the same value.
		switch (id) {
			case Id_title:
				p.setProperty("title", value);
				p.onPropertyChanged("title", value);
			break;
			case Id_uri:
				p.setProperty("uri", value);
				p.onPropertyChanged("uri", value);
			break;
			case Id_action:
				p.setProperty("action", value);
				p.onPropertyChanged("action", value);
			break;
			case Id_mimeType:
				p.setProperty("mimeType", value);
				p.onPropertyChanged("mimeType", value);
			break;

			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Instance ids run from 1 to 4 and prototype ids from 1 to 9 in separate spaces; the prototype
	 * range starts with Id_constructor, which is declared below as 1.
	 */
	private static final int
	Id_title = 1,
	Id_uri = 2,
	Id_action = 3,
	Id_mimeType = 4,
	Id_getTitle = 2,
	Id_setTitle = 3,
	Id_getUri = 4,
	Id_setUri = 5,
	Id_getAction = 6,
	Id_setAction = 7,
	Id_getMimeType = 8,
	Id_setMimeType = 9;

	/**
	 * Must equal the highest instance id, here Id_mimeType.
	 */
	public static final int MAX_INSTANCE_ID = 4;

	private static final int
	Id_constructor = 1,
	ISTART =0;

	/**
	 * Must equal the highest prototype id, here Id_setMimeType.
	 */
	public static final int MAX_PROTOTYPE_ID = 9;

	/**
	 * Log tag for dispose; CLASS_TAG tags the script functions.
	 */
	private static final String TAG = "NdefRecordSmartPosterProxyPrototype";
}
