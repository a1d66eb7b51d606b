package ti.nfc;

import android.nfc.NdefMessage;

import org.appcelerator.kroll.KrollProxy;

/**
 * SKELETON, to be written in full: an NDEF message as a script holds it, its records as record
 * proxies.
 */
public class NdefMessageProxy extends KrollProxy
{
	/** The android.nfc.NdefMessage that the records make, for push and for writing tags. */
	public NdefMessage getMessage()
	{
		throw new UnsupportedOperationException();
	}

	/** A message read from a tag or a peer, each record turned into the proxy of its kind. */
	public static NdefMessageProxy fromMessage(NdefMessage message)
	{
		throw new UnsupportedOperationException();
	}
}
