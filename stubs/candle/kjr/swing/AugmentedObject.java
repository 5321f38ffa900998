/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): the glyphs kept for a node.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.util.Enumeration;

/**
 * The glyphs to lay over a node's icon (see {@link AugmentedImageIcon}): a pair whose second
 * is the Array of glyphs.
 */
public class AugmentedObject extends Pair
{
    public AugmentedObject()
    {
        super(null, new Array());
    }

    public void addGlyph(AugmentedImageIcon.Glyph glyph)
    {
        ((Array) second).add(glyph);
    }

    /** The glyph at the index, or null. */
    public AugmentedImageIcon.Glyph glyphAt(int index)
    {
        Array a = (Array) second;
        return index < a.size() ? (AugmentedImageIcon.Glyph) a.at(index) : null;
    }

    public Enumeration glyphs()
    {
        return ((Array) second).elements();
    }

    /** The number of glyphs. */
    public int entries()
    {
        return ((Array) second).size();
    }
}
