/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): a listener to chart data.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * Told when chart data changes.
 */
public interface ChartDataListener
{
    void chartDataChange(ChartDataEvent event);
}
