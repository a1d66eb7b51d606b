package ti.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.appcelerator.kroll.KrollProxy;

import ti.nfc.records.NdefRecordProxy;

/**
 * An NDEF message as a script holds it: its records property holds the record proxies.
 */
public class NdefMessageProxy extends KrollProxy
{
	/** The android.nfc.NdefMessage that the records make, for push and for writing tags. */
	public NdefMessage getMessage()
	{
		Object[] records = (Object[]) getProperty("records");
		NdefRecord[] ndefRecords = new NdefRecord[records.length];
		for (int i = 0; i < records.length; i++) {
			ndefRecords[i] = ((NdefRecordProxy) records[i]).getRecord();
		}
		return new NdefMessage(ndefRecords);
	}

	/** A message read from a tag or a peer, each record turned into the proxy of its kind. */
	public static NdefMessageProxy fromMessage(NdefMessage message)
	{
		NdefRecord[] ndefRecords = message.getRecords();
		Object[] records = new Object[ndefRecords.length];
		for (int i = 0; i < ndefRecords.length; i++) {
			records[i] = NdefRecordProxy.fromRecord(ndefRecords[i]);
		}
		NdefMessageProxy proxy = new NdefMessageProxy();
		proxy.setProperty("records", records);
		return proxy;
	}
}
