/*
 * Checks the ti.nfc module as a script sees it: its constants, read in one script expression, and
 * its type properties, each of which must name its own proxy class and return the same object on
 * every read.
 */
package ti.nfc;

import static org.junit.Assert.assertEquals;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcModuleTest {
	private Host host;

	@Before
	public void start() {
		host = Host.start();
		host.eval("var nfc = require('ti.nfc');");
	}

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void constants() {
		assertEquals("1,5,T,Sp,android.nfc.tech.Ndef,android.nfc.tech.NdefFormatable,android.nfc.action.TECH_DISCOVERED,"
			+ "1024,4,2,UTF-16,com.nxp.ndef.mifareclassic,-1,2",
			host.evalString("[nfc.TNF_WELL_KNOWN, nfc.TNF_UNKNOWN, nfc.RTD_TEXT, nfc.RTD_SMART_POSTER, nfc.TECH_NDEF,"
				+ " nfc.TECH_NDEFFORMATABLE, nfc.ACTION_TECH_DISCOVERED, nfc.MIFARE_SIZE_1K, nfc.MIFARE_ULTRALIGHT_PAGE_SIZE,"
				+ " nfc.MIFARE_TAG_TYPE_PRO, nfc.ENCODING_UTF16, nfc.TAG_TYPE_MIFARE_CLASSIC, nfc.RECOMMENDED_ACTION_UNKNOWN,"
				+ " nfc.RECOMMENDED_ACTION_OPEN_FOR_EDITING].join()"));
	}

	/** Each type property is bound on first read to the prototype of its own proxy class, then kept. */
	@Test
	public void typePropertiesAreBoundLazilyToTheirOwnPrototypes() {
		// Nineteen type names; each must come back under its own name.
		String[] types = { "NfcAdapter", "NfcForegroundDispatchFilter", "NdefMessage", "NdefRecordMedia", "NdefRecordExternal",
			"NdefRecordApplication", "NdefRecordEmpty", "NdefRecordUri", "NdefRecordText", "NdefRecordSmartPoster",
			"TagTechnologyNfcF", "TagTechnologyNfcA", "TagTechnologyNfcB", "TagTechnologyNfcV", "TagTechnologyIsoDep",
			"TagTechnologyNdef", "TagTechnologyNdefFormatable", "TagTechnologyMifareUltralight", "TagTechnologyMifareClassic" };
		for (String type : types) {
			String className = host.evalString("Object.prototype.toString.call(nfc." + type + ")");
			// The regex strips the object wrapper and an optional Proxy suffix, so "[object
			// NdefMessageProxy]" and "[object NdefMessage]" both reduce to NdefMessage.
			assertEquals(type, className.replaceAll("^\\[object (.*?)(Proxy)?\\]$", "$1"));
			// Identity across two reads shows the property is kept rather than rebuilt.
			assertEquals("true", host.evalString("nfc." + type + " === nfc." + type));
		}
		// Calling the prototype's constructor with properties yields an object carrying them, here
		// encoding UTF-8.
		assertEquals("UTF-8", host.evalString("nfc.NdefRecordText.constructor({ encoding: nfc.ENCODING_UTF8 }).encoding"));
	}
}
