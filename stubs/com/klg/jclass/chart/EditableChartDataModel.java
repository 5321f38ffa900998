/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): data the chart may change.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * Marks chart data whose values its owner changes while it is shown.
 */
public interface EditableChartDataModel extends ChartDataModel
{
}
