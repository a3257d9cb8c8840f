// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.util;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's colour texts: the names of the java.awt.Color constants, or
 * #RRGGBB and #AARRGGBB.
 */
public final class ColorTool
{
	private static final Map<String,Color> NAMED = new LinkedHashMap<String,Color>();

	static
	{
		for (Field field : Color.class.getFields())
		{
			if (field.getType() == Color.class)
			{
				try
				{
					NAMED.put(field.getName(), (Color) field.get(null));
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private ColorTool()
	{
	}

	/** @return the colour named or written as hex in the text, else the fallback. */
	public static Color parseColor(final String text, final Color fallback)
	{
		if (text == null)
			return fallback;
		final String value = text.trim();
		if (value.matches("#[0-9a-fA-F]{6}"))
			return new Color(Integer.parseInt(value.substring(1), 16));
		if (value.matches("#[0-9a-fA-F]{8}"))
			return new Color((int) Long.parseLong(value.substring(1), 16), true);
		for (Map.Entry<String,Color> entry : NAMED.entrySet())
		{
			if (entry.getKey().equalsIgnoreCase(value))
				return entry.getValue();
		}
		return fallback;
	}

	/** @return the upper-case constant name equal to the colour, else its hex form. */
	public static String formatColorUsingNames(final Color color)
	{
		for (Map.Entry<String,Color> entry : NAMED.entrySet())
		{
			if (Character.isUpperCase(entry.getKey().charAt(0)) && entry.getValue().equals(color))
				return entry.getKey();
		}
		if (color.getAlpha() == 255)
			return String.format("#%06X", color.getRGB() & 0xFFFFFF);
		return String.format("#%08X", color.getRGB());
	}
}
