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
 * JavaScript prototype for NdefRecordMediaProxy, chained below NdefRecordProxyPrototype. It adds
 * the mimeType instance property and the getMimeType/setMimeType methods.
 */
public class NdefRecordMediaProxyPrototype extends NdefRecordProxyPrototype 
{
	private static final String TAG = "NdefRecordMediaProxyPrototype";

	private static final String CLASS_TAG = "NdefRecordMediaProxy";

	/*****************************************
	 * Begin Implementation
	 *****************************************/
	/**
	 * Singleton instance of this prototype.
	 */
	private static NdefRecordMediaProxyPrototype ndefRecordMediaProxyPrototype;

	public static NdefRecordMediaProxyPrototype getProxyPrototype()
	{
		return ndefRecordMediaProxyPrototype;
	}

	public static void dispose()
	{
		Log.d (TAG, "dispose()", Log.DEBUG_MODE);
		// Clears the singleton. Until a new exact-class instance is built, getPrototype returns
		// null for every instance.
		ndefRecordMediaProxyPrototype = null;
	}

	public NdefRecordMediaProxyPrototype()
	{
		// Only the first instance whose exact class is this one becomes the singleton and is
		// registered. Later and subclass instances leave it unchanged.
		if (ndefRecordMediaProxyPrototype == null && this.getClass().equals(NdefRecordMediaProxyPrototype.class))
		{
			ndefRecordMediaProxyPrototype = this;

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
		// The singleton links to the parent prototype, and other instances link to the singleton.
		if (this == ndefRecordMediaProxyPrototype) {
			return NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordMediaProxyPrototype;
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
		return KrollProxy.createProxy(NdefRecordMediaProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}


	/****************************************** 
	 * Begin Prototype ID definitions
	 ******************************************/
	private static final int ISTART = 0;

	// Instance ids and prototype ids are numbered separately
	private	static final int		Id_mimeType = 1,
									Id_getMimeType = 2,
									Id_setMimeType = 3,
									Id_constructor = 1;

	/**
	 * Id_mimeType and Id_constructor share 1 in separate id spaces. MAX_PROTOTYPE_ID is 0 + 3 = 3,
	 * and instance ids run 1..1.
	 */
	public static final int			MAX_INSTANCE_ID = 1,
									MAX_PROTOTYPE_ID = ISTART + Id_setMimeType;

	/**
	 * Required override for KrollGeneratedBindings.
	 * Returns the number of prototype methods.
 	 * @return Max prototype id
	 */
	@Override
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}


	/**
	 * Required override for KrollGeneratedBindings.
	 * Called up the prototype chain when accessing a
	 * member thru the 'instance.ndefRecordMediaProxy.' notation.
	 * Returns the id of the member (method or property setter/getter).
	 * See also initPrototypeId().
	 * @param s prototype id string
	 * @return prototype id number
	 */
	@Override
	protected int findPrototypeId(String s)
	{
		String							id;
		int								id_char, id_num;

		id_char = -1;
		id_num = 0;
		id = null;
		switch (s.length())
		{
			// "constructor", "getMimeType" and "setMimeType" all have 11 characters, so only the
			// first character ('c', 'g' or 's') separates them.
			case 11: // constructor, get/setMimeType
				id_char = s.charAt(0);
				switch (id_char)
				{
					case 'c': // constructor
						id_num = Id_constructor;
						id = "constructor";
						break;
					case 'g': // getMimeType
						id_num = Id_getMimeType;
						id = "getMimeType";
						break;
					case 's': // setMimeType
						id_num = Id_setMimeType;
						id = "setMimeType";
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		
		// A null id leaves id_num at 0, meaning not found. A same-length name that differs, such
		// as "getMimeTypx", fails equals and returns 0.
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
	 * The initial prototypeId used and seen by caller.
	 * @param id prototype id number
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
			case Id_getMimeType:
				arity = 0;
				s = "getMimeType";
				break;
			case Id_setMimeType:
				arity = 1;
				s = "setMimeType";
				break;
			default:
				// Ids not listed here belong to the parent prototype.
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
		// Functions tagged by a parent prototype are dispatched by that parent.
		if (!f.hasTag(CLASS_TAG))
		{
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		int id = f.methodId();
		
		// Walks up from the receiver to the first object of this class.
		while (thisObj != null && !(thisObj instanceof NdefRecordMediaProxyPrototype))
			thisObj = thisObj.getPrototype();
		NdefRecordMediaProxyPrototype proto = (NdefRecordMediaProxyPrototype) thisObj;
		
		switch (id)
		{
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getMimeType:
				return proto.getProperty("mimeType");
			case Id_setMimeType:
				// Only the first argument is used. It is stored before listeners are notified, so
				// they see the new value.
				proto.setProperty("mimeType", args[0]);
				proto.onPropertyChanged("mimeType", args[0]);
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
		switch (s.length())
		{
			// "mimeType" is the only 8-character candidate, and equals below confirms the exact
			// name.
			case 8: // mimeType
				id_string = "mimeType";
				id = Id_mimeType;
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
		switch (id)
		{
			case Id_mimeType:
				return "mimeType";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		NdefRecordMediaProxyPrototype			proto;
		
		proto = this;
		// Falls back to this object when the chain from start holds no object of this class.
		while (start != null && !(start instanceof NdefRecordMediaProxyPrototype))
			start = start.getPrototype();
		if (start instanceof NdefRecordMediaProxyPrototype)
			proto = (NdefRecordMediaProxyPrototype) start;
		
		switch (id)
		{
			case Id_mimeType:
				return proto.getProperty("mimeType");
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefRecordMediaProxyPrototype			proto;
		
		proto = this;
		while (start != null && !(start instanceof NdefRecordMediaProxyPrototype))
			start = start.getPrototype();
		if (start instanceof NdefRecordMediaProxyPrototype)
			proto = (NdefRecordMediaProxyPrototype) start;
		
		switch (id)
		{
			case Id_mimeType:
				proto.setProperty("mimeType", value);
				proto.onPropertyChanged("mimeType", value);
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}
}
