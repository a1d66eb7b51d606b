/*
 * Stand-in for the host program's Activity: the one in front, which hands its new intents to the
 * running script.
 */
package host;

import android.app.Activity;
import android.content.Intent;

public class HostActivity extends Activity
{
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Host.deliver(intent);
	}
}
