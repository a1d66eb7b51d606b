/*
 * Stand-in for the host program: the Robolectric run in which Start executes a script file.
 */
package host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunScript
{
	@Test
	public void run() throws Exception
	{
		String source = new String(Files.readAllBytes(Paths.get(System.getProperty("host.script"))), "UTF-8");
		Host host = Host.start();
		try {
			host.eval(source);
		} finally {
			System.out.print(host.output());
			host.close();
		}
	}
}
