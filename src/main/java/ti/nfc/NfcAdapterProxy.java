/*
 * Exposes the device's NFC adapter to scripts, looking up the default adapter for the current
 * activity on every call instead of keeping one. Push callbacks are wired in two steps: a script
 * function stored under onPushMessage, onPushComplete or onBeamPushUris registers this proxy with
 * the adapter, and the adapter later calls createNdefMessage, onNdefPushComplete or
 * createBeamUris, which run that function with an empty event map and convert its result. Tag
 * intents handed to onNewIntent are sorted by action and passed, with a tag proxy and any NDEF
 * messages, to the matching script callback.
 */
package ti.nfc;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.os.Parcelable;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.proxy.IntentProxy;

/**
 * The phone's NFC adapter as a script holds it: its state, foreground dispatch, the routing of
 * discovered tags to the script's callbacks, and NDEF push and Beam to a peer.
 */
public class NfcAdapterProxy extends KrollProxy
	implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback, NfcAdapter.CreateBeamUrisCallback
{
	private static final String TAG = "NfcAdapterProxy";

	private NfcAdapter getAdapter()
	{
		// Fetched afresh each time from the current activity, so the proxy follows whatever
		// activity it is attached to.
		return NfcAdapter.getDefaultAdapter(getActivity());
	}

	public boolean isEnabled()
	{
		return getAdapter().isEnabled();
	}

	public boolean isNdefPushEnabled()
	{
		return getAdapter().isNdefPushEnabled();
	}

	public void enableForegroundDispatch(NfcForegroundDispatchFilter filter)
	{
		// When the filter has no intentFilters or techLists properties, both arrays are null,
		// which Android treats as a wildcard that delivers every tag to the foreground activity.
		getAdapter().enableForegroundDispatch(getActivity(), filter.getPendingIntent(getActivity()), filter.getIntentFilters(), filter.getTechLists());
	}

	public void disableForegroundDispatch()
	{
		getAdapter().disableForegroundDispatch(getActivity());
	}

	public void setNdefPushMessage(NdefMessageProxy message)
	{
		// A null message proxy passes null to the adapter, which clears any message set before.
		getAdapter().setNdefPushMessage(message == null ? null : message.getMessage(), getActivity());
	}

	public void enableForegroundNdefPush(NdefMessageProxy message)
	{
		getAdapter().enableForegroundNdefPush(getActivity(), message == null ? null : message.getMessage());
	}

	public void disableForegroundNdefPush()
	{
		getAdapter().disableForegroundNdefPush(getActivity());
	}

	/** Takes an array of URI strings, or null to push none. */
	public void setBeamPushUris(Object uris)
	{
		getAdapter().setBeamPushUris(uris == null ? null : toUris(uris), getActivity());
	}

	private static Uri[] toUris(Object uris)
	{
		Object[] texts = (Object[]) uris;
		Uri[] result = new Uri[texts.length];
		for (int i = 0; i < texts.length; i++) {
			result[i] = Uri.parse(texts[i].toString());
		}
		return result;
	}

	@Override
	public void handleCreationDict(Map<String, Object> dict)
	{
		super.handleCreationDict(dict);
		// Replays the three callback properties through onPropertyChanged, so functions given at
		// creation register with the adapter just as later assignments do.
		for (String name : new String[] { "onPushMessage", "onPushComplete", "onBeamPushUris" }) {
			if (dict.containsKey(name)) {
				onPropertyChanged(name, dict.get(name));
			}
		}
	}

	/** A push callback given to the adapter registers (or, when cleared, unregisters) this proxy. */
	@Override
	public void onPropertyChanged(String name, Object value)
	{
		// Any value that is not a function, null included, unregisters this proxy for that
		// callback. Other property names are ignored here.
		boolean set = value instanceof KrollFunction;
		if ("onPushMessage".equals(name)) {
			getAdapter().setNdefPushMessageCallback(set ? this : null, getActivity());
		} else if ("onPushComplete".equals(name)) {
			getAdapter().setOnNdefPushCompleteCallback(set ? this : null, getActivity());
		} else if ("onBeamPushUris".equals(name)) {
			getAdapter().setBeamPushUrisCallback(set ? this : null, getActivity());
		}
	}

	private Object callback(String name, Map<String, Object> event)
	{
		// Returns null when no function is set, and callers read null as nothing to push.
		Object function = getProperty(name);
		if (!(function instanceof KrollFunction)) {
			return null;
		}
		return ((KrollFunction) function).call(new Object[] { event });
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event)
	{
		// The script function must return an NdefMessageProxy or null. Null means no message for
		// this push.
		NdefMessageProxy message = (NdefMessageProxy) callback("onPushMessage", new HashMap<String, Object>());
		return message == null ? null : message.getMessage();
	}

	@Override
	public void onNdefPushComplete(NfcEvent event)
	{
		callback("onPushComplete", new HashMap<String, Object>());
	}

	@Override
	public Uri[] createBeamUris(NfcEvent event)
	{
		// The returned array is converted the same way as in setBeamPushUris.
		Object uris = callback("onBeamPushUris", new HashMap<String, Object>());
		return uris == null ? null : toUris(uris);
	}

	/**
	 * Routes a discovered-tag intent to onNdefDiscovered, onTechDiscovered or onTagDiscovered with
	 * the action, the tag and, for NDEF, the messages. Any other intent is ignored.
	 */
	public void onNewIntent(IntentProxy intentProxy)
	{
		// A null intent proxy or intent leaves the action null, so it falls through to the ignored
		// branch.
		Intent intent = intentProxy == null ? null : intentProxy.getIntent();
		String action = intent == null ? null : intent.getAction();
		String name;
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			name = "onNdefDiscovered";
		} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			name = "onTechDiscovered";
		} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			name = "onTagDiscovered";
		} else {
			Log.d(TAG, "onNewIntent: not a tag intent: " + action, Log.DEBUG_MODE);
			return;
		}
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("action", action);
		// The tag is wrapped even when the extra is absent, giving a proxy that holds a null Tag.
		event.put("tag", new NfcTagProxy((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)));
		if (name.equals("onNdefDiscovered")) {
			// Only the NDEF event carries messages. A missing extra yields an empty array, not
			// null.
			Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			Object[] messageProxies = new Object[messages == null ? 0 : messages.length];
			for (int i = 0; i < messageProxies.length; i++) {
				messageProxies[i] = NdefMessageProxy.fromMessage((NdefMessage) messages[i]);
			}
			event.put("messages", messageProxies);
		}
		// If the script set no function under that name, the event is dropped.
		callback(name, event);
	}
}
