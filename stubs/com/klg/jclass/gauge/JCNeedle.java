/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): the needle of a gauge.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

/**
 * The needle of a gauge, pointing at its value on the scale.
 */
public class JCNeedle extends JCAbstractNeedle
{
    private double m_value;

    public JCNeedle(JCGauge gauge)
    {
        super(gauge);
    }

    public double getValue()
    {
        return m_value;
    }

    public void setValue(double value)
    {
        m_value = value;
        m_gauge.repaint();
    }
}
