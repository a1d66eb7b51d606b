package ti.nfc;

import android.nfc.Tag;

import org.appcelerator.kroll.KrollProxy;

/**
 * A discovered android.nfc.Tag as a script holds it; the technology proxies take the Tag from it.
 */
public class NfcTagProxy extends KrollProxy
{
	private Tag tag;

	public NfcTagProxy()
	{
	}

	public NfcTagProxy(Tag tag)
	{
		this.tag = tag;
	}

	public Tag getTag()
	{
		return tag;
	}

	/** The tag id as lower-case hex, two digits a byte. */
	public String getId()
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : tag.getId()) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}

	public String[] getTechList()
	{
		return tag.getTechList();
	}
}
