// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

/** Stand-in for the host framework's enum lookup. */
public final class EnumHelper
{
	private EnumHelper()
	{
	}

	/** @return the constant whose name matches, ignoring case; null for null or no match. */
	public static <E extends Enum<E>> E parseFromNameNullAndCaseSafe(final Class<E> type, final String name)
	{
		if (name != null)
		{
			for (E constant : type.getEnumConstants())
			{
				if (constant.name().equalsIgnoreCase(name.trim()))
					return constant;
			}
		}
		return null;
	}
}
