package candle.fw.pres.adapters;

import com.objectspace.jgl.Pair;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;

import javax.swing.ImageIcon;

/**
 * Constants shared by the chart and gauge views and their style pages: the names of the chart
 * regions and axes, the choices the style pages offer (chart types, fonts, line and fill
 * patterns, widths, colours) and the defaults of the chart items kept in the view state.
 */
public interface ChartConstants
{
    /** Region names of the chart style pages, as the image map panels name them. */
    public static final String HEADER_STR = "Header";
    public static final String FOOTER_STR = "Footer";
    public static final String VALUE_STR = "Value";
    public static final String XAXIS_STR = "CategoryAxis";
    public static final String YAXIS_STR = "ValueAxis";
    public static final String CATEGORY_LABEL_STR = "Category";

    /** Entries of the axis lists of the threshold and marker pages. */
    public static final String CATEGORY_AXIS_STR = "Category(X) Axis";
    public static final String VALUE_AXIS_STR = "Value(Y) Axis";
    public static final String OVERLAY_AXIS_STR = "Overlay(Y2) Axis";

    /** Category entry shown when no category attribute is chosen. */
    public static final String DEFAULT_CATEGORY_LABEL = "(None)";

    /** Chart types offered for bar charts; the index is the chart type code kept in the state. */
    public static final String[] barChartTypes = {"Bar", "Stacked Bar", "Delta Bar"};

    /** Chart types offered for area charts (codes 5 and 15). */
    public static final String[] areaChartTypes = {"Area", "Stacked Area"};

    /** Chart implementations of a chart view: current values, history, history with updates. */
    public static final String[] chartImplTypes = {"REALTIME", "HISTORICAL", "HISTORICAL_REALTIME"};

    public static final String[] fontNameList = {"Dialog", "DialogInput", "Monospaced", "Serif", "SansSerif"};

    /** Font styles: name first, the java.awt.Font style second; the index is the stored style. */
    public static final Pair[] fontStyleList = {
        new Pair("Plain", Integer.valueOf(Font.PLAIN)),
        new Pair("Bold", Integer.valueOf(Font.BOLD)),
        new Pair("Italic", Integer.valueOf(Font.ITALIC)),
        new Pair("Bold Italic", Integer.valueOf(Font.BOLD | Font.ITALIC))};

    /** Line widths offered for threshold and marker lines. */
    public static final int[] chartStyleWidths = {1, 2, 3, 4, 5};

    /** Dash patterns of lines, by pattern index (null: solid). */
    public static final float[][] linePatterns = {null, {2f, 2f}, {6f, 3f}, {6f, 3f, 2f, 3f}, {10f, 5f}};

    public static final String[] linePatternToolTips = {"Solid", "Dotted", "Dashed", "Dash dot", "Long dash"};

    /**
     * Built when the interface is initialized; linePatterns, linePatternToolTips and these images
     * share indexes and must keep the same length.
     */
    public static final ImageIcon[] linePatternImages = Patterns.lines(linePatterns);

    public static final String[] fillPatternToolTips = {"Solid", "Horizontal lines", "Vertical lines",
        "Diagonal lines", "Cross hatch", "None"};

    /**
     * As many images as tooltips; fills draws patterns for indexes 0 to 4 only, so index 5
     * ("None") and any added entry get just the border.
     */
    public static final ImageIcon[] fillPatternImages = Patterns.fills(fillPatternToolTips.length);

    /** Colours offered by the chart and gauge colour boxes, as colour strings. */
    public static final String[] DefaultGaugeColors = {"black", "blue", "cyan", "darkGray", "gray", "green",
        "lightGray", "magenta", "orange", "pink", "red", "white", "yellow"};

    /** Gauge colours: the current ones, and those of gauges saved by release 6.2.1. */
    public static final String DEF_GAUGE_SCALE_COLOR_STR = "darkGray";
    public static final String DEF_621_GAUGE_SCALE_COLOR_STR = "black";
    public static final String DEF_GAUGE_CENTER_COLOR_STR = "lightGray";
    public static final String DEF_621_GAUGE_CENTER_COLOR_STR = "gray";
    public static final String DEF_GAUGE_NEEDLE_COLOR_STR = "red";
    public static final String DEF_621_GAUGE_NEEDLE_COLOR_STR = "black";
    public static final Font DEF_GAUGE_NEEDLE_SLIDER_FONT = new Font("Dialog", Font.PLAIN, 10);
    /** Gauge needle length (a part of the radius) and width while the needle page sets none. */
    public static final double DEF_GAUGE_NEEDLE_LENGTH = 0.65;
    public static final int DEF_GAUGE_NEEDLE_WIDTH = 12;

    /** Defaults of threshold and marker items. */
    public static final String DEFAULT_ASSOCIATED_WITH_AXIS = VALUE_AXIS_STR;
    public static final Boolean DEFAULT_OBJECT_VISIBLE = Boolean.TRUE;
    public static final Boolean DEFAULT_USE_DEFAULT = Boolean.FALSE;
    /**
     * Index into linePatterns: 0 is the solid line.
     */
    public static final Integer DEFAULT_LINE_PATTERN = Integer.valueOf(0);
    /**
     * The first of chartStyleWidths.
     */
    public static final Integer DEFAULT_LINE_WIDTH = Integer.valueOf(1);
    public static final String DEFAULT_LINE_COLOR_STR = "black";
    public static final Boolean DEFAULT_USE_START_LINE = Boolean.FALSE;
    public static final Boolean DEFAULT_USE_END_LINE = Boolean.FALSE;
    public static final String DEFAULT_THRESHOLD_COLOR_STR = "yellow";
    /**
     * Index into the fill patterns: 0 is solid.
     */
    public static final Integer DEFAULT_THRESHOLD_FILL_PATTERN = Integer.valueOf(0);
    public static final Double DEFAULT_MIN_VALUE = Double.valueOf(0);
    public static final Double DEFAULT_MAX_VALUE = Double.valueOf(100);
    public static final Integer DEFAULT_MARKER_LINE_WIDTH = Integer.valueOf(1);
    /**
     * Must name the same colour as DEFAULT_MARKER_LINE_COLOR.
     */
    public static final String DEFAULT_MARKER_LINE_COLOR_STR = "blue";
    public static final Color DEFAULT_MARKER_LINE_COLOR = Color.blue;
    public static final Boolean DEFAULT_MARKER_DRAWN_BEFORE_DATA = Boolean.FALSE;
    public static final Boolean DEFAULT_MARKER_SHOW_LABEL = Boolean.FALSE;
    public static final Boolean DEFAULT_MARKER_START_USE_DEFAULT = Boolean.TRUE;
    public static final Boolean DEFAULT_MARKER_END_USE_DEFAULT = Boolean.TRUE;
    public static final Integer DEFAULT_MARKER_LABEL_FONT_SIZE = Integer.valueOf(10);
    /**
     * Index into fontStyleList: 0 is "Plain".
     */
    public static final Integer DEFAULT_MARKER_LABEL_FONT_STYLE = Integer.valueOf(0);
    /**
     * Must name the same colour as DEFAULT_MARKER_LABEL_FOREGRND_CLR.
     */
    public static final String DEFAULT_MARKER_LABEL_FOREGRND_CLR_STR = "black";
    public static final Color DEFAULT_MARKER_LABEL_FOREGRND_CLR = Color.black;

    /** Defaults of chart labels (pie slices). */
    public static final Boolean DEFAULT_SHOW_CHART_LABEL = Boolean.FALSE;
    public static final Boolean DEFAULT_CHART_LABEL_USE_OFFSET = Boolean.FALSE;
    public static final Integer DEFAULT_CHART_LABEL_X_OFFSET = Integer.valueOf(0);
    public static final Integer DEFAULT_CHART_LABEL_Y_OFFSET = Integer.valueOf(0);
    public static final String DEFAULT_PIE_SLICE_OFFSET_STR = "Default";
    public static final Integer MINIMUM_PIE_SLICE_OFFSET = Integer.valueOf(0);
    public static final Integer MAXIMUM_PIE_SLICE_OFFSET = Integer.valueOf(50);

    /** Row based plots: the most series a chart shows, and the parts of a series key. */
    public static final int PLOT_MAX_NUMSERIES = 100;
    public static final String ORIGINNODE = "ORIGINNODE";
    /**
     * ORIGINNODE followed by "="; keep the two in step.
     */
    public static final String ORIGINNODE_EQ = "ORIGINNODE=";
    public static final String PRIMARYKEY_SEPARATOR = ";";
    public static final String PLOT_INSTANCE_LABEL = "#";

    /** The value that marks a missing point of a 64 bit series. */
    public static final BigDecimal HOLE_VALUE_64 = BigDecimal.valueOf(Double.MAX_VALUE);

    /**
     * Draws the small pattern images of the style pages.
     */
    public static class Patterns
    {
        /**
         * Each icon is 60 by 12 and transparent, with a 2 pixel line at y 6 from x 2 to 58; a null
         * dash array draws it solid.
         */
        static ImageIcon[] lines(float[][] dashes)
        {
            ImageIcon[] icons = new ImageIcon[dashes.length];
            for (int i = 0; i < dashes.length; i++)
            {
                BufferedImage image = new BufferedImage(60, 12, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.black);
                // Butt caps keep the dash lengths as given; phase 0 starts every pattern with a
                // dash.
                g.setStroke(dashes[i] == null ? new BasicStroke(2f)
                    : new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dashes[i], 0f));
                g.drawLine(2, 6, 58, 6);
                g.dispose();
                icons[i] = new ImageIcon(image);
            }
            return icons;
        }

        /**
         * Each icon is 40 by 14 with a one pixel border: index 0 solid, 1 horizontal lines, 2
         * vertical, 3 diagonal, 4 vertical plus diagonal, any other border only.
         */
        static ImageIcon[] fills(int count)
        {
            ImageIcon[] icons = new ImageIcon[count];
            for (int i = 0; i < count; i++)
            {
                BufferedImage image = new BufferedImage(40, 14, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                // Antialiasing off keeps the one pixel lines and border sharp.
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                g.setColor(Color.black);
                // drawRect covers width plus one, so 39 by 13 outlines the whole 40 by 14 image.
                g.drawRect(0, 0, 39, 13);
                // k runs past the 40 pixel width because a slanted line ends 12 pixels left of its
                // start; parts outside the image are clipped.
                for (int k = 0; k < 60; k += 4)
                {
                    if (i == 0)
                        g.fillRect(1, 1, 38, 12);
                    if (i == 1)
                        g.drawLine(1, k, 38, k);
                    if (i == 2 || i == 4)
                        g.drawLine(k, 1, k, 12);
                    if (i == 3 || i == 4)
                        g.drawLine(k, 1, k - 12, 13);
                }
                g.dispose();
                icons[i] = new ImageIcon(image);
            }
            return icons;
        }
    }
}
