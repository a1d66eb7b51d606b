/*
 * Drives an NFC adapter proxy from script on a Robolectric activity and checks how taps, intents
 * and peer exchanges reach its callbacks. Each test starts a fresh Host whose script records each
 * callback as a line in seen, and activity.onNewIntent hands incoming intents to the adapter.
 * ShadowNfcAdapter is read directly to see what the adapter registered.
 */
package ti.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.WrappedException;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcAdapterTest {
	private Host host;

	@Before
	public void start() {
		host = Host.start();
		// note(name) builds a callback pushing "name action id", so which callback fired, and for
		// which tag, shows in seen; the NDEF callback also logs the tech list and the first
		// record's uri.
		host.eval("var nfc = require('ti.nfc'); var seen = [];"
			+ "function note(name) { return function (e) { seen.push(name + ' ' + e.action + ' ' + e.tag.id); }; }"
			+ "var adapter = nfc.createNfcAdapter({ onNdefDiscovered: function (e) {"
			+ "  seen.push('ndef ' + e.tag.id + ' ' + e.tag.techList.join() + ' ' + e.messages[0].records[0].uri); },"
			+ "  onTechDiscovered: note('tech'), onTagDiscovered: note('tag') });"
			+ "activity.onNewIntent = function (intent) { adapter.onNewIntent(intent); };");
	}

	@After
	public void stop() {
		host.close();
	}

	/**
	 * The shadow of the activity's default adapter, used both to change the adapter's state and to
	 * read what foreground dispatch registered.
	 */
	private ShadowNfcAdapter adapterShadow() {
		return shadowOf(NfcAdapter.getDefaultAdapter(host.activity()));
	}

	@Test
	public void state() {
		assertEquals("true true", host.evalString("adapter.isEnabled() + ' ' + adapter.isNdefPushEnabled()"));
		// Disabling the shadow adapter turns both answers false, so the push check follows the
		// adapter's enabled state here.
		adapterShadow().setEnabled(false);
		assertEquals("false false", host.evalString("adapter.isEnabled() + ' ' + adapter.isNdefPushEnabled()"));
	}

	@Test
	public void ndefTagGoesToOnNdefDiscovered() {
		host.eval("device.tap({ id: [4, 161, 178], techs: ['NfcA', 'Ndef'],"
			+ " message: nfc.createNdefMessage({ records: [nfc.createNdefRecordUri({ uri: 'https://example.com/a' })] }) });");
		// The id bytes [4, 161, 178] appear as the lowercase hex 04a1b2, and the techs as full
		// android.nfc.tech class names.
		assertEquals("ndef 04a1b2 android.nfc.tech.NfcA,android.nfc.tech.Ndef https://example.com/a", host.evalString("seen.join('|')"));
	}

	/** A tag without NDEF is TECH discovered while a dispatch tech list matches it, else TAG discovered. */
	@Test
	public void foregroundDispatchDecidesTechOrTag() {
		// Tag 1 has both techs of the one tech list and goes to onTechDiscovered; tag 2 has NfcA
		// alone, matches no list, and falls to onTagDiscovered.
		host.eval("var filter = nfc.createNfcForegroundDispatchFilter({"
			+ " intentFilters: [{ action: nfc.ACTION_NDEF_DISCOVERED, mimeType: 'text/plain' }, { action: nfc.ACTION_TECH_DISCOVERED }],"
			+ " techLists: [[nfc.TECH_NFCA, nfc.TECH_MIFARE_ULTRALIGHT]] });"
			+ "adapter.enableForegroundDispatch(filter);"
			+ "device.tap({ id: [1], techs: ['NfcA', 'MifareUltralight'] }); device.tap({ id: [2], techs: ['NfcA'] });");
		assertSame(host.activity(), adapterShadow().getEnabledActivity());
		assertTrue(adapterShadow().getFilters()[0].hasDataType("text/plain"));
		assertEquals(NfcAdapter.ACTION_TECH_DISCOVERED, adapterShadow().getFilters()[1].getAction(0));
		assertEquals("android.nfc.tech.MifareUltralight", adapterShadow().getTechLists()[0][1]);
		assertEquals(host.activity().getComponentName(), shadowOf(adapterShadow().getIntent()).getSavedIntent().getComponent());

		// Once dispatch is off, tag 3 arrives as TAG discovered even though it has both listed
		// techs.
		host.eval("adapter.disableForegroundDispatch(); device.tap({ id: [3], techs: ['NfcA', 'MifareUltralight'] });");
		assertEquals("tech android.nfc.action.TECH_DISCOVERED 01|tag android.nfc.action.TAG_DISCOVERED 02|"
			+ "tag android.nfc.action.TAG_DISCOVERED 03", host.evalString("seen.join('|')"));
	}

	@Test
	public void onNewIntentIgnoresOtherIntentsAndRejectsNonProxies() {
		// An intent with an unrelated action must leave seen empty.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.activity(), new Intent(Intent.ACTION_VIEW));
		assertEquals("0", host.evalString("seen.length"));
		try {
			// onNewIntent takes only a proxy; a string raises a WrappedException naming the
			// expected type.
			host.eval("adapter.onNewIntent('intent')");
			throw new AssertionError("a string was taken for an intent");
		} catch (WrappedException e) {
			assertTrue(e.getMessage().contains("expected type Proxy"));
		}
	}

	@Test
	public void peerGetsThePushedMessageFromTheCallbackThenPushCompletes() {
		// onPushMessage supplies the message for the peer, and onPushComplete logs completion
		// after it is sent.
		host.eval("adapter.onPushMessage = function () {"
			+ "  return nfc.createNdefMessage({ records: [nfc.createNdefRecordUri({ uri: 'https://example.com/p' })] }); };"
			+ "adapter.onPushComplete = function () { seen.push('complete'); };"
			+ "var got = device.peer();");
		assertEquals("https://example.com/p complete", host.evalString("got.message.records[0].uri + ' ' + seen.join()"));
		// The host's output must also record that the peer received an NdefMessage.
		assertTrue(host.output().contains("peer received: NdefMessage"));
	}

	/** Without a callback the peer gets the message set on the adapter; disabling foreground push clears it. */
	@Test
	public void peerGetsTheMessageSetOnTheAdapter() {
		// Three peers in turn: with a set message, after disableForegroundNdefPush, and after
		// enableForegroundNdefPush restores the same message.
		host.eval("var message = nfc.createNdefMessage({ records: [nfc.createNdefRecordUri({ uri: 'https://example.com/s' })] });"
			+ "adapter.setNdefPushMessage(message); var first = device.peer();"
			+ "adapter.disableForegroundNdefPush(); var second = device.peer();"
			+ "adapter.enableForegroundNdefPush(message); var third = device.peer();");
		assertEquals("https://example.com/s null https://example.com/s",
			host.evalString("first.message.records[0].uri + ' ' + second.message + ' ' + third.message.records[0].uri"));
		try {
			// A plain object shaped like a message is rejected just as a string is, since a proxy
			// is required.
			host.eval("adapter.setNdefPushMessage({ records: [] })");
			throw new AssertionError("a plain object was taken for a message");
		} catch (WrappedException e) {
			assertTrue(e.getMessage().contains("expected type Proxy"));
		}
	}

	@Test
	public void beamPushUris() {
		// Setting null clears the uris, so the second peer gets an empty list; a separate adapter
		// with onBeamPushUris supplies them from its callback.
		host.eval("adapter.setBeamPushUris(['https://example.com/b', 'content://shop/1']); var set = device.peer();"
			+ "adapter.setBeamPushUris(null); var cleared = device.peer();"
			+ "var cb = nfc.createNfcAdapter({ onBeamPushUris: function () { return ['https://example.com/c']; } });"
			+ "var called = device.peer();");
		assertEquals("https://example.com/b,content://shop/1 0 https://example.com/c",
			host.evalString("set.uris.join() + ' ' + cleared.uris.length + ' ' + called.uris.join()"));
	}
}
