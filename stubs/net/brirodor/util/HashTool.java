// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

import java.util.Arrays;
import java.util.Objects;

/** Stand-in for the host framework's hash helpers. */
public final class HashTool
{
	private HashTool()
	{
	}

	/** @return the object's hash, 0 for null. */
	public static int compute(final Object value)
	{
		return Objects.hashCode(value);
	}

	/** @return a hash combining the given hashes in order. */
	public static int combine(final int... hashes)
	{
		return Arrays.hashCode(hashes);
	}
}
