/*
 * Lets the user drag a splitter panel's title bar onto another compatible title bar, which swaps
 * the two panels' adapters in the workspace. A drag starts only in author mode, only from a title
 * bar that is not a navigator's, and only when the adapter has a workspace. While it runs, the
 * frame's glass pane draws the title bar's drag component at the mouse position. Source and target
 * title bars are held in static fields: the gesture sets the source, each accept-or-reject check
 * sets the target, the drop reads both, and the drag end clears them.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.AdapterDnDHelper;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.WindowAdapter;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.SwingUtilities;

/**
 * Helper class NOT intended to be a public API.<br>
 *
 * This is the DnDHelper class that handles all the drag-n-drop functionality on SplitterAdapter
 *
 * @see SplitterAdapter
 */
public class SplitterAdapterDnDHelper extends AdapterDnDHelper implements DragSourceMotionListener {

    static Unit unit = new Unit("SplitterAdapterDnDHelper","candle.fw.pres.adapters","1.4");

    WindowAdapter.GlassPane glassPane = null;

    /**
     * Static, so these are shared by every instance of this helper rather than held per instance.
     */
    static SplitterAdapter.TitleBarComponent srcTitlebar = null, trgTitlebar = null;

    public SplitterAdapterDnDHelper() {
        Object i = null;
        Function function = unit.entry(entryOf.Public, "SplitterAdapterDnDHelper()");
        function.exit();
    }
    /**
    * @param parent the parent adapter for this DnD helper
    * @param addMinHandler if true, add a dnd action listener for the north/west depending on orientation
    * @param minSize the minimum size of the parent component
    * @param addMaxHandler if true, add a dnd action listener for the south/east depending on orientation
    * @param maxSize the maximum size of the parent component
    */
    public SplitterAdapterDnDHelper(SplitterAdapter parent, boolean addMinHandler,
                                                           int minSize, boolean addMaxHandler, int maxSize) {
        super(parent, addMinHandler, minSize, addMaxHandler, maxSize);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        Object _0 = null;
        Function function = unit.entry(entryOf.Restricted, "dragGestureRecognized(DragGestureEvent)");
        // A null result means the press was not on a usable title bar, so no drag starts and no
        // glass pane or listener is set up.
        srcTitlebar = getTitleBarComponent(event.getDragOrigin());
        if (CNPGlobalAppContext.isAuthorModeEnabled() &&
            srcTitlebar != null &&  adapter.getWorkspace() != null) {
            transferable = new TransferableObject(null, adapter);
            glassPane = CNPClientMgr.getFrameAdapter( adapter.getAppContext()).getGlassPane() ;
            glassPane.setComponent( srcTitlebar.getDragComponent());
            // Registering as a motion listener is what makes dragMouseMoved move the glass pane
            // image; dragDropEnd removes it again so listeners do not pile up on the drag source
            // across drags.
            event.getDragSource().addDragSourceMotionListener( this);
            event.getDragSource().startDrag( event, Cursor.getDefaultCursor(),
                                                                      transferable, this);
        }
        function.exit();
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        Object _0 = null;
        Function function = unit.entry(entryOf.Restricted, "drop(DropTargetDropEvent)");
        try {
            // If the last check rejected the target, trgTitlebar is null and the exception is
            // swallowed, so the drop changes nothing.
            PresentationAdapter adapter1 = srcTitlebar.getAdapter();
            PresentationAdapter adapter2 = trgTitlebar.getAdapter();
            adapter.getWorkspace().swapAdapters( adapter2, adapter1);
        } catch (Exception e) { }
        function.exit();
    }

    public void dragMouseMoved(DragSourceDragEvent event) {
        glassPane.setPoint( event.getLocation());
    }

    @Override
    public void dragEnter(DragSourceDragEvent event) {
        // The drag image is shown only when the most recent accept-or-reject check found a target
        // title bar.
        if (trgTitlebar != null) {
            glassPane.setDragActive( true);
        }
    }

    @Override
    public void dragExit(DragSourceEvent event) {
        glassPane.setDragActive( false);
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent event) {
        // Hiding the image and clearing both static title bars keeps the next drag from seeing a
        // stale source or target.
        super.dragDropEnd( event);
        event.getDragSourceContext().getDragSource().removeDragSourceMotionListener( this);
        glassPane.setPoint( null);
        srcTitlebar = null;
        trgTitlebar = null;
    }

    //override by subclass
    @Override
    protected boolean acceptOrRejectDragOperation(DropTargetDragEvent event) {
        boolean result = false;
        // Runs on every check, so the target always reflects the current pointer location. For
        // example, moving from a compatible title bar onto an empty area rejects the drag and
        // resets trgTitlebar to null.
        SplitterAdapter.TitleBarComponent trgComp = getTitleBarComponent(event.getLocation());
        if (srcTitlebar != null && srcTitlebar.isCompatibleWith( trgComp)) {
            trgTitlebar = trgComp;
            event.acceptDrag( event.getDropAction());
            result = true;
        } else {
            trgTitlebar = null;
            event.rejectDrag();
        }
        return result;
    }

    //if location is on TitleBarComponent return it else return null
    private SplitterAdapter.TitleBarComponent getTitleBarComponent( Point location) {
        // A hit on a child inside a title bar climbs to the enclosing title bar. Navigator title
        // bars become null, so they can be neither dragged nor dropped onto.
        Component c = ((Container)getComponent()).findComponentAt( location);
        SplitterAdapter.TitleBarComponent titleBarComponent = null;
        if ( c instanceof SplitterAdapter.TitleBarComponent) {
            titleBarComponent = (SplitterAdapter.TitleBarComponent)c;
        } else {
            titleBarComponent = (SplitterAdapter.TitleBarComponent)
                SwingUtilities.getAncestorOfClass( SplitterAdapter.TitleBarComponent.class, c);
        }
        if (titleBarComponent != null &&
                titleBarComponent.getAdapter().isNavigator()) {
            titleBarComponent = null;
        }
        return titleBarComponent;
    }
}
