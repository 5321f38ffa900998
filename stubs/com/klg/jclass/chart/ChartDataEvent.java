/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): a change of chart data.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

import java.util.EventObject;

/**
 * A change of chart data: its type (a number the data source chooses), and the series and
 * point it touched (-1 for all).
 */
public class ChartDataEvent extends EventObject
{
    private final int m_type;
    private final int m_series;
    private final int m_point;

    public ChartDataEvent(Object source, int type, int series, int point)
    {
        super(source);
        m_type = type;
        m_series = series;
        m_point = point;
    }

    public int getType()
    {
        return m_type;
    }

    public int getSeriesIndex()
    {
        return m_series;
    }

    public int getPointIndex()
    {
        return m_point;
    }
}
