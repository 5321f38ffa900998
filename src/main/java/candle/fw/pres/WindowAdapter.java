package candle.fw.pres;

import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.util.CNPAppContext;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * An adapter presenting a window: a frame of the desktop client, the applet
 * of the browser client, or a dialog. The window's content pane holds the
 * client pane, into which the child adapters are placed, and optionally a
 * status bar.
 *
 * @see candle.fw.pres.adapters.FrameAdapter
 * @see DialogAdapter
 */
public abstract class WindowAdapter extends PresentationAdapter
{
    static Unit unit = new Unit("WindowAdapter", "candle.fw.pres", "1.0");

    /** The window (a Window, or the applet in a browser). */
    private transient Container window;
    /** The content pane of the window. */
    protected transient JPanel contentPane;
    /** The pane holding the child adapters. */
    private transient JPanel clientPane;
    /** The status bar, when the window has one. */
    private transient StatusBar statusBar;
    /** The text field of the status bar. */
    private transient JLabel statusLabel;
    /** The progress bar shown in the status bar, or null. */
    private transient JProgressBar progressBar;
    /** The slot of the status bar holding the progress bar. */
    private transient int progressSlot = -1;
    /** Whether the window may be resized. */
    private boolean resizable;
    /** Listens for the window being closed by the user. */
    private transient java.awt.event.WindowAdapter closeListener;

    protected WindowAdapter()
    {
        this(true);
    }

    /**
     * @param resizable Whether the user may resize the window.
     */
    protected WindowAdapter(boolean resizable)
    {
        super();
        this.resizable = resizable;
    }

    /**
     * Returns the frame holding the given component, for use as the owner of a
     * dialog. Without a component, or when the component is in no frame, it is
     * the frame of the current client window.
     */
    public static Frame getFrame(Component component)
    {
        Component c = component;
        // Windows are followed through their owner, so a dialog reaches the frame that owns it.
        // Other components are followed through their parent.
        while (c != null && !(c instanceof Frame))
        {
            c = (c instanceof Window) ? ((Window) c).getOwner() : c.getParent();
        }
        if (c == null)
        {
            FrameAdapter fa = CNPClientMgr.getFrameAdapter(null);
            // The check against the given component stops endless recursion when the client
            // window's own component is in no frame, as an applet may be.
            if (fa != null && fa.getComponent() instanceof Component && fa.getComponent() != component)
                return getFrame((Component) fa.getComponent());
            return JOptionPane_getRootFrame();
        }
        return (Frame) c;
    }

    /** The shared owner frame of Swing's option panes, when no client frame exists. */
    private static Frame JOptionPane_getRootFrame()
    {
        try
        {
            // In a headless environment this throws, and the result is null.
            return javax.swing.JOptionPane.getRootFrame();
        }
        catch (java.awt.HeadlessException e)
        {
            return null;
        }
    }

    /*=========================================================================
     * window and panes
     *=======================================================================*/

    /** Sets the window presented: a Window, or the applet in a browser. */
    protected void setWindow(Container window)
    {
        this.window = window;
    }

    /** @return The window, or the window holding the applet in a browser. */
    public Window getWindow()
    {
        if (window instanceof Window)
            return (Window) window;
        // An applet outside any window gives null.
        return (window == null) ? null : SwingUtilities.getWindowAncestor(window);
    }

    public Object getComponent()
    {
        return window;
    }

    public Object getLayoutComponent()
    {
        return window;
    }

    /** @return The client pane: child adapters are placed in it. */
    public Object getContainerComponent()
    {
        return clientPane;
    }

    /**
     * Sets the content pane of the window; a status bar created before goes to
     * its bottom.
     */
    protected void setContentPane(JPanel contentPane)
    {
        this.contentPane = contentPane;
        // A status bar may be created before the content pane is set. The parent check keeps it
        // from being added twice.
        if (contentPane != null && statusBar != null && statusBar.getParent() != contentPane)
            contentPane.add(statusBar, BorderLayout.SOUTH);
    }

    public JPanel getContentPane()
    {
        return contentPane;
    }

    protected void setClientPane(JPanel clientPane)
    {
        this.clientPane = clientPane;
    }

    public JPanel getClientPane()
    {
        return clientPane;
    }

    /**
     * Finishes the set up once the window and its panes are set: applies the
     * resizability and handles the closing of the window by the user.
     */
    protected void initialize()
    {
        Function f = unit.entry(entryOf.Public, "initialize()");
        // Frame and Dialog each declare setResizable; a plain Window or an applet is left as it
        // is.
        if (window instanceof Frame)
            ((Frame) window).setResizable(resizable);
        else if (window instanceof Dialog)
            ((Dialog) window).setResizable(resizable);
        Window w = getWindow();
        // Only a real window gets the listener. The null check keeps a repeated initialize from
        // adding a second one.
        if (w != null && closeListener == null && window instanceof Window)
        {
            closeListener = new java.awt.event.WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    WindowAdapter.this.windowClosing();
                }
            };
            w.addWindowListener(closeListener);
        }
        if (f.isTracing(classOf.Detail))
            f.print("WindowAdapter " + adapterID + " initialized; window " + window);
        f.exit();
    }

    /**
     * Called when the user closes the window: a dialog is cancelled, other
     * windows are ended.
     */
    protected void windowClosing()
    {
        // Editors are cancelled rather than ended, so their cancel handling runs.
        if (this instanceof EditListener)
            ((EditListener) this).editCancel(new EditEvent(this));
        else
            end();
    }

    /**
     * @return The editor shown in this window: the first editor among its
     *         adapters, else an editor bound to the client window whose
     *         component is in this window; null when there is none.
     * @param ctx The client window.
     */
    protected EditAdapter getEditAdapter(CNPAppContext ctx)
    {
        // This window's own adapters are searched first. Only then are the client window's bound
        // editors whose component lies inside this window considered.
        EditAdapter found = findEditAdapter(this);
        if (found != null || ctx == null)
            return found;
        Window w = getWindow();
        Enumeration e = ctx.getBoundObjects();
        while (e != null && e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (!(o instanceof EditAdapter))
                continue;
            Object c = ((EditAdapter) o).getComponent();
            if (w != null && c instanceof Component && SwingUtilities.isDescendingFrom((Component) c, w))
                return (EditAdapter) o;
        }
        return null;
    }

    private static EditAdapter findEditAdapter(PresentationAdapter a)
    {
        Enumeration e = a.getAdapters();
        while (e != null && e.hasMoreElements())
        {
            Object child = e.nextElement();
            if (child instanceof EditAdapter)
                return (EditAdapter) child;
            if (child instanceof PresentationAdapter)
            {
                EditAdapter found = findEditAdapter((PresentationAdapter) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** @return The component that gets the focus when the window is shown. */
    protected Component getInitialFocusComponent()
    {
        return getWindow();
    }

    /*=========================================================================
     * showing the window
     *=======================================================================*/

    /**
     * Shows the window; a window that was never shown is packed to its
     * preferred size first, unless it has a size. For a modal dialog this
     * returns when the dialog is closed.
     */
    public void run()
    {
        Function f = unit.entry(entryOf.Public, "run()");
        Window w = getWindow();
        if (w != null && window instanceof Window)
        {
            // Only a window never made displayable and without a size is packed, so a size set
            // before the first show is kept.
            if (!w.isDisplayable() && (w.getWidth() == 0 || w.getHeight() == 0))
                w.pack();
            final Component focus = getInitialFocusComponent();
            if (focus != null && focus != w)
            {
                // The focus request is queued so it runs after setVisible. For a modal dialog the
                // event loop keeps running while setVisible blocks, so it still runs while the
                // dialog is open.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        focus.requestFocusInWindow();
                    }
                });
            }
            w.setVisible(true);
        }
        f.exit();
    }

    public void setVisible(boolean visible)
    {
        Window w = getWindow();
        // An applet is not shown or hidden from here.
        if (w != null && window instanceof Window)
            w.setVisible(visible);
    }

    public boolean isVisible()
    {
        Window w = getWindow();
        return w != null && w.isVisible();
    }

    public void setSize(Dimension size)
    {
        if (window != null && size != null)
            window.setSize(size);
    }

    public void setPosition(Point position)
    {
        // Only a real window is moved; an applet's position belongs to its page.
        if (window instanceof Window && position != null)
            window.setLocation(position);
    }

    /**
     * Closes the window: it is hidden and its resources released. The adapter
     * remains until end().
     */
    public void close()
    {
        Function f = unit.entry(entryOf.Public, "close()");
        Window w = getWindow();
        if (w != null && window instanceof Window)
        {
            w.setVisible(false);
            // Dispose frees the native resources. The adapter can still show the window again
            // through run().
            w.dispose();
        }
        f.exit();
    }

    /*=========================================================================
     * status bar
     *=======================================================================*/

    /**
     * Creates the status bar of the window, at the bottom of the content pane.
     */
    protected void createStatusBar()
    {
        if (statusBar != null)
            return;
        statusBar = new StatusBar();
        statusLabel = new JLabel(" ");
        statusBar.addComponent(statusLabel, 1, 1);
        if (contentPane != null)
            contentPane.add(statusBar, BorderLayout.SOUTH);
    }

    /** @return The status bar, or null when the window has none. */
    public StatusBar statusBar()
    {
        return statusBar;
    }

    /** Shows or hides the status bar. */
    public void showStatusBar(boolean show)
    {
        if (statusBar != null)
        {
            statusBar.setVisible(show);
            if (contentPane != null)
            {
                contentPane.invalidate();
                contentPane.validate();
            }
        }
    }

    /** Shows a text in the status bar; a window without one gets it now. */
    public void setStatus(String text)
    {
        if (statusBar == null)
            createStatusBar();
        if (statusLabel != null)
            statusLabel.setText((text == null || text.length() == 0) ? " " : text);
    }

    public void setStatusColor(Color color)
    {
        if (statusLabel != null)
            statusLabel.setForeground(color);
    }

    public void setStatusFlyover(String text)
    {
        if (statusLabel != null)
            statusLabel.setToolTipText((text == null || text.length() == 0) ? null : text);
    }

    /**
     * Shows an indeterminate progress bar (or sets the value of the progress
     * bar shown).
     */
    public void setProgressBar(int value)
    {
        // The first call shows an indeterminate bar and ignores the value. Later calls make it
        // determinate, so setProgressBar(5) twice ends with the value 5.
        if (progressBar == null)
        {
            addProgressBar(new JProgressBar());
            progressBar.setIndeterminate(true);
        }
        else
        {
            progressBar.setIndeterminate(false);
            progressBar.setValue(value);
        }
    }

    /**
     * Shows a progress bar from min to max with a text.
     */
    public void setProgressBar(int min, int max, String text)
    {
        if (progressBar == null)
            addProgressBar(new JProgressBar(min, max));
        progressBar.setIndeterminate(false);
        progressBar.setMinimum(min);
        progressBar.setMaximum(max);
        // Each call starts the bar again at min, for example 0 of 0..100.
        progressBar.setValue(min);
        progressBar.setString(text);
        // The text is painted only when it is not blank.
        progressBar.setStringPainted(text != null && text.trim().length() > 0);
    }

    private void addProgressBar(JProgressBar bar)
    {
        if (statusBar == null)
            createStatusBar();
        progressBar = bar;
        if (statusBar != null)
        {
            // The slot returned is kept because removeProgressBar removes the bar by it.
            progressSlot = statusBar.addComponent(progressBar, 2, 0);
            statusBar.revalidate();
        }
    }

    public void removeProgressBar()
    {
        if (progressBar != null && statusBar != null)
        {
            statusBar.removeComponent(Integer.valueOf(progressSlot));
            statusBar.revalidate();
            statusBar.repaint();
        }
        progressBar = null;
        // The fields are reset even without a status bar, so the next setProgressBar creates a new
        // bar.
        progressSlot = -1;
    }

    /*=========================================================================
     * adapter
     *=======================================================================*/

    /**
     * A window shows no model of its own; its child adapters show theirs.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        if (window != null)
            window.repaint();
    }

    /**
     * Releases the window: it is closed, the listener removed and the adapter
     * detached from its application context.
     */
    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        Window w = getWindow();
        // The close listener is removed before dispose so disposing cannot call windowClosing on
        // an adapter being released.
        if (w != null && closeListener != null)
            w.removeWindowListener(closeListener);
        closeListener = null;
        if (window instanceof Window)
            ((Window) window).dispose();
        CNPAppContext ctx = appContext;
        if (ctx != null)
            ctx.detachObject(this);
        super.cleanup();
        // These fields are cleared only after super.cleanup has run.
        statusBar = null;
        statusLabel = null;
        progressBar = null;
        clientPane = null;
        f.exit();
    }

    /*=========================================================================
     * glass pane
     *=======================================================================*/

    /**
     * Glass pane of a window used while dragging: it shows a picture of the
     * dragged component at the mouse position, dimmed while no drop is
     * possible.
     */
    public static class GlassPane extends JComponent
    {
        /** The picture of the dragged component. */
        private final JLabel picture = new JLabel();
        /** Whether the current target accepts the drop. */
        private boolean dragActive = false;

        public GlassPane()
        {
            // With no layout manager, the location setPoint gives the picture is kept. The pane is
            // non-opaque, so the window shows through it.
            setLayout(null);
            setOpaque(false);
            add(picture);
            picture.setVisible(false);
        }

        /**
         * Takes the picture of the component to drag.
         */
        public void setComponent(Component c)
        {
            // A BufferedImage cannot have zero width or height. Without an icon, setPoint keeps
            // the picture hidden.
            if (c == null || c.getWidth() <= 0 || c.getHeight() <= 0)
            {
                picture.setIcon(null);
                return;
            }
            // The ARGB image keeps the parts the component does not paint transparent.
            BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            c.paint(g);
            g.dispose();
            picture.setIcon(new javax.swing.ImageIcon(image));
            picture.setSize(c.getWidth(), c.getHeight());
        }

        /**
         * Moves the picture to a point on the screen; null ends the drag and
         * hides the glass pane.
         */
        public void setPoint(Point screenPoint)
        {
            if (screenPoint == null)
            {
                picture.setVisible(false);
                setVisible(false);
                dragActive = false;
                return;
            }
            if (!isVisible())
                setVisible(true);
            Point p = new Point(screenPoint);
            // Converting needs the pane on screen; otherwise the screen point is used as it is.
            if (isShowing())
                SwingUtilities.convertPointFromScreen(p, this);
            // The picture is centred on the mouse. A 100x40 picture at (300,200) gets its top left
            // at (250,180).
            picture.setLocation(p.x - picture.getWidth() / 2, p.y - picture.getHeight() / 2);
            picture.setVisible(picture.getIcon() != null);
            repaint();
        }

        /** @param active true while the target under the mouse accepts the drop. */
        public void setDragActive(boolean active)
        {
            dragActive = active;
            repaint();
        }

        public boolean isDragActive()
        {
            return dragActive;
        }

        protected void paintChildren(Graphics g)
        {
            // A copy of the graphics holds the composite, so the translucency does not carry over
            // to later painting.
            Graphics2D g2 = (Graphics2D) g.create();
            // Only the picture is translucent: 80% opaque while the drop is possible, 40%
            // otherwise.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dragActive ? 0.8f : 0.4f));
            super.paintChildren(g2);
            g2.dispose();
        }
    }
}
