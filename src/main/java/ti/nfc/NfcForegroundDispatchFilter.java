/*
 * Turns properties a script sets into the three arguments that enableForegroundDispatch takes. The
 * pending intent either wraps the script's own intent or brings the calling activity back to the
 * front. Each intentFilters entry is a map read for action, mimeType, scheme and host, and each
 * techLists entry is an array of names. An absent intentFilters or techLists property yields null
 * instead of an array.
 */
package ti.nfc;

import java.util.Map;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.IntentProxy;

/**
 * What enableForegroundDispatch takes, from the script's intent, intentFilters ({action, mimeType,
 * scheme, host}) and techLists (arrays of technology class names).
 */
public class NfcForegroundDispatchFilter extends KrollProxy
{
	/** The intent to deliver, or one that brings the given Activity back to the front. */
	public PendingIntent getPendingIntent(Activity activity)
	{
		Object intent = getProperty("intent");
		// FLAG_ACTIVITY_SINGLE_TOP makes a tag dispatched while the activity is on top reach its
		// existing instance through onNewIntent instead of starting a new one.
		Intent target = intent instanceof IntentProxy ? ((IntentProxy) intent).getIntent()
			: new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(activity, 0, target, 0);
	}

	public IntentFilter[] getIntentFilters()
	{
		Object[] specs = (Object[]) getProperty("intentFilters");
		if (specs == null) {
			return null;
		}
		IntentFilter[] filters = new IntentFilter[specs.length];
		for (int i = 0; i < specs.length; i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> spec = (Map<String, Object>) specs[i];
			// The action comes first. The data type, scheme and host are added only when present.
			filters[i] = new IntentFilter((String) spec.get("action"));
			try {
				if (spec.get("mimeType") != null) {
					filters[i].addDataType((String) spec.get("mimeType"));
				}
			} catch (IntentFilter.MalformedMimeTypeException e) {
				// A malformed mime type such as "text" without a subtype surfaces as an unchecked
				// IllegalArgumentException.
				throw new IllegalArgumentException(e);
			}
			if (spec.get("scheme") != null) {
				filters[i].addDataScheme((String) spec.get("scheme"));
			}
			if (spec.get("host") != null) {
				// A null port makes the authority match the host on any port.
				filters[i].addDataAuthority((String) spec.get("host"), null);
			}
		}
		return filters;
	}

	public String[][] getTechLists()
	{
		Object[] lists = (Object[]) getProperty("techLists");
		if (lists == null) {
			return null;
		}
		String[][] techLists = new String[lists.length][];
		for (int i = 0; i < lists.length; i++) {
			Object[] techs = (Object[]) lists[i];
			techLists[i] = new String[techs.length];
			for (int j = 0; j < techs.length; j++) {
				// Every element must be a String such as "android.nfc.tech.NfcA". Any other type
				// fails the cast.
				techLists[i][j] = (String) techs[j];
			}
		}
		return techLists;
	}
}
