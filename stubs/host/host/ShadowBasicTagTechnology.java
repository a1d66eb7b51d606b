/*
 * Stand-in shadow for android.nfc.tech.BasicTagTechnology, in place of Robolectric's own, whose
 * connect / close / isConnected skip the tag service (so transceive then fails with "Call
 * connect() first!"). This one implements nothing: every technology runs Android's own code,
 * which talks to the Tag's INfcTag (here a SimulatedTag).
 */
package host;

import org.robolectric.annotation.Implements;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class ShadowBasicTagTechnology
{
}
