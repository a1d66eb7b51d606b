package ti.nfc.records;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

/**
 * JavaScript prototype for NdefRecordEmptyProxy, chained below NdefRecordProxyPrototype. It adds
 * only a constructor and has no properties of its own.
 */
public class NdefRecordEmptyProxyPrototype extends NdefRecordProxyPrototype
{
	private static final String TAG = "NdefRecordEmptyProxyPrototype";

	private static final String CLASS_TAG = "NdefRecordEmptyProxy";

	/*****************************************
	 * Begin Implementation
	 *****************************************/
	/**
	 * Singleton instance of this prototype.
	 */
	private static NdefRecordEmptyProxyPrototype ndefRecordEmptyProxyPrototype;

	public static NdefRecordEmptyProxyPrototype getProxyPrototype()
	{
		return ndefRecordEmptyProxyPrototype;
	}

	public static void dispose()
	{
		Log.d (TAG, "dispose()", Log.DEBUG_MODE);
		// After this, getPrototype returns null for every instance until a new exact-class
		// instance is constructed.
		ndefRecordEmptyProxyPrototype = null;
	}

	public NdefRecordEmptyProxyPrototype()
	{
		// Only the first instance of exactly this class becomes the singleton and is registered.
		// Subclass and later instances do not replace it.
		if (ndefRecordEmptyProxyPrototype == null && this.getClass().equals(NdefRecordEmptyProxyPrototype.class))
		{
			ndefRecordEmptyProxyPrototype = this;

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
		if (this == ndefRecordEmptyProxyPrototype) {
			return NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordEmptyProxyPrototype;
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
		return KrollProxy.createProxy(NdefRecordEmptyProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}


	/****************************************** 
	 * Begin Prototype ID definitions
	 ******************************************/
	private static final int ISTART = 0;

	private static final int Id_constructor = 1;

	/**
	 * MAX_PROTOTYPE_ID is 0 + 1 = 1, so the constructor is the only prototype id.
	 */
	public static final int          
	MAX_PROTOTYPE_ID = ISTART + Id_constructor;
	/**
	 * -1 means this class contributes no instance ids.
	 */
	public static final int MAX_INSTANCE_ID = -1;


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
	 * member thru the 'instance.ndefRecordEmptyProxy.' notation.
	 * Returns the id of the member.
	 * See also initPrototypeId().
	 */
	@Override
	protected int findPrototypeId(String s)
	{
		String id;
		int id_num;

		id_num = 0;
		id = null;
		// Only a name of length 11 can match, and equals must still confirm it is "constructor".
		// Anything else returns 0.
		switch (s.length())
		{
			case 11: // constructor
				id = "constructor";
				id_num = Id_constructor;
				break;
			default:
				break;
		}

		// A null id leaves id_num at 0, meaning not found.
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
		String s;
		int arity;

		switch (id)
		{
			case Id_constructor:
				arity = 0;
				s = "constructor";
				break;
			default:
				// Ids other than the constructor are handled by the parent prototype.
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
	    
		while (thisObj != null && !(thisObj instanceof NdefRecordEmptyProxyPrototype))
			thisObj = thisObj.getPrototype();
	    NdefRecordEmptyProxyPrototype proto = (NdefRecordEmptyProxyPrototype) thisObj;
	    
	    switch (id)
	    {
	    	case Id_constructor:
	    		return jsConstructor(scope, args);
			default:
				throw new IllegalArgumentException(String.valueOf(id));
	    }
	}
}
