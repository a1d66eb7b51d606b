/*
 * Stand-in for the phone's NFC service, beside Robolectric's own NfcAdapter shadow: the push and
 * Beam calls that it lacks, and whether foreground dispatch is on, for the peer and tag devices.
 */
package host;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

@Implements(NfcAdapter.class)
public class ShadowNfcAdapterPush extends ShadowNfcAdapter
{
	private boolean dispatching;
	private Uri[] beamPushUris;
	private NfcAdapter.CreateBeamUrisCallback beamPushUrisCallback;

	@Implementation
	protected void enableForegroundDispatch(Activity activity, android.app.PendingIntent intent, android.content.IntentFilter[] filters, String[][] techLists)
	{
		super.enableForegroundDispatch(activity, intent, filters, techLists);
		dispatching = true;
	}

	@Implementation
	protected void disableForegroundDispatch(Activity activity)
	{
		super.disableForegroundDispatch(activity);
		dispatching = false;
	}

	/** The tech lists of the foreground dispatch while it is on, else null. */
	public String[][] getDispatchTechLists()
	{
		return dispatching ? getTechLists() : null;
	}

	/** The message set for push, or null where none was ever set. */
	public NdefMessage getPushMessage()
	{
		try {
			return getNdefPushMessage();
		} catch (IllegalStateException notSet) {
			return null;
		}
	}

	@Implementation
	protected boolean isNdefPushEnabled()
	{
		return isEnabled();
	}

	@Implementation
	protected void enableForegroundNdefPush(Activity activity, NdefMessage message)
	{
		setNdefPushMessage(message, activity);
	}

	@Implementation
	protected void disableForegroundNdefPush(Activity activity)
	{
		setNdefPushMessage(null, activity);
		setNdefPushMessageCallback(null, activity);
	}

	@Implementation
	protected void setBeamPushUris(Uri[] uris, Activity activity)
	{
		beamPushUris = uris;
	}

	@Implementation
	protected void setBeamPushUrisCallback(NfcAdapter.CreateBeamUrisCallback callback, Activity activity)
	{
		beamPushUrisCallback = callback;
	}

	public Uri[] getBeamPushUris()
	{
		return beamPushUris;
	}

	public NfcAdapter.CreateBeamUrisCallback getBeamPushUrisCallback()
	{
		return beamPushUrisCallback;
	}
}
