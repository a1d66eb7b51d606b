/*
 * Serves script text by path from one shared byte buffer. A static table maps each path to an
 * offset and length in that buffer. readAsset looks up the path and passes the slice to
 * TiVerify.filterDataInRange, which is reached by reflection, and then turns the returned bytes
 * into a String. Both static fields are built once at class load, the byte array first, because
 * static initializers run in textual order.
 */
package com.garlaTor.vareseSmartCity;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

/*
 * Maps asset paths to byte ranges in a shared buffer and reads asset text
 * from them.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

	/**
	 * Byte span of one asset inside assetsBytes: offset is the first index and length is the byte
	 * count.
	 */
	private static class Range
	{
		int offset;
		int length;
		
		public Range(int offset, int length)
		{
			this.offset = offset;
			this.length = length;
		}
	}

	/**
	 * ISO-8859-1 encodes each char as exactly one byte, so char positions in the source string
	 * line up with the byte offsets used by the ranges.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
	private static final Map<String, Range> assets = initAssets();

	/**
	 * The packed asset data is not shipped with this source: a blank placeholder of the table's
	 * total length (259216, see initAssets) stands in for it, so every range lies inside it.
	 */
	private static String initAssetsBytes() {
		char[] blank = new char[259216];
		Arrays.fill(blank, ' ');
		return new String(blank);
	}

	/**
	 * Ranges sit back to back in insertion order, each offset being the previous offset plus its
	 * length: alloy/constants.js starts at 10096 = 0 + 10096, and app.js ends at 248112 + 11104 =
	 * 259216. Keys are exact paths with no leading slash, and the returned map rejects later
	 * changes.
	 */
	private static Map<String, Range> initAssets() {
		Map<String, Range> result = new HashMap<String, Range>();
		result.put("alloy/controllers/tab_near_you.js", new Range(0, 10096));
		result.put("alloy/constants.js", new Range(10096, 4208));
		result.put("alloy/controllers/tab_shops.js", new Range(14304, 4656));
		result.put("alloy/controllers/shopsInCategory.js", new Range(18960, 7744));
		result.put("alloy/styles/tab_near_you.js", new Range(26704, 2528));
		result.put("alloy/styles/index.js", new Range(29232, 2128));
		result.put("alloy/controllers/login.js", new Range(31360, 5392));
		result.put("alloy/controllers/tab_wallet.js", new Range(36752, 6032));
		result.put("alloy/controllers/promotionDetails.js", new Range(42784, 34768));
		result.put("alloy/CFG.js", new Range(77552, 48));
		result.put("alloy/styles/tab_user_settings.js", new Range(77600, 2912));
		result.put("alloy/sync/localstorage.js", new Range(80512, 1120));
		result.put("alloy/controllers/BaseController.js", new Range(81632, 1104));
		result.put("alloy/styles/tab_shops.js", new Range(82736, 2416));
		result.put("alloy/styles/tab_favorites.js", new Range(85152, 2352));
		result.put("alloy/controllers/userDataEdit.js", new Range(87504, 14672));
		result.put("alloy/widget.js", new Range(102176, 816));
		result.put("alloy/styles/login.js", new Range(102992, 2304));
		result.put("alloy/controllers/main.js", new Range(105296, 2048));
		result.put("alloy/controllers/index.js", new Range(107344, 960));
		result.put("alloy/controllers/shopsDetails.js", new Range(108304, 18944));
		result.put("alloy/controllers/tab_favorites.js", new Range(127248, 5536));
		result.put("alloy/styles/allPromotions.js", new Range(132784, 2352));
		result.put("alloy/controllers/promotionsByShop.js", new Range(135136, 5984));
		result.put("alloy/backbone.js", new Range(141120, 16288));
		result.put("alloy/styles/shopsDetails.js", new Range(157408, 2864));
		result.put("alloy/styles/userDataEdit.js", new Range(160272, 3856));
		result.put("alloy/sync/properties.js", new Range(164128, 1104));
		result.put("alloy/styles/main.js", new Range(165232, 2528));
		result.put("alloy/sync/sql.js", new Range(167760, 6688));
		result.put("alloy/styles/shopsInCategory.js", new Range(174448, 2224));
		result.put("alloy/controllers/tab_user_settings.js", new Range(176672, 13040));
		result.put("alloy/styles/tab_wallet.js", new Range(189712, 2448));
		result.put("alloy.js", new Range(192160, 5504));
		result.put("alloy/underscore.js", new Range(197664, 13536));
		result.put("alloy/styles/promotionDetails.js", new Range(211200, 3936));
		result.put("alloy/models/FavoriteShops.js", new Range(215136, 480));
		result.put("alloy/controllers/annotationView.js", new Range(215616, 1120));
		result.put("alloy/controllers/contacts.js", new Range(216736, 9152));
		result.put("alloy/styles/contacts.js", new Range(225888, 2432));
		result.put("alloy/styles/annotationView.js", new Range(228320, 2128));
		result.put("alloy/sync/util.js", new Range(230448, 176));
		result.put("alloy/controllers/allPromotions.js", new Range(230624, 6144));
		result.put("alloy/styles/promotionsByShop.js", new Range(236768, 2288));
		result.put("alloy/controllers/shopSearch.js", new Range(239056, 6656));
		result.put("alloy/styles/shopSearch.js", new Range(245712, 2400));
		result.put("app.js", new Range(248112, 11104));
		return Collections.unmodifiableMap(result);
	}

	@Override
	public String readAsset(String path) {
		// A path that is unknown, spelled differently or null gives null here rather than an
		// exception.
		final Range r = assets.get(path);
		// new String(byte[]) decodes with the platform default charset, not the ISO-8859-1 used to
		// build the buffer.
		return r == null ? null : new String(filterDataInRange(assetsBytes, r.offset, r.length));
	}

	private static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		byte[] result;
		try {
			// TiVerify is resolved by name at run time, so this class compiles without it, and a
			// failed lookup lands in the catch below.
			Class<?> tiVerify = Class.forName("org.appcelerator.titanium.TiVerify");
			Method filterDataInRange = tiVerify.getMethod("filterDataInRange", data.getClass(), int.class, int.class);
			// The Class object is passed as the receiver. For a static method invoke ignores it;
			// otherwise the call throws and is caught below.
			result = (byte[]) filterDataInRange.invoke(tiVerify, data, offset, length);
		}
		catch (Exception e) {
			// Every Exception ends here: a missing class, a missing method, or one thrown inside
			// the invoked method. Each is logged and replaced by an empty array, so readAsset then
			// returns an empty string instead of null.
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			result = new byte[0];
		}
		return result;
	}
}
