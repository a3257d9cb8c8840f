// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

import java.util.logging.Level;

/** Stand-in for the host framework's logger: hands on to java.util.logging. */
public final class Logger
{
	private final java.util.logging.Logger mLogger;

	private Logger(final Class<?> owner)
	{
		mLogger = java.util.logging.Logger.getLogger(owner.getName());
	}

	/** @return a logger named after the class. */
	public static Logger getLogger(final Class<?> owner)
	{
		return new Logger(owner);
	}

	public void warn(final String message)
	{
		mLogger.warning(message);
	}

	public void warn(final String message, final Throwable cause)
	{
		mLogger.log(Level.WARNING, message, cause);
	}

	public void debug(final String message)
	{
		mLogger.fine(message);
	}

	public boolean isDebugEnabled()
	{
		return mLogger.isLoggable(Level.FINE);
	}
}
