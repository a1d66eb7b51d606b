/*
 * Stand-in for the host runtime's log: written from its callers, it hands each line to
 * android.util.Log.
 */
package org.appcelerator.kroll.common;

public class Log
{
	/** Passed as the mode of a debug line. */
	public static final String DEBUG_MODE = "DEBUG_MODE";

	public static void d(String tag, String msg, String mode)
	{
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t)
	{
		android.util.Log.e(tag, msg, t);
	}
}
