/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): a tick label maker.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

import javax.swing.JComponent;

/**
 * Makes the label drawn at a tick of a gauge's scale.
 */
public interface JCLabelGenerator
{
    /** The label of a tick value; the constraint names the gauge it is drawn on. */
    JComponent makeLabel(JCTick tick, double value, GaugeConstraint constraint);
}
