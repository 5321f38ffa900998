/*
 * Stand-in for the JClass utilities (com.klg.jclass.util): text helpers.
 * Written from the callers in this project.
 */
package com.klg.jclass.util;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Text helpers of the charts.
 */
public class JCUtil
{
    /** Shorten text at its end, marked with "...". */
    public static final int TRUNCATE_END = 0;

    private JCUtil()
    {
    }

    /**
     * The text, shortened at its end with "..." so that it fits the width in the graphics'
     * font. Only {@link #TRUNCATE_END} on one horizontal line is done.
     */
    public static String truncateString(Graphics g, Component component, String text, int width,
        int mode, boolean horizontal, boolean wrap)
    {
        FontMetrics fm = g.getFontMetrics();
        if (fm.stringWidth(text) <= width)
            return text;
        int n = text.length();
        while (n > 0 && fm.stringWidth(text.substring(0, n) + "...") > width)
            n--;
        return text.substring(0, n) + "...";
    }
}
