/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): one series of a data view.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * One series of a data view: its legend label (when set, it replaces the data's own) and
 * its style.
 */
public class ChartDataViewSeries
{
    private final ChartDataView m_view;
    private final JCChartStyle m_style;
    private String m_label;

    ChartDataViewSeries(ChartDataView view, JCChartStyle style)
    {
        m_view = view;
        m_style = style;
    }

    public String getLabel()
    {
        return m_label;
    }

    public void setLabel(String label)
    {
        m_label = label;
        m_view.changed();
    }

    public JCChartStyle getStyle()
    {
        return m_style;
    }
}
