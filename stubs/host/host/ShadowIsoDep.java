/*
 * Stand-in shadow for android.nfc.tech.IsoDep, in place of Robolectric's own, which answers
 * transceive from canned values: this one implements nothing, so IsoDep runs Android's own code
 * against the Tag's INfcTag (here a SimulatedTag).
 */
package host;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

@Implements(IsoDep.class)
public class ShadowIsoDep extends ShadowBasicTagTechnology
{
}
