// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

import java.util.Objects;

/** Stand-in for the host framework's null-safe equality. */
public final class EqualTool
{
	private EqualTool()
	{
	}

	public static boolean equals(final Object a, final Object b)
	{
		return Objects.equals(a, b);
	}
}
