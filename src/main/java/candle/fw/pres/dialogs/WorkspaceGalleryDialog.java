/*
 * Shows a modal dialog that presents a workspace group's saved views as a grid of thumbnail
 * buttons, lets the user reorder them by drag and drop, and switches the workspace to whichever
 * thumbnail is clicked. The constructor lays out an initial grid, sizes the dialog, marks the pane
 * busy and defers thumbnail loading to init() on the event thread, which fills the gallery, lays
 * it out again and focuses the current view. GalleryPane and ThumbNailButton share the outer
 * fields: the gallery ID list, the workspace group sequence, the glass pane and the dirty flag. A
 * drop swaps the same two entries in both the gallery and the workspace group and sets dirty, and
 * GalleryWindowListener saves the gallery on close, or before a switch, only while dirty is set.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.AdapterDnDHelper;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.ThumbNail;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.WorkspaceGallery;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class WorkspaceGalleryDialog extends DialogAdapter {

    public static final String copyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

    /**
     * One trace unit each for the dialog, the pane and the window listener, so each class logs
     * entries under its own name; bundle supplies the localized dialog title.
     */
    static Unit dialogUnit = null;
    static Unit paneUnit = null;
    static Unit listenerUnit = null;
    static Bundle bundle;

    static {
        dialogUnit = new Unit("WorkspaceGalleryDialog", "candle.fw.pres.dialogs", "1.6.2.1");
        paneUnit = new Unit("WorkspaceGalleryDialog.GalleryPane", "candle.fw.pres.dialogs", "1.6.2.1");
        listenerUnit = new Unit("WorkspaceGalleryDialog.GalleryWindowListener", "candle.fw.pres.dialogs", "1.6.2.1");
        bundle = KfwBundle.getBundle();
    }

    /**
     * Scrolling view over a fixed-column grid of thumbnail buttons; also holds the drag state, the
     * source and target buttons, that swapThumbs reads on a drop.
     */
    class GalleryPane extends JScrollPane
    {
        private JPanel galleryPanel = null;
        private ThumbNailButton trgThumb = null;
        private ThumbNailButton srcThumb = null;
        private ThumbNailButton currentThumb = null;

        public GalleryPane(int rows, int columns)
        {
            Function fun = paneUnit.entry(entryOf.Public,"GalleryPane(int,int)");
            galleryPanel = new JPanel(new GridLayout(0, columns, 10, 10));
            galleryPanel.setAutoscrolls(true);
            setViewportView(galleryPanel);     
            setViewportBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            // Each column gets the thumbnail width plus 20 and each row its height plus 10,
            // matching the 10-pixel grid gaps and viewport border; with 3 columns the width is 3 *
            // (width + 20), and the extra 14 pixels go to height only.
            setPreferredSize(new Dimension((ThumbNail.DEFAULT_SIZE.width + 20) * columns,
                                           14 + ((ThumbNail.DEFAULT_SIZE.height + 10) * rows)));
            fun.exit();
        }

        /**
         * Rebuilds the grid from scratch, so it can be called again after loading or after a swap
         * without leaving stale buttons behind.
         */
        public void layoutGallery()
        {
            Function fun = paneUnit.entry(entryOf.Public,"layoutGallery()");
            Enumeration en = gallery.elements();
            galleryPanel.removeAll();
            // Runs count times, which the constructor sets to at least rows * columns; with 4
            // gallery IDs and count 6, four cells get buttons and the last two get empty labels,
            // keeping the grid padded to its full size.
            for (int i=0; i<count; i++) {
                if ( en.hasMoreElements() ) {
                    String id = (String)en.nextElement();
                    ThumbNail thumb = gallery.getThumbNail(id);
                    // An ID without a thumbnail or without switching properties adds no cell at
                    // all, yet still uses up one loop pass.
                    if (thumb != null && thumb.getSwitchingProperties() != null) {
                        // The button number is taken from the panel's component count, so
                        // numbering is 1-based and counts only the buttons actually added.
                        ThumbNailButton btn = new ThumbNailButton(thumb, galleryPanel.getComponentCount() + 1);
                        galleryPanel.add(btn);
                        // Remembers the button for the workspace's active view so showCurrent can
                        // focus it; a rebuild replaces it only when a matching button is found.
                        if (btn.current)
                            currentThumb = btn;
                    }
                }
                else {
                    galleryPanel.add(new JLabel());
                }
            }
            galleryPanel.revalidate();
            galleryPanel.repaint();
            fun.exit();
        }

        public void showCurrent()
        {
            Function fun = paneUnit.entry(entryOf.Public,"showCurrent()");
            if (currentThumb != null) {
                // Making it the default button means Enter activates the current view, and
                // focusing it also scrolls it into sight via focusGained. Needs the pane to be
                // inside a root pane, which is why it runs from init after the pane is added.
                getRootPane().setDefaultButton(currentThumb);
                currentThumb.requestFocusInWindow();
            }
            fun.exit();
        }

        /**
         * Called from drop while both srcThumb and trgThumb are set by the drag handlers;
         * dragDropEnd clears them only afterwards.
         */
        public void swapThumbs()
        {
            Function fun = paneUnit.entry(entryOf.Public,"swapThumbs()");
            try {
                if (fun.isTracing(classOf.Detail))
                {
                    fun.print("***Before swap:");
                    fun.print("   gallery= " + gallery.getIDList());
                    fun.print("   wsgroup= " + wsgroup_getIDList());
                }
                // The string under property "-1020" is the key both the gallery and the workspace
                // group are searched by.
                String sourceId = (String)srcThumb.getThumbNail().getProperty("-1020", "");
                String targetId = (String)trgThumb.getThumbNail().getProperty("-1020", "");
                int galleryIndexOfSource = gallery.indexOf(sourceId);
                int galleryIndexOfTarget = gallery.indexOf(targetId);
                // find wsgroup source index
                PropertySet temp = new PropertySet();
                temp.putProperty("-1020", sourceId);
                int wsgroupIndexOfSource = wsgroup.indexOf(temp);
                // find wsgroup target index
                temp = new PropertySet();
                temp.putProperty("-1020", targetId);
                int wsgroupIndexOfTarget = wsgroup.indexOf(temp);
                if (fun.isTracing(classOf.Detail))
                {
                    fun.print("***Swapping gallery source ID: " + sourceId + " with target ID: " +targetId);
                    fun.print("   gallery source index: " + galleryIndexOfSource 
                              + ", target index: " + galleryIndexOfTarget);
                    fun.print("   wsgroup source index: " + wsgroupIndexOfSource 
                              + ", target index: " + wsgroupIndexOfTarget);
                }
                // Both elements are read before either put, so neither is overwritten before it is
                // moved.
                PropertySet sourceElem = (PropertySet) wsgroup.at(wsgroupIndexOfSource);
                PropertySet targetElem = (PropertySet) wsgroup.at(wsgroupIndexOfTarget);

                // Swap IDs in WorkspaceGallery.
                gallery.put(galleryIndexOfSource, targetId);
                gallery.put(galleryIndexOfTarget, sourceId);

                // Swap properties in WorkspaceGroup as well
                wsgroup.put(wsgroupIndexOfSource, targetElem);
                wsgroup.put(wsgroupIndexOfTarget, sourceElem);

                if (fun.isTracing(classOf.Detail))
                {
                    fun.print("***After swap:");
                    fun.print("   gallery= " + gallery.getIDList());
                    fun.print("   wsgroup= " + wsgroup_getIDList());
                }

                // Rebuilding renumbers the buttons in the new order; dirty makes the window
                // listener save the reordered gallery.
                layoutGallery();
                dirty = true;
            }
            catch (Exception excp) {
                if (fun.isTracing(classOf.Error))
                {
                    fun.print("EXCEPTION: " + "Attempting to swap thumbs: " +
                              "Gallery ID: "+gallery.getProperty("-1020", "unknown"));
                    fun.print("EXCEPTION: " + excp.toString());
                }
            }
            fun.exit();
        }
    
        public void setTargetThumb(ThumbNailButton value)
        {
            trgThumb = value;
        }

        public ThumbNailButton getTargetThumb()
        {
            return trgThumb;
        }

        public void setSourceThumb(ThumbNailButton value)
        {
            srcThumb = value;
        }

        public ThumbNailButton getSourceThumb()
        {
            return srcThumb;
        }

        // just a helper for debugging
        private String wsgroup_getIDList()
        {
            try {
                StringBuffer buf = new StringBuffer("Array( ");
                Enumeration en = wsgroup.elements();
                while (en.hasMoreElements()) {
                    buf.append(((PBased)en.nextElement()).getProperty("-1020"));
                    buf.append(", ");
                }
                return buf.substring(0, buf.length()-2) + " )";
            } catch (Exception excp) {
                return "EXCEPTION: could not get wsgroup ID list";
            }
        }
    }
    
    /**
     * One gallery cell: an image panel above a status bar with the number and caption, acting as
     * click target, drag source and drop target at once.
     */
    class ThumbNailButton extends JButton 
        implements ActionListener, 
                   DragSourceListener, DragGestureListener, DragSourceMotionListener,
                   DropTargetListener, FocusListener
    {
        ThumbNail tn = null;
        int index = -1;
        /**
         * True when this thumbnail's "-1020" value equals the workspace's current request
         * definition; drives the thick border and showCurrent.
         */
        boolean current = false;
        
        public ThumbNailButton(ThumbNail thumb, int i)
        {
            ThumbPanel panel = new ThumbPanel(thumb.getThumbNailImage());
            StatusBar labels = new StatusBar();
            JLabel label = new JLabel(String.valueOf(i));
            // The number goes in a 20-pixel-wide slot and the caption in the slot after it.
            int slot = labels.addComponent(label, 0, 1);
            labels.setSlotSize(slot, new Dimension(20,0), 0);
            label = new JLabel(thumb.getCaption());
            labels.addComponent(label, 1);

            addActionListener(this);
            addFocusListener(this);
            
            // define the appearance of the button
            setToolTipText(thumb.getFlyoverText());
            setMargin(new Insets(2,2,2,2));
            setPreferredSize(ThumbNail.DEFAULT_SIZE);
            // The ThumbBorder is wrapped around the look-and-feel border, so the current-view
            // outline is drawn outside the normal button border.
            setBorder(new CompoundBorder(new ThumbBorder(), getBorder()));

            setLayout(new BorderLayout());
            add(panel, BorderLayout.CENTER);
            add(labels, BorderLayout.SOUTH);

            tn = thumb;
            index = i;
            current = thumb.getProperty("-1020", "").equals(ws.getRequestDef().getProperty("-1020", ""));
            // Registers this button as both drag source, with move only, and drop target, so any
            // two buttons can be dragged onto each other.
            new DragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
            new DropTarget(this, this);
        }

        public PBased getThumbNail() 
        {
            return tn;
        }
        
        public int getIndex()
        {
            return index;
        }

        public void setIndex(int i)
        {
            index = i;
        }

	    /**
	     * A click turns into a switch request carrying the thumbnail's switching properties.
	     */
	    public void actionPerformed(ActionEvent e)
        {
            ActionAdapterEvent evt = new ActionAdapterEvent(aa, -2000, e, tn.getSwitchingProperties());
            
            // windowClosing ignores its event, so passing null just triggers the save of a
            // reordered gallery before the dialog is hidden.
            if (gwl != null)
                gwl.windowClosing(null);  // updates dirty gallery, if needed.
            
            dialog.setVisible(false);    // close the gallery.
            ws.actionPerformed(evt);     // switch to the newly selected view.

            // Runs after the workspace has been handed the event, so the switch request is built
            // and sent before the dialog is ended.
            end();      // destroy myself
        }

        public void focusGained(FocusEvent e)
        {
            // The parent is the grid panel; scrolling it to the button's bounds keeps a thumbnail
            // reached by keyboard focus visible inside the viewport.
            JComponent scrollable = (JComponent) getParent();
            if (scrollable != null)
                scrollable.scrollRectToVisible(getBounds());
        }

        public void focusLost(FocusEvent e)
        {
        }

        public void processMouseEvent(MouseEvent evt)
        {
            switch (evt.getID()) {
                case MouseEvent.MOUSE_PRESSED:
                    // Only presses are checked; the adapter records whether Ctrl and Shift were
                    // both held, before the normal handling fires the click.
                    aa.setAugmentationKeyState(evt.isControlDown() && evt.isShiftDown());
                    break;    
            }
            super.processMouseEvent(evt);
        }

        /// DragSourceMotionListener| DragGestureListener implementation
        public void dragGestureRecognized(DragGestureEvent evt)
        {
            // The transferable carries this button, while the actual swap uses the source and
            // target held by the pane rather than the transferred data.
            AdapterDnDHelper.TransferableObject obj = new AdapterDnDHelper.TransferableObject(null, this);
            
            // The glass pane draws this button under the pointer while dragging; the source is set
            // and any old target cleared before the drag starts.
            dialog.setGlassPane(glassPane);
            galleryPane.setSourceThumb(this);
            galleryPane.setTargetThumb(null);
            glassPane.setComponent(this);
            // The motion listener is added per drag and removed in dragDropEnd, so repeated drags
            // do not stack listeners.
            evt.getDragSource().addDragSourceMotionListener(this);
            evt.getDragSource().startDrag(evt, 
                                          Cursor.getDefaultCursor(),
                                          obj,
                                          this);
        }

        public void dragMouseMoved(DragSourceDragEvent evt)
        {
            // Moves the drag image to the pointer and scrolls the viewport so the image, the glass
            // pane's first child, stays in view.
            glassPane.setPoint(evt.getLocation());
            galleryPane.getViewport().scrollRectToVisible(glassPane.getComponent(0).getBounds());
        }

        /// DragSourceListener implementation
        public void dragEnter(DragSourceDragEvent evt)
        {
            // The drag image is shown as active only once a valid target has been set by a drop
            // target's dragEnter.
            if (galleryPane.getTargetThumb() != null)
                glassPane.setDragActive(true);
        }

        public void dragOver(DragSourceDragEvent evt)
        {
            // do nothing
        }

        public void dropActionChanged(DragSourceDragEvent evt)
        {
        }

        public void dragExit(DragSourceEvent evt)
        {
            glassPane.setDragActive(false);
        }

        public void dragDropEnd(DragSourceDropEvent evt)
        {
            // Clears all drag state whether or not the drop happened; the swap itself already ran
            // in drop.
            evt.getDragSourceContext().getDragSource().removeDragSourceMotionListener(this);
            glassPane.setPoint(null);
            galleryPane.setSourceThumb(null);
            galleryPane.setTargetThumb(null);
        }

        /// DropTargetListener implementation
        public void dragEnter(DropTargetDragEvent evt)
        {
            // Dropping a button onto itself, or a drag not started from this gallery, is rejected
            // and clears the target so no swap can use it.
            ThumbNailButton src = galleryPane.getSourceThumb();
            if (src != null && !this.equals(src)) {
                galleryPane.setTargetThumb(this);
                evt.acceptDrag(evt.getDropAction());
            }
            else {
                galleryPane.setTargetThumb(null);
                evt.rejectDrag();
            }
        }

        public void dragOver(DropTargetDragEvent evt)
        {
        }

        public void dropActionChanged(DropTargetDragEvent evt)
        {
        }

        public void dragExit(DropTargetEvent evt)
        {
        }

        public void drop(DropTargetDropEvent evt)
        {
            // Swaps on any drop over an accepted target; the drop event itself is neither accepted
            // nor read.
            galleryPane.swapThumbs();
        }

        /**
         * Empty 2-pixel inset that paints a dashed rounded outline around the thumbnail of the
         * active view.
         */
        private class ThumbBorder extends EmptyBorder
        {
            public ThumbBorder()
            {
                super(2, 2, 2, 2);
            }
        
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
            {
                super.paintBorder(c, g, x, y, width, height);

                // draw a thick border around the current thumb
                if (current)
                {
                    Graphics2D g2 = (Graphics2D)g;
                    // The previous stroke is saved and restored so the dashed stroke does not
                    // affect later painting through the same Graphics.
                    Stroke currStroke = g2.getStroke();
                    g2.setColor(Color.BLACK);
                    g2.setStroke(currentThumbBorderStroke);
                    g2.drawRoundRect(x, y, width - 1, height - 1, 10, 5);
                    g2.setStroke(currStroke);
                } 
            }
        }

        /**
         * Paints the thumbnail image stretched to the panel's current size.
         */
        class ThumbPanel extends JPanel
        {
            BufferedImage thumb;
            Image scaledThumb;

            public ThumbPanel(BufferedImage img)
            {
                super(true);
                thumb = img;
                scaledThumb = thumb;
            }

            public void setBounds(int x, int y, int w, int h)
            {
                // Every layout rescales the source image to the exact new size, so the image fills
                // the panel whatever the grid gives it; until the first layout the unscaled image
                // is used.
                scaledThumb = thumb.getScaledInstance(w, h, Image.SCALE_SMOOTH);
                super.setBounds(x, y, w, h);
            }

            public void paintComponent(Graphics g)
            {
                g.drawImage(scaledThumb, 0,0, null);
            }
        }
    }
    
    /**
     * 3-pixel-wide dashed line, 2 pixels drawn then 2 skipped, used only for the current
     * thumbnail's outline.
     */
    static final Stroke currentThumbBorderStroke = new BasicStroke(3,
                                                                   BasicStroke.CAP_BUTT, 
                                                                   BasicStroke.JOIN_MITER, 
                                                                   2,
                                                                   new float[]{2},
                                                                   0);
    
    private Workspace ws = null;
    private ActionAdapter aa = null;
    private WindowAdapter.GlassPane glassPane = null;
    private GalleryPane galleryPane = null;
    private WorkspaceGallery gallery = null;
    private PBasedSequence wsgroup = null;
    private GalleryWindowListener gwl = null;
    /**
     * Set by a successful swap and read by the window listener to decide whether the gallery needs
     * saving.
     */
    private boolean dirty = false;
    /**
     * Number of grid cells, fixed at construction as the larger of the gallery size and rows *
     * columns.
     */
    private int count = 0;

    public WorkspaceGalleryDialog(Container parent, Workspace workspace)
    {
        super(parent, true, EditButtonPanel.NO_BUTTONS, false);
        Function fun = dialogUnit.entry(entryOf.Public, "WorkspaceGalleryDialog(Container,Workspace)");
        int columns = 3;
        int rows = 2;
        String title = NamedAttributeHelper.getNAME(workspace.getModel());

        ws = workspace;
        wsgroup = ws.getWorkspaceGroupElements();
        // The gallery is stored on the workspace group as its "WSGALLERY" property and holds the
        // ordered ID list.
        gallery = (WorkspaceGallery)wsgroup.getProperty("WSGALLERY");
        count = Math.max(gallery.size(), columns * rows);
        galleryPane = new GalleryPane(rows, columns);
        gwl = new GalleryWindowListener();
        aa = new ActionAdapter(ws, 0);
        glassPane = new WindowAdapter.GlassPane();
        addWindowListener(gwl);

        // First layout happens before pack so the dialog gets an initial size; init lays the grid
        // out again once thumbnails are loaded.
        galleryPane.layoutGallery();
        getContentPane().add(galleryPane);
        dialog.setTitle(bundle.getString("WORKSPACE_GALLERY_DIALOG_TITLE", title));
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        // The pane stays busy until init finishes loading thumbnails.
        UIFeedbackMgr.setForegroundBusy(galleryPane, true);

        // Loading is deferred to the event queue so the constructor returns and the dialog can
        // appear before the request runs.
        SwingUtilities.invokeLater(new Runnable() 
            {
                public void run() 
                {
                    init();
                }
            });

        fun.exit();
    }

    public void cleanup()
    {
        Function fun = dialogUnit.entry(entryOf.Public,"cleanup()");
        // The listener is removed before the base cleanup so a later close cannot trigger another
        // save.
        if (gwl != null)
            removeWindowListener(gwl);
        super.cleanup();
        fun.exit();
    }

    private class GalleryWindowListener extends java.awt.event.WindowAdapter {
        
        public GalleryWindowListener()
        {
            Function fun = listenerUnit.entry(entryOf.Private, "GalleryWindowListener()");
            fun.exit();
        }

        /**
         * Saves only when the order changed, showing a busy state on the dialog around the save.
         */
        public void windowClosing(WindowEvent evt)
        {
            Function fun = listenerUnit.entry(entryOf.Private, "windowClosing(WindowEvent)");
            
            if (dirty) {
                UIFeedbackMgr.setForegroundBusy(dialog, true);
                ws.saveWorkspaceGallery(gallery, true);
                UIFeedbackMgr.setForegroundBusy(dialog, false);
            }
            fun.exit();
        }
    }

    /**
     * Runs on the event thread after construction; pack comes before showCurrent so the dialog is
     * resized for the loaded thumbnails before focus is placed.
     */
    private void init()
    {
        Function fun = dialogUnit.entry(entryOf.Private, "init()");

        updateThumbs();
        galleryPane.layoutGallery();
        dialog.pack();
        galleryPane.showCurrent();
        UIFeedbackMgr.setForegroundBusy(galleryPane, false);

        fun.exit();
    }

    /**
     * Loads the thumbnails for every gallery ID with one request and adds each one to the gallery;
     * a null result or any exception is only traced, so init still lays out whatever thumbnails
     * are present.
     */
    private void updateThumbs()
    {
        String type;
        PBasedRequest req;
        Array list;
        Function fun = dialogUnit.entry(entryOf.Public, "updateThumbs()");

        // The request is built for the group's "-1021" value, and the gallery's full ID list is
        // passed as its "-1053" constraint.
        type = (String) wsgroup.getProperty("-1021");

        try {
            // Instantiate the request.
            req = RequestFactory.makeRequest("WSGALLERYITEM", 0, type, "");

            // Pass the IDlist to the WSGALLERYITEM request def.
            req.putConstraint("-1053", gallery.getIDList());

            // Load the thumbs.
            req.execute();

            // The result is expected to be an Array of ThumbNail objects; each is added in the
            // order returned.
            list = (Array) req.getResult();

            // Add each thumbNail to the gallery.
            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    ThumbNail tn = (ThumbNail) list.at(i);
                    gallery.addThumbNail(tn);
                }
                if (fun.isTracing(classOf.Detail))
                    fun.print("Gallery items found. count: " + list.size());
            }            
            else {
                if (fun.isTracing(classOf.Detail))
                    fun.print("no gallery items found for type: " + type);
            }
        }
        catch (Exception excp) {
            if (fun.isTracing(classOf.Error))
            {
                fun.print("Exception occurred loading gallery items:, IDs: " + gallery.getIDList());
                fun.print(excp, true);
            }
        }

        fun.exit();
    }
}
