// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

import java.io.File;

/** Stand-in for the host framework's file name helpers. */
public final class FileTool
{
	private FileTool()
	{
	}

	/** @return the file's name less its last extension. */
	public static String getBaseName(final File file)
	{
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
