/*
 * Stand-in for the maker's runtime library (candle.kjr.util): a threshold (state) of a value.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import java.awt.Color;
import java.awt.Image;
import java.util.BitSet;

/**
 * A named state a value can be in (critical, warning...), with its severity level, colors and
 * image. Thresholds belong to pattern elements (numbered sets kept by the program's threshold
 * map): element 2 holds the standard thresholds ({@link #THRESHOLDS_SET}), element 3 the user
 * defined ones ({@link #USER_DEFINED_SET}).
 */
public class Threshold
{
    /** The pattern elements of the standard thresholds. */
    public static final BitSet THRESHOLDS_SET = new BitSet();
    /** The pattern elements of the user defined thresholds. */
    public static final BitSet USER_DEFINED_SET = new BitSet();

    static {
        THRESHOLDS_SET.set(2);
        USER_DEFINED_SET.set(3);
    }

    private final String name;
    private final String text;
    private final Color background;
    private final Integer severity;
    private final Color foreground;
    private final String imageName;
    private Image image;

    /**
     * @param name       the threshold's name (its id)
     * @param text       the text shown for it (its name when empty)
     * @param background its background color, or null
     * @param severity   its severity level
     * @param foreground its foreground color, or null
     * @param imageName  the id of its image ("bundle:key"), used when no image is given
     * @param image      its image, or null
     */
    public Threshold(String name, String text, Color background, int severity, Color foreground, String imageName, Image image)
    {
        this.name = name;
        this.text = text;
        this.background = background;
        this.severity = Integer.valueOf(severity);
        this.foreground = foreground;
        this.imageName = imageName;
        this.image = image;
    }

    public String name()
    {
        return name;
    }

    public Integer severityLevel()
    {
        return severity;
    }

    public Color backgroundColor()
    {
        return background;
    }

    public Color foregroundColor()
    {
        return foreground;
    }

    public synchronized Image image()
    {
        if (image == null && imageName != null) {
            image = candle.kjr.resource.BundleManager.getImage(imageName);
        }
        return image;
    }

    /** The text shown for the threshold. */
    public String toString()
    {
        return text != null && text.length() > 0 ? text : name;
    }
}
