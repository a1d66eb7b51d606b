package ti.nfc.records;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import android.nfc.NdefRecord;

/**
 * An NFC Forum Text record: a status byte (bit 7 set for UTF-16, bits 0-5 the language code's
 * length), the language code in US-ASCII, then the text in UTF-8 or UTF-16.
 */
public class NdefRecordTextProxy extends NdefRecordProxy
{
	private static final String ENCODING_UTF16 = "UTF-16";

	/** A Text record; the encoding is "UTF-16" or else UTF-8. */
	static NdefRecord createText(String text, String languageCode, String encoding)
	{
		boolean utf16 = ENCODING_UTF16.equals(encoding);
		byte[] language = languageCode.getBytes(StandardCharsets.US_ASCII);
		byte[] body = text.getBytes(utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8);
		byte[] payload = new byte[1 + language.length + body.length];
		payload[0] = (byte) ((utf16 ? 0x80 : 0) | language.length);
		System.arraycopy(language, 0, payload, 1, language.length);
		System.arraycopy(body, 0, payload, 1 + language.length, body.length);
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, payload);
	}

	/** Without a languageCode the default locale's language is used, without an encoding UTF-8. */
	@Override
	protected NdefRecord buildRecord()
	{
		Object languageCode = getProperty("languageCode");
		return createText((String) getProperty("text"), languageCode == null ? Locale.getDefault().getLanguage() : (String) languageCode,
			(String) getProperty("encoding"));
	}

	@Override
	protected void readRecord(NdefRecord record)
	{
		byte[] payload = record.getPayload();
		boolean utf16 = (payload[0] & 0x80) != 0;
		int languageLength = payload[0] & 0x3F;
		setProperty("languageCode", new String(payload, 1, languageLength, StandardCharsets.US_ASCII));
		setProperty("encoding", utf16 ? ENCODING_UTF16 : "UTF-8");
		setProperty("text", new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
			utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8));
	}
}
