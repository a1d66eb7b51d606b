package ti.nfc.records;

import android.nfc.NdefRecord;

/** An empty record (TNF_EMPTY), with no type, id or payload. */
public class NdefRecordEmptyProxy extends NdefRecordProxy
{
	@Override
	protected NdefRecord buildRecord()
	{
		return new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null);
	}
}
