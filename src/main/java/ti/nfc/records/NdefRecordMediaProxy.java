/*
 * Maps a MIME media record to and from the mimeType property. The payload comes from the base
 * class's payload property when building and is filled in by fromRecord when reading.
 */
package ti.nfc.records;

import android.nfc.NdefRecord;

/** A MIME media record: mimeType and payload. */
public class NdefRecordMediaProxy extends NdefRecordProxy
{
	@Override
	protected NdefRecord buildRecord()
	{
		return NdefRecord.createMime((String) getProperty("mimeType"), getPayloadBytes());
	}

	@Override
	protected void readRecord(NdefRecord record)
	{
		setProperty("mimeType", record.toMimeType());
	}
}
