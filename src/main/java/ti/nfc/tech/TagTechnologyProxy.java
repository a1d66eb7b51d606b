package ti.nfc.tech;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;

import org.appcelerator.kroll.KrollProxy;

import ti.nfc.NfcTagProxy;

/**
 * One technology of a discovered tag as a script holds it. Its "tag" property is the NfcTagProxy
 * (given at creation or set later); each subclass names the android.nfc.tech class it works
 * through.
 */
public abstract class TagTechnologyProxy extends KrollProxy
{
	private TagTechnology technology;

	/** The technology object of the given tag, or null where the tag lacks this technology. */
	protected abstract TagTechnology getTechnology(Tag tag);

	/** The technology object of the current tag, made once per tag; null without one. */
	protected TagTechnology getTechnology()
	{
		Object tag = getProperty("tag");
		if (!(tag instanceof NfcTagProxy)) {
			return null;
		}
		Tag androidTag = ((NfcTagProxy) tag).getTag();
		if (technology == null || technology.getTag() != androidTag) {
			technology = getTechnology(androidTag);
		}
		return technology;
	}

	/** The technology object; a tag without this technology is an error. */
	protected TagTechnology technology()
	{
		TagTechnology tech = getTechnology();
		if (tech == null) {
			throw new IllegalStateException("The tag has no such technology");
		}
		return tech;
	}

	public void connect() throws IOException
	{
		technology().connect();
	}

	public boolean isConnected()
	{
		TagTechnology tech = getTechnology();
		return tech != null && tech.isConnected();
	}

	/** Whether the tag has this technology. */
	public boolean isValid()
	{
		return getTechnology() != null;
	}

	public void close() throws IOException
	{
		technology().close();
	}
}
