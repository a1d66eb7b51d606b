/*
 * Exposes a native MIFARE Classic tag proxy to Rhino JavaScript as a prototype object whose
 * functions and key properties forward to TagTechnologyMifareClassicProxy. The constructor makes
 * the first instance of exactly this class a static singleton. getPrototype and getProxyPrototype
 * hand that singleton out, and dispose clears it. A script call is resolved to a numeric id by
 * findPrototypeId and registered by initPrototypeId. It then arrives at execIdCall, which finds
 * this prototype on the receiver's chain and calls a wrapper that converts arguments with
 * TypeConverter, calls the native proxy and converts the result back. The three key properties are
 * resolved by findInstanceIdInfo and read through getInstanceIdValue and the getter_ methods.
 */
package ti.nfc.tech;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import ti.modules.titanium.BufferProxy;

/**
 * Sits under TagTechnologyProxyPrototype, and ids this class does not recognise are passed to that
 * parent's dispatch methods.
 */
public class TagTechnologyMifareClassicProxyPrototype extends TagTechnologyProxyPrototype {

	/**
	 * Must equal the highest prototype method id; Id_decrement is 20, so ids 1 to 20 cover all
	 * twenty methods, including the constructor.
	 */
	public static final int MAX_PROTOTYPE_ID = 20;
	/**
	 * Must equal the highest instance property id; Id_kEY_NFC_FORUM is ISTART + 3, which is 3
	 * while ISTART is 0.
	 */
	public static final int MAX_INSTANCE_ID = 3;
	/**
	 * Serves as both the JS class name and the tag on every function registered by
	 * initPrototypeId. execIdCall checks this tag to tell its own functions from the parent's.
	 */
	private static final String CLASS_TAG = "TagTechnologyMifareClassicProxy";
	/**
	 * Offset added to the instance property ids and subtracted when decoding them; at 0, ids 1 to
	 * 3 are used unchanged.
	 */
	private static final int ISTART = 0;

	@Override
	public String getClassName()
	{
		return CLASS_TAG;
	}

	@Override
	public Scriptable getPrototype() {
		// Builds a two-level chain: the singleton links to the parent prototype singleton, and any
		// other instance links to this class's singleton.
		return (this == tagTechnologyMifareClassicProxyPrototype ? TagTechnologyProxyPrototype.getProxyPrototype() : tagTechnologyMifareClassicProxyPrototype);
	}

	@Override
	protected Class<? extends Proxy> getParent() {
		// Names the parent prototype class for the binding layer, matching the parent used by
		// getPrototype.
		return TagTechnologyProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArguments) {
		// Creates the native TagTechnologyMifareClassicProxy bound to this object's Rhino object,
		// passing the script's creation arguments and URL through.
		return KrollProxy.createProxy(TagTechnologyMifareClassicProxy.class, getRhinoObject(), creationArguments, creationUrl);
	}

	private static final String TAG = "TagTechnologyMifareClassicProxyPrototype";
	/**
	 * Shared singleton, set once by the constructor and reset to null by dispose. getPrototype
	 * compares instances against it by identity.
	 */
	private static TagTechnologyMifareClassicProxyPrototype tagTechnologyMifareClassicProxyPrototype;

	public static TagTechnologyMifareClassicProxyPrototype getProxyPrototype()
	{
		return tagTechnologyMifareClassicProxyPrototype;
	}

	/**
	 * After this call getProxyPrototype returns null until another instance of exactly this class
	 * is constructed and takes the slot.
	 */
	public static void dispose()
	{
		Log.d(TAG, "dispose()", Log.DEBUG_MODE);
		tagTechnologyMifareClassicProxyPrototype = null;
	}

	public TagTechnologyMifareClassicProxyPrototype()
	{
		super();
		// Only the first instance becomes the singleton, and only if its runtime class is exactly
		// this one, so a subclass instance never takes the slot. Registration happens once per
		// singleton.
		if (tagTechnologyMifareClassicProxyPrototype == null && this.getClass().equals(TagTechnologyMifareClassicProxyPrototype.class)) {
			tagTechnologyMifareClassicProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(this.getClass());
		}
	}

	/**
	 * Converts two arguments, a block index and a value, to ints and calls the native increment;
	 * it returns nothing to script.
	 */
	public void increment(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "increment()", Log.DEBUG_MODE);
		try {
			// The receiver must be a Rhino Proxy wrapping a TagTechnologyMifareClassicProxy. A
			// null or mismatched receiver fails here, inside the try, and surfaces as a script
			// error.
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			// Only a shortfall is rejected; arguments beyond the second are ignored.
			if (args.length < 2) {
				throw new IllegalArgumentException("increment: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			int blockIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			int value = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
			proxy.increment(blockIndex, value);

		} catch (Throwable t) {
			// throwAsScriptRuntimeEx always throws, so every failure in this wrapper, including
			// the argument check, reaches the script as a runtime exception.
			Context.throwAsScriptRuntimeEx(t);
		}

	}

	public Object readBlock(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "readBlock()", Log.DEBUG_MODE);
		// Starts as Undefined so the variable is definitely assigned. On success it is replaced by
		// the converted buffer; on failure the catch throws, so Undefined is never returned from
		// this path.
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("readBlock: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int blockIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			BufferProxy javaResult = proxy.readBlock(blockIndex);
			// Wraps the returned BufferProxy as a JS object, using this prototype as the
			// conversion scope.
			rhinoResult = (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	public Object getBlockCount(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getBlockCount()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			// The native int is autoboxed to an Integer, which Rhino treats as a JS number.
			int javaResult = proxy.getBlockCount();
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Takes one block index and returns nothing.
	 */
	public void transfer(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "transfer()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("transfer: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int blockIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			proxy.transfer(blockIndex);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

	}

	/**
	 * Takes a sector index and returns the native proxy's block index as a JS number.
	 */
	public Object sectorToBlock(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "sectorToBlock()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("sectorToBlock: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int sectorIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			int javaResult = proxy.sectorToBlock(sectorIndex);
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Takes a block index and a buffer; the buffer argument is checked before the native call.
	 */
	public void writeBlock(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "writeBlock()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 2) {
				throw new IllegalArgumentException("writeBlock: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			int blockIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			// Accepts a Rhino Proxy or null and rejects plain JS values such as strings or
			// numbers. If the converted object is not a BufferProxy, the cast throws and the catch
			// turns it into a script error.
			if (args[1] instanceof Proxy || args[1] == null) {
				BufferProxy value = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[1], thisObj);

				proxy.writeBlock(blockIndex, value);
			} else {
				// The message embeds the string form of the rejected value, so the log shows what
				// the script actually passed.
				String msg = "Invalid value, expected type Proxy, got: " + args[1];
				Log.e(TAG, msg);
				throw new IllegalArgumentException(msg);
			}

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

	}

	/**
	 * Takes no arguments, so extra arguments are ignored rather than rejected.
	 */
	public Object getMaxTransceiveLength(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getMaxTransceiveLength()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int javaResult = proxy.getMaxTransceiveLength();
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	public Object getSectorCount(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getSectorCount()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int javaResult = proxy.getSectorCount();
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Sends one buffer through the native proxy and returns the reply buffer as a JS object.
	 */
	public Object transceive(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "transceive()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("transceive: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// Applies the same Proxy-or-null check as writeBlock, but on the first argument
			// because transceive takes only the buffer.
			if (args[0] instanceof Proxy || args[0] == null) {
				BufferProxy data = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[0], thisObj);

				BufferProxy javaResult = proxy.transceive(data);
				rhinoResult = (Proxy) TypeConverter.javaObjectToJsObject(javaResult, this);
			} else {
				String msg = "Invalid value, expected type Proxy, got: " + args[0];
				Log.e(TAG, msg);
				throw new IllegalArgumentException(msg);
			}

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Returns the native type as a plain JS number; any mapping of that number to names is left to
	 * the native proxy.
	 */
	public Object getType(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getType()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int javaResult = proxy.getType();
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	public Object getTimeout(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getTimeout()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int javaResult = proxy.getTimeout();
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Takes one block index and returns nothing; the argument handling mirrors transfer.
	 */
	public void restore(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "restore()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("restore: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int blockIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			proxy.restore(blockIndex);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

	}

	/**
	 * Converts the first argument to an int before passing it on; this wrapper applies no range
	 * check of its own.
	 */
	public void setTimeout(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "setTimeout()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("setTimeout: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int timeout = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			proxy.setTimeout(timeout);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

	}

	/**
	 * Takes a sector index and returns the native count as a JS number.
	 */
	public Object getBlockCountInSector(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getBlockCountInSector()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("getBlockCountInSector: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int sectorIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			int javaResult = proxy.getBlockCountInSector(sectorIndex);
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Takes a sector index and a key buffer and returns the native boolean, autoboxed so the
	 * script sees true or false.
	 */
	public Object authenticateSectorWithKeyA(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "authenticateSectorWithKeyA()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 2) {
				throw new IllegalArgumentException("authenticateSectorWithKeyA: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			int sectorIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			// The key must be a Rhino Proxy or null. A plain JS array or string is rejected here
			// before any native call.
			if (args[1] instanceof Proxy || args[1] == null) {
				BufferProxy key = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[1], thisObj);

				boolean javaResult = proxy.authenticateSectorWithKeyA(sectorIndex, key);
				rhinoResult = javaResult;
			} else {
				String msg = "Invalid value, expected type Proxy, got: " + args[1];
				Log.e(TAG, msg);
				throw new IllegalArgumentException(msg);
			}

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Inverse direction to sectorToBlock: takes a block index and returns the native sector index.
	 */
	public Object blockToSector(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "blockToSector()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 1) {
				throw new IllegalArgumentException("blockToSector: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int blockIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			int javaResult = proxy.blockToSector(blockIndex);
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Same argument rules as authenticateSectorWithKeyA, but the call goes to the native key B
	 * variant.
	 */
	public Object authenticateSectorWithKeyB(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "authenticateSectorWithKeyB()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 2) {
				throw new IllegalArgumentException("authenticateSectorWithKeyB: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			int sectorIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			if (args[1] instanceof Proxy || args[1] == null) {
				BufferProxy key = (BufferProxy) TypeConverter.jsObjectToJavaObject(args[1], thisObj);

				boolean javaResult = proxy.authenticateSectorWithKeyB(sectorIndex, key);
				rhinoResult = javaResult;
			} else {
				String msg = "Invalid value, expected type Proxy, got: " + args[1];
				Log.e(TAG, msg);
				throw new IllegalArgumentException(msg);
			}

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Returns the native size as a JS number.
	 */
	public Object getSize(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "getSize()", Log.DEBUG_MODE);
		Object rhinoResult = Undefined.instance;

		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();
			int javaResult = proxy.getSize();
			rhinoResult = javaResult;

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

		return rhinoResult;
	}

	/**
	 * Mirrors increment: two int arguments, no return value.
	 */
	public void decrement(Context context, Scriptable thisObj, Object[] args)
	{
		Log.d(TAG, "decrement()", Log.DEBUG_MODE);
		try {
			TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) ((Proxy) thisObj).getProxy();

			if (args.length < 2) {
				throw new IllegalArgumentException("decrement: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			int blockIndex = TypeConverter.jsObjectToJavaInt(args[0], thisObj);
			int value = TypeConverter.jsObjectToJavaInt(args[1], thisObj);
			proxy.decrement(blockIndex, value);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}

	}

	/**
	 * Called by getInstanceIdValue on the prototype found on the receiver's chain. It uses that
	 * object's own getProxy rather than a script argument. It has no try block, so conversion or
	 * cast failures propagate unchanged.
	 */
	public Proxy getter_kEY_DEFAULT()
	{
		Log.d(TAG, "get kEY_DEFAULT", Log.DEBUG_MODE);
		TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) getProxy();

		BufferProxy buffer = proxy.getKEY_DEFAULT();
		Proxy rhinoResult = (Proxy) TypeConverter.javaObjectToJsObject(buffer, this);
		return rhinoResult;
	}

	/**
	 * Same pattern as getter_kEY_DEFAULT, reading the native getKEY_MIFARE_APPLICATION_DIRECTORY
	 * buffer.
	 */
	public Proxy getter_kEY_MIFARE_APPLICATION_DIRECTORY()
	{
		Log.d(TAG, "get kEY_MIFARE_APPLICATION_DIRECTORY", Log.DEBUG_MODE);
		TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) getProxy();

		BufferProxy buffer = proxy.getKEY_MIFARE_APPLICATION_DIRECTORY();
		Proxy rhinoResult = (Proxy) TypeConverter.javaObjectToJsObject(buffer, this);
		return rhinoResult;
	}

	/**
	 * Same pattern as getter_kEY_DEFAULT, reading the native getKEY_NFC_FORUM buffer.
	 */
	public Proxy getter_kEY_NFC_FORUM()
	{
		Log.d(TAG, "get kEY_NFC_FORUM", Log.DEBUG_MODE);
		TagTechnologyMifareClassicProxy proxy = (TagTechnologyMifareClassicProxy) getProxy();

		BufferProxy buffer = proxy.getKEY_NFC_FORUM();
		Proxy rhinoResult = (Proxy) TypeConverter.javaObjectToJsObject(buffer, this);
		return rhinoResult;
	}

	// Start of native dispatch code.

	@Override
	protected int getMaxPrototypeId() {
		// Tells the id-based lookup how many prototype slots exist; it must match the largest Id_
		// method constant.
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Narrows a name to one candidate using its length and, where lengths collide, one character,
	 * then confirms with a full comparison. For example, "getSize" has length 7 and charAt(3) 'S',
	 * giving Id_getSize 19. "getSizz" picks the same candidate but fails the comparison and yields
	 * 0. A length with no case, such as 12, leaves X null and returns 0.
	 */
	@Override
	protected int findPrototypeId(String s) {
		int id = 0;
		String X = null;
		switch (s.length()) {
			case 8 :
				X = "transfer";
				id = Id_transfer;
				break;
			case 9 :
				switch (s.charAt(0)) {
					case 'd' :
						X = "decrement";
						id = Id_decrement;
						break;
					case 'i' :
						X = "increment";
						id = Id_increment;
						break;
					case 'r' :
						X = "readBlock";
						id = Id_readBlock;
						break;
				}
				break;
			case 10 :
				switch (s.charAt(0)) {
					case 's' :
						X = "setTimeout";
						id = Id_setTimeout;
						break;
					case 't' :
						X = "transceive";
						id = Id_transceive;
						break;
					case 'g' :
						X = "getTimeout";
						id = Id_getTimeout;
						break;
					case 'w' :
						X = "writeBlock";
						id = Id_writeBlock;
						break;
				}
				break;
			case 11 :
				X = "constructor";
				id = Id_constructor;
				break;
			case 13 :
				switch (s.charAt(0)) {
					case 's' :
						X = "sectorToBlock";
						id = Id_sectorToBlock;
						break;
					case 'g' :
						X = "getBlockCount";
						id = Id_getBlockCount;
						break;
					case 'b' :
						X = "blockToSector";
						id = Id_blockToSector;
						break;
				}
				break;
			case 7 :
				// Index 3 is the first position where the three 7-letter names differ: 'T' in
				// getType, 't' in restore and 'S' in getSize.
				switch (s.charAt(3)) {
					case 'T' :
						X = "getType";
						id = Id_getType;
						break;
					case 't' :
						X = "restore";
						id = Id_restore;
						break;
					case 'S' :
						X = "getSize";
						id = Id_getSize;
						break;
				}
				break;
			case 14 :
				X = "getSectorCount";
				id = Id_getSectorCount;
				break;
			case 21 :
				X = "getBlockCountInSector";
				id = Id_getBlockCountInSector;
				break;
			case 22 :
				X = "getMaxTransceiveLength";
				id = Id_getMaxTransceiveLength;
				break;
			case 26 :
				// The two 26-letter names differ only in their last character, index 25.
				switch (s.charAt(25)) {
					case 'A' :
						X = "authenticateSectorWithKeyA";
						id = Id_authenticateSectorWithKeyA;
						break;
					case 'B' :
						X = "authenticateSectorWithKeyB";
						id = Id_authenticateSectorWithKeyB;
						break;
				}
				break;
		}
		// The identity test is a shortcut before equals. Any mismatch resets the id to 0, meaning
		// the name is not one of this class's functions.
		if (X != null && X != s && !X.equals(s))
			id = 0;
		return id;
	}

	/**
	 * Registers each function under its name with an arity that becomes its JS length property.
	 * The arity matches the count the wrapper checks, for example 2 for writeBlock and 0 for
	 * getter-style calls. Ids outside this class's set go to the parent.
	 */
	protected void initPrototypeId(int id) {
		String s;
		int arity;
		switch (id) {
			case Id_readBlock :
				arity = 1;
				s = "readBlock";
				break;
			case Id_transfer :
				arity = 1;
				s = "transfer";
				break;
			case Id_setTimeout :
				arity = 1;
				s = "setTimeout";
				break;
			case Id_transceive :
				arity = 1;
				s = "transceive";
				break;
			case Id_restore :
				arity = 1;
				s = "restore";
				break;
			case Id_getTimeout :
				arity = 0;
				s = "getTimeout";
				break;
			case Id_sectorToBlock :
				arity = 1;
				s = "sectorToBlock";
				break;
			case Id_getBlockCount :
				arity = 0;
				s = "getBlockCount";
				break;
			case Id_blockToSector :
				arity = 1;
				s = "blockToSector";
				break;
			case Id_getType :
				arity = 0;
				s = "getType";
				break;
			case Id_getSize :
				arity = 0;
				s = "getSize";
				break;
			case Id_getMaxTransceiveLength :
				arity = 0;
				s = "getMaxTransceiveLength";
				break;
			case Id_decrement :
				arity = 2;
				s = "decrement";
				break;
			case Id_getSectorCount :
				arity = 0;
				s = "getSectorCount";
				break;
			case Id_increment :
				arity = 2;
				s = "increment";
				break;
			case Id_writeBlock :
				arity = 2;
				s = "writeBlock";
				break;
			case Id_authenticateSectorWithKeyA :
				arity = 2;
				s = "authenticateSectorWithKeyA";
				break;
			case Id_authenticateSectorWithKeyB :
				arity = 2;
				s = "authenticateSectorWithKeyB";
				break;
			case Id_getBlockCountInSector :
				arity = 1;
				s = "getBlockCountInSector";
				break;
			case Id_constructor :
				arity = 0;
				s = "constructor";
				break;
			default :
				super.initPrototypeId(id);
				return;
		}
		// Tags the function with CLASS_TAG so execIdCall later recognises it as belonging to this
		// prototype.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {

		// Functions registered by the parent carry a different tag and are handled entirely by the
		// parent's dispatcher.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Walks up from the receiver until it finds an instance of this prototype class. If none
		// exists, thisObj ends as null and the wrapper's receiver cast fails inside its try.
		while (thisObj != null && !(thisObj instanceof TagTechnologyMifareClassicProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		TagTechnologyMifareClassicProxyPrototype realThis = (TagTechnologyMifareClassicProxyPrototype) thisObj;
		Object rhinoResult = Undefined.instance;

		int methodId = f.methodId();
		switch (methodId) {

			case Id_constructor:
				// The constructor id builds a new object through jsConstructor, using the call's
				// scope and arguments.
				rhinoResult = jsConstructor(scope, args);
				break;

			case Id_increment:
				// Void wrappers leave rhinoResult as Undefined, so script sees undefined for
				// increment, transfer, writeBlock, restore, setTimeout and decrement.
				increment(cx, thisObj, args);
				break;

			case Id_readBlock:
				rhinoResult = readBlock(cx, thisObj, args);
				break;

			case Id_getBlockCount:
				rhinoResult = getBlockCount(cx, thisObj, args);
				break;

			case Id_transfer:
				transfer(cx, thisObj, args);
				break;

			case Id_sectorToBlock:
				rhinoResult = sectorToBlock(cx, thisObj, args);
				break;

			case Id_writeBlock:
				writeBlock(cx, thisObj, args);
				break;

			case Id_getMaxTransceiveLength:
				rhinoResult = getMaxTransceiveLength(cx, thisObj, args);
				break;

			case Id_getSectorCount:
				rhinoResult = getSectorCount(cx, thisObj, args);
				break;

			case Id_transceive:
				rhinoResult = transceive(cx, thisObj, args);
				break;

			case Id_getType:
				rhinoResult = getType(cx, thisObj, args);
				break;

			case Id_getTimeout:
				rhinoResult = getTimeout(cx, thisObj, args);
				break;

			case Id_restore:
				restore(cx, thisObj, args);
				break;

			case Id_setTimeout:
				setTimeout(cx, thisObj, args);
				break;

			case Id_getBlockCountInSector:
				rhinoResult = getBlockCountInSector(cx, thisObj, args);
				break;

			case Id_authenticateSectorWithKeyA:
				rhinoResult = authenticateSectorWithKeyA(cx, thisObj, args);
				break;

			case Id_blockToSector:
				rhinoResult = blockToSector(cx, thisObj, args);
				break;

			case Id_authenticateSectorWithKeyB:
				rhinoResult = authenticateSectorWithKeyB(cx, thisObj, args);
				break;

			case Id_getSize:
				rhinoResult = getSize(cx, thisObj, args);
				break;

			case Id_decrement:
				decrement(cx, thisObj, args);
				break;

			default:
				// Reached only if a function carries this class's tag with an id that has no case
				// here.
				throw new IllegalArgumentException(String.valueOf(methodId));
		}
		return rhinoResult;
	}

	protected int getMaxInstanceId() {
		// Tells the lookup how many instance property slots exist; it must match the largest
		// instance id.
		return MAX_INSTANCE_ID;
	}

	/**
	 * Recognises the three key properties by length alone (11, 32 or 13), then confirms the exact
	 * name. For example, "kEY_DEFAULT" maps to id 1, while a different 11-letter name fails the
	 * comparison and returns 0.
	 */
	protected int findInstanceIdInfo(String s) {
		int id;
		String X = null;
		int s_length = s.length();
		if (s_length == 11) {
			X = "kEY_DEFAULT";
			id = Id_kEY_DEFAULT;
		} else if (s_length == 32) {
			X = "kEY_MIFARE_APPLICATION_DIRECTORY";
			id = Id_kEY_MIFARE_APPLICATION_DIRECTORY;
		} else if (s_length == 13) {
			X = "kEY_NFC_FORUM";
			id = Id_kEY_NFC_FORUM;
		} else {
			id = 0;
		}
		if (X != null && X != s && !X.equals(s))
			id = 0;

		// Zero is returned bare so the caller treats the name as unknown; only real ids are packed
		// with attributes.
		if (id == 0)
			return id;
		// Packs the PERMANENT attribute with the offset id, so these properties cannot be deleted
		// from script.
		return instanceIdInfo(PERMANENT, ISTART + id);
	}

	protected String getInstanceIdName(int id) {
		// Removes the ISTART offset before matching, the reverse of findInstanceIdInfo.
		switch (id - ISTART) {
			case Id_kEY_DEFAULT :
				return "kEY_DEFAULT";
			case Id_kEY_MIFARE_APPLICATION_DIRECTORY :
				return "kEY_MIFARE_APPLICATION_DIRECTORY";
			case Id_kEY_NFC_FORUM :
				return "kEY_NFC_FORUM";
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Reads go to the nearest prototype of this class on start's chain, falling back to this
	 * object when the chain has none.
	 */
	protected Object getInstanceIdValue(int id, Scriptable start) {
		TagTechnologyMifareClassicProxyPrototype proto = this;
		while (start != null && !(start instanceof TagTechnologyMifareClassicProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof TagTechnologyMifareClassicProxyPrototype) {
			proto = (TagTechnologyMifareClassicProxyPrototype) start;
		}
		Object rhinoResult = Undefined.instance;
		// Each key id calls its getter_ method, which asks the native proxy for a fresh buffer on
		// every read rather than caching one.
		switch (id - ISTART) {

			case Id_kEY_DEFAULT :
				rhinoResult = proto.getter_kEY_DEFAULT();
				break;

			case Id_kEY_MIFARE_APPLICATION_DIRECTORY :
				rhinoResult = proto.getter_kEY_MIFARE_APPLICATION_DIRECTORY();
				break;

			case Id_kEY_NFC_FORUM :
				rhinoResult = proto.getter_kEY_NFC_FORUM();
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return rhinoResult;
	}

	/**
	 * Finds the target object by the same chain walk as getInstanceIdValue, then stores the value
	 * and reports the change on that object.
	 */
	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		TagTechnologyMifareClassicProxyPrototype proto = this;
		while (start != null && !(start instanceof TagTechnologyMifareClassicProxyPrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof TagTechnologyMifareClassicProxyPrototype) {
			proto = (TagTechnologyMifareClassicProxyPrototype) start;
		}
		switch (id - ISTART) {
			// setProperty runs before onPropertyChanged, so the stored value is already in place
			// when the change is reported.
			case Id_kEY_DEFAULT :
				proto.setProperty("kEY_DEFAULT", value);
				proto.onPropertyChanged("kEY_DEFAULT", value);
				return;
			case Id_kEY_MIFARE_APPLICATION_DIRECTORY :
				proto.setProperty("kEY_MIFARE_APPLICATION_DIRECTORY", value);
				proto.onPropertyChanged("kEY_MIFARE_APPLICATION_DIRECTORY", value);
				return;
			case Id_kEY_NFC_FORUM :
				proto.setProperty("kEY_NFC_FORUM", value);
				proto.onPropertyChanged("kEY_NFC_FORUM", value);
				return;
			default:
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	/**
	 * Instance ids run from ISTART + 1 to ISTART + 3. They reuse the numbers 1 to 3 but form a
	 * separate table from the method ids below.
	 */
	private static final int Id_kEY_DEFAULT = ISTART + 1, Id_kEY_MIFARE_APPLICATION_DIRECTORY = ISTART + 2, Id_kEY_NFC_FORUM = ISTART + 3;

	/**
	 * Method ids must be unique and fill 1 to MAX_PROTOTYPE_ID. findPrototypeId, initPrototypeId
	 * and execIdCall all switch on them, so adding a method means updating all three and the
	 * maximum.
	 */
	private static final int Id_constructor = 1, Id_increment = 2, Id_readBlock = 3;
	private static final int Id_getBlockCount = 4, Id_transfer = 5, Id_sectorToBlock = 6;
	private static final int Id_writeBlock = 7, Id_getMaxTransceiveLength = 8;
	private static final int Id_getSectorCount = 9, Id_transceive = 10;
	private static final int Id_getType = 11, Id_getTimeout = 12, Id_restore = 13;
	private static final int Id_setTimeout = 14, Id_getBlockCountInSector = 15;
	private static final int Id_authenticateSectorWithKeyA = 16, Id_blockToSector = 17;
	private static final int Id_authenticateSectorWithKeyB = 18, Id_getSize = 19;
	private static final int Id_decrement = 20;

}
