/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): a coloured part of a scale.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

import java.awt.Color;

/**
 * A part of a gauge's scale, from one value to another, drawn in its colour.
 */
public class JCRange
{
    private final double m_start;
    private final double m_stop;
    private final Color m_color;

    public JCRange(double start, double stop, Color color)
    {
        m_start = start;
        m_stop = stop;
        m_color = color;
    }

    public double getStartValue()
    {
        return m_start;
    }

    public double getStopValue()
    {
        return m_stop;
    }

    public Color getFillColor()
    {
        return m_color;
    }
}
