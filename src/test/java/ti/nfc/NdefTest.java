package ti.nfc;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import host.Host;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;

import ti.nfc.records.NdefRecordProxy;

/** NDEF records and messages, as a script makes them and as a tag gives them back. */
@RunWith(RobolectricTestRunner.class)
public class NdefTest {
	/** One record of each kind, in rs. */
	private static final String ALL_KINDS = "var rs = ["
		+ "nfc.createNdefRecordText({id: 'a', text: 'h\u00e9', languageCode: 'fr', encoding: nfc.ENCODING_UTF8}),"
		+ "nfc.createNdefRecordUri({uri: 'https://example.com/x'}),"
		+ "nfc.createNdefRecordMedia({mimeType: 'text/plain', payload: 'abc'}),"
		+ "nfc.createNdefRecordExternal({domain: 'example.com', domainType: 'kind', payload: createBuffer({value: [1, 2]})}),"
		+ "nfc.createNdefRecordApplication({packageName: 'com.example.app'}),"
		+ "nfc.createNdefRecordEmpty(),"
		+ "nfc.createNdefRecordSmartPoster({uri: 'https://example.com', title: 'Ex', action: nfc.RECOMMENDED_ACTION_SAVE_FOR_LATER,"
		+ " mimeType: 'text/html'})];";

	private static final String ALL_KINDS_DESCRIBED = "Text|1|T|a|h\u00e9|fr|UTF-8|||||||\n"
		+ "Uri|1|U|||||https://example.com/x||||||\n"
		+ "Media|2|text/plain||||||text/plain|||||\n"
		+ "External|4|example.com:kind|||||||example.com|kind|||\n"
		+ "Application|4|android.com:pkg|||||||||com.example.app||\n"
		+ "Empty|0||||||||||||\n"
		+ "SmartPoster|1|Sp|||||https://example.com|text/html||||Ex|1";

	private Host host;

	@Before
	public void start() {
		host = Host.start();
		host.eval("var nfc = require('ti.nfc');"
			+ "function describe(records) { return records.map(function (r) { return [r.recordType, r.tnf, r.type, r.id, r.text,"
			+ " r.languageCode, r.encoding, r.uri, r.mimeType, r.domain, r.domainType, r.packageName, r.title, r.action].join('|');"
			+ " }).join('\\n'); }"
			+ "function bytes(buffer) { return Array.prototype.join.call(buffer, ' '); }");
	}

	@After
	public void stop() {
		host.close();
	}

	private KrollProxy proxyOf(String expression) {
		return ((Proxy) host.eval(expression)).getProxy();
	}

	/** The script's message as a tag gives it back (its bytes, with any extra records, parsed), bound to 'parsed'. */
	private void readBack(String message, NdefRecord... extra) throws Exception {
		List<NdefRecord> records = new ArrayList<>(Arrays.asList(((NdefMessageProxy) proxyOf(message)).getMessage().getRecords()));
		records.addAll(Arrays.asList(extra));
		byte[] bytes = new NdefMessage(records.toArray(new NdefRecord[0])).toByteArray();
		Scriptable global = (Scriptable) host.eval("this");
		ScriptableObject.putProperty(global, "parsed", TypeConverter.javaObjectToJsObject(NdefMessageProxy.fromMessage(new NdefMessage(bytes)), global));
	}

	@Test
	public void recordsOfEachKindFromTheirProperties() {
		host.eval(ALL_KINDS);
		assertEquals(ALL_KINDS_DESCRIBED, host.evalString("describe(rs)"));
		assertEquals("Text,1,T,a,true,true;Media,2,text/plain,,true,true;External,4,example.com:kind,,true,true;abc;1 2",
			host.evalString("[rs[0], rs[2], rs[3]].map(function (r) { return [r.getRecordType(), r.getTnf(), r.getType(), r.getId(),"
				+ " r.getHashCode() === r.hashCode, r.getPayload() === r.payload].join(); }).join(';') + ';' + rs[2].payload + ';' + bytes(rs[3].payload)"));
		assertEquals("h\u00e9,https://example.com/x,text/plain,example.com,com.example.app,Ex,number,true,false",
			host.evalString("[rs[0].getText(), rs[1].getUri(), rs[2].getMimeType(), rs[3].getDomain(), rs[4].getPackageName(),"
				+ " rs[6].getTitle(), typeof rs[1].hashCode, nfc.createNdefRecordUri({uri: 'https://example.com/x'}).hashCode === rs[1].hashCode,"
				+ " rs[1].hashCode === rs[6].hashCode]"));
	}

	@Test
	public void messageFromRecords() throws Exception {
		host.eval("var t = nfc.createNdefRecordText({id: 'a', text: 'hi', languageCode: 'en', encoding: nfc.ENCODING_UTF8});"
			+ "var m = nfc.createNdefMessage({records: [t, nfc.createNdefRecordUri({uri: 'https://example.com/x'})]});");
		assertEquals("2,true,https://example.com/x", host.evalString("[m.records.length, m.getRecords()[0] === t, m.records[1].uri].join()"));
		readBack("m");
		assertEquals(host.evalString("describe(m.records)"), host.evalString("describe(parsed.records)"));
		// A record read from a tag and then changed makes its new record, keeping its id.
		host.eval("parsed.records[0].setText('bye'); parsed.setRecords([parsed.records[0]]);");
		readBack("parsed");
		assertEquals("Text|1|T|a|bye|en|UTF-8|||||||", host.evalString("describe(parsed.records)"));
	}

	@Test
	public void textInEachEncodingRoundTripsThroughBytes() throws Exception {
		host.eval("var m = nfc.createNdefMessage({records: ["
			+ "nfc.createNdefRecordText({text: '\u00e9', languageCode: 'fr', encoding: nfc.ENCODING_UTF8}),"
			+ "nfc.createNdefRecordText({text: '\u00e9', languageCode: 'fr', encoding: nfc.ENCODING_UTF16})]});");
		// Another writer's UTF-16 text, big-endian without a byte order mark.
		readBack("m", new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, new byte[] { (byte) 0x82, 'e', 'n', 0, 'A' }));
		assertEquals("2 102 114 195 169=\u00e9/fr/UTF-8;130 102 114 254 255 0 233=\u00e9/fr/UTF-16;130 101 110 0 65=A/en/UTF-16",
			host.evalString("parsed.records.map(function (r) { return bytes(r.payload) + '=' + r.text + '/' + r.languageCode + '/' + r.encoding; }).join(';')"));
	}

	@Test
	public void smartPosterHoldsItsPartsAsRecords() throws Exception {
		host.eval(ALL_KINDS + "var m = nfc.createNdefMessage({records: [rs[6], nfc.createNdefRecordSmartPoster({uri: 'https://example.org'})]});");
		StringBuilder parts = new StringBuilder();
		for (NdefRecord part : new NdefMessage(((NdefRecordProxy) proxyOf("rs[6]")).getRecord().getPayload()).getRecords()) {
			parts.append(part.getTnf()).append(new String(part.getType(), StandardCharsets.US_ASCII)).append('=')
				.append(new String(part.getPayload(), StandardCharsets.ISO_8859_1)).append(' ');
		}
		assertEquals("1U=\u0004example.com 1T=\u0002enEx 1act=\u0001 1t=text/html ", parts.toString());
		readBack("m");
		assertEquals(host.evalString("describe(m.records)"), host.evalString("describe(parsed.records)"));
	}

	@Test
	public void parsedRecordsComeBackAsTheirKinds() throws Exception {
		host.eval(ALL_KINDS + "var m = nfc.createNdefMessage({records: rs});");
		byte[] one = { 1 };
		readBack("m", new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, "urn:x:y".getBytes(), null, null),
			new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_HANDOVER_SELECT, null, one),
			new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, one),
			new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "nocolon".getBytes(), null, one),
			new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, null));
		assertEquals(ALL_KINDS_DESCRIBED, host.evalString("describe(parsed.records.slice(0, 7))"));
		assertEquals("true,true,true,true,true,true,true;97 98 99,1 2",
			host.evalString("rs.map(function (r, i) { return r.hashCode === parsed.records[i].hashCode; }).join() + ';'"
				+ " + bytes(parsed.records[2].payload) + ',' + bytes(parsed.records[3].payload)"));
		assertEquals("Uri|3|urn:x:y|||||urn:x:y||||||\nUnknown|1|Hs|||||||||||\nUnknown|5||||||||||||\n"
			+ "Unknown|4|nocolon|||||||||||\nUnknown|1|T|||||||||||", host.evalString("describe(parsed.records.slice(7))"));
	}
}
