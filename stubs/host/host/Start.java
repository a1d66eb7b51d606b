/*
 * Stand-in for the host program's start: runs the JavaScript file named on the command line as the
 * app would run it (see Host), then prints what the script printed.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start
{
	public static void main(String[] args)
	{
		System.setProperty("host.script", args[0]);
		Result result = new JUnitCore().run(RunScript.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getException());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
