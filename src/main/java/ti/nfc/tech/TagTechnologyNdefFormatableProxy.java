/*
 * Formats a tag for NDEF through the Android NdefFormatable object, optionally writing a first
 * message taken from an NdefMessageProxy via getMessage.
 */
package ti.nfc.tech;

import java.io.IOException;

import android.nfc.FormatException;
import android.nfc.Tag;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;

import ti.nfc.NdefMessageProxy;

/** The NdefFormatable technology of a tag: formats it for NDEF, with or without a first message. */
public class TagTechnologyNdefFormatableProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return NdefFormatable.get(tag);
	}

	private NdefFormatable formatable()
	{
		return (NdefFormatable) technology();
	}

	public void format(NdefMessageProxy firstMessage) throws IOException, FormatException
	{
		// A null first message is passed on as null, so the tag is formatted with no message.
		formatable().format(firstMessage == null ? null : firstMessage.getMessage());
	}

	public void formatReadOnly(NdefMessageProxy firstMessage) throws IOException, FormatException
	{
		// Unlike format, this makes the tag permanently read-only, so the first message cannot be
		// changed afterwards.
		formatable().formatReadOnly(firstMessage == null ? null : firstMessage.getMessage());
	}
}
