package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Modal dialog that edits a workflow action: a system command or universal message, how often
 * it runs and where (WorkflowEditorActionPanelHandler). The handler routes the OK and Cancel
 * buttons to this dialog as action events; OK keeps the dialog open while the panel refuses
 * its input.
 */
public class WorkflowEditorActionDialog extends DialogAdapter implements ActionListener
{
    private static Bundle _bundle = KfwBundle.getBundle();
    /**
     * The panel is loaded when the instance is created, before the constructor body runs. If it
     * did not load, the check below throws.
     */
    private CPanel _panel = _bundle.getPanel("panels/workflow/WorkflowEditorActionPanel.ser", false);
    private PBasedPanelDataPool _pool;
    private WorkflowEditorActionPanelHandler _handler;
    private boolean _okPressed = false;

    static Unit unit = null;
    static
    {
        unit = new Unit("WorkflowEditorActionDialog", "candle.fw.pres.dialogs.workflow", "1.0");
    }

    /**
     * @param parent     the owner
     * @param anchor     the component to show the dialog below, or null to center it
     * @param pool       Command, AutosOpt, ContOnFailure, IterationActivity, Destination,
     *                   DestinationList, ExecuteAt, ActivityList and AttrGroups
     * @param isEditable whether the action may be changed
     */
    public WorkflowEditorActionDialog(Container parent, JComponent anchor, PBasedPanelDataPool pool, boolean isEditable)
        throws Exception
    {
        super(parent, true, isEditable ? 11 : 10, true);
        Function f = unit.entry(entryOf.Public, "WorkflowEditorActionDialog(Container,JComponent,PBasedPanelDataPool,boolean)");
        // Each of these failures throws InstantiationException, and no dialog is shown.
        if (pool == null) {
            throw new InstantiationException("Null pool passed to dialogue constructor");
        }
        if (_panel == null || _panel.getClassHandler() == null) {
            throw new InstantiationException("Class handler not found");
        }
        _pool = pool;
        _handler = (WorkflowEditorActionPanelHandler) _panel.getClassHandler();
        // The handler receives this dialog and the edit flag before the panel is filled.
        _handler.completePanelInitialization(this, isEditable);
        // The dialog stays off screen until its final location is set at the end.
        dialog.setLocation(-1000, -1000);
        setTitle(_bundle.getString("KFWwfsc001"));
        setResizable(true);
        getClientPane().add(_panel, BorderLayout.CENTER);
        dialog.setModal(true);
        // The parent shows busy while the panel loads. The finally block clears it even if setData
        // throws.
        UIFeedbackMgr.setForegroundBusy(parent, true, true, false);
        try {
            _panel.setData(_pool);
        }
        finally {
            UIFeedbackMgr.setForegroundBusy(parent, false, true, false);
        }
        // The dialog is packed before afterDataLoaded runs and before its size is read for
        // placing.
        getWindow().pack();
        _panel.afterDataLoaded();
        Point location;
        if (anchor != null) {
            // An anchored dialog opens right under the anchor: an anchor at y 200 that is 25 high
            // puts the dialog at y 225.
            location = new Point(anchor.getLocationOnScreen());
            location.y += anchor.getBounds().height;
        }
        else {
            Dimension size = getWindow().getSize();
            Rectangle screen = dialog.getGraphicsConfiguration().getBounds();
            // A centered dialog is limited to 80% of the screen. On 1280 x 1024, a packed 1100 x
            // 900 becomes 1024 x 819.
            size.width = Math.min(size.width, (int) (screen.width * 0.8));
            size.height = Math.min(size.height, (int) (screen.height * 0.8));
            getWindow().setSize(size);
            location = JR_Utility.getPointToCenterComponentOnScreen(dialog, size, screen);
        }
        // An anchored dialog keeps its packed size.
        setSuitableLocation(location, null);
        f.exit();
    }

    protected Component getInitialFocusComponent()
    {
        return _handler.getInitialFocusComponent();
    }

    public void editHelp(EditEvent event)
    {
        HelpManager.loadTopic("kfw.dialog.workfloweditoraction", null);
    }

    /** OK (the panel's input taken into the pool) or Cancel, as the handler set the buttons. */
    public void actionPerformed(ActionEvent event)
    {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        // okPressed becomes true only once getData returns without throwing.
        if (WorkflowEditorActionPanelHandler.OKPRESSED.equals(event.getActionCommand())) {
            try {
                _panel.getData();
                _okPressed = true;
            }
            catch (IllegalStateException e) {
                // The panel refused its input and has already told the user why. The dialog stays
                // open and okPressed stays false.
                Toolkit.getDefaultToolkit().beep();
                f.exit();
                return;
            }
            catch (Exception e) {
                // Any other failure is only traced. The dialog then ends with okPressed false,
                // just as Cancel does.
                if (f.isTracing(classOf.Error)) {
                    f.print("Exception updating data pool: " + e);
                }
            }
            end();
        }
        else if (WorkflowEditorActionPanelHandler.CANCELPRESSED.equals(event.getActionCommand())) {
            end();
        }
        f.exit();
    }

    /** Whether OK took the input. */
    public boolean okPressed()
    {
        return _okPressed;
    }

    /** Fits the window to the panel after parts of it were shown or hidden. */
    public void repack()
    {
        getWindow().pack();
    }

    public void cleanup()
    {
        // Clearing the handler means a second cleanup skips it.
        if (_handler != null) {
            _handler.cleanup();
            _handler = null;
        }
        super.cleanup();
        setVisible(false);
        close();
        _pool = null;
    }
}
