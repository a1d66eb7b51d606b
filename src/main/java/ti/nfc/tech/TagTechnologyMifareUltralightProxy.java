/*
 * Exposes MIFARE Ultralight page reads and writes and raw transceive to scripts through the
 * Android MifareUltralight object, wrapping byte arrays in BufferProxy values.
 */
package ti.nfc.tech;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.TagTechnology;

import ti.modules.titanium.BufferProxy;

/** The MIFARE Ultralight technology of a tag: pages of 4 bytes. */
public class TagTechnologyMifareUltralightProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return MifareUltralight.get(tag);
	}

	private MifareUltralight ultralight()
	{
		return (MifareUltralight) technology();
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return new BufferProxy(ultralight().transceive(data.getBuffer()));
	}

	public int getType()
	{
		return ultralight().getType();
	}

	public int getTimeout()
	{
		return ultralight().getTimeout();
	}

	public int getMaxTransceiveLength()
	{
		return ultralight().getMaxTransceiveLength();
	}

	public void setTimeout(int timeout)
	{
		ultralight().setTimeout(timeout);
	}

	/**
	 * Writes exactly one 4-byte page, so data must hold 4 bytes.
	 */
	public void writePage(int pageOffset, BufferProxy data) throws IOException
	{
		ultralight().writePage(pageOffset, data.getBuffer());
	}

	/** Four pages (16 bytes) from pageOffset on. */
	public BufferProxy readPages(int pageOffset) throws IOException
	{
		// Reads past the last page wrap to page 0, so on a 16-page tag offset 14 returns pages 14,
		// 15, 0 and 1.
		return new BufferProxy(ultralight().readPages(pageOffset));
	}
}
