/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): a drawn scale.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

/**
 * A scale a gauge draws: along an arc ({@link JCCircularScale}) or a line
 * ({@link JCLinearScale}).
 */
public abstract class JCAbstractScale extends JCScale
{
    protected JCAbstractScale()
    {
    }
}
