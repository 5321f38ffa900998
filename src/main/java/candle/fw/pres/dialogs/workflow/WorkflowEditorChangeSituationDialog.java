package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.JR_Utility;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Dialog which allows user to change to a different situation in workflow editor.
 *
 * @see CPanel
 * @see DialogAdapter
 * @see WorkflowEditorChangeSituationPanelHandler
 */
public class WorkflowEditorChangeSituationDialog
        extends DialogAdapter
        implements KfwIds
{

    /**
     * The data pool key for the list of situations from which to choose.  The list is found in this entry's initial value.
     */
    public static final String SITUATIONLISTKEY = "SituationList";

    /**
     * The data pool key for puting the label of the selected situation.
     */
    public static final String SITUATIONNAMEKEY = "SituationName";

    /**
     * The data pool key for indicating the action to be taken on the situation.  The actions are:
     * *ACTIVE - make situation active
     * *INACTIVE - make situation inactive
     */
    public static final String ACTIONTYPEKEY = "Action";

    // bundle with which dialog and the panel are accessed.
    private static Bundle _bundle = KfwBundle.getBundle();

    // prepared frame containing the CPanel
    private static CPanel _panel = _bundle.getPanel("panels/workflow/WorkflowEditorChangeSituationPanel.ser", false);

    // data pool being presented to user
    private PBasedPanelDataPool _pool;

    // panel handler associated with the panel.
    private WorkflowEditorChangeSituationPanelHandler _handler;

    // true if user okayed dialog and pool revised.
    private boolean _okPressed = false;

    // trace unit
    static Unit unit = null;

    static
    {
        unit = new Unit("WorkflowEditorChangeSituationDialog", "candle.fw.pres.dialogs.workflow", "1.4");
    }

    /**
     * Creates the dialog.
     *
     * @exception InstantiationException Bad things happened during construction of object.
     * @param parent Object's parent component.
     * @param positionOnComponent Component under which dialog should appear, or null to center it on screen.
     * @param table The data pool under development.
     * @param addOK Whether to add an OK button.
     */
    public WorkflowEditorChangeSituationDialog(Container parent, JComponent positionOnComponent, PBasedPanelDataPool table, boolean addOK) throws Exception
    {
        // The button count is 3 with an OK button and 2 without, so getOKButton's index 1 refers
        // to OK only when addOK is true.
        super(parent, true, addOK ? 3 : 2, true);
        Function function = unit.entry(entryOf.Public, "WorkflowEditorChangeSituationDialog(Container,String,PBasedTable)");
        // A null pool is rejected before any panel work, so later steps can assume _pool is set.
        if (table == null)
            throw new InstantiationException("Null pool passed to dialogue constructor");
        _pool = table;

        //
        // Fully instantiated associated panel.
        if (_panel.getClassHandler() != null)
            _handler = (WorkflowEditorChangeSituationPanelHandler)_panel.getClassHandler();
        else
            throw new InstantiationException("Class handler not found");
        // The handler is wired before data load, so the OK button listeners exist before setData
        // makes its first selection.
        _handler.completePanelInitialization(this, addOK);

        //
        // Clean up the dialog.  Position offscreen whilst being created.

        // Build frame and hide from user.  This is to prevent it from being visible during its construction and from trying to crawl from upper-left corner
        // to its proper location which looks sloppy.

        dialog.setLocation(-1000, -1000);

        //

        setTitle(_bundle.getString("KFWwfdt005"));
        setResizable(true);

        // Layout client area.

        layoutClientPane();
        dialog.setModal(true);

        // Populate client and set foreground cursors busy whilst this is working.  Don't want user to do anything whilst this populating not complete.
        // Set the containing frame busy as well so mouse cursor appropriate.

        UIFeedbackMgr.setForegroundBusy(parent, true, true, false);
        // setData throws InvalidParameterException on a missing or empty situation list; the
        // busy cursor is reset before that exception leaves this constructor.
        boolean complete;
        try
        {
            complete = updateClientFromModel();
        }
        finally
        {
            UIFeedbackMgr.setForegroundBusy(parent, false, true, false);
        }
        // updateClientFromModel always returns true here, so end() is reached only if that method
        // changes.
        if (!complete)
        {
            end();
        }

        // Pack and scoot frame so it is lined up on button from which user requested this function.  Size of dialog is dependent on content.

        getWindow().pack();
        // afterDataLoaded runs after pack so the handler sees the final component sizes.
        _panel.afterDataLoaded();
        Point pt;
        if (positionOnComponent != null)
        {
            Rectangle r = positionOnComponent.getBounds();
            int w = r.width;
            int h = r.height;
            pt = new Point(positionOnComponent.getLocationOnScreen());
            // The dialog opens directly below the anchor component: a button at screen y 200 with
            // height 30 puts the top edge at y 230.
            pt.y += h;
        }
        else
        {
            Dimension contentSize = getWindow().getSize();
            Rectangle screen = dialog.getGraphicsConfiguration().getBounds();
            // A window larger than 80% of the screen is clamped; on a 1280x1024 screen the limit
            // is 1024x819.
            if (contentSize.width > screen.width * 0.8)
                contentSize.width = (int)(screen.width * 0.8);
            if (contentSize.height > screen.height * 0.8)
                contentSize.height = (int)(screen.height * 0.8);
            getWindow().setSize(contentSize);
            pt = JR_Utility.getPointToCenterComponentOnScreen(dialog, contentSize, screen);
        }
        // Move dialog such that top-left corner is within visible screen area.
        setSuitableLocation(pt, null);

        function.exit();
    }

    /**
     * @inheritdoc
     */
    protected Component getInitialFocusComponent()
    {
        return _handler.getInitialFocusComponent();
    }

    /**
     * Position the client panel.
     */
    private void layoutClientPane()
    {
        Function function = unit.entry(entryOf.Public, "layoutClientPane");
        if (_panel != null)
            getClientPane().add(_panel, BorderLayout.CENTER);
        function.exit();
    }

    /**
     * Called when user requests help at this panel.  Does nothing here.
     *
     * @param source Object which initiated the edit.
     */
    public void editHelp(EditEvent source)
    {
        Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
        function.exit();
    }

    /**
     * Called when user okays this panel.  Requires existence of okButton!
     *
     * @param source Object which initiated the edit.
     */
    public void editOK(EditEvent source)
    {
        Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
        try
        {
            // updateModelFromClient throws IllegalStateException when no situation is selected;
            // that case beeps and leaves the dialog open.
            updateModelFromClient();
            _okPressed = true;
        }
        catch (IllegalStateException e)
        {
            Toolkit.getDefaultToolkit().beep();
            function.exit();
            return;
        }
        catch (Exception e)
        {
            if (function.isTracing(classOf.Error))
                function.print("Exception updating data pool: " + e);
        }
        end();
        function.exit();
    }

    /**
     * Called when user cancels this panel.
     *
     * @param source Object which initiated the edit.
     */
    public void editCancel(EditEvent source)
    {
        Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
        // panel does nothing with this except use it as indication user wishes to leave system.
        end();
        function.exit();
    }

    /**
     * Populate the panel UI.  Do not call this from outside this class without good cause.
     *
     * @returns true if data allowed to load successfully.
     * @exception Exception Thrown as result of unexpected problem.
     */
    public boolean updateClientFromModel() throws Exception
    {
        Function function = unit.entry(entryOf.Public, "updateClientFromModel");
        _panel.setData(_pool);
        // Always reports success; a bad pool shows up as an exception from setData instead.
        return function.exitFunction(true);
    }

    /**
     * Update the model pool with the contents of the UI pieces.  Performed in bulk after user okays panel.
     */
    public void updateModelFromClient()
    {
        Function function = unit.entry(entryOf.Public, "updateModelFromClient");
        _panel.getData();
        function.exit();
    }

    /**
     * Dialog is being cleaned up.  This should release all resources and close any child ojects.
     */
    public void cleanup()
    {
        Function function = unit.entry(entryOf.Public, "cleanup()");
        super.cleanup();

        // end UI

        setVisible(false);
        close();
        // The pool reference is cleared after closing, so the dialog must not be reused
        // afterwards.
        _pool = null;

        function.exit();
    }

    /**
     * Is the OK button pressed?
     *
     * @returns As expected.
     */
    public boolean okPressed()
    {
        return _okPressed;
    }

    /**
     * Get the OK button.
     *
     * @returns The button.
     */
    public JButton getOKButton()
    {
        // Index 1 is the OK button only when the dialog was built with addOK true.
        return buttonPanel.getButton(1);
    }
}
