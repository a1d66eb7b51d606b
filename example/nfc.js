// Builds NDEF records and a message, then reads a tapped tag, writes it and pushes to a peer.
var nfc = require('ti.nfc');
print('NFC types:', nfc.TNF_WELL_KNOWN, nfc.RTD_TEXT, nfc.TECH_NDEF);

var message = nfc.createNdefMessage({
	records: [
		nfc.createNdefRecordText({ text: 'Ciao Varese', languageCode: 'it', encoding: nfc.ENCODING_UTF8 }),
		nfc.createNdefRecordUri({ uri: 'https://example.com/shops' })
	]
});

var adapter = nfc.createNfcAdapter({
	onNdefDiscovered: function (e) {
		print('NDEF tag', e.tag.id, e.tag.techList.join(','));
		e.messages[0].records.forEach(function (r) {
			print(' ', r.recordType, r.text || r.uri);
		});
		var ndef = nfc.createTagTechnologyNdef({ tag: e.tag });
		ndef.connect();
		ndef.writeNdefMessage(message);
		print('written:', ndef.getNdefMessage().records.length, 'records, max size', ndef.getMaxSize());
		ndef.close();
	},
	onPushMessage: function () {
		return message;
	},
	onPushComplete: function () {
		print('push complete');
	}
});
print('enabled:', adapter.isEnabled());

activity.onNewIntent = function (intent) {
	adapter.onNewIntent(intent);
};
device.tap({
	id: [4, 161, 178, 195],
	techs: ['NfcA', 'Ndef'],
	message: nfc.createNdefMessage({ records: [nfc.createNdefRecordUri({ uri: 'https://example.com' })] })
});
device.peer();
