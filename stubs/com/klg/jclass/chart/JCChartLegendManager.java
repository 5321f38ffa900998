/*
 * Stand-in for the JClass Chart library (com.klg.jclass.chart): the maker and drawer of legend items.
 * Written from the callers in this project.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import com.klg.jclass.util.legend.JCLegendItem;

/**
 * Gives a chart's legend its items, one list a data view with an item a series, and draws
 * an item's text. A subclass may change the items or draw them its own way.
 */
public class JCChartLegendManager
{
    protected JCChart chart;

    public JCChartLegendManager(JCChart chart)
    {
        this.chart = chart;
    }

    /** One list of {@link JCLegendItem} a data view, measured with the given metrics. */
    public List getLegendItems(FontMetrics fm)
    {
        List<List<JCLegendItem>> views = new ArrayList<List<JCLegendItem>>();
        for (int v = 0; v < chart.getNumData(); v++)
        {
            ChartDataView view = chart.getDataView(v);
            List<JCLegendItem> items = new ArrayList<JCLegendItem>();
            for (int s = 0; s < view.numSeries(); s++)
            {
                JCLegendItem item = new JCLegendItem();
                item.contents = view.seriesLabel(s);
                item.symbol = view.getSeries(s).getStyle();
                item.textDim = new Dimension(fm.stringWidth((String)item.contents), fm.getAscent());
                items.add(item);
            }
            views.add(items);
        }
        return views;
    }

    /** Draws the text of an item, its top left at the item's position. */
    public void drawLegendItem(Graphics gc, Font font, JCLegendItem item)
    {
        if (item.contents == null)
            return;
        gc.setFont(font);
        gc.drawString(item.contents.toString(), item.pos.x, item.pos.y + item.textDim.height);
    }
}
