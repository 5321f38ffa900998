/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): an axis label maker.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * Makes the label of an axis value.
 */
public interface JCLabelGenerator
{
    /** The label (a String or a component) of a value shown with the given decimals. */
    Object makeLabel(double value, int precision);
}
