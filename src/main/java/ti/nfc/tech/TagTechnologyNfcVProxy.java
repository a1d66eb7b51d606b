/*
 * Gives scripts the NfcV technology of a tag, forwarding each call to the android.nfc.tech.NfcV
 * object that the base class builds for the current tag, with transceive data passed in and
 * returned as BufferProxy.
 */
package ti.nfc.tech;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;

import ti.modules.titanium.BufferProxy;

/** The NfcV technology of a tag. */
public class TagTechnologyNfcVProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return NfcV.get(tag);
	}

	private NfcV nfcV()
	{
		return (NfcV) technology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return new BufferProxy(nfcV().transceive(data.getBuffer()));
	}

	public byte getDsfId()
	{
		return nfcV().getDsfId();
	}

	public int getMaxTransceiveLength()
	{
		return nfcV().getMaxTransceiveLength();
	}

	public byte getResponseFlags()
	{
		return nfcV().getResponseFlags();
	}
}
