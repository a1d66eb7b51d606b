/*
 * Packs the smart poster's parts into a nested NDEF message that becomes the payload of one "Sp"
 * record, and unpacks that message when reading. The uri part always comes first. The title,
 * action and mimeType parts follow only when their properties are set.
 */
package ti.nfc.records;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

/**
 * A Smart Poster record ("Sp"): its payload is a message of a URI record (uri), and where given a
 * Text record (title), an "act" record (action, one byte) and a "t" record (mimeType).
 */
public class NdefRecordSmartPosterProxy extends NdefRecordProxy
{
	private static final byte[] TYPE_ACTION = { 'a', 'c', 't' };
	private static final byte[] TYPE_TYPE = { 't' };

	@Override
	protected NdefRecord buildRecord()
	{
		List<NdefRecord> parts = new ArrayList<NdefRecord>();
		// The uri property is required, and its record leads the nested message.
		parts.add(NdefRecord.createUri((String) getProperty("uri")));
		if (getProperty("title") != null) {
			// The title always uses the default locale's language and UTF-8, because the encoding
			// passed is null.
			parts.add(NdefRecordTextProxy.createText((String) getProperty("title"), Locale.getDefault().getLanguage(), null));
		}
		if (getProperty("action") != null) {
			// Only the low eight bits of the number are kept. For example, 1 becomes 0x01 and 257
			// also becomes 0x01.
			byte[] action = { (byte) ((Number) getProperty("action")).intValue() };
			parts.add(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, TYPE_ACTION, null, action));
		}
		if (getProperty("mimeType") != null) {
			byte[] mimeType = ((String) getProperty("mimeType")).getBytes(StandardCharsets.UTF_8);
			parts.add(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, TYPE_TYPE, null, mimeType));
		}
		// The nested message is serialized to bytes, and those bytes are the outer record's
		// payload.
		byte[] payload = new NdefMessage(parts.toArray(new NdefRecord[0])).toByteArray();
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, null, payload);
	}

	@Override
	protected void readRecord(NdefRecord record) throws FormatException
	{
		// A payload that is not a valid NDEF message throws FormatException, and fromRecord then
		// returns an Unknown record.
		for (NdefRecord part : new NdefMessage(record.getPayload()).getRecords()) {
			byte[] type = part.getType();
			if (Arrays.equals(type, NdefRecord.RTD_URI)) {
				setProperty("uri", part.toUri().toString());
			} else if (Arrays.equals(type, NdefRecord.RTD_TEXT)) {
				// The text part is decoded by the Text record logic, and only its text becomes the
				// title.
				setProperty("title", fromRecord(part).getProperty("text"));
			} else if (Arrays.equals(type, TYPE_ACTION)) {
				// The byte is read as signed, so 0xFF gives -1. An empty action payload throws,
				// which also leads to an Unknown record.
				setProperty("action", (int) part.getPayload()[0]);
			} else if (Arrays.equals(type, TYPE_TYPE)) {
				// Parts of any other type are skipped.
				setProperty("mimeType", new String(part.getPayload(), StandardCharsets.UTF_8));
			}
		}
	}
}
