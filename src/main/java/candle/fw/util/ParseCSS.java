package candle.fw.util;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Reads the values of style sheet (CSS) declarations: integers (an optional
 * "px" unit is ignored), lists of integers separated by commas or blanks,
 * and colors ("#rgb", "#rrggbb", "rgb(r,g,b)" or one of the sixteen basic
 * color names).
 */
public final class ParseCSS
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/** A list of ints. */
	public static final class IntList
	{
		private final int[] values;

		/**
		 * The array is kept as given, not copied; every caller in this class passes a fresh one.
		 */
		IntList( int[] values )
		{
			this.values = values;
		}

		public int size()
		{
			return values.length;
		}

		public int get( int index )
		{
			return values[index];
		}
	}

	private static final String[] COLOR_NAMES = { "black", "silver", "gray", "white", "maroon", "red",
		"purple", "fuchsia", "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua" };

	private static final int[] COLOR_VALUES = { 0x000000, 0xC0C0C0, 0x808080, 0xFFFFFF, 0x800000, 0xFF0000,
		0x800080, 0xFF00FF, 0x008000, 0x00FF00, 0x808000, 0xFFFF00, 0x000080, 0x0000FF, 0x008080, 0x00FFFF };

	private ParseCSS()
	{
	}

	/**
	 * Returns the integer value, limited to [min, max], or <code>def</code>
	 * if the value is missing or not an integer.
	 */
	public static int asInteger( String value, int min, int max, int def )
	{
		Integer i = parse(value);
		if (i == null)
			return def;
		// Out-of-range values are clamped, not rejected: with min 0 and max 100, "250px" gives 100
		// and "-5" gives 0.
		return Math.max(min, Math.min(max, i.intValue()));
	}

	/**
	 * Returns the integers of the value; an item that is not an integer in
	 * [min, max] is 0.
	 */
	public static IntList asIntList( String value, int min, int max )
	{
		if (value == null)
			return new IntList(new int[0]);
		// Commas, blanks and tabs all separate items, and a run of them counts as one, so "1,,2"
		// gives two items.
		StringTokenizer st = new StringTokenizer(value, ", \t");
		int[] values = new int[st.countTokens()];
		for (int i = 0; i < values.length; i++)
		{
			Integer v = parse(st.nextToken());
			// Unlike asInteger, an out-of-range item becomes 0 rather than the nearest bound.
			values[i] = (v != null && v.intValue() >= min && v.intValue() <= max) ? v.intValue() : 0;
		}
		return new IntList(values);
	}

	/**
	 * Returns two integers (width and height): a single value is used for
	 * both, a missing one is 0; each is 0 unless it is an integer in [min, max].
	 */
	public static IntList asPair( String value, int min, int max )
	{
		IntList list = asIntList(value, min, max);
		int first = list.size() > 0 ? list.get(0) : 0;
		// A single value is repeated: "5" gives 5,5, while null or an empty value gives 0,0.
		int second = list.size() > 1 ? list.get(1) : first;
		return new IntList(new int[] { first, second });
	}

	/**
	 * Returns the color, or null if the value is not a color.
	 */
	public static Color asColor( String value )
	{
		if (value == null)
			return null;
		String v = value.trim().toLowerCase();
		try
		{
			if (v.startsWith("#"))
			{
				String hex = v.substring(1);
				// In the short form each digit is doubled, so "#1a2" becomes "11aa22".
				if (hex.length() == 3)
					hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1)
						+ hex.charAt(2) + hex.charAt(2);
				if (hex.length() == 6)
					return new Color(Integer.parseInt(hex, 16));
				return null;
			}
			if (v.startsWith("rgb(") && v.endsWith(")"))
			{
				// A component outside 0..255, or one such as "50%", becomes 0 instead of failing
				// the color.
				IntList rgb = asIntList(v.substring(4, v.length() - 1), 0, 255);
				if (rgb.size() == 3)
					return new Color(rgb.get(0), rgb.get(1), rgb.get(2));
				return null;
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		// Names are compared after trimming and lowercasing, so "Red " matches red.
		for (int i = 0; i < COLOR_NAMES.length; i++)
			if (COLOR_NAMES[i].equals(v))
				return new Color(COLOR_VALUES[i]);
		return null;
	}

	private static Integer parse( String value )
	{
		if (value == null)
			return null;
		String v = value.trim().toLowerCase();
		// The unit must come last; "12PX" and "12 px" are both accepted because the text is
		// lowercased and the rest trimmed.
		if (v.endsWith("px"))
			v = v.substring(0, v.length() - 2).trim();
		try
		{
			// A leading sign is accepted, but a decimal such as "1.5" gives null.
			return Integer.valueOf(v);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
