/*
 * Exposes a tag's ISO-DEP (ISO 14443-4) channel to scripts by forwarding each call to the Android
 * IsoDep object and wrapping any returned byte arrays in new BufferProxy values.
 */
package ti.nfc.tech;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;

import ti.modules.titanium.BufferProxy;

/** The IsoDep (ISO 14443-4) technology of a tag. */
public class TagTechnologyIsoDepProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return IsoDep.get(tag);
	}

	/**
	 * Casts the object returned by technology() to IsoDep, so an object of any other type raises
	 * ClassCastException here.
	 */
	private IsoDep isoDep()
	{
		return (IsoDep) technology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return new BufferProxy(isoDep().transceive(data.getBuffer()));
	}

	public boolean isExtendedLengthApduSupported()
	{
		return isoDep().isExtendedLengthApduSupported();
	}

	public int getTimeout()
	{
		return isoDep().getTimeout();
	}

	public int getMaxTransceiveLength()
	{
		return isoDep().getMaxTransceiveLength();
	}

	public void setTimeout(int timeout)
	{
		isoDep().setTimeout(timeout);
	}

	/**
	 * Android fills this for NfcB tags and the historical bytes for NfcA tags; the other call
	 * returns null, which is passed to BufferProxy as it is.
	 */
	public BufferProxy getHiLayerResponse()
	{
		return new BufferProxy(isoDep().getHiLayerResponse());
	}

	public BufferProxy getHistoricalBytes()
	{
		return new BufferProxy(isoDep().getHistoricalBytes());
	}
}
