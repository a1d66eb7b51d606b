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

/**
 * JavaScript prototype for NdefMessageProxy, chained below KrollProxyPrototype. It adds the
 * records instance property and the getRecords/setRecords methods.
 */
public class NdefMessageProxyPrototype extends KrollProxyPrototype
{
	private static final String TAG = "NdefMessageProxyPrototype";

	private static final String CLASS_TAG = "NdefMessageProxy";

	/*****************************************
	 * Begin Implementation
	 *****************************************/
	/**
	 * Singleton instance of this prototype.
	 */
	private static NdefMessageProxyPrototype ndefMessageProxyPrototype;

	public static NdefMessageProxyPrototype getProxyPrototype()
	{
		return ndefMessageProxyPrototype;
	}

	public static void dispose()
	{
		Log.d (TAG, "dispose()", Log.DEBUG_MODE);
		// Clearing the singleton lets the next constructed instance register itself again. Until
		// then getPrototype returns null for every instance, the former singleton included.
		ndefMessageProxyPrototype = null;
	}

	public NdefMessageProxyPrototype()
	{
		// Only the first instance whose exact class is this one becomes the singleton and is
		// registered. Subclass instances and later instances leave it unchanged.
		if (ndefMessageProxyPrototype == null && this.getClass().equals(NdefMessageProxyPrototype.class))
		{
			ndefMessageProxyPrototype = this;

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
		// The singleton links to the parent prototype. Every other instance links to the
		// singleton, so it inherits the singleton's members.
		if (this == ndefMessageProxyPrototype) {
			return KrollProxyPrototype.getProxyPrototype();
		} else {
			return ndefMessageProxyPrototype;
		}
	}
	/*****************************************
	 * Begin KrollProxyPrototype methods, overwrites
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
		return KrollProxyPrototype.class;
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
		return KrollProxy.createProxy(NdefMessageProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}


	/****************************************** 
	 * Begin Prototype ID definitions
	 ******************************************/
	private static final int ISTART = 0;

	// Instance ids and prototype ids are numbered separately
	private	static final int		Id_records = 1;
	/**
	 * Id_constructor shares the value 1 with Id_records because prototype ids and instance ids
	 * are numbered separately.
	 */
	private static final int		Id_getRecords = 2,
									Id_setRecords = 3,
									Id_constructor = 1;

	/**
	 * MAX_PROTOTYPE_ID is 0 + 3 = 3, covering prototype ids 1..3. Instance ids run 1..1.
	 */
	public static final int			MAX_INSTANCE_ID = 1,
									MAX_PROTOTYPE_ID = ISTART + Id_setRecords;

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
	 * member thru the 'instance.ndefMessageProxy.' notation.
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
		// "constructor" has 11 characters and both accessors have 10, so the length plus the first
		// character pick one candidate. For example, "getRecordz" picks getRecords but fails the
		// full compare below and yields 0.
		switch (s.length())
		{
			case 11: // constructor
				id_num = Id_constructor;
				id = "constructor";
				break;
			case 10: // get/setRecords
				id_char = s.charAt(0);
				switch (id_char)
				{
					case 'g': // getRecords
						id_num = Id_getRecords;
						id = "getRecords";
						break;
					case 's': // setRecords
						id_num = Id_setRecords;
						id = "setRecords";
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		
		// A null id means no candidate matched, and id_num is still 0, which means not found. The
		// identity test only short-cuts equals.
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
	 */
	@Override
	protected void initPrototypeId(int id)
	{
		String						s;
		int							arity;

		switch (id)
		{
			case Id_constructor:
				// Arity becomes the function's reported length: 0 for the constructor and the
				// getter, 1 for the setter.
				arity = 0;
				s = "constructor";
				break;
			case Id_getRecords:
				arity = 0;
				s = "getRecords";
				break;
			case Id_setRecords:
				arity = 1;
				s = "setRecords";
				break;
			default:
				// Ids not defined here belong to the parent prototype.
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
		// Functions registered by a parent prototype carry the parent's tag and are dispatched
		// there.
		if (!f.hasTag(CLASS_TAG))
		{
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		int id = f.methodId();
		
		// Walks from the receiver up to the first object of this class, so a call through a
		// derived object acts on that object.
		while (thisObj != null && !(thisObj instanceof NdefMessageProxyPrototype))
			thisObj = thisObj.getPrototype();
		NdefMessageProxyPrototype proto = (NdefMessageProxyPrototype) thisObj;
		
		switch (id)
		{
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getRecords:
				return proto.getProperty("records");
			case Id_setRecords:
				// Only the first argument is used. The value is stored before listeners are
				// notified, so they see the new value.
				proto.setProperty("records", args[0]);
				proto.onPropertyChanged("records", args[0]);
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
			case 7: // records
				id_string = "records";
				id = Id_records;
				break;
			default:
				break;
		}
		if (id_string == null)
		{
			// Here id is still 0, which marks an unknown name.
			return id;
		}
		else if (id_string != s && !id_string.equals(s))
		{
			return 0;
		}

		// PERMANENT makes the property non-deletable. The attribute is packed together with the
		// id.
		return instanceIdInfo(PERMANENT, id);
	}

	@Override
	protected String getInstanceIdName(int id)
	{
		switch (id)
		{
			case Id_records:
				return "records";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		NdefMessageProxyPrototype			proto;

		proto = this;
		// Falls back to this object when no object of this class lies on the chain from start.
		while (start != null && !(start instanceof NdefMessageProxyPrototype))
			start = start.getPrototype();
		if (start instanceof NdefMessageProxyPrototype)
			proto = (NdefMessageProxyPrototype) start;

		switch (id)
		{
			case Id_records:
				return proto.getProperty("records");
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefMessageProxyPrototype			proto;

		proto = this;
		while (start != null && !(start instanceof NdefMessageProxyPrototype))
			start = start.getPrototype();
		if (start instanceof NdefMessageProxyPrototype)
			proto = (NdefMessageProxyPrototype) start;

		switch (id)
		{
			case Id_records:
				proto.setProperty("records", value);
				proto.onPropertyChanged("records", value);
				return;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}
}
