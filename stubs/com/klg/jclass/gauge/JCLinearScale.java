/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): the scale of a linear gauge.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

/**
 * The scale of a linear gauge, drawn along a straight line from left to right.
 */
public class JCLinearScale extends JCAbstractScale
{
    public JCLinearScale()
    {
    }
}
