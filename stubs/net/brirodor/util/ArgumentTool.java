// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

/** Stand-in for the host framework's argument checks. */
public final class ArgumentTool
{
	private ArgumentTool()
	{
	}

	/** @return the argument; IllegalArgumentException for null. */
	public static Object nonNullArgument(final Object argument)
	{
		if (argument == null)
			throw new IllegalArgumentException("argument must not be null");
		return argument;
	}

	/** @return the value; IllegalArgumentException outside [min,max]. */
	public static int valueInRange(final int value, final int min, final int max)
	{
		if (value < min || value > max)
			throw new IllegalArgumentException("value " + value + " outside [" + min + "," + max + "]");
		return value;
	}
}
