/*
 * Stand-in for the JClass utilities (com.klg.jclass.util.legend): a legend item.
 * Written from the callers in this project.
 */
package com.klg.jclass.util.legend;

import java.awt.Dimension;
import java.awt.Point;

/**
 * One entry of a legend: what it shows, its symbol (the series' style), the size of its text
 * and where the text goes (top left).
 */
public class JCLegendItem
{
    /** What to draw; 0 is the symbol and the text. */
    public int drawType = 0;
    public Object contents;
    public Object symbol;
    public Dimension textDim;
    public Point pos;
    /** True when the text drawn is shorter than the contents. */
    public boolean itemTextTruncated = false;

    public JCLegendItem()
    {
    }
}
