/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): the legend of a chart.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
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

    /** Where the legend stands beside the plot. */
    public static final int EAST = 0;
    public static final int SOUTH = 1;
    public static final int WEST = 2;
    public static final int NORTH = 3;

    private final JCChart m_chart;
    private JCChartLegendManager m_populator;
    private JCChartLegendManager m_renderer;
    private final List<JCLegendItem> m_items = new ArrayList<JCLegendItem>();
    private boolean m_visible = true;
    private boolean m_border;
    private int m_anchor = EAST;
    private Font m_font;
    private Dimension m_size = new Dimension();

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

    public void setVisible(boolean visible)
    {
        m_visible = visible;
        m_chart.repaint();
    }

    public boolean isVisible()
    {
        return m_visible;
    }

    /** With true a line is drawn around the legend. */
    public void setBorderVisible(boolean border)
    {
        m_border = border;
        m_chart.repaint();
    }

    /** Puts the legend at the {@link #EAST}, {@link #SOUTH}, {@link #WEST} or {@link #NORTH} of the plot. */
    public void setAnchor(int anchor)
    {
        m_anchor = anchor;
        m_chart.repaint();
    }

    /** The font of the items; null: the chart's. */
    public void setFont(Font font)
    {
        m_font = font;
        m_chart.repaint();
    }

    /** Takes the room of a legend of a size from the area; gives where the legend goes. */
    Point place(Rectangle area, Dimension size)
    {
        int w = size.width + 10, h = size.height + 10;
        Point at = new Point(area.x + area.width - size.width, area.y + (area.height - size.height) / 2);
        if (m_anchor == WEST)
            at.x = area.x;
        if (m_anchor == NORTH || m_anchor == SOUTH)
        {
            at.x = area.x + (area.width - size.width) / 2;
            at.y = m_anchor == NORTH ? area.y : area.y + area.height - size.height;
            area.height -= h;
            if (m_anchor == NORTH)
                area.y += h;
        }
        else
        {
            area.width -= w;
            if (m_anchor == WEST)
                area.x += w;
        }
        return at;
    }

    /** Places the items in a column from (0, 0); gives the size of the column (none when hidden). */
    Dimension layout(Graphics g)
    {
        if (!m_visible)
            return new Dimension();
        FontMetrics fm = g.getFontMetrics(m_font != null ? m_font : g.getFont());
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
        m_size = size;
        return size;
    }

    /** Draws the items placed by {@link #layout} with their column at (x, y). */
    void draw(Graphics g0, int x, int y)
    {
        Graphics g = g0.create();
        if (m_font != null)
            g.setFont(m_font);
        FontMetrics fm = g.getFontMetrics();
        if (m_border)
        {
            g.setColor(m_chart.getForeground());
            g.drawRect(x - 4, y - 4, m_size.width + 8, m_size.height + 8);
        }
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
        g.dispose();
    }
}
