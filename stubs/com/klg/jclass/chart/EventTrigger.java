/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): a mouse action on a chart.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * Binds a mouse action on a chart to the modifier keys (java.awt.Event masks) held with
 * the first button. The chart zooms ({@link #ZOOM}): a drag draws the rectangle to show, a
 * click with the keys held shows all again.
 */
public class EventTrigger
{
    /** Zoom into a dragged rectangle. */
    public static final int ZOOM = 5;

    final int m_modifiers;
    final int m_action;

    public EventTrigger(int modifiers, int action)
    {
        m_modifiers = modifiers;
        m_action = action;
    }
}
