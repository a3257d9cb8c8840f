// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Stand-in for the host framework's property files: hands on to java.util.Properties. */
public final class PropertyFile
{
	private PropertyFile()
	{
	}

	/** @return the file's properties; a missing or unreadable file throws IOException. */
	public static Properties loadProperties(final File file)
		throws IOException
	{
		final Properties properties = new Properties();
		final InputStream input = new FileInputStream(file);
		try
		{
			properties.load(input);
		}
		finally
		{
			input.close();
		}
		return properties;
	}

	/**
	 * Writes the properties with the file name and comment as header and flushes; the stream stays
	 * open. The two flags are taken and left without effect.
	 */
	public static void storeProperties(final OutputStream output, final String fileName, final Properties properties,
		final String comment, final boolean flag1, final boolean flag2)
		throws IOException
	{
		properties.store(output, fileName + ": " + comment);
		output.flush();
	}
}
