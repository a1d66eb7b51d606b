/*
 * Gives scripts the NfcF technology of a tag by forwarding each call to the android.nfc.tech.NfcF
 * object the base class keeps for the current tag; byte arrays go in and come out as BufferProxy,
 * and the timeout is read and set on that same object.
 */
package ti.nfc.tech;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.NfcF;
import android.nfc.tech.TagTechnology;

import ti.modules.titanium.BufferProxy;

/** The NfcF technology of a tag. */
public class TagTechnologyNfcFProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return NfcF.get(tag);
	}

	private NfcF nfcF()
	{
		return (NfcF) technology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return new BufferProxy(nfcF().transceive(data.getBuffer()));
	}

	public int getTimeout()
	{
		return nfcF().getTimeout();
	}

	public int getMaxTransceiveLength()
	{
		return nfcF().getMaxTransceiveLength();
	}

	public void setTimeout(int timeout)
	{
		nfcF().setTimeout(timeout);
	}

	public BufferProxy getManufacturer()
	{
		return new BufferProxy(nfcF().getManufacturer());
	}

	public BufferProxy getSystemCode()
	{
		return new BufferProxy(nfcF().getSystemCode());
	}
}
