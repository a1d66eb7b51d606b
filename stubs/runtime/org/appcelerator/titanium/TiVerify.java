/*
 * Stand-in for the host runtime's TiVerify: a plain pass-through that hands back the asked range
 * of the data and decodes nothing.
 */
package org.appcelerator.titanium;

import java.util.Arrays;

public class TiVerify
{
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
