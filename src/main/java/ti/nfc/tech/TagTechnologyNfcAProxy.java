/*
 * Gives scripts the NfcA technology of a tag: each method fetches the NfcA object through the base
 * class, which throws when the tag lacks NfcA, and forwards to the matching android.nfc.tech.NfcA
 * call, with byte arrays wrapped in BufferProxy both ways.
 */
package ti.nfc.tech;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;

import ti.modules.titanium.BufferProxy;

/** The NfcA technology of a tag. */
public class TagTechnologyNfcAProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return NfcA.get(tag);
	}

	private NfcA nfcA()
	{
		return (NfcA) technology();
	}

	public BufferProxy getAtqa()
	{
		return new BufferProxy(nfcA().getAtqa());
	}

	public short getSak()
	{
		return nfcA().getSak();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return new BufferProxy(nfcA().transceive(data.getBuffer()));
	}

	public int getTimeout()
	{
		return nfcA().getTimeout();
	}

	public int getMaxTransceiveLength()
	{
		return nfcA().getMaxTransceiveLength();
	}

	public void setTimeout(int timeout)
	{
		nfcA().setTimeout(timeout);
	}
}
