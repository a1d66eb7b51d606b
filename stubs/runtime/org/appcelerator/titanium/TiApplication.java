/*
 * Stand-in for the host runtime: the base of an app's Application, and where the host keeps the
 * Activity in front.
 */
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;

public class TiApplication extends Application
{
	private static Activity currentActivity;

	public static Activity getAppCurrentActivity()
	{
		return currentActivity;
	}

	public static void setAppCurrentActivity(Activity activity)
	{
		currentActivity = activity;
	}
}
