/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): the data a chart draws.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * Numeric data for a chart: series of points, each with x and y values.
 */
public interface ChartDataModel
{
    /** The number of series. */
    int getNumSeries();

    /** The x values of a series (a chart with one x series may give the same array for all). */
    double[] getXSeries(int index);

    /** The y values of a series. */
    double[] getYSeries(int index);
}
