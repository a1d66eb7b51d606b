package com.garlaTor.vareseSmartCity;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/**
 * The app's start: hands the host its asset reader.
 */
public class VareseSmartCityApplication extends TiApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
	}
}
