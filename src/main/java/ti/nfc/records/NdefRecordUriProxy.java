package ti.nfc.records;

import android.nfc.NdefRecord;

/** A well-known URI record; read from a tag, an absolute-URI record comes back as this kind too. */
public class NdefRecordUriProxy extends NdefRecordProxy
{
	@Override
	protected NdefRecord buildRecord()
	{
		return NdefRecord.createUri((String) getProperty("uri"));
	}

	@Override
	protected void readRecord(NdefRecord record)
	{
		setProperty("uri", record.toUri().toString());
	}
}
