/*
 * Exposes NdefRecordExternalProxy to Rhino JavaScript as a prototype with domain and domainType
 * properties and matching get/set methods, stacked on NdefRecordProxyPrototype. A member name is
 * mapped to a numeric id by findInstanceIdInfo for properties or findPrototypeId for functions.
 * initPrototypeId creates each tagged function, and execIdCall, getInstanceIdValue and
 * setInstanceIdValue later act on those ids. A static singleton, claimed by the first exact-class
 * construction and cleared by dispose, sits between proxy instances and the parent prototype.
 * Values live in getProperty/setProperty of the nearest instance of this class up the chain, and
 * every write also calls onPropertyChanged.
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

public class NdefRecordExternalProxyPrototype extends NdefRecordProxyPrototype 
{
	private static final String TAG = "NdefRecordExternalProxyPrototype";

	/**
	 * Used as the JavaScript class name and as the tag execIdCall checks to separate this class's
	 * functions from inherited ones.
	 */
	private static final String CLASS_TAG = "NdefRecordExternalProxy";

	/*****************************************
	 * Begin Implementation
	 *****************************************/
	/**
	 * Singleton instance of this prototype.
	 */
	private static NdefRecordExternalProxyPrototype ndefRecordExternalProxyPrototype;

	public static NdefRecordExternalProxyPrototype getProxyPrototype()
	{
		return ndefRecordExternalProxyPrototype;
	}

	public static void dispose()
	{
		Log.d (TAG, "dispose()", Log.DEBUG_MODE);
		// Until another instance of exactly this class is built, getProxyPrototype returns null.
		ndefRecordExternalProxyPrototype = null;
	}

	public NdefRecordExternalProxyPrototype()
	{
		// The exact-class check keeps subclass instances from claiming the slot; later instances
		// find the singleton through getPrototype.
		if (ndefRecordExternalProxyPrototype == null && this.getClass().equals(NdefRecordExternalProxyPrototype.class))
		{
			ndefRecordExternalProxyPrototype = this;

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
		// The singleton points to the parent prototype and every other instance points to the
		// singleton, giving the chain proxy, this prototype, parent.
		if (this == ndefRecordExternalProxyPrototype) {
			return NdefRecordProxyPrototype.getProxyPrototype();
		} else {
			return ndefRecordExternalProxyPrototype;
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
		return KrollProxy.createProxy(NdefRecordExternalProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}


	/****************************************** 
	 * Begin Prototype ID definitions
	 ******************************************/
	private static final int ISTART = 0;

	// Instance ids and prototype ids are numbered separately
	private	static final int		Id_domain = 1,
									Id_domainType = 2,
									Id_getDomain = 2,
									Id_setDomain = 3,
									Id_getDomainType = 4,
									Id_setDomainType = 5,
									Id_constructor = 1;

	/**
	 * MAX_INSTANCE_ID = 2 covers domain and domainType, and MAX_PROTOTYPE_ID = ISTART +
	 * Id_setDomainType = 5. Id_domainType and Id_getDomain share the value 2, so instance
	 * constants belong only in the instance switches and prototype constants only in the prototype
	 * ones.
	 */
	public static final int			MAX_INSTANCE_ID = 2, 
									MAX_PROTOTYPE_ID = ISTART + Id_setDomainType;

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
	 * member thru the 'instance.ndefRecordExternalProxy.' notation.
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
		// Length picks the group and the first letter the member. For example "getDomainType" has
		// length 13 and 'g', giving id 4, while "getDomain" has length 9 and gives 2. A length-9
		// name starting with another letter leaves id null and returns 0.
		switch (s.length())
		{
			case 9: // get/setDomain
				id_char = s.charAt(0);
				switch (id_char)
				{
					case 'g': // getDomain
						id_num = Id_getDomain;
						id = "getDomain";
						break;
					case 's': // setDomain
						id_num = Id_setDomain;
						id = "setDomain";
						break;
					default:
						break;
				}
				break;
			case 11: // constructor
				id_num = Id_constructor;
				id = "constructor";
				break;
			case 13: // get/setDomainType
				id_char = s.charAt(0);
				switch (id_char)
				{
					case 'g': // getDomainType
						id_num = Id_getDomainType;
						id = "getDomainType";
						break;
					case 's': // setDomainType
						id_num = Id_setDomainType;
						id = "setDomainType";
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		
		// The candidate must equal the whole name. "domainType", length 10, gets no candidate and
		// returns 0 here; it is matched instead by findInstanceIdInfo.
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

		// Getters get arity 0 and setters arity 1. Ids outside 1..5 go to the parent's
		// initPrototypeId.
		switch (id)
		{
			case Id_constructor:
				arity = 0;
				s = "constructor";
				break;
			case Id_getDomain:
				arity = 0;
				s = "getDomain";
				break;
			case Id_setDomain:
				arity = 1;
				s = "setDomain";
				break;
			case Id_getDomainType:
				arity = 0;
				s = "getDomainType";
				break;
			case Id_setDomainType:
				arity = 1;
				s = "setDomainType";
				break;
			default:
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
		// Untagged functions belong to an ancestor and are passed up before methodId is read.
		if (!f.hasTag(CLASS_TAG))
		{
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		int id = f.methodId();
		
		// The receiver is usually a proxy instance, so the chain is walked to the first
		// NdefRecordExternalProxyPrototype to find the object that holds the values.
		while (thisObj != null && !(thisObj instanceof NdefRecordExternalProxyPrototype))
			thisObj = thisObj.getPrototype();
		NdefRecordExternalProxyPrototype proto = (NdefRecordExternalProxyPrototype) thisObj;
		
		switch (id)
		{
			case Id_constructor:
				return jsConstructor(scope, args);
			case Id_getDomain:
				return proto.getProperty("domain");
			case Id_setDomain:
				// Each setter stores args[0], reports it through onPropertyChanged, and returns
				// undefined.
				proto.setProperty("domain", args[0]);
				proto.onPropertyChanged("domain", args[0]);
				return Undefined.instance;
			case Id_getDomainType:
				return proto.getProperty("domainType");
			case Id_setDomainType:
				proto.setProperty("domainType", args[0]);
				proto.onPropertyChanged("domainType", args[0]);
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
		// "domain" (length 6) maps to 1 and "domainType" (length 10) maps to 2. Other lengths, or
		// a same-length name that differs, return 0.
		switch (s.length())
		{
			case 6: // domain
				id_string = "domain";
				id = Id_domain;
				break;
			case 10: // domainType
				id_string = "domainType";
				id = Id_domainType;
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

		// The PERMANENT attribute is packed with the id, so neither property can be deleted.
		return instanceIdInfo(PERMANENT, id);
	}

	@Override
	protected String getInstanceIdName(int id)
	{
		String name;
		
		// getInstanceIdName reverses findInstanceIdInfo's mapping and must stay in step with it;
		// any id outside 1..2 throws.
		switch (id)
		{
			case Id_domain:
				name = "domain";
				break;
			case Id_domainType:
				name = "domainType";
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return name;
	}

	@Override
	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		NdefRecordExternalProxyPrototype			proto;
		
		proto = this;
		// If no NdefRecordExternalProxyPrototype is on the chain, the values are read from this
		// prototype instead.
		while (start != null && !(start instanceof NdefRecordExternalProxyPrototype))
			start = start.getPrototype();
		if (start instanceof NdefRecordExternalProxyPrototype)
			proto = (NdefRecordExternalProxyPrototype) start;
		
		Object result;
		switch (id)
		{
			case Id_domain:
				result = proto.getProperty("domain");
				break;
			case Id_domainType:
				result = proto.getProperty("domainType");
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	@Override
	protected void setInstanceIdValue(int id, Scriptable start, Object value)
	{
		NdefRecordExternalProxyPrototype			proto;

		proto = this;
		while (start != null && !(start instanceof NdefRecordExternalProxyPrototype))
			start = start.getPrototype();
		if (start instanceof NdefRecordExternalProxyPrototype)
			proto = (NdefRecordExternalProxyPrototype) start;
		
		// Direct assignment from JavaScript lands here and behaves like setDomain or
		// setDomainType: store, then onPropertyChanged.
		switch (id)
		{
			case Id_domain:
				proto.setProperty("domain", value);
				proto.onPropertyChanged("domain", value);
				break;
			case Id_domainType:
				proto.setProperty("domainType", value);
				proto.onPropertyChanged("domainType", value);
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}
}
