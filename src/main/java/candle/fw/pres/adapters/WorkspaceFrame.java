package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.ActionListDefinition;
import candle.fw.pres.FrameMgr;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.Workplace;
import candle.fw.pres.Workspace;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The main window of the desktop client: a frame showing a workspace, with
 * the workspace's menu bar, tool bar and status bar. Closing the window closes
 * the workspace's client window, or the client when it is the last one.
 */
public class WorkspaceFrame extends FrameAdapter
{
    static Unit unit = new Unit("WorkspaceFrame", "candle.fw.pres.adapters", "1.0");

    /** The open workspace frames. */
    private static final Vector workspaceFrames = new Vector();

    /** The workspace shown. */
    private Workspace workspace;
    /** The area with the button that shows the hidden navigator again. */
    private JPanel restoreButtonArea;

    /**
     * Makes the frame of a workspace, with the workspace's menu bar and tool
     * bar built from its definitions and actions.
     */
    public static WorkspaceFrame make(Workspace workspace)
    {
        Function f = unit.entry(entryOf.Public, "make(Workspace)");
        WorkspaceFrame frame = new WorkspaceFrame(workspace);
        ActionDispatcher dispatcher = workspace.getActionDispatcher();
        frame.setMenuBar(MenuBarAdapter.make(dispatcher, workspace.getMenuBarDefinition()), true);
        ActionListDefinition toolBarDef = workspace.getToolBarDefinition();
        if (toolBarDef != null)
        {
            ToolBarAdapter toolBar = new ToolBarAdapter(workspace.getAppContext());
            for (Enumeration e = toolBarDef.elements(); e.hasMoreElements();)
            {
                PBased entry = (PBased) e.nextElement();
                // The entry's kind decides what the tool bar gets; entries of any other kind are
                // left out.
                Object kind = entry.getProperty("-1021");
                if (ActionListDefinition.ACTION.equals(kind))
                {
                    // An action the dispatcher does not know is left out, not shown as a dead
                    // button.
                    ActionAdapter action = dispatcher.getAction((Integer) entry.getProperty("-1020"));
                    if (action != null)
                        toolBar.addAction(action);
                }
                else if (ActionListDefinition.SEPARATOR.equals(kind))
                {
                    Object size = entry.getProperty(ActionListDefinition.SEPARATOR_SIZE);
                    // A separator without a numeric size is 8 by 8.
                    int n = (size instanceof Number) ? ((Number) size).intValue() : 8;
                    toolBar.addSeparator(new Dimension(n, n));
                }
                else if (ActionListDefinition.LAYOUT_CONSTRAINT.equals(kind))
                {
                    // The glue takes up the free width, pushing the entries after it to the right
                    // end of the bar.
                    toolBar.addComponent(Box.createHorizontalGlue());
                }
            }
            frame.setToolBar(toolBar, true);
        }
        return (WorkspaceFrame) f.exitFunction(frame);
    }

    /**
     * @param workspace The workspace shown in the frame.
     */
    public WorkspaceFrame(Workspace workspace)
    {
        super(workspace.getAppContext());
        this.workspace = workspace;
        setWorkspace(workspace);
        // Every frame made is listed here until cleanup removes it.
        workspaceFrames.addElement(this);
        // The icon is set only when the frame has a window.
        Window w = getWindow();
        if (w != null)
            w.setIconImage(ResImage.getImage("CNP_ICON"));
    }

    /** @return The open workspace frames. */
    public static Enumeration getWorkspaceFrames()
    {
        // The copy lets callers go through the frames while frames are opened or cleaned up.
        return ((Vector) workspaceFrames.clone()).elements();
    }

    public Workspace getWorkspace()
    {
        return workspace;
    }

    /** Brings the frame in front of the other windows. */
    public void toFront()
    {
        Window w = getWindow();
        if (w != null)
            w.toFront();
    }

    /**
     * The user closes the frame: the workspace closes its client window, or
     * the client when this is its last frame.
     */
    protected void windowClosing()
    {
        Function f = unit.entry(entryOf.Public, "windowClosing()");
        // After cleanup the workspace is null, and the frame is ended directly.
        ActionDispatcher dispatcher = (workspace == null) ? null : workspace.getActionDispatcher();
        ActionAdapter action = null;
        if (dispatcher != null)
            action = dispatcher.getAction(FrameMgr.getFrameCount() > 1 ? 120 : 125);
        if (action != null)
            action.actionPerformed(new ActionEvent(getComponent(), ActionEvent.ACTION_PERFORMED, "close"));
        else
            end();
        f.exit();
    }

    /*=========================================================================
     * restore button
     *=======================================================================*/

    /**
     * Shows, at the left of the frame, the button that shows the hidden
     * navigator again.
     */
    public void createRestoreButtonArea()
    {
        // A second call while the area is shown does nothing, and nothing is added without a
        // content pane.
        if (restoreButtonArea != null || getContentPane() == null)
            return;
        restoreButtonArea = new JPanel(new BorderLayout());
        JButton restore = new JButton(new ImageIcon(ResImage.getImage("NAVIGATOR_ON_STATUSBAR")));
        restore.setToolTipText(ResString.getString("SHOW_NAVIGATOR"));
        restore.setMargin(new java.awt.Insets(1, 1, 1, 1));
        restore.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The action is looked up at click time, so the current dispatcher is used; with
                // no workspace or dispatcher the click does nothing.
                ActionAdapter show = (workspace == null || workspace.getActionDispatcher() == null)
                    ? null : workspace.getActionDispatcher().getAction(365);
                if (show != null)
                    show.actionPerformed(e);
            }
        });
        restoreButtonArea.add(restore, BorderLayout.NORTH);
        getContentPane().add(restoreButtonArea, BorderLayout.WEST);
        // Revalidating makes the layout give room to the new west area.
        getContentPane().revalidate();
    }

    public void removeRestoreButtonArea()
    {
        if (restoreButtonArea == null)
            return;
        Component parent = restoreButtonArea.getParent();
        if (parent != null)
        {
            ((java.awt.Container) parent).remove(restoreButtonArea);
            ((javax.swing.JComponent) parent).revalidate();
            parent.repaint();
        }
        // Reset so that a later createRestoreButtonArea adds the area again.
        restoreButtonArea = null;
    }

    public boolean isRestoreButtonVisible()
    {
        // False while the frame is hidden, even though the area exists.
        return restoreButtonArea != null && restoreButtonArea.isShowing();
    }

    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        // Unlisted first, so getWorkspaceFrames stops returning a frame being taken down.
        workspaceFrames.removeElement(this);
        removeRestoreButtonArea();
        super.cleanup();
        // From here on windowClosing ends the frame and the restore button does nothing.
        workspace = null;
        if (f.isTracing(classOf.Detail))
            f.print("WorkspaceFrame cleaned up; frames left: " + workspaceFrames.size());
        f.exit();
    }
}
