/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): the settings of one chart type.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * The settings a data view keeps for the chart type it is drawn as.
 */
public class JCChartTypeFormat
{
    protected final ChartDataView m_view;

    protected JCChartTypeFormat(ChartDataView view)
    {
        m_view = view;
    }
}
