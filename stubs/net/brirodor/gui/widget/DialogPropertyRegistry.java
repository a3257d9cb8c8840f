// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JSplitPane;

import net.brirodor.util.Logger;
import net.brirodor.util.PropertyFile;

/**
 * Stand-in for the host framework's dialog settings: string properties under keys qualified by a class. The
 * desktop loads them from a file at start and stores them at exit.
 */
public final class DialogPropertyRegistry
{
	private static final Logger logger = Logger.getLogger(DialogPropertyRegistry.class);

	private final Properties mProperties = new Properties();

	/** @return the value stored for the key, else the default. */
	public String getProperty(final String key, final Class<?> owner, final String defaultValue)
	{
		return mProperties.getProperty(owner.getName() + "." + key, defaultValue);
	}

	public void setProperty(final String key, final Class<?> owner, final String value)
	{
		mProperties.setProperty(owner.getName() + "." + key, value);
	}

	/** Sets the splitter to its stored location, else to the default. */
	public void setupSplitter(final Class<?> owner, final String name, final JSplitPane splitter, final int defaultLocation)
	{
		int location = defaultLocation;
		try
		{
			location = Integer.parseInt(getProperty(name, owner, "" + defaultLocation));
		}
		catch (NumberFormatException ignored)
		{
		}
		splitter.setDividerLocation(location);
	}

	public void storeSplitter(final Class<?> owner, final String name, final JSplitPane splitter)
	{
		setProperty(name, owner, "" + splitter.getDividerLocation());
	}

	/** Adds the file's properties; a missing file is a first start. */
	public void load(final File file)
	{
		if (file.isFile())
		{
			try
			{
				mProperties.putAll(PropertyFile.loadProperties(file));
			}
			catch (IOException e)
			{
				logger.warn("could not load dialog settings " + file + ": " + e, e);
			}
		}
	}

	public void store(final File file)
	{
		try
		{
			final OutputStream output = new FileOutputStream(file);
			try
			{
				PropertyFile.storeProperties(output, file.getName(), mProperties, "dialog settings", false, false);
			}
			finally
			{
				output.close();
			}
		}
		catch (IOException e)
		{
			logger.warn("could not store dialog settings " + file + ": " + e, e);
		}
	}
}
