/*
 * Stand-in for the host runtime: an android.content.Intent as a script holds it.
 */
package org.appcelerator.titanium.proxy;

import android.content.Intent;

import org.appcelerator.kroll.KrollProxy;

public class IntentProxy extends KrollProxy
{
	private Intent intent;

	public IntentProxy()
	{
	}

	public IntentProxy(Intent intent)
	{
		this.intent = intent;
	}

	public Intent getIntent()
	{
		return intent;
	}
}
