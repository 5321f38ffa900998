/*
 * Stand-in for the JClass Gauge library (com.klg.jclass.gauge): the gauge component.
 * Written from the callers in this project.
 */
package com.klg.jclass.gauge;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A gauge: a scale with coloured ranges and ticks, and needles pointing at values, between
 * an optional header and footer component. A subclass draws the scale its way.
 */
public abstract class JCGauge extends JComponent
{
    private final JCScale m_scale;
    private final Vector m_needles = new Vector();
    private final CellRendererPane m_labels = new CellRendererPane();
    private JComponent m_header;
    private JComponent m_footer;

    protected JCGauge(JCScale scale)
    {
        m_scale = scale;
        scale.m_gauge = this;
        m_needles.add(new JCNeedle(this));
        setLayout(new BorderLayout());
        add(m_labels);
        m_labels.setVisible(false);
        setPreferredSize(new Dimension(200, 200));
    }

    /** A mouse event goes on to the component holding the gauge: the needle's tool tip keeps none. */
    protected void processMouseEvent(MouseEvent e)
    {
        super.processMouseEvent(e);
        if (getParent() != null)
            getParent().dispatchEvent(SwingUtilities.convertMouseEvent(this, e, getParent()));
    }

    public JCScale getScale()
    {
        return m_scale;
    }

    /** The needles (the live list; one {@link JCNeedle} to begin with). */
    public Vector getNeedles()
    {
        return m_needles;
    }

    public JComponent getHeader()
    {
        return m_header;
    }

    /** Shows a component above the scale (null for none). */
    public void setHeader(JComponent header)
    {
        if (m_header != null)
            remove(m_header);
        m_header = header;
        if (header != null)
            add(header, BorderLayout.NORTH);
        revalidate();
        repaint();
    }

    public JComponent getFooter()
    {
        return m_footer;
    }

    /** Shows a component below the scale (null for none). */
    public void setFooter(JComponent footer)
    {
        if (m_footer != null)
            remove(m_footer);
        m_footer = footer;
        if (footer != null)
            add(footer, BorderLayout.SOUTH);
        revalidate();
        repaint();
    }

    protected void paintComponent(Graphics g0)
    {
        Graphics2D g = (Graphics2D)g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (isOpaque())
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        int top = m_header == null ? 0 : m_header.getY() + m_header.getHeight();
        int bottom = m_footer == null ? getHeight() : m_footer.getY();
        Rectangle area = new Rectangle(8, top + 8, getWidth() - 16, bottom - top - 16);
        if (area.width > 20 && area.height > 20)
            drawGauge(g, area);
        g.dispose();
    }

    /** Draws the scale, its ranges, ticks and labels, and the needles within an area. */
    protected abstract void drawGauge(Graphics2D g, Rectangle area);

    /** The values of the ticks of a set, from the scale's minimum to its maximum. */
    double[] tickValues(JCTick tick)
    {
        double step = tick.getIncrementValue();
        double min = m_scale.getMin(), max = m_scale.getMax();
        if (step <= 0 || max < min || (max - min) / step > 500)
            return new double[0];
        int n = (int)Math.floor((max - min) / step + 1e-9) + 1;
        double[] values = new double[n];
        for (int i = 0; i < n; i++)
            values[i] = min + i * step;
        return values;
    }

    /** Draws the label of a tick value centred at (x, y). */
    void drawLabel(Graphics2D g, JCTick tick, double value, int x, int y)
    {
        JComponent label = null;
        if (tick.getLabelGenerator() != null)
            label = tick.getLabelGenerator().makeLabel(tick, value, new GaugeConstraint(this));
        if (label == null)
        {
            DecimalFormat format = new DecimalFormat("0.##");
            String s = format.format(value);
            g.setColor(getForeground());
            g.drawString(s, x - g.getFontMetrics().stringWidth(s) / 2, y + g.getFontMetrics().getAscent() / 2 - 1);
            return;
        }
        if (label.getFont() == null || !label.isFontSet())
            label.setFont(getFont());
        Dimension d = label.getPreferredSize();
        m_labels.paintComponent(g, label, this, x - d.width / 2, y - d.height / 2, d.width, d.height);
    }

    /**
     * Draws a needle from (x, y) at an angle (radians, counter-clockwise from three o'clock) over
     * a length, as its style and width or, when it sets none, the gauge's.
     */
    static void drawNeedle(Graphics2D g, JCNeedle n, double x, double y, double angle, double length,
        float width, int style)
    {
        double w = n.m_width > 0 ? n.m_width : width, c = Math.cos(angle), s = Math.sin(angle);
        double[] shape = JCNeedle.SHAPES[n.m_style >= 0 ? n.m_style : style];
        if (shape == null)
        {
            line(g, n.m_color, (float)w, x, y, x + c * length, y - s * length);
            return;
        }
        java.awt.geom.Path2D p = new java.awt.geom.Path2D.Double();
        for (int i = 0; i < shape.length; i += 2)
        {
            double along = shape[i] * length, across = shape[i + 1] * w;
            if (i == 0)
                p.moveTo(x + c * along + s * across, y - s * along + c * across);
            else
                p.lineTo(x + c * along + s * across, y - s * along + c * across);
        }
        p.closePath();
        g.setColor(n.m_color);
        g.fill(p);
    }

    /** Draws a line of the given width and colour. */
    static void line(Graphics2D g, Color color, float width, double x1, double y1, double x2, double y2)
    {
        g.setColor(color);
        g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g.draw(new java.awt.geom.Line2D.Double(x1, y1, x2, y2));
    }
}
