/*
 * Exposes an NFC module to Rhino JavaScript as a prototype object that carries the module's
 * constants, a set of create* factory methods and a set of type properties such as NdefMessage or
 * TagTechnologyNfcA. A script call to a factory goes through findPrototypeId and initPrototypeId
 * once, then each call reaches execIdCall, which passes the call's arguments to ProxyFactory under
 * the matching Java proxy class name. A property read goes through findInstanceIdInfo and
 * getInstanceIdValue, which resolves the proxy binding on first use and caches it on the nearest
 * NfcModulePrototype in the receiver's prototype chain. The first instance whose class is exactly
 * NfcModulePrototype becomes a shared static instance that other instances chain to through
 * getPrototype, until dispose clears it.
 */
package ti.nfc;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

/**
 * Subclass instances and any later plain instances link to the static instance through
 * getPrototype. Only an instance whose runtime class is exactly NfcModulePrototype can fill that
 * static slot.
 */
public class NfcModulePrototype extends KrollModulePrototype {
	/**
	 * Used only as the log tag in dispose.
	 */
	private static final String TAG = "NfcModulePrototype";
	/**
	 * Every method installed in initPrototypeId is tagged with this value, and execIdCall checks
	 * the tag to tell this class's functions from inherited ones, so both places must keep using
	 * the same constant.
	 */
	private static final String CLASS_TAG = "NfcModule";
	/**
	 * Filled by the first exact-class construction while empty, cleared by dispose, and read by
	 * getProxyPrototype and getPrototype.
	 */
	private static NfcModulePrototype nfcModulePrototype;

	public NfcModulePrototype() {
		// The null check keeps a second construction from replacing the first: two calls to new
		// NfcModulePrototype() leave the first object in the slot. The exact-class check keeps a
		// subclass instance from taking the slot even when it is empty.
		if ((nfcModulePrototype == null) && getClass().equals(NfcModulePrototype.class)) {
			nfcModulePrototype = this;
			// Registration happens each time the slot is filled, so after dispose the next
			// exact-class construction registers the class again.
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
		// Set on every instance, including ones that do not become the static instance.
		isModule = true;

		// Set Constants
		putConst("TAG_TYPE_NFC_FORUM_TYPE_1", this, "org.nfcforum.ndef.type1");
		// Each putConst defines the name as a Rhino const property on this object, so every
		// instance carries its own copy of the full constant set, whether or not it is the static
		// instance.
		putConst("RECOMMENDED_ACTION_OPEN_FOR_EDITING", this, 2);
		putConst("TAG_TYPE_NFC_FORUM_TYPE_2", this, "org.nfcforum.ndef.type2");
		putConst("MIFARE_ULTRALIGHT_PAGE_SIZE", this, 4);
		putConst("MIFARE_TAG_TYPE_PLUS", this, 1);
		putConst("RTD_HANDOVER_SELECT", this, "Hs");
		putConst("TNF_EMPTY", this, 0);
		putConst("TNF_UNCHANGED", this, 6);
		putConst("TECH_NFCF", this, "android.nfc.tech.NfcF");
		putConst("TNF_MIME_MEDIA", this, 2);
		putConst("TECH_NFCB", this, "android.nfc.tech.NfcB");
		putConst("TNF_UNKNOWN", this, 5);
		putConst("MIFARE_SIZE_4K", this, 4096);
		putConst("MIFARE_SIZE_2K", this, 2048);
		putConst("RTD_TEXT", this, "T");
		putConst("MIFARE_BLOCK_SIZE", this, 16);
		putConst("TECH_NFCV", this, "android.nfc.tech.NfcV");
		putConst("RECOMMENDED_ACTION_DO_ACTION", this, 0);
		putConst("RTD_HANDOVER_REQUEST", this, "Hr");
		putConst("TNF_WELL_KNOWN", this, 1);
		putConst("ACTION_TECH_DISCOVERED", this, "android.nfc.action.TECH_DISCOVERED");
		putConst("ACTION_TAG_DISCOVERED", this, "android.nfc.action.TAG_DISCOVERED");
		putConst("MIFARE_TAG_TYPE_PRO", this, 2);
		putConst("MIFARE_TAG_TYPE_CLASSIC", this, 0);
		putConst("TECH_MIFARE_CLASSIC", this, "android.nfc.tech.MifareClassic");
		putConst("TECH_NFCA", this, "android.nfc.tech.NfcA");
		putConst("MIFARE_SIZE_1K", this, 1024);
		putConst("TAG_TYPE_MIFARE_CLASSIC", this, "com.nxp.ndef.mifareclassic");
		putConst("TNF_EXTERNAL_TYPE", this, 4);
		putConst("ENCODING_UTF16", this, "UTF-16");
		putConst("MIFARE_SIZE_MINI", this, 320);
		putConst("RTD_ALTERNATIVE_CARRIER", this, "ac");
		putConst("MIFARE_ULTRALIGHT_TYPE_ULTRALIGHT_C", this, 2);
		putConst("RTD_HANDOVER_CARRIER", this, "Hc");
		putConst("RTD_SMART_POSTER", this, "Sp");
		putConst("RECOMMENDED_ACTION_SAVE_FOR_LATER", this, 1);
		putConst("ENCODING_UTF8", this, "UTF-8");
		putConst("TECH_NDEF_FORMATABLE", this, "android.nfc.tech.NdefFormatable");
		putConst("TAG_TYPE_NFC_FORUM_TYPE_3", this, "org.nfcforum.ndef.type3");
		putConst("TAG_TYPE_NFC_FORUM_TYPE_4", this, "org.nfcforum.ndef.type4");
		putConst("ACTION_NDEF_DISCOVERED", this, "android.nfc.action.NDEF_DISCOVERED");
		putConst("TECH_NDEF", this, "android.nfc.tech.Ndef");
		putConst("RTD_URI", this, "U");
		putConst("MIFARE_ULTRALIGHT_TYPE_ULTRALIGHT", this, 1);
		putConst("TNF_ABSOLUTE_URI", this, 3);
		// The UNKNOWN members of each group use -1, which lies outside the 0-based values of their
		// siblings; for example RECOMMENDED_ACTION_ uses 0, 1 and 2, and MIFARE_TAG_TYPE_ uses 0,
		// 1 and 2.
		putConst("RECOMMENDED_ACTION_UNKNOWN", this, -1);
		putConst("MIFARE_TAG_TYPE_UNKNOWN", this, -1);
		// Both TECH_NDEF_FORMATABLE and TECH_NDEFFORMATABLE resolve to the same class name string,
		// so scripts using either spelling get the same value.
		putConst("TECH_NDEFFORMATABLE", this, "android.nfc.tech.NdefFormatable");
		putConst("TECH_MIFARE_ULTRALIGHT", this, "android.nfc.tech.MifareUltralight");
		putConst("MIFARE_ULTRALIGHT_TYPE_UNKNOWN", this, -1);
		putConst("TECH_ISODEP", this, "android.nfc.tech.IsoDep");
	}

	/**
	 * Returns null before the first exact-class construction and again after dispose.
	 */
	public static NfcModulePrototype getProxyPrototype()
	{
		return nfcModulePrototype;
	}

	/**
	 * The static instance chains to the generic module prototype, and any other instance chains to
	 * the static one, so a lookup from a subclass instance falls through the NFC prototype and
	 * then the generic one. When the slot is empty, this is never equal to it, so a non-static
	 * instance returns null and its chain ends here.
	 */
	public Scriptable getPrototype() {
		if (this == nfcModulePrototype) {
			return KrollModulePrototype.getProxyPrototype();
		} else {
			return nfcModulePrototype;
        }
	}

	/**
	 * Clears only the static reference; existing instances keep their constants and cached
	 * bindings, and getPrototype on them returns null until a new exact-class instance fills the
	 * slot.
	 */
	public static void dispose() {
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		nfcModulePrototype = null;
	}

	/**
	 * Names the generic module prototype class as the parent of this prototype.
	 */
	protected Class<? extends Proxy> getParent()
	{
		return KrollModulePrototype.class;
	}

	/**
	 * Builds the native NfcModule object bound to this script object, passing the constructor
	 * arguments and creation URL through unchanged.
	 */
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(ti.nfc.NfcModule.class, getRhinoObject(), args, creationUrl);
	}

	/**
	 * Method ids run from 1 to 20 without gaps. Each id must appear in findPrototypeId,
	 * initPrototypeId and execIdCall, or the method is either not found, not installed, or
	 * rejected when called.
	 */
	private static final int
		Id_constructor = 1,
		Id_createNdefMessage = 2,
		Id_createNfcAdapter = 3,
		Id_createNfcForegroundDispatchFilter = 4,
		Id_createNdefRecordApplication = 5,
		Id_createNdefRecordEmpty = 6,
		Id_createNdefRecordExternal = 7,
		Id_createNdefRecordMedia = 8,
		Id_createNdefRecordSmartPoster = 9,
		Id_createNdefRecordText = 10,
		Id_createNdefRecordUri = 11,
		Id_createTagTechnologyIsoDep = 12,
		Id_createTagTechnologyMifareClassic = 13,
		Id_createTagTechnologyMifareUltralight = 14,
		Id_createTagTechnologyNdefFormatable = 15,
		Id_createTagTechnologyNdef = 16,
		Id_createTagTechnologyNfcA = 17,
		Id_createTagTechnologyNfcB = 18,
		Id_createTagTechnologyNfcF = 19,
		Id_createTagTechnologyNfcV = 20;
	/**
	 * Must equal the highest method id; adding a method needs a new id, a raised maximum and cases
	 * in all three dispatch methods.
	 */
	public static final int MAX_PROTOTYPE_ID = 20;
	protected int getMaxPrototypeId() { return MAX_PROTOTYPE_ID; }

	/**
	 * Maps a method name to its id by switching on the name's length, then on one character that
	 * differs among names of equal length, then confirming with a full comparison. For example,
	 * "createNdefRecordMedia" has length 21 and 'M' at index 16, giving 8; an unknown name returns
	 * 0.
	 */
	protected int findPrototypeId(String s)
	{
		int id = 0; String X = null; int s_length = s.length();
		switch (s_length) {
			case 11: X="constructor";id=Id_constructor; break;
			case 16: X="createNfcAdapter";id=Id_createNfcAdapter; break;
			case 17: X="createNdefMessage";id=Id_createNdefMessage; break;
			case 19: X="createNdefRecordUri";id=Id_createNdefRecordUri; break;
			case 20: X="createNdefRecordText";id=Id_createNdefRecordText; break;
			case 21:
				// Index 16 is the first character after "createNdefRecord", which separates Empty
				// from Media.
				switch (s.charAt(16)) {
					case 'E': X="createNdefRecordEmpty";id=Id_createNdefRecordEmpty; break;
					case 'M': X="createNdefRecordMedia";id=Id_createNdefRecordMedia; break;
				}
				break;
			case 23:
				// Index 22 is the last character; 'f' is the end of "Ndef", while A, B, F and V
				// end the four Nfc names.
				switch (s.charAt(22)) {
					case 'A': X="createTagTechnologyNfcA";id=Id_createTagTechnologyNfcA; break;
					case 'B': X="createTagTechnologyNfcB";id=Id_createTagTechnologyNfcB; break;
					case 'F': X="createTagTechnologyNfcF";id=Id_createTagTechnologyNfcF; break;
					case 'V': X="createTagTechnologyNfcV";id=Id_createTagTechnologyNfcV; break;
					case 'f': X="createTagTechnologyNdef";id=Id_createTagTechnologyNdef; break;
				}
				break;
			case 24: X="createNdefRecordExternal";id=Id_createNdefRecordExternal; break;
			case 25: X="createTagTechnologyIsoDep";id=Id_createTagTechnologyIsoDep; break;
			case 27:
				// Index 16 again follows "createNdefRecord", separating Application from
				// SmartPoster.
				switch (s.charAt(16)) {
					case 'A': X="createNdefRecordApplication";id=Id_createNdefRecordApplication; break;
					case 'S': X="createNdefRecordSmartPoster";id=Id_createNdefRecordSmartPoster; break;
				}
				break;
			case 32: X="createTagTechnologyMifareClassic";id=Id_createTagTechnologyMifareClassic; break;
			case 33:
				// Index 6 is the first character after "create": 'T' starts TagTechnology, 'N'
				// starts Nfc.
				switch (s.charAt(6)) {
					case 'T': X="createTagTechnologyNdefFormatable";id=Id_createTagTechnologyNdefFormatable; break;
					case 'N': X="createNfcForegroundDispatchFilter";id=Id_createNfcForegroundDispatchFilter; break;
				}
				break;
			case 35: X="createTagTechnologyMifareUltralight";id=Id_createTagTechnologyMifareUltralight; break;

			// A length no method name has returns 0 at once, with no string comparison.
			default : return 0;
		}
		// Only the single candidate picked by length and character is compared, so a same-length
		// string with the right character still fails here: "createNdefRecordMxxxx" picks
		// "createNdefRecordMedia" and id falls back to 0. The reference test skips equals when the
		// same string object is passed.
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		// When the inner switch matched no character, X is still null and id is still 0, so the
		// name is reported as not found.
		return id;
	}

	/**
	 * Installs the method for an id returned by findPrototypeId under CLASS_TAG, with its
	 * script-visible name and declared argument count; ids not listed here belong to the parent
	 * and are passed on.
	 */
	protected void initPrototypeId(int id)
	{
		String s; int arity;
		switch (id) {
			// The arity is only the declared length seen by scripts; execIdCall forwards whatever
			// argument array a call supplies, whatever its size.
			case Id_constructor: arity=0; s="constructor"; break;
			case Id_createNdefMessage: arity=1; s="createNdefMessage"; break;
			case Id_createNfcAdapter: arity=1; s="createNfcAdapter"; break;
			case Id_createNfcForegroundDispatchFilter: arity=1; s="createNfcForegroundDispatchFilter"; break;
			case Id_createNdefRecordApplication: arity=1; s="createNdefRecordApplication"; break;
			case Id_createNdefRecordEmpty: arity=1; s="createNdefRecordEmpty"; break;
			case Id_createNdefRecordExternal: arity=1; s="createNdefRecordExternal"; break;
			case Id_createNdefRecordMedia: arity=1; s="createNdefRecordMedia"; break;
			case Id_createNdefRecordSmartPoster: arity=1; s="createNdefRecordSmartPoster"; break;
			case Id_createNdefRecordText: arity=1; s="createNdefRecordText"; break;
			case Id_createNdefRecordUri: arity=1; s="createNdefRecordUri"; break;
			case Id_createTagTechnologyIsoDep: arity=1; s="createTagTechnologyIsoDep"; break;
			case Id_createTagTechnologyMifareClassic: arity=1; s="createTagTechnologyMifareClassic"; break;
			case Id_createTagTechnologyMifareUltralight: arity=1; s="createTagTechnologyMifareUltralight"; break;
			case Id_createTagTechnologyNdefFormatable: arity=1; s="createTagTechnologyNdefFormatable"; break;
			case Id_createTagTechnologyNdef: arity=1; s="createTagTechnologyNdef"; break;
			case Id_createTagTechnologyNfcA: arity=1; s="createTagTechnologyNfcA"; break;
			case Id_createTagTechnologyNfcB: arity=1; s="createTagTechnologyNfcB"; break;
			case Id_createTagTechnologyNfcF: arity=1; s="createTagTechnologyNfcF"; break;
			case Id_createTagTechnologyNfcV: arity=1; s="createTagTechnologyNfcV"; break;

			// Returns right after delegating, so initPrototypeMethod below is not reached for an
			// id this class does not own.
			default : super.initPrototypeId(id); return;
		}
		// Tags the method with CLASS_TAG, which execIdCall later relies on to route the call back
		// here.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	/**
	 * Runs a method installed by initPrototypeId: the function's id picks a branch, and each
	 * create* branch builds a new proxy object from the call's arguments.
	 */
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// A function without this class's tag was installed by a parent prototype, so the parent
		// runs it.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Walks up from the receiver to the nearest NfcModulePrototype; if none is on the chain,
		// the loop ends with thisObj null.
		while (thisObj != null && !(thisObj instanceof NfcModulePrototype)) {
			thisObj = thisObj.getPrototype();
		}
		int id = f.methodId();
		NfcModulePrototype proto = (NfcModulePrototype) thisObj;
		Object result;

		switch (id) {
			// The constructor id goes to jsConstructor with the scope and arguments rather than to
			// ProxyFactory.
			case Id_constructor: result = jsConstructor(scope, args); break;

			// Each factory hands the argument array unchanged to ProxyFactory with a fully
			// qualified class name string, so that string must match the name the proxy class is
			// known by, or creation fails.
			case Id_createNdefMessage: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.NdefMessageProxy", args); break;
			case Id_createNfcAdapter: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.NfcAdapterProxy", args); break;
			case Id_createNfcForegroundDispatchFilter: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.NfcForegroundDispatchFilter", args); break;
			case Id_createNdefRecordApplication: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.records.NdefRecordApplicationProxy", args); break;
			case Id_createNdefRecordEmpty: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.records.NdefRecordEmptyProxy", args); break;
			case Id_createNdefRecordExternal: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.records.NdefRecordExternalProxy", args); break;
			case Id_createNdefRecordMedia: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.records.NdefRecordMediaProxy", args); break;
			case Id_createNdefRecordSmartPoster: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.records.NdefRecordSmartPosterProxy", args); break;
			case Id_createNdefRecordText: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.records.NdefRecordTextProxy", args); break;
			case Id_createNdefRecordUri: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.records.NdefRecordUriProxy", args); break;
			case Id_createTagTechnologyIsoDep: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyIsoDepProxy", args); break;
			case Id_createTagTechnologyMifareClassic: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyMifareClassicProxy", args); break;
			case Id_createTagTechnologyMifareUltralight: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyMifareUltralightProxy", args); break;
			case Id_createTagTechnologyNdefFormatable: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyNdefFormatableProxy", args); break;
			case Id_createTagTechnologyNdef: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyNdefProxy", args); break;
			case Id_createTagTechnologyNfcA: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyNfcAProxy", args); break;
			case Id_createTagTechnologyNfcB: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyNfcBProxy", args); break;
			case Id_createTagTechnologyNfcF: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyNfcFProxy", args); break;
			case Id_createTagTechnologyNfcV: result = ProxyFactory.createRhinoProxy(cx, scope, "ti.nfc.tech.TagTechnologyNfcVProxy", args); break;

			// An id tagged with CLASS_TAG but missing from this switch throws, with the id as the
			// message.
			default: throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	/* Instance Attributes */
	private Object
		API_NfcAdapter = null,
		API_NfcForegroundDispatchFilter = null,
		API_NdefMessage = null,
		API_NdefRecordMedia = null,
		API_NdefRecordExternal = null,
		API_NdefRecordApplication = null,
		API_NdefRecordEmpty = null,
		API_NdefRecordUri = null,
		API_NdefRecordText = null,
		API_NdefRecordSmartPoster = null,
		API_TagTechnologyNfcF = null,
		API_TagTechnologyNfcA = null,
		API_TagTechnologyNfcB = null,
		API_TagTechnologyNfcV = null,
		API_TagTechnologyIsoDep = null,
		API_TagTechnologyNdef = null,
		API_TagTechnologyNdefFormatable = null,
		API_TagTechnologyMifareUltralight = null,
		API_TagTechnologyMifareClassic = null;

	/**
	 * Instance property ids are a numbering separate from the method ids: each value from 1 to 19
	 * is used once, in an order unrelated to the method list. Values overlap between the two sets,
	 * for example 19 is both Id_NfcAdapter and Id_createTagTechnologyNfcF, which works because
	 * properties are resolved only through the instance-id methods below and methods only through
	 * the prototype-id methods. Each id pairs with the API_ field of the same suffix.
	 */
	private static final int
		Id_NfcAdapter = 19,
		Id_NfcForegroundDispatchFilter = 12,
		Id_NdefMessage = 4,
		Id_NdefRecordMedia = 1,
		Id_NdefRecordExternal = 2,
		Id_NdefRecordApplication = 8,
		Id_NdefRecordEmpty = 10,
		Id_NdefRecordUri = 11,
		Id_NdefRecordText = 13,
		Id_NdefRecordSmartPoster = 14,
		Id_TagTechnologyNfcF = 15,
		Id_TagTechnologyNfcA = 5,
		Id_TagTechnologyNfcB = 6,
		Id_TagTechnologyNfcV = 9,
		Id_TagTechnologyIsoDep = 18,
		Id_TagTechnologyNdef = 3,
		Id_TagTechnologyNdefFormatable = 7,
		Id_TagTechnologyMifareUltralight = 16,
		Id_TagTechnologyMifareClassic = 17;
	/**
	 * Must equal the highest instance id, 19.
	 */
	public static final int MAX_INSTANCE_ID = 19;

	/**
	 * Returns the instance-id maximum, which must stay in step with the highest Id_ property
	 * constant above.
	 */
	protected int getMaxInstanceId() { return MAX_INSTANCE_ID; }

	/**
	 * Maps a property name to its id with the same length, character and full-comparison scheme as
	 * findPrototypeId, then packs the id with its attributes. For example, "NdefRecordText" has
	 * length 14, giving id 13; a name no property has returns 0.
	 */
	protected int findInstanceIdInfo(String s) {
		int id = 0; String X = null; int s_length = s.length();
		switch (s_length) {
			case 10: X="NfcAdapter";id=Id_NfcAdapter; break;
			case 11: X="NdefMessage";id=Id_NdefMessage; break;
			case 13: X="NdefRecordUri";id=Id_NdefRecordUri; break;
			case 14: X="NdefRecordText";id=Id_NdefRecordText; break;
			case 15:
				// Index 10 is the first character after "NdefRecord", separating Empty from Media.
				switch (s.charAt(10)) {
					case 'E': X="NdefRecordEmpty";id=Id_NdefRecordEmpty; break;
					case 'M': X="NdefRecordMedia";id=Id_NdefRecordMedia; break;
				}
				break;
			case 17:
				// Index 16 is the last character; 'f' ends "Ndef", and A, B, F and V end the four
				// Nfc names.
				switch (s.charAt(16)) {
					case 'A': X="TagTechnologyNfcA";id=Id_TagTechnologyNfcA; break;
					case 'B': X="TagTechnologyNfcB";id=Id_TagTechnologyNfcB; break;
					case 'F': X="TagTechnologyNfcF";id=Id_TagTechnologyNfcF; break;
					case 'V': X="TagTechnologyNfcV";id=Id_TagTechnologyNfcV; break;
					case 'f': X="TagTechnologyNdef";id=Id_TagTechnologyNdef; break;
				}
				break;
			case 18: X="NdefRecordExternal";id=Id_NdefRecordExternal; break;
			case 19: X="TagTechnologyIsoDep";id=Id_TagTechnologyIsoDep; break;
			case 21:
				// Index 10 again follows "NdefRecord", separating Application from SmartPoster.
				switch (s.charAt(10)) {
					case 'A': X="NdefRecordApplication";id=Id_NdefRecordApplication; break;
					case 'S': X="NdefRecordSmartPoster";id=Id_NdefRecordSmartPoster; break;
				}
				break;
			case 26: X="TagTechnologyMifareClassic";id=Id_TagTechnologyMifareClassic; break;
			case 27:
				// The two names of length 27 differ at their first character: 'N' for
				// NfcForegroundDispatchFilter, 'T' for TagTechnologyNdefFormatable.
				switch (s.charAt(0)) {
					case 'N': X="NfcForegroundDispatchFilter";id=Id_NfcForegroundDispatchFilter; break;
					case 'T': X="TagTechnologyNdefFormatable";id=Id_TagTechnologyNdefFormatable; break;
				}
				break;
			case 29: X="TagTechnologyMifareUltralight";id=Id_TagTechnologyMifareUltralight; break;

			default : return 0;
		}
		// Compares the full name against the one candidate, as in findPrototypeId, so a
		// same-length name with the right character but other text gives 0.
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		if (id != 0) {
			// The packed value carries Rhino's PERMANENT attribute, so scripts cannot delete these
			// properties; 0 is left unpacked so callers still see "not found".
			id = instanceIdInfo(PERMANENT, id);
		}
		return id;
	}

	/**
	 * Reverses findInstanceIdInfo; the strings here must match those names exactly, and an id
	 * outside the list throws.
	 */
	protected String getInstanceIdName(int id)
	{
		String s;
		switch (id) {
			case Id_NfcAdapter: s = "NfcAdapter"; break;
			case Id_NfcForegroundDispatchFilter: s = "NfcForegroundDispatchFilter"; break;
			case Id_NdefMessage: s = "NdefMessage"; break;
			case Id_NdefRecordMedia: s ="NdefRecordMedia"; break;
			case Id_NdefRecordExternal: s ="NdefRecordExternal"; break;
			case Id_NdefRecordApplication: s ="NdefRecordApplication"; break;
			case Id_NdefRecordEmpty: s ="NdefRecordEmpty"; break;
			case Id_NdefRecordUri: s ="NdefRecordUri"; break;
			case Id_NdefRecordText: s ="NdefRecordText"; break;
			case Id_NdefRecordSmartPoster: s ="NdefRecordSmartPoster"; break;
			case Id_TagTechnologyNfcF: s ="TagTechnologyNfcF"; break;
			case Id_TagTechnologyNfcA: s ="TagTechnologyNfcA"; break;
			case Id_TagTechnologyNfcB: s ="TagTechnologyNfcB"; break;
			case Id_TagTechnologyNfcV: s ="TagTechnologyNfcV"; break;
			case Id_TagTechnologyIsoDep: s ="TagTechnologyIsoDep"; break;
			case Id_TagTechnologyNdef: s ="TagTechnologyNdef"; break;
			case Id_TagTechnologyNdefFormatable: s ="TagTechnologyNdefFormatable"; break;
			case Id_TagTechnologyMifareUltralight: s ="TagTechnologyMifareUltralight"; break;
			case Id_TagTechnologyMifareClassic: s ="TagTechnologyMifareClassic"; break;
			default: throw new IllegalArgumentException(String.valueOf(id));
		}
		return s;
	}

	/**
	 * Returns the binding for a type property, resolving it on first read. The cache lives on the
	 * nearest NfcModulePrototype in the receiver's chain, so instances keep separate caches.
	 */
	protected Object getInstanceIdValue(int id, Scriptable start) {
		// Falls back to this object when the receiver's chain holds no NfcModulePrototype.
		NfcModulePrototype target = this;

		// A script object whose prototype is the module resolves to the module itself, so reads
		// through it share the module's cache.
		while (start != null && !(start instanceof NfcModulePrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NfcModulePrototype) {
			target = (NfcModulePrototype) start;
		}

		Object result;
		switch (id) {
			// First read for a given target fills its field; a second read of NfcAdapter on the
			// same target returns the stored object without calling KrollBindings again.
			case Id_NfcAdapter:
				if (target.API_NfcAdapter == null) {
					// The binding is resolved with the thread's current Rhino context and the
					// runtime's global scope, not with the receiver's scope.
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NfcAdapter = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.NfcAdapterProxy",
						ti.nfc.NfcAdapterProxyPrototype.class);
				}
				result = target.API_NfcAdapter;
				break;

			case Id_NfcForegroundDispatchFilter:
				if (target.API_NfcForegroundDispatchFilter == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NfcForegroundDispatchFilter = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.NfcForegroundDispatchFilter",
						ti.nfc.NfcForegroundDispatchFilterPrototype.class);
				}
				result = target.API_NfcForegroundDispatchFilter;
				break;

			case Id_NdefMessage:
				if (target.API_NdefMessage == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NdefMessage = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.NdefMessageProxy",
						ti.nfc.NdefMessageProxyPrototype.class);
				}
				result = target.API_NdefMessage;
				break;

			case Id_NdefRecordMedia:
				if (target.API_NdefRecordMedia == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NdefRecordMedia = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.records.NdefRecordMediaProxy",
						ti.nfc.records.NdefRecordMediaProxyPrototype.class);
				}
				result = target.API_NdefRecordMedia;
				break;

			case Id_NdefRecordExternal:
				if (target.API_NdefRecordExternal == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NdefRecordExternal = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.records.NdefRecordExternalProxy",
						ti.nfc.records.NdefRecordExternalProxyPrototype.class);
				}
				result = target.API_NdefRecordExternal;
				break;

			case Id_NdefRecordApplication:
				if (target.API_NdefRecordApplication == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NdefRecordApplication = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.records.NdefRecordApplicationProxy",
						ti.nfc.records.NdefRecordApplicationProxyPrototype.class);
				}
				result = target.API_NdefRecordApplication;
				break;

			case Id_NdefRecordEmpty:
				if (target.API_NdefRecordEmpty == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NdefRecordEmpty = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.records.NdefRecordEmptyProxy",
						ti.nfc.records.NdefRecordEmptyProxyPrototype.class);
				}
				result = target.API_NdefRecordEmpty;
				break;

			case Id_NdefRecordUri:
				if (target.API_NdefRecordUri == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NdefRecordUri = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.records.NdefRecordUriProxy",
						ti.nfc.records.NdefRecordUriProxyPrototype.class);
				}
				result = target.API_NdefRecordUri;
				break;

			case Id_NdefRecordText:
				if (target.API_NdefRecordText == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NdefRecordText = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.records.NdefRecordTextProxy",
						ti.nfc.records.NdefRecordTextProxyPrototype.class);
				}
				result = target.API_NdefRecordText;
				break;

			case Id_NdefRecordSmartPoster:
				if (target.API_NdefRecordSmartPoster == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_NdefRecordSmartPoster = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.records.NdefRecordSmartPosterProxy",
						ti.nfc.records.NdefRecordSmartPosterProxyPrototype.class);
				}
				result = target.API_NdefRecordSmartPoster;
				break;

			case Id_TagTechnologyNfcF:
				if (target.API_TagTechnologyNfcF == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyNfcF = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyNfcFProxy",
						ti.nfc.tech.TagTechnologyNfcFProxyPrototype.class);
				}
				result = target.API_TagTechnologyNfcF;
				break;

			case Id_TagTechnologyNfcA:
				if (target.API_TagTechnologyNfcA == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyNfcA = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyNfcAProxy",
						ti.nfc.tech.TagTechnologyNfcAProxyPrototype.class);
				}
				result = target.API_TagTechnologyNfcA;
				break;

			case Id_TagTechnologyNfcB:
				if (target.API_TagTechnologyNfcB == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyNfcB = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyNfcBProxy",
						ti.nfc.tech.TagTechnologyNfcBProxyPrototype.class);
				}
				result = target.API_TagTechnologyNfcB;
				break;

			case Id_TagTechnologyNfcV:
				if (target.API_TagTechnologyNfcV == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyNfcV = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyNfcVProxy",
						ti.nfc.tech.TagTechnologyNfcVProxyPrototype.class);
				}
				result = target.API_TagTechnologyNfcV;
				break;

			case Id_TagTechnologyIsoDep:
				if (target.API_TagTechnologyIsoDep == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyIsoDep = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyIsoDepProxy",
						ti.nfc.tech.TagTechnologyIsoDepProxyPrototype.class);
				}
				result = target.API_TagTechnologyIsoDep;
				break;

			case Id_TagTechnologyNdef:
				if (target.API_TagTechnologyNdef == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyNdef = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyNdefProxy",
						ti.nfc.tech.TagTechnologyNdefProxyPrototype.class);
				}
				result = target.API_TagTechnologyNdef;
				break;

			case Id_TagTechnologyNdefFormatable:
				if (target.API_TagTechnologyNdefFormatable == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyNdefFormatable = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyNdefFormatableProxy",
						ti.nfc.tech.TagTechnologyNdefFormatableProxyPrototype.class);
				}
				result = target.API_TagTechnologyNdefFormatable;
				break;

			case Id_TagTechnologyMifareUltralight:
				if (target.API_TagTechnologyMifareUltralight == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyMifareUltralight = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyMifareUltralightProxy",
						ti.nfc.tech.TagTechnologyMifareUltralightProxyPrototype.class);
				}
				result = target.API_TagTechnologyMifareUltralight;
				break;

			// Adding a type property needs an API_ field, an id, a raised MAX_INSTANCE_ID and
			// matching cases in findInstanceIdInfo, getInstanceIdName, this method and
			// setInstanceIdValue.
			case Id_TagTechnologyMifareClassic:
				if (target.API_TagTechnologyMifareClassic == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					target.API_TagTechnologyMifareClassic = KrollBindings.getProxyBinding(cx, scope, "ti.nfc.tech.TagTechnologyMifareClassicProxy",
						ti.nfc.tech.TagTechnologyMifareClassicProxyPrototype.class);
				}
				result = target.API_TagTechnologyMifareClassic;
				break;

			// An id with no case here throws with the id as the message.
			default: throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	/**
	 * Handles a script assignment to one of the type properties: a Proxy value replaces the cached
	 * binding on the target, while any other value becomes an ordinary property on the receiver.
	 */
	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		// Keeps the original receiver, since the walk below reassigns start.
		Scriptable defLoc = start;
		NfcModulePrototype target = this;

		while (start != null && !(start instanceof NfcModulePrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof NfcModulePrototype) {
			target = (NfcModulePrototype) start;
		}

		switch (id) {
			case Id_NfcAdapter:
				// With a Proxy value, later reads through getInstanceIdValue return it. Any other
				// value is defined with attributes 0 on the original receiver, and the cached
				// field on the target is left unchanged.
				if (value instanceof Proxy) {
					target.API_NfcAdapter = value;
				} else {
					defineProperty(defLoc, "NfcAdapter", value, 0);
				}
				break;

			case Id_NfcForegroundDispatchFilter:
				if (value instanceof Proxy) {
					target.API_NfcForegroundDispatchFilter = value;
				} else {
					defineProperty(defLoc, "NfcForegroundDispatchFilter", value, 0);
				}
				break;

			case Id_NdefMessage:
				if (value instanceof Proxy) {
					target.API_NdefMessage = value;
				} else {
					defineProperty(defLoc, "NdefMessage", value, 0);
				}
				break;

			case Id_NdefRecordMedia:
				if (value instanceof Proxy) {
					target.API_NdefRecordMedia = value;
				} else {
					defineProperty(defLoc, "NdefRecordMedia", value, 0);
				}
				break;

			case Id_NdefRecordExternal:
				if (value instanceof Proxy) {
					target.API_NdefRecordExternal = value;
				} else {
					defineProperty(defLoc, "NdefRecordExternal", value, 0);
				}
				break;

			case Id_NdefRecordApplication:
				if (value instanceof Proxy) {
					target.API_NdefRecordApplication = value;
				} else {
					defineProperty(defLoc, "NdefRecordApplication", value, 0);
				}
				break;

			case Id_NdefRecordEmpty:
				if (value instanceof Proxy) {
					target.API_NdefRecordEmpty = value;
				} else {
					defineProperty(defLoc, "NdefRecordEmpty", value, 0);
				}
				break;

			case Id_NdefRecordUri:
				if (value instanceof Proxy) {
					target.API_NdefRecordUri = value;
				} else {
					defineProperty(defLoc, "NdefRecordUri", value, 0);
				}
				break;

			case Id_NdefRecordText:
				if (value instanceof Proxy) {
					target.API_NdefRecordText = value;
				} else {
					defineProperty(defLoc, "NdefRecordText", value, 0);
				}
				break;

			case Id_NdefRecordSmartPoster:
				if (value instanceof Proxy) {
					target.API_NdefRecordSmartPoster = value;
				} else {
					defineProperty(defLoc, "NdefRecordSmartPoster", value, 0);
				}
				break;

			case Id_TagTechnologyNfcF:
				if (value instanceof Proxy) {
					target.API_TagTechnologyNfcF = value;
				} else {
					defineProperty(defLoc, "TagTechnologyNfcF", value, 0);
				}
				break;

			case Id_TagTechnologyNfcA:
				if (value instanceof Proxy) {
					target.API_TagTechnologyNfcA = value;
				} else {
					defineProperty(defLoc, "TagTechnologyNfcA", value, 0);
				}
				break;

			case Id_TagTechnologyNfcB:
				if (value instanceof Proxy) {
					target.API_TagTechnologyNfcB = value;
				} else {
					defineProperty(defLoc, "TagTechnologyNfcB", value, 0);
				}
				break;

			case Id_TagTechnologyNfcV:
				if (value instanceof Proxy) {
					target.API_TagTechnologyNfcV = value;
				} else {
					defineProperty(defLoc, "TagTechnologyNfcV", value, 0);
				}
				break;

			case Id_TagTechnologyIsoDep:
				if (value instanceof Proxy) {
					target.API_TagTechnologyIsoDep = value;
				} else {
					defineProperty(defLoc, "TagTechnologyIsoDep", value, 0);
				}
				break;

			case Id_TagTechnologyNdef:
				if (value instanceof Proxy) {
					target.API_TagTechnologyNdef = value;
				} else {
					defineProperty(defLoc, "TagTechnologyNdef", value, 0);
				}
				break;

			case Id_TagTechnologyNdefFormatable:
				if (value instanceof Proxy) {
					target.API_TagTechnologyNdefFormatable = value;
				} else {
					defineProperty(defLoc, "TagTechnologyNdefFormatable", value, 0);
				}
				break;

			case Id_TagTechnologyMifareUltralight:
				if (value instanceof Proxy) {
					target.API_TagTechnologyMifareUltralight = value;
				} else {
					defineProperty(defLoc, "TagTechnologyMifareUltralight", value, 0);
				}
				break;

			case Id_TagTechnologyMifareClassic:
				if (value instanceof Proxy) {
					target.API_TagTechnologyMifareClassic = value;
				} else {
					defineProperty(defLoc, "TagTechnologyMifareClassic", value, 0);
				}
				break;

			default:
				// An id with no case here throws with the id as the message, as in
				// getInstanceIdValue.
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Returns the same class name that CLASS_TAG holds.
	 */
	public String getClassName() {
		return "NfcModule";
	}
}
