/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): data with labels.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * Chart data that also names its points, its series and itself.
 */
public interface LabelledChartDataModel extends ChartDataModel
{
    /** One label a point, for an x axis annotated with point labels; may be null. */
    String[] getPointLabels();

    /** One label a series, shown in the legend; may be null. */
    String[] getSeriesLabels();

    /** The name of the data, may be null. */
    String getDataSourceName();
}
