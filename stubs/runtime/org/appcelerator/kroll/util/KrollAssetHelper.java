/*
 * Stand-in for the host runtime: how the host reads an app asset, through the AssetCrypt that the
 * app hands it at start.
 */
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}

	private static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt crypt)
	{
		assetCrypt = crypt;
	}

	/** The asset's text, or null where no AssetCrypt was handed over or it knows no such path. */
	public static String readAsset(String path)
	{
		return assetCrypt == null ? null : assetCrypt.readAsset(path);
	}
}
