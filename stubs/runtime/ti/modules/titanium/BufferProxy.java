/*
 * Stand-in for the host runtime's buffer: bytes that cross between Java and scripts. A script
 * makes one from {value: [byte values]} or {length: n}, and reads it back by index and length.
 */
package ti.modules.titanium;

import java.util.Map;

import org.appcelerator.kroll.KrollProxy;

public class BufferProxy extends KrollProxy
{
	private byte[] buffer = new byte[0];

	public BufferProxy()
	{
	}

	public BufferProxy(byte[] bytes)
	{
		buffer = bytes == null ? new byte[0] : bytes;
	}

	@Override
	public void handleCreationDict(Map<String, Object> dict)
	{
		super.handleCreationDict(dict);
		if (dict.get("value") instanceof Object[]) {
			Object[] values = (Object[]) dict.get("value");
			buffer = new byte[values.length];
			for (int i = 0; i < values.length; i++) {
				buffer[i] = (byte) ((Number) values[i]).intValue();
			}
		} else if (dict.get("length") instanceof Number) {
			buffer = new byte[((Number) dict.get("length")).intValue()];
		}
	}

	public byte[] getBuffer()
	{
		return buffer;
	}
}
