/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): the scale of a gauge.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

import java.util.Vector;

/**
 * The scale of a gauge: its minimum and maximum, its coloured ranges and its ticks (one set
 * of ticks, every tenth of the scale, to begin with).
 */
public abstract class JCScale
{
    JCGauge m_gauge;
    private double m_min = 0;
    private double m_max = 100;
    private final Vector m_ranges = new Vector();
    private final Vector m_ticks = new Vector();

    protected JCScale()
    {
        JCTick tick = new JCTick(10);
        tick.m_scale = this;
        m_ticks.add(tick);
    }

    public double getMin()
    {
        return m_min;
    }

    public void setMin(double min)
    {
        m_min = min;
        changed();
    }

    public double getMax()
    {
        return m_max;
    }

    public void setMax(double max)
    {
        m_max = max;
        changed();
    }

    /** Adds a range at a position of {@link #getRanges()} (at the end if out of bounds). */
    public void addRange(JCRange range, int index)
    {
        if (index < 0 || index > m_ranges.size())
            index = m_ranges.size();
        m_ranges.insertElementAt(range, index);
        changed();
    }

    public void removeRange(JCRange range)
    {
        m_ranges.remove(range);
        changed();
    }

    /** The ranges, in drawing order (the live list). */
    public Vector getRanges()
    {
        return m_ranges;
    }

    /** The sets of ticks (the live list of {@link JCTick}). */
    public Vector getTicks()
    {
        return m_ticks;
    }

    /** The part (0 to 1) of the scale's length where a value lies, kept within the scale. */
    double fraction(double value)
    {
        if (m_max == m_min)
            return 0;
        return Math.max(0, Math.min(1, (value - m_min) / (m_max - m_min)));
    }

    void changed()
    {
        if (m_gauge != null)
            m_gauge.repaint();
    }
}
