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

/**
 * JavaScript prototype for NdefRecordTextProxy, chained below NdefRecordProxyPrototype. It adds
 * the text, languageCode and encoding instance properties and their get/set methods.
 */
public class NdefRecordTextProxyPrototype extends NdefRecordProxyPrototype 
{
	private static final String TAG = "NdefRecordTextProxyPrototype";

	private static final String CLASS_TAG = "NdefRecordTextProxy";

	/*****************************************
	 * Begin Implementation
	 *****************************************/
	/**
	 * Singleton instance of this prototype.
	 */
	private static NdefRecordTextProxyPrototype ndefRecordTextProxyPrototype;

	public static NdefRecordTextProxyPrototype getProxyPrototype()
	{
		return ndefRecordTextProxyPrototype;
	}

	public static void dispose()
	{
		Log.d (TAG, "dispose()", Log.DEBUG_MODE);
		// Clears the singleton. Until a new exact-class instance is built, getPrototype returns
		// null for every instance.
		ndefRecordTextProxyPrototype = null;
	}

	public NdefRecordTextProxyPrototype()
	{
		// Only the first instance whose exact class is this one becomes the singleton and is
		// registered.
		if (ndefRecordTextProxyPrototype == null && this.getClass().equals(NdefRecordTextProxyPrototype.class))
		{
			ndefRecordTextProxyPrototype = this;

			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	/**
	 * getClassName
	 * 
	 * Required override for Scriptable.getClassName()
	 */
	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}


	/**
	 * getPrototype
	 * 
	 * Required override for Scriptable.getPrototype().
	 * Returns the parent prototype if this is the singleton
	 * prototype, else it returns the singleton prototype.
	 */
	@Override
	public Scriptable getPrototype()
	{
		// The singleton links to the parent prototype. Other instances link to the singleton and
		// inherit its members.
		if (this == ndefRecordTextProxyPrototype) {
			return NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordTextProxyPrototype;
		}
	}
	/*****************************************
	 * Begin NdefRecordProxyPrototype methods, overwrites
	 *****************************************/
	/**
	 * getParent
	 * 
	 * Required override for KrollGeneratedBindings.
	 * Returns the Javascript prototype class of the
	 * annotated Java class' base class.
	 */
	@Override
	protected Class<? extends Proxy> getParent()
	{
		return NdefRecordProxyPrototype.class;
	}
	
	/**
	 * createProxy
	 * 
	 * Required override for KrollGeneratedBindings.
	 * Creates the associated annotated Java class' instance.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArguments)
	{
		return KrollProxy.createProxy(NdefRecordTextProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}


	/****************************************** 
	 * Begin Prototype ID definitions
	 ******************************************/
	private static final int ISTART = 0;

	// Instance ids and prototype ids are numbered separately
	private	static final int		Id_text = 1,
									Id_languageCode = 2,
									Id_encoding = 3,
									Id_getText = 2,
									Id_setText = 3,
									Id_getLanguageCode = 4,
									Id_setLanguageCode = 5,
									Id_getEncoding = 6,
									Id_setEncoding = 7,
									Id_constructor = 1;

	/**
	 * Instance ids run 1..3 (text, languageCode, encoding) and prototype ids run 1..7. Equal
	 * numbers in the two spaces do not clash. MAX_PROTOTYPE_ID is 0 + 7 = 7.
	 */
	public static final int			MAX_INSTANCE_ID = 3, 
									MAX_PROTOTYPE_ID = ISTART + Id_setEncoding;

	/**
	 * getMaxPrototypeId
	 * 
	 * Required override for KrollGeneratedBindings.
	 * Returns the total number of prototype methods.
	 */
	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}


	/**
	 * findPrototypeId
	 * 
	 * Required override for KrollGeneratedBindings.
	 * Called up the prototype chain when accessing a
	 * member thru the 'instance.ndefRecordTextProxy.' notation.
	 * Returns the id of the member (method or property setter/getter).
	 * See also initPrototypeId().
	 */
	@Override
	protected int findPrototypeId(String s)
	{
		String							id;
		int								id_char, id_num;

		id_char = -1;
		id_num = 0;
		id = null;
		// Name lengths split the candidates: 7 for get/setText, 11 for constructor and
		// get/setEncoding, 15 for get/setLanguageCode. The first character then picks one.
		switch (s.length())
		{
			case 7: // get/setText
				id_char = s.charAt(0);
				switch (id_char)
				{
					case 'g': // getText
						id_num = Id_getText;
						id = "getText";
						break;
					case 's': // setText
						id_num = Id_setText;
						id = "setText";
						break;
					default:
						break;
				}
				break;
			case 11: // constructor, get/setEncoding
				id_char = s.charAt(0);
				switch (id_char)
				{
					case 'c': // constructor
						id_num = Id_constructor;
						id = "constructor";
						break;
					case 'g': // getEncoding
						id_num = Id_getEncoding;
						id = "getEncoding";
						break;
					case 's': // setEncoding
						id_num = Id_setEncoding;
						id = "setEncoding";
						break;
					default:
						break;
				}
				break;
			case 15: // get/setLanguageCode
				id_char = s.charAt(0);
				switch (id_char)
				{
					case 'g': // getLanguageCode
						id_num = Id_getLanguageCode;
						id = "getLanguageCode";
						break;
					case 's': // setLanguageCode
						id_num = Id_setLanguageCode;
						id = "setLanguageCode";
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		
		// A null id leaves id_num at 0, meaning not found. A same-length name that differs fails
		// equals and also returns 0.
		if (id == null || id == s || id.equals(s))
		{
			return id_num;
		}
		
		return 0;
	}

	
	/**
	 * initPrototypeId
	 * 
	 * Required override for KrollGeneratedBindings.
	 * This initial prototypeId is used and seen externally.
	 */
	@Override
	protected void initPrototypeId(int id)
	{
		String						s;
		int							arity;

		switch (id)
		{
			case Id_constructor:
				arity = 0;
				s = "constructor";
				break;
			case Id_getText:
				arity = 0;
				s = "getText";
				break;
			case Id_setText:
				// Setters declare arity 1 and getters and the constructor declare 0. This is the
				// length the JavaScript function reports.
				arity = 1;
				s = "setText";
				break;
			case Id_getLanguageCode:
				arity = 0;
				s = "getLanguageCode";
				break;
			case Id_setLanguageCode:
				arity = 1;
				s = "setLanguageCode";
				break;
			case Id_getEncoding:
				arity = 0;
				s = "getEncoding";
				break;
			case Id_setEncoding:
				arity = 1;
				s = "setEncoding";
				break;
			default:
				// Ids above those listed here belong to the parent prototype.
				super.initPrototypeId(id);
				return;
		}

		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	/* ###################### *
	 * # Begin JS functions # *
	 * ###################### */
	
	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions tagged by a parent prototype go to that parent's dispatch.
		if (!f.hasTag(CLASS_TAG))
		{
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		int id = f.methodId();
		
		// Walks up from the receiver to the first object of this class, so the call acts on the
		// derived object.
		while (thisObj != null && !(thisObj instanceof NdefRecordTextProxyPrototype))
			thisObj = thisObj.getPrototype();
		NdefRecordTextProxyPrototype proto = (NdefRecordTextProxyPrototype) thisObj;
		
		switch (id)
		{
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getText:
				return proto.getProperty("text");
			case Id_setText:
				// Only args[0] is stored. It is set before onPropertyChanged so listeners observe
				// the new value.
				proto.setProperty("text", args[0]);
				proto.onPropertyChanged("text", args[0]);
				return Undefined.instance;
			case Id_getLanguageCode:
				return proto.getProperty("languageCode");
			case Id_setLanguageCode:
				proto.setProperty("languageCode", args[0]);
				proto.onPropertyChanged("languageCode", args[0]);
				return Undefined.instance;
			case Id_getEncoding:
				return proto.getProperty("encoding");
			case Id_setEncoding:
				proto.setProperty("encoding", args[0]);
				proto.onPropertyChanged("encoding", args[0]);
				return Undefined.instance;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}
	
	@Override
	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	@Override
	protected int findInstanceIdInfo(String s)
	{
		int								id;

		String id_string;

		id = 0;
		id_string = null;
		// "text" has 4 characters, "encoding" 8 and "languageCode" 12. Equals below still rejects
		// other names of those lengths.
		switch (s.length())
		{
			case 4: // text
				id_string = "text";
				id = Id_text;
				break;
			case 8: // encoding
				id_string = "encoding";
				id = Id_encoding;
				break;
			case 12: // languageCode
				id_string = "languageCode";
				id = Id_languageCode;
				break;
			default:
				break;
		}
		if (id_string == null)
		{
			return id;
		}
		else if (id_string != s && !id_string.equals(s))
		{
			return 0;
		}

		// PERMANENT makes the property non-deletable. The attribute is packed with the id.
		return instanceIdInfo(PERMANENT, id);
	}

	@Override
	protected String getInstanceIdName(int id)
	{
		String name;
		
		switch (id)
		{
			case Id_text:
				name = "text";
				break;
			case Id_languageCode:
				name = "languageCode";
				break;
			case Id_encoding:
				name = "encoding";
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return name;
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		NdefRecordTextProxyPrototype			proto;
		
		proto = this;
		// Falls back to this object when the chain from start holds no object of this class.
		while (start != null && !(start instanceof NdefRecordTextProxyPrototype))
			start = start.getPrototype();
		if (start instanceof NdefRecordTextProxyPrototype)
			proto = (NdefRecordTextProxyPrototype) start;
		
		Object result;
		switch (id)
		{
			case Id_text:
				result = proto.getProperty("text");
				break;
			case Id_languageCode:
				result = proto.getProperty("languageCode");
				break;
			case Id_encoding:
				result = proto.getProperty("encoding");
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefRecordTextProxyPrototype			proto;

		proto = this;
		while (start != null && !(start instanceof NdefRecordTextProxyPrototype))
			start = start.getPrototype();
		if (start instanceof NdefRecordTextProxyPrototype)
			proto = (NdefRecordTextProxyPrototype) start;
		
		switch (id)
		{
			case Id_text:
				proto.setProperty("text", value);
				proto.onPropertyChanged("text", value);
				break;
			case Id_languageCode:
				proto.setProperty("languageCode", value);
				proto.onPropertyChanged("languageCode", value);
				break;
			case Id_encoding:
				proto.setProperty("encoding", value);
				proto.onPropertyChanged("encoding", value);
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}
}
