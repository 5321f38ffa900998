package candle.fw.pres.adapters;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.util.legend.JCLegendItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Legend of the bar charts: each series' symbol is drawn as a shaded box, light at the top
 * and dark at the bottom like the bars; the items of the instances (origin nodes) the data
 * models add are drawn as in JCMultInstLegend.
 */
public class ShadedFillLegendManager extends JCMultInstLegend
{
    /** Size of the symbol box, as the legend lays it out at the left of the text. */
    static final int SYMBOL = 10;

    public ShadedFillLegendManager(JCChart chart)
    {
        super(chart);
    }

    public void drawLegendItem(Graphics gc, Font font, JCLegendItem item)
    {
        if (gc == null || item == null || item.pos == null)
            return;
        if (item instanceof JCLegendInstanceItem)
        {
            // Instance items are drawn by JCMultInstLegend.
            super.drawLegendItem(gc, font, item);
            return;
        }
        if (item.symbol instanceof JCChartStyle && item.textDim != null)
        {
            Color fill = ((JCChartStyle)item.symbol).getFillColor();
            // The box sits 4 pixels left of the text, its bottom level with the bottom of the
            // text.
            int x = item.pos.x - SYMBOL - 4;
            int y = item.pos.y + item.textDim.height - SYMBOL;
            Graphics2D g = (Graphics2D)gc.create();
            // Brighter at the top, darker at the bottom, as the bars are shaded.
            g.setPaint(new GradientPaint(x, y, fill.brighter(), x, y + SYMBOL, fill.darker()));
            // Inset by one pixel: with SYMBOL 10 the filled area is 9 by 9.
            g.fillRect(x + 1, y + 1, SYMBOL - 1, SYMBOL - 1);
            g.dispose();
        }
        if (item.contents != null)
        {
            gc.setFont(font);
            gc.drawString(item.contents.toString(), item.pos.x, item.pos.y + item.textDim.height);
        }
    }
}
