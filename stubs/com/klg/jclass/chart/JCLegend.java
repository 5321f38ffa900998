/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): the legend of a chart.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import com.klg.jclass.util.JCUtil;
import com.klg.jclass.util.legend.JCLegendItem;

/**
 * The legend of a chart: a column of items, one a series, that a populator gives and a
 * renderer draws (both a {@link JCChartLegendManager}, the chart's own by default).
 */
public class JCLegend
{
    private static final int SYMBOL = 10;

    private final JCChart m_chart;
    private JCChartLegendManager m_populator;
    private JCChartLegendManager m_renderer;
    private final List<JCLegendItem> m_items = new ArrayList<JCLegendItem>();

    JCLegend(JCChart chart)
    {
        m_chart = chart;
        m_populator = m_renderer = new JCChartLegendManager(chart);
    }

    public void setLegendPopulator(JCChartLegendManager populator)
    {
        m_populator = populator;
        m_chart.repaint();
    }

    public void setLegendRenderer(JCChartLegendManager renderer)
    {
        m_renderer = renderer;
        m_chart.repaint();
    }

    /** How the text of the items of a data view is shortened: {@link JCUtil#TRUNCATE_END}. */
    public int getTruncateMode(int view)
    {
        return JCUtil.TRUNCATE_END;
    }

    /** Places the items in a column from (0, 0); gives the size of the column. */
    Dimension layout(Graphics g)
    {
        FontMetrics fm = g.getFontMetrics();
        m_items.clear();
        List<?> views = m_populator.getLegendItems(fm);
        int rowHeight = Math.max(fm.getHeight(), SYMBOL + 2);
        Dimension size = new Dimension();
        for (int v = 0; views != null && v < views.size(); v++)
        {
            List<?> items = (List<?>)views.get(v);
            for (int i = 0; items != null && i < items.size(); i++)
            {
                JCLegendItem item = (JCLegendItem)items.get(i);
                if (item == null)
                    continue;
                item.pos = new Point(SYMBOL + 4, size.height + (rowHeight - fm.getAscent()) / 2 - fm.getDescent() / 2);
                if (item.textDim == null)
                    item.textDim = new Dimension(fm.stringWidth(String.valueOf(item.contents)), fm.getAscent());
                size.width = Math.max(size.width, SYMBOL + 4 + item.textDim.width);
                size.height += rowHeight;
                m_items.add(item);
            }
        }
        return size;
    }

    /** Draws the items placed by {@link #layout} with their column at (x, y). */
    void draw(Graphics g, int x, int y)
    {
        FontMetrics fm = g.getFontMetrics();
        int rowHeight = Math.max(fm.getHeight(), SYMBOL + 2);
        int row = 0;
        for (JCLegendItem item : m_items)
        {
            item.pos.translate(x, y);
            if (item.symbol instanceof JCChartStyle)
            {
                int top = y + row * rowHeight + (rowHeight - SYMBOL) / 2;
                g.setColor(((JCChartStyle)item.symbol).getFillColor());
                g.fillRect(x, top, SYMBOL, SYMBOL);
                g.setColor(m_chart.getForeground());
                g.drawRect(x, top, SYMBOL, SYMBOL);
            }
            g.setColor(m_chart.getForeground());
            m_renderer.drawLegendItem(g, g.getFont(), item);
            row++;
        }
    }
}
