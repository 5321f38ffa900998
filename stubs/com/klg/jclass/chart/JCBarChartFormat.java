/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): the settings of a bar chart.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

/**
 * How the bars of a clustered bar chart share their room: the cluster width is the part of
 * a point's room (in percent) the cluster fills, the overlap the part of a bar (in percent)
 * the next bar of the cluster covers.
 */
public class JCBarChartFormat extends JCChartTypeFormat
{
    private int m_clusterWidth = 80;
    private int m_clusterOverlap = 0;

    protected JCBarChartFormat(ChartDataView view)
    {
        super(view);
    }

    public int getClusterWidth()
    {
        return m_clusterWidth;
    }

    public void setClusterWidth(int percent)
    {
        m_clusterWidth = Math.max(1, Math.min(100, percent));
        m_view.changed();
    }

    public int getClusterOverlap()
    {
        return m_clusterOverlap;
    }

    public void setClusterOverlap(int percent)
    {
        m_clusterOverlap = Math.max(-100, Math.min(100, percent));
        m_view.changed();
    }
}
