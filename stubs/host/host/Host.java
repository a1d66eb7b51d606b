/*
 * Stand-in for the host program that runs the app's scripts: under Robolectric it starts the app
 * (its Application, from src/main/AndroidManifest.xml), a foreground Activity with NFC present and
 * enabled, and Rhino on the runtime stand-in. It also plays the devices: a simulated tag tapped on
 * the phone (device.tap) and a peer phone for push and Beam (device.peer).
 *
 * A script sees: require('ti.nfc'), print(...), createBuffer({value: [...]} or {length: n}),
 * activity.onNewIntent = function (intent) {...}, device.tap(spec), device.peer().
 */
package host;

import java.util.Map;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;

import static org.robolectric.Shadows.shadowOf;

public class Host
{
	private static Host current;

	private final StringBuilder output = new StringBuilder();
	private final ActivityController<HostActivity> controller;
	private final Context cx;
	private final ScriptableObject scope;
	private Object module;

	private Host()
	{
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		controller = Robolectric.buildActivity(HostActivity.class).setup();
		TiApplication.setAppCurrentActivity(controller.get());
		shadowOf(NfcAdapter.getDefaultAdapter(controller.get())).setEnabled(true);

		KrollGeneratedBindings.dispose();
		cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		scope = cx.initStandardObjects();
		RhinoRuntime.setGlobalScope(scope);
		ti.nfc.nfcGeneratedBindings.init();

		define(scope, "print", (c, s, t, args) -> {
			StringBuilder line = new StringBuilder();
			for (Object arg : args) {
				line.append(line.length() > 0 ? " " : "").append(Context.toString(arg));
			}
			output.append(line).append('\n');
			return null;
		});
		define(scope, "require", (c, s, t, args) -> {
			if (!"ti.nfc".equals(Context.toString(args[0]))) {
				throw Context.reportRuntimeError("No module " + Context.toString(args[0]));
			}
			if (module == null) {
				module = ProxyFactory.createRhinoProxy(c, scope, "ti.nfc.NfcModule", new Object[0]);
			}
			return module;
		});
		define(scope, "createBuffer", (c, s, t, args) -> ProxyFactory.createRhinoProxy(c, scope, "ti.modules.titanium.BufferProxy", args));
		ScriptableObject.putProperty(scope, "activity", cx.newObject(scope));
		Scriptable device = cx.newObject(scope);
		ScriptableObject.putProperty(scope, "device", device);
		define(device, "tap", (c, s, t, args) -> {
			@SuppressWarnings("unchecked")
			Map<String, Object> spec = (Map<String, Object>) TypeConverter.jsObjectToJavaObject(args[0], scope);
			tap(new SimulatedTag(spec));
			return null;
		});
		define(device, "peer", (c, s, t, args) -> peer());
		current = this;
	}

	public static Host start()
	{
		return new Host();
	}

	private void define(Scriptable target, String name, org.mozilla.javascript.Callable body)
	{
		ScriptableObject.putProperty(target, name, new LambdaFunction(scope, name, 1, body));
	}

	public Object eval(String source)
	{
		return cx.evaluateString(scope, source, "script", 1, null);
	}

	public String evalString(String source)
	{
		return Context.toString(eval(source));
	}

	public String output()
	{
		return output.toString();
	}

	public HostActivity activity()
	{
		return controller.get();
	}

	public void close()
	{
		Context.exit();
		current = null;
	}

	/**
	 * Presents a tag as Android would: NDEF discovered when it holds a message, else TECH
	 * discovered when a tech list of the foreground dispatch matches it, else TAG discovered.
	 */
	public void tap(SimulatedTag simulatedTag)
	{
		Tag tag = simulatedTag.getTag();
		NdefMessage message = simulatedTag.getNdefMessage();
		String action = NfcAdapter.ACTION_TAG_DISCOVERED;
		if (message != null) {
			action = NfcAdapter.ACTION_NDEF_DISCOVERED;
		} else if (matches(adapterShadow().getDispatchTechLists(), tag.getTechList())) {
			action = NfcAdapter.ACTION_TECH_DISCOVERED;
		}
		Intent intent = new Intent(action);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, simulatedTag.getId());
		if (message != null) {
			intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message });
		}
		controller.newIntent(intent);
	}

	private static boolean matches(String[][] techLists, String[] techs)
	{
		for (String[] techList : techLists == null ? new String[0][] : techLists) {
			if (java.util.Arrays.asList(techs).containsAll(java.util.Arrays.asList(techList))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A peer phone comes near: it asks the app for what it would send (the registered callbacks,
	 * else the message and URIs set on the adapter), prints it, and reports the push complete.
	 * Returns {message, uris} as the script sees them.
	 */
	private Object peer()
	{
		ShadowNfcAdapterPush adapter = adapterShadow();
		NdefMessage message = adapter.getNdefPushMessageCallback() != null
			? adapter.getNdefPushMessageCallback().createNdefMessage(null) : adapter.getPushMessage();
		Uri[] uris = adapter.getBeamPushUrisCallback() != null
			? adapter.getBeamPushUrisCallback().createBeamUris(null) : adapter.getBeamPushUris();
		output.append("peer received: ").append(message).append('\n');
		String[] uriTexts = new String[uris == null ? 0 : uris.length];
		for (int i = 0; i < uriTexts.length; i++) {
			uriTexts[i] = uris[i].toString();
			output.append("peer received: ").append(uriTexts[i]).append('\n');
		}
		if (adapter.getOnNdefPushCompleteCallback() != null) {
			adapter.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
		}
		Scriptable result = cx.newObject(scope);
		ScriptableObject.putProperty(result, "message", message == null ? null
			: TypeConverter.javaObjectToJsObject(ti.nfc.NdefMessageProxy.fromMessage(message), scope));
		ScriptableObject.putProperty(result, "uris", TypeConverter.javaStringArrayToJsArray(uriTexts, scope));
		return result;
	}

	private ShadowNfcAdapterPush adapterShadow()
	{
		return Shadow.extract(NfcAdapter.getDefaultAdapter(controller.get()));
	}

	/** Hands an Activity's new intent to the script, as the host does. */
	static void deliver(Intent intent)
	{
		Host host = current;
		Object listener = ScriptableObject.getProperty((Scriptable) host.scope.get("activity", host.scope), "onNewIntent");
		if (listener instanceof Function) {
			Object intentObject = TypeConverter.javaObjectToJsObject(new IntentProxy(intent), host.scope);
			((Function) listener).call(host.cx, host.scope, host.scope, new Object[] { intentObject });
		}
	}
}
