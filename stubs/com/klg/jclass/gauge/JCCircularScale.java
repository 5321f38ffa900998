/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): the scale of a dial.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

/**
 * The scale of a dial, drawn along an arc of its gauge.
 */
public class JCCircularScale extends JCAbstractScale
{
    public JCCircularScale()
    {
    }
}
