/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): data that reports its changes.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * Chart data that tells the charts showing it when it changes.
 */
public interface ChartDataManageable
{
    /** The manager through which a chart listens to this data. */
    ChartDataManager getChartDataManager();
}
