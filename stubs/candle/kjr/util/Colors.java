/*
 * Stand-in for the maker's runtime library (candle.kjr.util): the colors of the look and color
 * strings.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;

import javax.swing.UIManager;

/**
 * The colors of the user interface (from the look and feel), and color strings: "r,g,b" (0-255
 * each), also read as "#rrggbb", "0xrrggbb" or a color name of java.awt.Color ("red").
 */
public final class Colors
{
    private Colors()
    {
    }

    private static Color ui(String key, Color fallback)
    {
        Color c = UIManager.getColor(key);
        return c != null ? c : fallback;
    }

    public static Color borderTextForeground()
    {
        return ui("TitledBorder.titleColor", Color.black);
    }

    public static Color dialogBackground()
    {
        return ui("Panel.background", Color.lightGray);
    }

    public static Color tableBackground()
    {
        return ui("Table.background", Color.white);
    }

    public static Color tableText()
    {
        return ui("Table.foreground", Color.black);
    }

    public static Color treeInactiveText()
    {
        return ui("Label.disabledForeground", Color.gray);
    }

    /** The string "r,g,b" of the color. */
    public static String buildColorString(Color c)
    {
        return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
    }

    /** The color of a color string, or null when it is none. */
    public static Color parseColor(String text)
    {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        try {
            if (s.startsWith("#")) {
                return new Color(Integer.parseInt(s.substring(1), 16));
            }
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return new Color(Integer.parseInt(s.substring(2), 16));
            }
            StringTokenizer t = new StringTokenizer(s, ",");
            if (t.countTokens() == 3) {
                return new Color(Integer.parseInt(t.nextToken().trim()), Integer.parseInt(t.nextToken().trim()),
                    Integer.parseInt(t.nextToken().trim()));
            }
            Field f = Color.class.getField(s);
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == Color.class) {
                return (Color) f.get(null);
            }
        }
        catch (Exception e) {
            // not a color string
        }
        return null;
    }

    /** The name of the java.awt.Color constant of a color string's color, or the string itself. */
    public static String mapColor(String text)
    {
        Color c = parseColor(text);
        Field[] fields = Color.class.getFields();
        for (int i = 0; c != null && i < fields.length; i++) {
            try {
                if (fields[i].getType() == Color.class && Modifier.isStatic(fields[i].getModifiers())
                    && Character.isLowerCase(fields[i].getName().charAt(0)) && c.equals(fields[i].get(null))) {
                    return fields[i].getName();
                }
            }
            catch (IllegalAccessException e) {
                // public constants are readable
            }
        }
        return text;
    }
}
