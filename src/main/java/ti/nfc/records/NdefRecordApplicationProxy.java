package ti.nfc.records;

import java.nio.charset.StandardCharsets;

import android.nfc.NdefRecord;

/** An Android application record: external type "android.com:pkg", the package name as payload. */
public class NdefRecordApplicationProxy extends NdefRecordProxy
{
	@Override
	protected NdefRecord buildRecord()
	{
		return NdefRecord.createApplicationRecord((String) getProperty("packageName"));
	}

	@Override
	protected void readRecord(NdefRecord record)
	{
		setProperty("packageName", new String(record.getPayload(), StandardCharsets.UTF_8));
	}
}
