// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

/** Stand-in for the host framework's word on a file's type: here its extension. */
public final class FileType
{
	private final String mExtension;

	public FileType(final String extension)
	{
		mExtension = extension;
	}

	@Override
	public String toString()
	{
		return mExtension;
	}
}
