package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;

import java.awt.Dimension;
import java.awt.Rectangle;


/**
 * This class is a panel that paints the image of the area chart with imagemap.
 */
public class AreaChartImageMapPanel extends ImageMapPanel
{
    /**
     * Panel showing the area-chart image, overlaid with clickable toggle regions for each chart
     * part.
     */
    private static final long serialVersionUID = 262144L;

    /**
     * Name of the image map.
     */
    public static final String IMAGE_MAP_NAME   = "AreaChartImageMap";

    /**
     * Create a new image map panel.
     */
    public AreaChartImageMapPanel()
    {
        // Keep the panel hidden while the regions are added
        setVisible(false);

        setName(IMAGE_MAP_NAME);
        // With a null layout, the regions keep the absolute pixel rectangles given below, relative
        // to the 150x112 image.
        setLayout(null);
        setPreferredSize(new Dimension(150, 112));

        setImage("AREACHART_IMAGE");


        // Each rectangle is written as base offset plus adjustment. For example, the header region
        // starts at x=43, y=1 and is 43x16 pixels.
        add(new ToggleButtonImageRegion("Header",
                ResString.getString("HEADER_REGION_TIP"),
                new Rectangle(42+1, 0+1, 43, 16)));
        add(new ToggleButtonImageRegion("ValueAxis",
                ResString.getString("YAXIS_REGION_TIP"),
                new Rectangle(3+3, 29+1, 16, 39)));
        add(new ToggleButtonImageRegion("Plot",
                ResString.getString("PLOT_REGION_TIP"),
                new Rectangle(22+4, 19+1, 74, 61)));
        add(new ToggleButtonImageRegion("CategoryAxis",
                ResString.getString("XAXIS_REGION_TIP"),
                new Rectangle(40+0, 82+0, 52, 16)));
        add(new ToggleButtonImageRegion("Legend",
                ResString.getString("LEGEND_REGION_TIP"),
                new Rectangle(101+1, 28+1, 45, 37)));
        add(new ToggleButtonImageRegion("Footer",
                ResString.getString("FOOTER_REGION_TIP"),
                new Rectangle(48+0, 97+0, 39, 13)));

        // The panel is shown again only once all six regions have been added.
        setVisible(true);

    }
}
