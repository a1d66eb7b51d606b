/*
 * Registers the class name of each NFC module and proxy with its Rhino prototype class in
 * KrollBindings, 24 pairs across the ti.nfc, ti.nfc.records and ti.nfc.tech packages.
 */
package ti.nfc;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

public class nfcGeneratedBindings
{
	/**
	 * Each call maps a fully qualified Java class name, given as a string, to the prototype class
	 * that builds its script object, so a name can only be resolved to its prototype after init
	 * has run. The map covers the module, adapter, tag, message, dispatch filter, record and tag
	 * technology proxies.
	 */
	public static void init() {
		// Keys are plain strings and are not checked against the class, so a renamed or moved
		// proxy class needs its string changed here as well, or a lookup by its new name finds no
		// binding.
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordProxy", ti.nfc.records.NdefRecordProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordApplicationProxy", ti.nfc.records.NdefRecordApplicationProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNfcBProxy", ti.nfc.tech.TagTechnologyNfcBProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyMifareClassicProxy", ti.nfc.tech.TagTechnologyMifareClassicProxyPrototype.class);
		// Binds NfcTagProxyPrototype, which is defined in this package, to the name of the native
		// tag proxy that it wraps.
		KrollBindings.addExternalBinding("ti.nfc.NfcTagProxy", ti.nfc.NfcTagProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNdefProxy", ti.nfc.tech.TagTechnologyNdefProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordUriProxy", ti.nfc.records.NdefRecordUriProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNfcAProxy", ti.nfc.tech.TagTechnologyNfcAProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNdefFormatableProxy", ti.nfc.tech.TagTechnologyNdefFormatableProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNfcFProxy", ti.nfc.tech.TagTechnologyNfcFProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.NfcModule", ti.nfc.NfcModulePrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyNfcVProxy", ti.nfc.tech.TagTechnologyNfcVProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordUnknownProxy", ti.nfc.records.NdefRecordUnknownProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordTextProxy", ti.nfc.records.NdefRecordTextProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyIsoDepProxy", ti.nfc.tech.TagTechnologyIsoDepProxyPrototype.class);
		// Binds NfcForegroundDispatchFilterPrototype, which is defined in this package, to the
		// name of the dispatch filter that it wraps.
		KrollBindings.addExternalBinding("ti.nfc.NfcForegroundDispatchFilter", ti.nfc.NfcForegroundDispatchFilterPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyMifareUltralightProxy", ti.nfc.tech.TagTechnologyMifareUltralightProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.NfcAdapterProxy", ti.nfc.NfcAdapterProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordMediaProxy", ti.nfc.records.NdefRecordMediaProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.tech.TagTechnologyProxy", ti.nfc.tech.TagTechnologyProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordSmartPosterProxy", ti.nfc.records.NdefRecordSmartPosterProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordExternalProxy", ti.nfc.records.NdefRecordExternalProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.records.NdefRecordEmptyProxy", ti.nfc.records.NdefRecordEmptyProxyPrototype.class);
		KrollBindings.addExternalBinding("ti.nfc.NdefMessageProxy", ti.nfc.NdefMessageProxyPrototype.class);
	}

}
