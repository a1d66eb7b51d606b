/*
 * Stand-in for the host runtime: the script object of a BufferProxy, with its length and its bytes
 * (0 to 255) read by index.
 */
package ti.modules.titanium;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.mozilla.javascript.Scriptable;

public class BufferProxyPrototype extends KrollProxyPrototype
{
	private static BufferProxyPrototype bufferProxyPrototype;

	public BufferProxyPrototype()
	{
		if (bufferProxyPrototype == null && getClass().equals(BufferProxyPrototype.class)) {
			bufferProxyPrototype = this;
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}

	public static BufferProxyPrototype getProxyPrototype()
	{
		return bufferProxyPrototype;
	}

	public static void dispose()
	{
		bufferProxyPrototype = null;
	}

	@Override
	public Scriptable getPrototype()
	{
		return this == bufferProxyPrototype ? KrollProxyPrototype.getProxyPrototype() : bufferProxyPrototype;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}

	@Override
	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(BufferProxy.class, getRhinoObject(), args, creationUrl);
	}

	private byte[] bytes()
	{
		return getProxy() == null ? new byte[0] : ((BufferProxy) getProxy()).getBuffer();
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		return "length".equals(name) && getProxy() != null ? (Object) bytes().length : super.get(name, start);
	}

	@Override
	public boolean has(int index, Scriptable start)
	{
		return index >= 0 && index < bytes().length;
	}

	/**
	 * Indexes are only read here: unlike Titanium's Buffer, assigning buffer[i] from a script
	 * leaves the bytes unchanged, and methods such as append and fill are absent.
	 */
	@Override
	public Object get(int index, Scriptable start)
	{
		return has(index, start) ? (Object) (bytes()[index] & 0xFF) : NOT_FOUND;
	}

	@Override
	public String getClassName()
	{
		return "Buffer";
	}
}
