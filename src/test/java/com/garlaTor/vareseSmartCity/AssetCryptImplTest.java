/*
 * Checks under Robolectric that KrollAssetHelper reads packaged script assets by relative path
 * once the application has started: three known assets come back at their expected lengths, while
 * a leading slash or an absent name yields null.
 */
package com.garlaTor.vareseSmartCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetCryptImplTest {

	/** Robolectric starts the app's Application from its manifest, which hands the host its reader. */
	@Test
	public void hostReadsAssetsOnceTheAppHasStarted() {
		assertEquals(11104, KrollAssetHelper.readAsset("app.js").length());
		assertEquals(4208, KrollAssetHelper.readAsset("alloy/constants.js").length());
		assertEquals(176, KrollAssetHelper.readAsset("alloy/sync/util.js").length());
		assertNull(KrollAssetHelper.readAsset("/app.js"));
		assertNull(KrollAssetHelper.readAsset("alloy/missing.js"));
	}
}
