/*
 * Turns a graph model into one unscaled rectangle per node plus a list of parent-to-child edges,
 * and paints them on a zoomable Swing canvas inside a scroll pane. layoutGraph rebuilds the boxes
 * and arrows fields from the model, and the inner Canvas reads those fields and zoom to size and
 * paint itself. renderComponent and updateComponentFromModel both lay the graph out again and then
 * repaint, while setZoom only rescales the drawing without a new layout. The tool bar is built
 * once, and its zoom buttons come back through actionPerformed.
 */
package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A view drawing a graph (or tree) model as boxes and arrows: the roots at the left, each node
 * one column right of its parents, the nodes of a column below one another. A node shows its
 * name ("-1022", else its id) in its colours ("-3003" text, "-3002" fill, as RGB numbers).
 * Clicking a node makes it the view's current object; the tool bar zooms.
 */
public class GraphAdapter extends PresentationAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("GraphAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /** Action ids of the zoom buttons. */
    static final int ZOOM_IN = 2101;
    static final int ZOOM_OUT = 2102;
    static final int ZOOM_FIT = 2103;

    /**
     * Layout spacing in unscaled pixels: GAP_X separates columns and half of it is the left
     * margin, GAP_Y is the space above each box, and PAD is the inner padding of a box.
     */
    static final int GAP_X = 40;
    static final int GAP_Y = 14;
    static final int PAD = 6;

    protected final Canvas canvas = new Canvas();
    private final JScrollPane scroll = new JScrollPane(canvas);
    private ToolBarAdapter toolBar;
    private double zoom = 1.0;
    /**
     * Keyed by identity, so distinct but equal node objects still get their own boxes; the
     * rectangles are in layout coordinates, before zoom.
     */
    private Map<Object, Rectangle> boxes = new IdentityHashMap<Object, Rectangle>();
    /**
     * Each entry is {parent, child}; Canvas skips an entry when either end has no box.
     */
    private Vector<Object[]> arrows = new Vector<Object[]>();

    public GraphAdapter()
    {
        super();
    }

    public Object initialize(MutablePBased def) throws InvalidObjException
    {
        if (def != null)
            super.initialize(def);
        return this;
    }

    public Object getComponent()
    {
        return canvas;
    }

    public Object getLayoutComponent()
    {
        return scroll;
    }

    /** Lays the model out again and shows it. */
    public void renderComponent()
    {
        Function f = unit.entry(entryOf.Public, "renderComponent()");
        layoutGraph(getModel());
        canvas.revalidate();
        canvas.repaint();
        f.exit();
    }

    public void updateComponentFromModel(PBasedModel model)
    {
        layoutGraph(model);
        canvas.revalidate();
        canvas.repaint();
    }

    /**
     * Places the nodes: a node's column is one more than the highest column of its parents;
     * the nodes of a column are stacked in the order met.
     */
    void layoutGraph(PBasedModel model)
    {
        // New maps are made first, so a model that is not a PBasedGraph leaves the view empty.
        boxes = new IdentityHashMap<Object, Rectangle>();
        arrows = new Vector<Object[]>();
        if (!(model instanceof PBasedGraph))
            return;
        PBasedGraph graph = (PBasedGraph)model;
        Map<Object, Integer> column = new IdentityHashMap<Object, Integer>();
        Vector<Object> order = new Vector<Object>();
        Vector<Object> queue = new Vector<Object>();
        for (Enumeration e = graph.rootNodes(); e.hasMoreElements(); )
        {
            Object root = e.nextElement();
            column.put(root, Integer.valueOf(0));
            queue.add(root);
        }
        // The walk is breadth first, and a node is queued again each time its column rises. The
        // cap of 10000 steps stops a cycle: once its nodes reach column 50, c + 1 is still greater
        // than 50, so they keep being queued.
        for (int i = 0; i < queue.size() && i < 10000; i++)
        {
            Object node = queue.elementAt(i);
            // Only a node's first visit fixes its place in the stacking order.
            if (!order.contains(node))
                order.add(node);
            int c = column.get(node).intValue();
            // A null enumeration counts as no children.
            for (Enumeration e = graph.childNodes(node); e != null && e.hasMoreElements(); )
            {
                Object child = e.nextElement();
                // Edges are recorded on every visit of the parent, so a node queued again adds its
                // edges again.
                arrows.add(new Object[] {node, child});
                Integer old = column.get(child);
                // If A is at column 0, B at 1 and C at 1 also points to B, B moves to column 2 and
                // is queued again to push its own children right.
                if (old == null || old.intValue() < c + 1)
                {
                    column.put(child, Integer.valueOf(Math.min(c + 1, 50)));
                    queue.add(child);
                }
            }
        }
        // Nodes that no root reaches go into column 0 after all the nodes that were reached.
        for (Enumeration e = graph.nodes(); e.hasMoreElements(); )
        {
            Object node = e.nextElement();
            if (!column.containsKey(node))
            {
                column.put(node, Integer.valueOf(0));
                order.add(node);
            }
        }
        // The layout measures with the canvas font, and paintComponent draws with the graphics
        // font.
        FontMetrics fm = canvas.getFontMetrics(canvas.getFont());
        Map<Integer, Integer> heights = new java.util.HashMap<Integer, Integer>();
        Map<Integer, Integer> widths = new java.util.HashMap<Integer, Integer>();
        for (Object node : order)
        {
            Integer c = column.get(node);
            // A column is as wide as its widest label plus the padding on both sides.
            widths.put(c, Integer.valueOf(Math.max(widths.containsKey(c) ? widths.get(c).intValue() : 0,
                fm.stringWidth(label(node)) + 2 * PAD)));
        }
        // Columns run from 0 to 50, so 52 slots are enough. With widths of 60 for column 0 and 80
        // for column 1, x[1] = 100 and x[2] = 220, and an empty column adds nothing.
        int[] x = new int[52];
        for (int c = 1; c < x.length; c++)
            x[c] = x[c - 1] + (widths.containsKey(Integer.valueOf(c - 1)) ? widths.get(Integer.valueOf(c - 1)).intValue() + GAP_X : 0);
        for (Object node : order)
        {
            Integer c = column.get(node);
            int y = heights.containsKey(c) ? heights.get(c).intValue() : 0;
            // The first box of a column starts at y = GAP_Y, and each later box starts GAP_Y below
            // the bottom of the one above.
            Rectangle r = new Rectangle(x[c.intValue()] + GAP_X / 2, y + GAP_Y, fm.stringWidth(label(node)) + 2 * PAD,
                fm.getHeight() + PAD);
            boxes.put(node, r);
            // heights keeps the bottom edge of the last box placed in each column.
            heights.put(c, Integer.valueOf(r.y + r.height));
        }
    }

    /** The text of a node. */
    static String label(Object node)
    {
        if (node instanceof PBased)
        {
            // The name is tried first, then the id, and toString is used when neither is set.
            Object name = ((PBased)node).getProperty("-1022");
            if (name == null)
                name = ((PBased)node).getProperty("-1020");
            if (name != null)
                return NamedAttributeHelper.resolveText(name.toString());
        }
        return String.valueOf(node);
    }

    static Color color(Object node, String key, Color dflt)
    {
        Object v = (node instanceof PBased) ? ((PBased)node).getProperty(key) : null;
        // The number is a packed RGB value, which gives an opaque colour.
        return (v instanceof Number) ? new Color(((Number)v).intValue()) : dflt;
    }

    /** The node drawn at a point of the canvas, or null. */
    public Object getObjectUnderMouse(int x, int y)
    {
        for (Map.Entry<Object, Rectangle> e : boxes.entrySet())
        {
            // Boxes are unscaled, so the point is divided by zoom: at zoom 2, a click at (100, 40)
            // tests (50, 20).
            if (e.getValue().contains(x / zoom, y / zoom))
                return e.getKey();
        }
        return null;
    }

    /** The box a node is drawn in (unzoomed), or null. */
    public Rectangle getNodeBounds(Object node)
    {
        return boxes.get(node);
    }

    public ToolBarAdapter buildToolBar()
    {
        // The tool bar and its three actions are made once and then reused.
        if (toolBar == null)
        {
            toolBar = new ToolBarAdapter(getAppContext());
            toolBar.addAction(new ActionAdapter(this, ZOOM_IN, ResString.getString("ZOOM_IN"), icon("ZOOM_IN")));
            toolBar.addAction(new ActionAdapter(this, ZOOM_OUT, ResString.getString("ZOOM_OUT"), icon("ZOOM_OUT")));
            toolBar.addAction(new ActionAdapter(this, ZOOM_FIT, ResString.getString("ZOOM_FIT"), icon("ZOOM_FIT")));
        }
        return toolBar;
    }

    private static ImageIcon icon(String id)
    {
        java.awt.Image image = ResImage.getImage(id);
        return (image == null) ? null : new ImageIcon(image);
    }

    public void actionPerformed(ActionAdapterEvent event)
    {
        switch (event.getAction())
        {
            case ZOOM_IN:
                setZoom(zoom * 1.25);
                break;
            case ZOOM_OUT:
                setZoom(zoom / 1.25);
                break;
            case ZOOM_FIT:
                // The smaller of the two ratios fits the whole graph in the viewport: for a
                // 400x300 viewport and an 800x200 graph, sx = 0.5 and sy = 1.5, so zoom becomes
                // 0.5. Math.max(1, ...) avoids dividing by zero on an empty graph.
                Dimension size = canvas.graphSize();
                double sx = scroll.getViewport().getWidth() / (double)Math.max(1, size.width);
                double sy = scroll.getViewport().getHeight() / (double)Math.max(1, size.height);
                setZoom(Math.min(sx, sy));
                break;
            default:
                super.actionPerformed(event);
        }
    }

    public void setZoom(double factor)
    {
        // Zoom is held between 0.1 and 8, so repeated zoom-outs or a tiny fit ratio stop at 0.1.
        zoom = Math.max(0.1, Math.min(8, factor));
        // Revalidate is needed because the preferred size depends on zoom, which lets the scroll
        // pane resize its scroll bars.
        canvas.revalidate();
        canvas.repaint();
    }

    public double getZoom()
    {
        return zoom;
    }

    public void cleanup()
    {
        if (toolBar != null)
            toolBar.cleanup();
        toolBar = null;
        // Clearing the maps leaves nothing for a later paint or hit test to find.
        boxes.clear();
        arrows.clear();
        super.cleanup();
    }

    /**
     * The drawing of the graph.
     */
    protected class Canvas extends JComponent
    {
        Canvas()
        {
            setOpaque(true);
            setBackground(Color.white);
        }

        Dimension graphSize()
        {
            int w = 0;
            int h = 0;
            for (Rectangle r : boxes.values())
            {
                // The extent includes the right margin of GAP_X / 2 and a bottom gap of GAP_Y.
                w = Math.max(w, r.x + r.width + GAP_X / 2);
                h = Math.max(h, r.y + r.height + GAP_Y);
            }
            return new Dimension(w, h);
        }

        public Dimension getPreferredSize()
        {
            Dimension d = graphSize();
            // The preferred size is the layout extent times zoom, which is what the scroll pane
            // scrolls over.
            return new Dimension((int)(d.width * zoom), (int)(d.height * zoom));
        }

        protected void paintComponent(Graphics g0)
        {
            // A copy of the graphics is used so the scale and stroke do not carry over to the
            // caller; it is disposed at the end.
            Graphics2D g = (Graphics2D)g0.create();
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The scale comes after the background fill, so the fill covers the whole component
            // while everything after it is drawn in layout coordinates.
            g.scale(zoom, zoom);
            g.setStroke(new BasicStroke(1f));
            g.setColor(Color.gray);
            // Arrows are drawn before the boxes, so each box covers the ends of its lines.
            for (Object[] a : arrows)
            {
                Rectangle from = boxes.get(a[0]);
                Rectangle to = boxes.get(a[1]);
                if (from == null || to == null)
                    continue;
                // A line runs from the middle of the parent's right edge to the middle of the
                // child's left edge, and ends in a 6-pixel triangle pointing at the child.
                int x1 = from.x + from.width;
                int y1 = from.y + from.height / 2;
                int x2 = to.x;
                int y2 = to.y + to.height / 2;
                g.drawLine(x1, y1, x2, y2);
                g.fillPolygon(new int[] {x2, x2 - 6, x2 - 6}, new int[] {y2, y2 - 3, y2 + 3}, 3);
            }
            FontMetrics fm = g.getFontMetrics();
            Object cursored = getCursoredObject();
            for (Map.Entry<Object, Rectangle> e : boxes.entrySet())
            {
                Rectangle r = e.getValue();
                g.setColor(color(e.getKey(), "-3002", Color.white));
                g.fillRect(r.x, r.y, r.width, r.height);
                // The current object is found by identity and outlined in blue.
                g.setColor(e.getKey() == cursored ? Color.blue : Color.darkGray);
                g.drawRect(r.x, r.y, r.width, r.height);
                g.setColor(color(e.getKey(), "-3003", Color.black));
                // The baseline sits PAD / 2 plus the font ascent below the top of the box, inside
                // the padding that the layout added to the height.
                g.drawString(label(e.getKey()), r.x + PAD, r.y + PAD / 2 + fm.getAscent());
            }
            g.dispose();
        }
    }
}
