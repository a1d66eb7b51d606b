package ti.nfc.tech;

import java.io.IOException;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;

import ti.nfc.NdefMessageProxy;

/** The Ndef technology of a tag: its NDEF message read and written. */
public class TagTechnologyNdefProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return Ndef.get(tag);
	}

	private Ndef ndef()
	{
		return (Ndef) technology();
	}

	private static NdefMessageProxy toProxy(NdefMessage message)
	{
		return message == null ? null : NdefMessageProxy.fromMessage(message);
	}

	/** The message on the tag now; null where it holds none. */
	public NdefMessageProxy getNdefMessage() throws IOException, FormatException
	{
		return toProxy(ndef().getNdefMessage());
	}

	/** The message the tag held when it was discovered; null where it held none. */
	public NdefMessageProxy getCachedNdefMessage()
	{
		return toProxy(ndef().getCachedNdefMessage());
	}

	public void writeNdefMessage(NdefMessageProxy message) throws IOException, FormatException
	{
		ndef().writeNdefMessage(message.getMessage());
	}

	public boolean isWritable()
	{
		return ndef().isWritable();
	}

	public int getMaxSize()
	{
		return ndef().getMaxSize();
	}

	public String getType()
	{
		return ndef().getType();
	}

	public boolean canMakeReadOnly()
	{
		return ndef().canMakeReadOnly();
	}

	public boolean makeReadOnly() throws IOException
	{
		return ndef().makeReadOnly();
	}
}
