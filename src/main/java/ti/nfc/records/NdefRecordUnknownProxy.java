package ti.nfc.records;

import android.nfc.NdefRecord;

/**
 * A record read from a tag that fits no other kind (made from Java only). Built from its
 * properties, it is a TNF_UNKNOWN record with the payload.
 */
public class NdefRecordUnknownProxy extends NdefRecordProxy
{
	@Override
	protected NdefRecord buildRecord()
	{
		return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, getPayloadBytes());
	}
}
