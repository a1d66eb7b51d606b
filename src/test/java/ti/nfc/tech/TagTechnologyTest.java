/*
 * Runs every tag technology proxy from script against tags tapped on the simulated device and
 * checks connection state, error messages and each technology's reads, writes and settings. The
 * setup wires all three discovery callbacks to store the tapped tag in tag, so every test taps
 * first and then builds technologies on that tag; helpers build buffers, hex strings, one-uri
 * messages and the text of a thrown error.
 */
package ti.nfc.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import host.Host;
import host.SimulatedTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tag technologies, run as a script runs them on a tag tapped on the simulated device. */
@RunWith(RobolectricTestRunner.class)
public class TagTechnologyTest {
	private Host host;

	@Before
	public void start() {
		host = Host.start();
		// hex pads each byte to two digits, so [4, 0] reads as 0400; error returns the thrown
		// error's text, or 'no error'.
		host.eval("var nfc = require('ti.nfc'), tag;"
			+ "function found(e) { tag = e.tag; }"
			+ "var adapter = nfc.createNfcAdapter({ onNdefDiscovered: found, onTechDiscovered: found, onTagDiscovered: found });"
			+ "activity.onNewIntent = function (intent) { adapter.onNewIntent(intent); };"
			+ "function buf(bytes) { return createBuffer({ value: bytes }); }"
			+ "function hex(b) { var s = ''; for (var i = 0; i < b.length; i++) s += (b[i] < 16 ? '0' : '') + b[i].toString(16); return s; }"
			+ "function uriMessage(uri) { return nfc.createNdefMessage({ records: [nfc.createNdefRecordUri({ uri: uri })] }); }"
			+ "function error(f) { try { f(); return 'no error'; } catch (e) { return String(e); } }");
	}

	@After
	public void stop() {
		host.close();
	}

	/**
	 * A tag spec naming only its techs, for building a SimulatedTag from Java where the test needs
	 * the tag object afterwards.
	 */
	private static Map<String, Object> spec(String... techs) {
		Map<String, Object> spec = new HashMap<String, Object>();
		spec.put("techs", techs);
		return spec;
	}

	/** Each technology connects and closes; its tag is the one given, at creation or later. */
	@Test
	public void connectionOnEveryTechnology() {
		// Each of the nine technologies is created with the tag and cycled through connect and
		// close; later starts with no tag and gets one by assignment, other through setTag.
		host.eval("var names = ['NfcA', 'NfcB', 'NfcF', 'NfcV', 'IsoDep', 'Ndef', 'NdefFormatable', 'MifareClassic', 'MifareUltralight'];"
			+ "device.tap({ techs: names });"
			+ "var states = names.map(function (name) {"
			+ "  var t = nfc['createTagTechnology' + name]({ tag: tag });"
			+ "  var before = t.isConnected(); t.connect(); var during = t.isConnected(); t.close();"
			+ "  return [t.isValid(), before, during, t.isConnected()].join(); });"
			+ "var later = nfc.createTagTechnologyNdef(), unset = later.isValid();"
			+ "later.tag = tag; later.connect(); later.close(); var other = nfc.createTagTechnologyNfcA(); other.setTag(tag);");
		// Every technology should report valid, then not connected, connected, and not connected
		// after close.
		assertEquals(String.join("|", Collections.nCopies(9, "true,false,true,false")), host.evalString("states.join('|')"));
		// A technology without a tag is not valid, since the base class finds no NfcTagProxy in
		// its tag property.
		assertEquals("false true true true", host.evalString("[unset, later.isValid(), later.tag === tag, other.getTag() === tag].join(' ')"));
	}

	/** Operations the tag cannot take are script errors; a technology the tag lacks is not valid. */
	@Test
	public void errorPaths() {
		host.eval("device.tap({ techs: ['NfcA', 'Ndef'] });"
			+ "var ndef = nfc.createTagTechnologyNdef({ tag: tag }), iso = nfc.createTagTechnologyIsoDep({ tag: tag });");
		// Reading before connect throws IllegalStateException, which reaches the script as a
		// JavaException carrying its message.
		assertEquals("JavaException: java.lang.IllegalStateException: Call connect() first!",
			host.evalString("error(function () { ndef.getNdefMessage(); })"));
		// IsoDep is absent from this tag, so isValid and isConnected both answer false instead of
		// throwing.
		assertEquals("false false", host.evalString("iso.isValid() + ' ' + iso.isConnected()"));
		// connect goes through technology(), whose IllegalStateException reaches the script.
		assertEquals("JavaException: java.lang.IllegalStateException: The tag has no such technology",
			host.evalString("error(function () { iso.connect(); })"));
	}

	/** NDEF read, write and make read-only. */
	@Test
	public void ndef() {
		// The tag starts with an old message and maxSize 137; the message is read, overwritten,
		// read again, and then made read-only.
		host.eval("device.tap({ techs: ['NfcA', 'Ndef'], maxSize: 137, message: uriMessage('https://example.com/old') });"
			+ "var ndef = nfc.createTagTechnologyNdef({ tag: tag }); ndef.connect();"
			+ "var facts = [ndef.getType(), ndef.getMaxSize(), ndef.isWritable(), ndef.canMakeReadOnly(), ndef.getNdefMessage().records[0].uri];"
			+ "ndef.writeNdefMessage(uriMessage('https://example.com/new'));"
			+ "facts.push(ndef.getNdefMessage().records[0].uri, ndef.getCachedNdefMessage().records[0].uri, ndef.makeReadOnly());");
		// After the write getNdefMessage shows the new uri while getCachedNdefMessage still shows
		// the old one, the message held at discovery.
		assertEquals("org.nfcforum.ndef.type2 137 true true https://example.com/old https://example.com/new https://example.com/old true",
			host.evalString("facts.join(' ')"));
		// Once read-only, a further write fails with an IOException.
		assertEquals("JavaException: java.io.IOException: null", host.evalString("error(function () { ndef.writeNdefMessage(uriMessage('https://example.com/no')); })"));
	}

	/** Formatting, with a first message or without, and read-only. */
	@Test
	public void format() {
		// These tags are built from Java so the test can inspect their stored message after
		// formatting.
		SimulatedTag withMessage = new SimulatedTag(spec("NfcA", "NdefFormatable"));
		host.tap(withMessage);
		host.eval("var f = nfc.createTagTechnologyNdefFormatable({ tag: tag }); f.connect(); f.format(uriMessage('https://example.com/f')); f.close();");
		assertEquals("https://example.com/f", withMessage.getNdefMessage().getRecords()[0].toUri().toString());

		SimulatedTag readOnly = new SimulatedTag(spec("NfcA", "NdefFormatable"));
		host.tap(readOnly);
		// formatReadOnly with null leaves no message and the tag not writable.
		host.eval("f = nfc.createTagTechnologyNdefFormatable({ tag: tag }); f.connect(); f.formatReadOnly(null);");
		assertNull(readOnly.getNdefMessage());
		assertFalse(readOnly.ndefIsWritable(0));
	}

	/** MIFARE Classic geometry, keys, authentication, blocks, value blocks, transceive, timeout. */
	@Test
	public void mifareClassic() {
		host.eval("device.tap({ techs: ['MifareClassic'] }); var m = nfc.createTagTechnologyMifareClassic({ tag: tag });");
		// For a 1K tag, 16 sectors of 4 blocks make 64 blocks, block 9 falls in sector 2 (9 / 4),
		// and sector 2 starts at block 8 (2 × 4).
		assertEquals("1024 0 16 64 4 2 8 ffffffffffff a0a1a2a3a4a5 d3f7d3f7d3f7", host.evalString("[m.getSize(), m.getType(), m.getSectorCount(),"
			+ " m.getBlockCount(), m.getBlockCountInSector(0), m.blockToSector(9), m.sectorToBlock(2),"
			+ " hex(m.kEY_DEFAULT), hex(m.kEY_MIFARE_APPLICATION_DIRECTORY), hex(m.kEY_NFC_FORUM)].join(' ')"));
		// Block 5 is written as a value block holding 100; increment 7 then transfer stores 107,
		// decrement 10 then transfer stores 97, and restore of block 5 followed by transfer to
		// block 6 copies 97 into block 6.
		host.eval("m.connect(); var auth = m.authenticateSectorWithKeyA(1, m.kEY_DEFAULT) + ' ' + m.authenticateSectorWithKeyB(1, m.kEY_NFC_FORUM);"
			+ "m.writeBlock(4, buf([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16]));"
			+ "m.writeBlock(5, buf([100, 0, 0, 0, 155, 255, 255, 255, 100, 0, 0, 0, 5, 250, 5, 250]));"
			+ "m.increment(5, 7); m.transfer(5); var up = m.readBlock(5)[0];"
			+ "m.decrement(5, 10); m.transfer(5); m.restore(5); m.transfer(6);"
			+ "m.setTimeout(500);");
		assertEquals("true true 0102030405060708090a0b0c0d0e0f10 107 97 97 500 253", host.evalString("[auth, hex(m.readBlock(4)), up,"
			+ " m.readBlock(5)[0], m.readBlock(6)[0], m.getTimeout(), m.getMaxTransceiveLength()].join(' ')"));
		// The raw command comes back as the same 16 bytes readBlock(4) gave.
		assertEquals("0102030405060708090a0b0c0d0e0f10", host.evalString("hex(m.transceive(buf([0x30, 4])))"));
	}

	/** MIFARE Ultralight pages, type, transceive and timeout. */
	@Test
	public void mifareUltralight() {
		host.eval("device.tap({ techs: ['MifareUltralight'] }); var u = nfc.createTagTechnologyMifareUltralight({ tag: tag });"
			+ "u.connect(); u.writePage(4, buf([1, 2, 3, 4])); u.setTimeout(300);");
		// readPages(3) returns four pages from page 3, so the bytes written to page 4 sit at
		// offset 4; the transceive reply starts at page 4.
		assertEquals("1 00000000010203040000000000000000 01020304000000000000000000000000 300 253",
			host.evalString("[u.getType(), hex(u.readPages(3)), hex(u.transceive(buf([0x30, 4]))), u.getTimeout(), u.getMaxTransceiveLength()].join(' ')"));
	}

	/** Each raw technology's own values, transceive (echoed by the device) and timeouts. */
	@Test
	public void rawTechnologies() {
		// One tag carries all five raw technologies with given values; use connects one
		// technology, reads its own values, transceives the bytes [0x90, name length] and closes.
		host.eval("device.tap({ techs: ['NfcA', 'NfcB', 'NfcF', 'NfcV', 'IsoDep'], sak: 0x20, atqa: [4, 0], appData: [1, 2, 3, 4],"
			+ " protInfo: [5, 6, 7], pmm: [1, 2, 3, 4, 5, 6, 7, 8], systemCode: [0x88, 0xb4], respFlags: 1, dsfId: 2,"
			+ " histBytes: [0x80], hiLayerResponse: [9], extendedLength: true });"
			+ "function use(name, read) { var t = nfc['createTagTechnology' + name]({ tag: tag }); t.connect();"
			+ "  var r = name + ' ' + read(t) + ' ' + hex(t.transceive(buf([0x90, name.length]))) + ' ' + t.getMaxTransceiveLength();"
			+ "  t.close(); return r; }"
			+ "var out = [use('NfcA', function (t) { t.setTimeout(100); return [hex(t.getAtqa()), t.getSak(), t.getTimeout()]; }),"
			+ " use('NfcB', function (t) { return [hex(t.getApplicationData()), hex(t.getProtocolInfo())]; }),"
			+ " use('NfcF', function (t) { t.setTimeout(200); return [hex(t.getManufacturer()), hex(t.getSystemCode()), t.getTimeout()]; }),"
			+ " use('NfcV', function (t) { return [t.getResponseFlags(), t.getDsfId()]; }),"
			+ " use('IsoDep', function (t) { t.setTimeout(300);"
			+ "   return [hex(t.getHistoricalBytes()), hex(t.getHiLayerResponse()), t.isExtendedLengthApduSupported(), t.getTimeout()]; })];");
		// The device echoes each command, so NfcA (4 letters) returns 9004 and IsoDep (6 letters)
		// 9006; sak 0x20 prints as 32.
		assertEquals("NfcA 0400,32,100 9004 253|NfcB 01020304,050607 9004 253|NfcF 0102030405060708,88b4,200 9004 253|"
			+ "NfcV 1,2 9004 253|IsoDep 80,09,true,300 9006 253", host.evalString("out.join('|')"));
	}
}
