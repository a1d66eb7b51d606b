/*
 * Maps an NFC Forum external type record to and from the domain and domainType properties.
 * Building joins the two into the record type and takes the payload from the base class's payload
 * property. Reading splits the type back apart.
 */
package ti.nfc.records;

import java.nio.charset.StandardCharsets;

import android.nfc.NdefRecord;

/** An NFC Forum external type record of type "domain:domainType", with its payload. */
public class NdefRecordExternalProxy extends NdefRecordProxy
{
	@Override
	protected NdefRecord buildRecord()
	{
		return NdefRecord.createExternal((String) getProperty("domain"), (String) getProperty("domainType"), getPayloadBytes());
	}

	@Override
	protected void readRecord(NdefRecord record)
	{
		String type = new String(record.getType(), StandardCharsets.UTF_8);
		// Splits at the first colon. For example, "example.com:widget" gives domain "example.com"
		// and domainType "widget". A type with no colon makes substring throw, and fromRecord then
		// returns an Unknown record.
		int colon = type.indexOf(':');
		setProperty("domain", type.substring(0, colon));
		setProperty("domainType", type.substring(colon + 1));
	}
}
