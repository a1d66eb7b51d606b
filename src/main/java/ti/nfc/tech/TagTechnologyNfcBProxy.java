/*
 * Gives scripts the NfcB technology of a tag: every call casts the object the base class built for
 * the current tag and forwards to android.nfc.tech.NfcB, returning its byte arrays as new
 * BufferProxy objects.
 */
package ti.nfc.tech;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.nfc.tech.TagTechnology;

import ti.modules.titanium.BufferProxy;

/** The NfcB technology of a tag. */
public class TagTechnologyNfcBProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return NfcB.get(tag);
	}

	private NfcB nfcB()
	{
		return (NfcB) technology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return new BufferProxy(nfcB().transceive(data.getBuffer()));
	}

	public BufferProxy getApplicationData()
	{
		return new BufferProxy(nfcB().getApplicationData());
	}

	public int getMaxTransceiveLength()
	{
		return nfcB().getMaxTransceiveLength();
	}

	public BufferProxy getProtocolInfo()
	{
		return new BufferProxy(nfcB().getProtocolInfo());
	}
}
