package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * This class is a panel that paints the image of the bar chart with imagemap.
 */
public class BarChartImageMapPanel extends ImageMapPanel
{
    private static final long serialVersionUID = 262144L;

    /**
     * Name of the image map.
     */
    public static final String IMAGE_MAP_NAME = "BarChartImageMap";

    /**
     * Create a new image map panel: a toggle region over each part of the 150x112 image.
     */
    public BarChartImageMapPanel()
    {
        // Hidden while the regions are added, and shown once all are in place.
        setVisible(false);
        setName(IMAGE_MAP_NAME);
        // With no layout manager, each region sits at its rectangle's pixel position on the image.
        // For example, the plot spans x 24 to 100 and y 20 to 82.
        setLayout(null);
        // The preferred size matches the image, so the regions line up with it. The widest edge is
        // the legend's at x 147 and the lowest the footer's at y 110.
        setPreferredSize(new Dimension(150, 112));
        setImage("BARCHART_IMAGE");

        add(new ToggleButtonImageRegion(HEADER_REGION_NAME, ResString.getString("HEADER_REGION_TIP"),
                new Rectangle(43, 1, 46, 16)));
        add(new ToggleButtonImageRegion(YAXIS_REGION_NAME, ResString.getString("YAXIS_REGION_TIP"),
                new Rectangle(4, 32, 15, 38)));
        add(new ToggleButtonImageRegion(PLOT_REGION_NAME, ResString.getString("PLOT_REGION_TIP"),
                new Rectangle(24, 20, 76, 62)));
        add(new ToggleButtonImageRegion(XAXIS_REGION_NAME, ResString.getString("XAXIS_REGION_TIP"),
                new Rectangle(41, 83, 54, 13)));
        add(new ToggleButtonImageRegion(LEGEND_REGION_NAME, ResString.getString("LEGEND_REGION_TIP"),
                new Rectangle(102, 29, 45, 37)));
        add(new ToggleButtonImageRegion(FOOTER_REGION_NAME, ResString.getString("FOOTER_REGION_TIP"),
                new Rectangle(47, 97, 42, 13)));
        setVisible(true);
    }
}
