package ti.nfc.records;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import org.appcelerator.kroll.KrollProxy;

import ti.modules.titanium.BufferProxy;

/**
 * An NDEF record as a script holds it. Each kind builds its android.nfc.NdefRecord from its
 * properties (and the id property); a record read from a tag keeps that record until a script
 * changes one of its properties.
 */
public abstract class NdefRecordProxy extends KrollProxy
{
	private static final byte[] TYPE_ANDROID_APPLICATION = "android.com:pkg".getBytes(StandardCharsets.US_ASCII);

	private NdefRecord record;

	/** The record of this kind made from the properties, without an id. */
	protected abstract NdefRecord buildRecord();

	/** Fills this kind's own properties from a record read from a tag. */
	protected void readRecord(NdefRecord record) throws FormatException
	{
	}

	/** The android.nfc.NdefRecord this proxy stands for. */
	public NdefRecord getRecord()
	{
		if (record != null) {
			return record;
		}
		NdefRecord built = buildRecord();
		Object id = getProperty("id");
		if (id == null) {
			return built;
		}
		return new NdefRecord(built.getTnf(), built.getType(), id.toString().getBytes(StandardCharsets.UTF_8), built.getPayload());
	}

	@Override
	public void onPropertyChanged(String name, Object value)
	{
		record = null;
	}

	public String getId()
	{
		return new String(getRecord().getId(), StandardCharsets.UTF_8);
	}

	public Short getTnf()
	{
		return getRecord().getTnf();
	}

	/** The NDEF type field, e.g. "T", "U", "Sp", a MIME type or "domain:type". */
	public String getType()
	{
		return new String(getRecord().getType(), StandardCharsets.UTF_8);
	}

	/**
	 * The kind of record, as the module names it (createNdefRecord<kind>): Text, Uri, Media,
	 * External, Application, Empty, SmartPoster, or Unknown for a record that fits none.
	 */
	public String getRecordType()
	{
		return getClass().getSimpleName().replace("NdefRecord", "").replace("Proxy", "");
	}

	public int getHashCode()
	{
		return getRecord().hashCode();
	}

	/** The payload property as bytes: a buffer's bytes, a string's UTF-8 bytes, or none. */
	protected byte[] getPayloadBytes()
	{
		Object payload = getProperty("payload");
		if (payload instanceof BufferProxy) {
			return ((BufferProxy) payload).getBuffer();
		}
		return payload == null ? new byte[0] : payload.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The proxy of the record's kind, with its properties, id and payload (a buffer) filled in. A
	 * record that fits no kind, or that its kind cannot read, comes back as Unknown.
	 */
	public static NdefRecordProxy fromRecord(NdefRecord record)
	{
		short tnf = record.getTnf();
		byte[] type = record.getType();
		NdefRecordProxy proxy;
		if (tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(type, NdefRecord.RTD_TEXT)) {
			proxy = new NdefRecordTextProxy();
		} else if (tnf == NdefRecord.TNF_ABSOLUTE_URI || (tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(type, NdefRecord.RTD_URI))) {
			proxy = new NdefRecordUriProxy();
		} else if (tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(type, NdefRecord.RTD_SMART_POSTER)) {
			proxy = new NdefRecordSmartPosterProxy();
		} else if (tnf == NdefRecord.TNF_MIME_MEDIA) {
			proxy = new NdefRecordMediaProxy();
		} else if (tnf == NdefRecord.TNF_EXTERNAL_TYPE && Arrays.equals(type, TYPE_ANDROID_APPLICATION)) {
			proxy = new NdefRecordApplicationProxy();
		} else if (tnf == NdefRecord.TNF_EXTERNAL_TYPE) {
			proxy = new NdefRecordExternalProxy();
		} else if (tnf == NdefRecord.TNF_EMPTY) {
			proxy = new NdefRecordEmptyProxy();
		} else {
			proxy = new NdefRecordUnknownProxy();
		}
		try {
			proxy.readRecord(record);
		} catch (FormatException | RuntimeException e) {
			proxy = new NdefRecordUnknownProxy();
		}
		proxy.record = record;
		if (record.getId().length > 0) {
			proxy.setProperty("id", new String(record.getId(), StandardCharsets.UTF_8));
		}
		proxy.setProperty("payload", new BufferProxy(record.getPayload()));
		return proxy;
	}
}
