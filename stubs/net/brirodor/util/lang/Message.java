// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util.lang;

import java.util.ResourceBundle;

/** Stand-in for the host framework's messages: a key's text from the bundle named after a class. */
public final class Message
{
	private final Class<?> mOwner;
	private final String mKey;

	public Message(final Class<?> owner, final String key)
	{
		mOwner = owner;
		mKey = key;
	}

	/** @return the key's text; MissingResourceException where the bundle lacks it. */
	public String format()
	{
		return ResourceBundle.getBundle(mOwner.getName()).getString(mKey);
	}
}
