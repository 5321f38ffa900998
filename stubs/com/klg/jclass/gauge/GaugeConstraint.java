/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): where a gauge label goes.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

/**
 * Tells a label generator the gauge and the value its label is made for.
 */
public class GaugeConstraint
{
    private final JCGauge m_gauge;
    private final double m_value;

    public GaugeConstraint(JCGauge gauge, double value)
    {
        m_gauge = gauge;
        m_value = value;
    }

    public JCGauge getGauge()
    {
        return m_gauge;
    }

    public double getValue()
    {
        return m_value;
    }
}
