/*
 * Keeps a table model of policies in step with a vector of the server's copies, index for index,
 * so that undo, delete and save can find what the server holds for any row. Edits reach cellEdited
 * through a model listener that ignores the changes the handler makes itself while the updating
 * flag is set. Diagrams are opened as documents of the controller and kept in a map keyed by the
 * identity of the row's definitions object, so save and undo either keep that object or close its
 * diagram. A save records the open diagrams, sends the queued deletions, then adds or updates each
 * changed row and rebuilds it from the server's answer, moving to the event thread through
 * onEventThread wherever Swing state is touched.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import ilog.views.sdm.gui.IlvSDMDocumentController;
import ilog.views.sdm.gui.IlvSDMGrapherView;
import ilog.views.sdm.gui.action.IlvSDMAction;
import ilog.views.sdm.gui.util.IlvSDMUtils;
import ilog.views.sdm.swing.IlvSDMUndoManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Handler of the workflow editor's panel: the table of policies (one row each, from the
 * server's policy list), their diagrams (a tab each, opened with the row's edit button, the
 * activity palette beside them and the editing actions above), and the saving of the changes.
 * A row's undo button gives back what the server has (a new row goes); the changed columns
 * are marked in the row's undo value. A diagram validated (recorded) puts its definitions in
 * the row's edit value, which the save sends with the policy.
 */
public class WorkflowEditorPanelHandler extends CPanelBaseHandler
{
    /**
     * Trace unit; each traced method below opens a Function from it and calls exit or exitFunction
     * before each normal return.
     */
    static Unit unit;
    static
    {
        unit = new Unit("WorkflowEditorPanelHandler", "candle.fw.pres.dialogs.workflow", "1.0");
    }

    /**
     * Header labels, prompts and dialog titles; msgBundle below supplies the texts of save
     * failures.
     */
    private static final Bundle bundle = KfwBundle.getBundle();
    private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    /** Key of a policy's options: correlated (0), save results (1), correlation mode (2). */
    static final String OPTIONS = WorkflowEditorDialog.POLICY_CORRELATION_MODE;
    /** Key of the editor version a policy was written with. */
    static final String VERSION = "VERSION";

    /** Modifiers of the last press on an edit button; with Ctrl an open diagram gets another view. */
    private static int eventModifiers;

    /**
     * All set by completePanelConstruction, so every method below that touches the table, palette
     * or diagrams needs that call to have come first.
     */
    private WorkflowEditorDialog editor;
    private IlvSDMDocumentController controller;
    private JTable table;
    private PolicyDetailsTableModel model;
    private JTabbedPane diagrams;
    private WorkflowPalette palette;
    /**
     * Taken from the pool in setData and passed on to the distribution dialog.
     */
    private Workspace workspace;
    /** The policies as the server has them, a PropertySet per row. */
    private final Vector policies = new Vector();
    /** The open diagrams: the row's edit value -> its document. */
    private final IdentityHashMap documents = new IdentityHashMap();
    /** Names of the saved policies deleted since. */
    private final Vector deleted = new Vector();
    /** Set while the handler changes the table itself. */
    private boolean updating;

    /** The modifiers of the mouse press on an edit button. */
    static void setEventModifiers(int modifiers)
    {
        // Static, so one value serves every handler; openDiagram reads it when the edit button's
        // cell event arrives and tests only the Ctrl bit.
        eventModifiers = modifiers;
    }

    /** Whether no row of the model but the one given has the name (case does not count). */
    static boolean nameIsUnique(PolicyDetailsTableModel model, String name, int row)
    {
        // Compares against every row but the given one, ignoring case: with names Alpha and beta,
        // ALPHA at row 1 gives false, at row 0 gives true; a row of -1 checks against all rows.
        for (int i = 0; i < model.getRowCount(); i++) {
            if (i != row && model.getValueAt(i, model.getNameIndex()).toString().equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    /** The table's columns. */
    private final ColumnDescription[] columns = columns();

    /**
     * Column order fixes the model's indexes. rowOf builds the version column before the edit
     * column and hands that VersionHandler to the row's definitions, so the two must keep this
     * order or the definitions get null. The save-results and correlation-mode columns share the
     * OPTIONS key, so both are built from the same string and both write it back in policySet. The
     * undo column has no key, so it is neither read from nor sent to the server.
     */
    private static ColumnDescription[] columns()
    {
        return new ColumnDescription[] {
            new ColumnDescription(bundle.getString("KFWwf010"), "-1020", PolicyNameString.class, "", "",
                StringCellRenderer.class, StringCellEditor.class),
            new ColumnDescription(bundle.getString("KFWwf017"), "-1023", String.class, "", "",
                StringCellRenderer.class, StringCellEditor.class),
            new ColumnDescription(bundle.getString("KFWwf012"), "AUTOSTART", YesNoBoolean.class, "*NO", "*YES",
                YesNoBooleanCellRenderer.class, YesNoBooleanCellEditor.class),
            new ColumnDescription(bundle.getString("KFWwf013"), OPTIONS, SaveResultsBoolean.class, "NN0", "YN3",
                YesNoBooleanCellRenderer.class, YesNoBooleanCellEditor.class),
            new ColumnDescription(bundle.getString("KFWwf014"), OPTIONS, PcyCorrelationMode.class, "NN0", "YN3",
                null, PcyCorrelationCellEditor.class),
            new ColumnDescription(bundle.getString("KFWwf011"), WorkflowEditorDialog.POLICY_ASSIGNED_DISTRIBUTION,
                PolicyDistributor.class, "N", "N", PolicyDistributorCellRenderer.class, PolicyDistributorCellEditor.class),
            new ColumnDescription(bundle.getString("KFWwf019"), "-1040", CandleDate.class, "", "", null, null),
            new ColumnDescription(bundle.getString("KFWwf022"), VERSION, VersionHandler.class, "",
                WorkflowEditorDialog.WFE_VERSION.toString(), null, null),
            new ColumnDescription(bundle.getString("KFWwf021"), WorkflowEditorDialog.POLICY_WORKFLOW,
                UpdatedWorkflowDefinitions.class, "", "", EditJButtonCellRenderer.class, EditJButtonCellEditor.class),
            new ColumnDescription(bundle.getString("KFWwf020"), null, wfmBitSet.class, "", "",
                UndoJButtonCellRenderer.class, UndoJButtonCellEditor.class) };
    }

    /**
     * Builds the table, the palette and the tool bar, once the dialog has its document
     * controller.
     */
    public void completePanelConstruction(WorkflowEditorDialog editor) throws Exception
    {
        Function f = unit.entry(entryOf.Public, "completePanelConstruction(WorkflowEditorDialog)");
        this.editor = editor;
        controller = editor.getDocumentController();
        CPanel panel = tPanel();
        // The model gets the column descriptions and this handler; its index getters (name, edit,
        // undo, distribution, version) are used throughout instead of fixed column numbers.
        model = new PolicyDetailsTableModel(this, columns);
        table = (JTable) panel.getComponent("POLICY_TABLE");
        table.setModel(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rows are at least 22 pixels tall, so Swing's default of 16 becomes 22, and the preferred
        // viewport below is then 6 × 22 = 132 pixels high.
        table.setRowHeight(Math.max(table.getRowHeight(), 22));
        // a few rows, so that the diagrams below get the room
        table.setPreferredScrollableViewportSize(new Dimension(600, 6 * table.getRowHeight()));
        // Renderers and editors are made by reflection from the classes in the descriptions, so
        // each needs a public no-argument constructor, and a failure throws out of this method. A
        // null class leaves the table's default for that column.
        for (int i = 0; i < columns.length; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if (columns[i].getCellRenderer() != null) {
                column.setCellRenderer((TableCellRenderer) columns[i].getCellRenderer().newInstance());
            }
            if (columns[i].getCellEditor() != null) {
                column.setCellEditor((TableCellEditor) columns[i].getCellEditor().newInstance());
            }
        }
        model.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                // Only an update of one cell in one row counts as a user edit:
                // fireTableRowsUpdated reports the column as ALL_COLUMNS (-1), and while updating
                // is set the handler's own setValueAt, addRow and removeRow calls are ignored, so
                // rebuilt or restored rows are not marked changed again.
                if (!updating && e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()
                    && e.getFirstRow() >= 0 && e.getColumn() >= 0) {
                    cellEdited(e.getFirstRow(), e.getColumn());
                }
            }
        });

        diagrams = (JTabbedPane) panel.getComponent("DIAGRAMS");
        diagrams.setPreferredSize(new Dimension(600, 360));
        diagrams.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The selected tab decides the controller's active view, which the palette listens
                // to (added below), so the palette follows the diagram shown.
                if (diagrams.getSelectedComponent() instanceof IlvSDMGrapherView) {
                    controller.setActiveDocumentView((IlvSDMGrapherView) diagrams.getSelectedComponent());
                }
            }
        });
        diagrams.addContainerListener(new ContainerAdapter()
        {
            public void componentRemoved(ContainerEvent e)
            {
                // a diagram whose last view closed is no longer open
                for (Iterator it = documents.values().iterator(); it.hasNext();) {
                    // When a tab goes, entries whose document is no longer among the controller's
                    // documents are dropped; removing through the values iterator removes the
                    // whole mapping.
                    if (!controller.getDocuments().contains(it.next())) {
                        it.remove();
                    }
                }
            }
        });

        palette = new WorkflowPalette(controller, WorkflowEditorDialog.getCnpDocumentBase(), editor);
        controller.addActiveDocumentViewListener(palette);
        ((Container) panel.getComponent("PALETTE")).add(palette, BorderLayout.CENTER);

        JToolBar toolBar = (JToolBar) panel.getComponent("TOOLBAR");
        // One button per controller action: its text is hidden when it has an icon, its margins
        // are narrow and its font is 2 points smaller, e.g. 12 to 10.
        for (Iterator it = controller.getActions().iterator(); it.hasNext();) {
            JButton button = toolBar.add((IlvSDMAction) it.next());
            button.setHideActionText(button.getIcon() != null);
            button.setMargin(new Insets(2, 3, 2, 3));
            button.setFont(button.getFont().deriveFont(button.getFont().getSize2D() - 2));
        }

        JButton add = (JButton) panel.getComponent("NEW_POLICY");
        JButton delete = (JButton) panel.getComponent("DELETE_POLICY");
        // New and delete follow USER_CAN_MODIFY, start and stop USER_CAN_START; both flags are
        // read once, here.
        add.setEnabled(WorkflowEditorDialog.USER_CAN_MODIFY);
        delete.setEnabled(WorkflowEditorDialog.USER_CAN_MODIFY);
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newPolicy();
            }
        });
        delete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deletePolicy();
            }
        });
        JButton start = (JButton) panel.getComponent("START_POLICY");
        JButton stop = (JButton) panel.getComponent("STOP_POLICY");
        start.setEnabled(WorkflowEditorDialog.USER_CAN_START);
        stop.setEnabled(WorkflowEditorDialog.USER_CAN_START);
        start.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startStopPolicy(true);
            }
        });
        stop.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startStopPolicy(false);
            }
        });
        f.exit();
    }

    /** Shows the policies of the pool (POLICY_LIST) and keeps its workspace. */
    public void setData(Object data)
    {
        Function f = unit.entry(entryOf.Public, "setData(Object)");
        super.setData(data);
        PBasedPanelDataPool pool = (PBasedPanelDataPool) data;
        workspace = (Workspace) pool.getInitialValue("WORKSPACE");
        Array list = (Array) pool.getInitialValue(WorkflowEditorDialog.POLICY_LIST);
        // Rows are replaced wholesale with updating set, so the events of addRow are not taken as
        // edits; the server copies and the queue of deletions start over with them, keeping
        // policies index for index with the rows. A null list leaves an empty table.
        updating = true;
        try {
            model.setRowCount(0);
            policies.clear();
            deleted.clear();
            for (int i = 0; list != null && i < list.size(); i++) {
                policies.add(list.at(i));
                model.addRow(rowOf((PropertySet) list.at(i), false));
            }
        }
        finally {
            updating = false;
        }
        f.exit();
    }

    /** The row showing a policy (a new one: the columns' defaults for new rows). */
    private Object[] rowOf(PropertySet policy, boolean isNew)
    {
        // Each cell's text is the policy's non-empty string under the column's key, else one of
        // the column's two defaults, picked by isNew. The name is read up front so the definitions
        // and undo values carry it; a new, empty policy gives an empty name.
        Object[] row = new Object[columns.length];
        String name = (String) policy.getProperty("-1020", "");
        VersionHandler version = null;
        for (int i = 0; i < columns.length; i++) {
            ColumnDescription c = columns[i];
            Object v = c.getKeyName() == null ? null : policy.getProperty(c.getKeyName());
            String text = v instanceof String && ((String) v).length() > 0 ? (String) v
                : isNew ? c.getDefaultNewValue() : c.getDefaultValue();
            Class k = c.getColClass();
            if (k == PolicyNameString.class) {
                row[i] = new PolicyNameString(text);
            }
            else if (k == String.class) {
                row[i] = text;
            }
            else if (k == YesNoBoolean.class) {
                row[i] = new YesNoBoolean(text);
            }
            else if (k == SaveResultsBoolean.class) {
                row[i] = new SaveResultsBoolean(text);
            }
            else if (k == PcyCorrelationMode.class) {
                row[i] = new PcyCorrelationMode(text);
            }
            else if (k == PolicyDistributor.class) {
                // The distribution column takes Y or N from a list under its key: an empty Array
                // gives N, a non-empty one Y, and anything else falls back to the text.
                row[i] = new PolicyDistributor(v instanceof Array ? (((Array) v).isEmpty() ? "N" : "Y") : text);
            }
            else if (k == CandleDate.class) {
                row[i] = new CandleDate(text);
            }
            else if (k == VersionHandler.class) {
                // Kept for the edit column, which comes later in the column order.
                row[i] = version = new VersionHandler(text);
            }
            else if (k == UpdatedWorkflowDefinitions.class) {
                row[i] = new UpdatedWorkflowDefinitions(name, version);
            }
            else {
                // Left over is the undo column, whose value is a change set named after the
                // policy.
                row[i] = new wfmBitSet(name);
            }
        }
        return row;
    }

    private wfmBitSet changes(int row)
    {
        // The undo column's value doubles as the row's record of changed columns; changed() looks
        // at its length.
        return (wfmBitSet) model.getValueAt(row, model.getUndoIndex());
    }

    private UpdatedWorkflowDefinitions definitions(int row)
    {
        return (UpdatedWorkflowDefinitions) model.getValueAt(row, model.getEditIndex());
    }

    private String nameOf(int row)
    {
        return model.getValueAt(row, model.getNameIndex()).toString();
    }

    /** A cell was edited: the edit button opens the diagram, undo gives back the row, others count as changes. */
    private void cellEdited(int row, int column)
    {
        // Edit and undo are button columns: their events trigger actions and are never counted as
        // changes.
        if (column == model.getEditIndex()) {
            openDiagram(row);
            return;
        }
        if (column == model.getUndoIndex()) {
            undo(row);
            return;
        }
        // A rename passes the new name to the change set and the definitions; openDiagram takes
        // the name from the definitions, so a diagram opened later carries the new name.
        if (column == model.getNameIndex()) {
            changes(row).setPolicyName(nameOf(row));
            definitions(row).setPolicyName(nameOf(row));
        }
        // A distribution edit goes through a dialog; when it is cancelled or fails, the column is
        // left unmarked.
        if (column == model.getDistIndex() && !editDistribution(row)) {
            return;
        }
        // The column's bit is set, so changed() sees the row, and the repaint does not count as an
        // edit.
        changes(row).set(column);
        updated(row);
    }

    /** Repaints a row the handler changed. */
    private void updated(int row)
    {
        // The flag is reset in finally, so an exception from a listener does not leave later edits
        // ignored.
        updating = true;
        try {
            model.fireTableRowsUpdated(row, row);
        }
        finally {
            updating = false;
        }
    }

    /** Gives back the row as the server has it (a new row goes) and closes its diagram unsaved. */
    private void undo(int row)
    {
        Function f = unit.entry(entryOf.Public, "undo(int)");
        // The diagram is closed first: the row is rebuilt below with a new definitions object, and
        // the old one would otherwise stay a key in documents with its tabs open.
        closeDiagram(definitions(row));
        // A row never saved has no server copy to go back to, so it is removed together with its
        // empty PropertySet.
        if (model.isNewPolicy(row)) {
            removeRow(row);
        }
        else {
            Object[] values = rowOf((PropertySet) policies.elementAt(row), false);
            updating = true;
            try {
                // Every column is reset from the server copy, the change set and definitions
                // included.
                for (int i = 0; i < values.length; i++) {
                    model.setValueAt(values[i], row, i);
                }
            }
            finally {
                updating = false;
            }
        }
        f.exit();
    }

    private void removeRow(int row)
    {
        // Model row and server copy are removed at the same index, keeping the two lists aligned.
        updating = true;
        try {
            model.removeRow(row);
            policies.remove(row);
        }
        finally {
            updating = false;
        }
    }

    /**
     * Adds a row for a new policy and selects it in the table, which takes the focus; a click on
     * the name edits it (the table's editors start on a click only).
     */
    private void newPolicy()
    {
        // An open cell editor is committed first; if it refuses its value, nothing is added.
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            return;
        }
        // An empty PropertySet serves as the server copy, so rowOf uses each column's new-row
        // default and the name starts empty; openDiagram opens nothing until the row is named.
        PropertySet policy = new PropertySet();
        updating = true;
        try {
            policies.add(policy);
            model.addRow(rowOf(policy, true));
        }
        finally {
            updating = false;
        }
        // The new row is the last one; selecting it and taking the focus lets the user click its
        // name cell next.
        int row = model.getRowCount() - 1;
        table.getSelectionModel().setSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        table.requestFocusInWindow();
    }

    /** Deletes the selected policy (from the server on the next save) after asking. */
    private void deletePolicy()
    {
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        // Editing is cancelled, not committed, since the row may be about to go.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        if (JOptionPane.showConfirmDialog(getDialogComponent(), bundle.getString("KFWEXP0011"),
            bundle.getString("KFWwfdt000"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        closeDiagram(definitions(row));
        // Only saved policies are queued, under the name in the server copy, so a row renamed but
        // unsaved deletes the name the server knows. A new row simply disappears.
        if (!model.isNewPolicy(row)) {
            deleted.add(((PropertySet) policies.elementAt(row)).getProperty("-1020"));
        }
        removeRow(row);
    }

    /**
     * Lets the managed systems the policy goes to be chosen.
     *
     * @return whether they were (OK)
     */
    private boolean editDistribution(int row)
    {
        Function f = unit.entry(entryOf.Public, "editDistribution(int)");
        // The row's own list, once set, wins over the server's; the dialog works on a new Array
        // built from it, and its choice reaches the row only on OK.
        PolicyDistributor distributor = (PolicyDistributor) model.getValueAt(row, model.getDistIndex());
        try {
            Array assigned = distributor.getDistList();
            if (assigned == null) {
                assigned = assignedNodes(row);
            }
            PBasedPanelDataPool pool = new PBasedPanelDataPool();
            pool.setInitialValue("WORKSPACE", workspace);
            pool.setInitialValue("ASSIGNED_LIST", new Array(assigned));
            pool.setInitialValue("READ_ONLY", Boolean.valueOf(!WorkflowEditorDialog.USER_CAN_MODIFY));
            WorkflowEditorPolicyDistributionDialog d = new WorkflowEditorPolicyDistributionDialog(getDialogComponent(), null, pool);
            d.setVisible(true);
            // Without USER_CAN_MODIFY the dialog is read-only and OK changes nothing; a null
            // result is stored as an empty Array.
            boolean ok = d.okPressed() && WorkflowEditorDialog.USER_CAN_MODIFY;
            d.cleanup();
            if (ok) {
                Array list = (Array) pool.getCurrentValue("ASSIGNED_LIST");
                distributor.setDistList(list == null ? new Array() : list);
            }
            return f.exitFunction(ok);
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("Distribution not edited: " + e);
            }
            return f.exitFunction(false);
        }
    }

    /**
     * Starts or stops the selected policy on the managed systems chosen among those it goes to
     * (POLICY_START or POLICY_STOP, with the policy's name and the systems, CMSList); the policy
     * the server answers with is kept as its own.
     */
    private void startStopPolicy(boolean start)
    {
        Function f = unit.entry(entryOf.Public, "startStopPolicy(boolean)");
        int row = table.getSelectedRow();
        if (row < 0) {
            f.exit();
            return;
        }
        try {
            // The systems offered are the row's unsaved list if it has one, else those the server
            // has for the policy.
            PolicyDistributor distributor = (PolicyDistributor) model.getValueAt(row, model.getDistIndex());
            Array assigned = distributor.getDistList();
            if (assigned == null) {
                assigned = assignedNodes(row);
            }
            PBasedPanelDataPool pool = new PBasedPanelDataPool();
            pool.setInitialValue(WorkflowEditorDialog.POLICY_START, Boolean.valueOf(start));
            pool.setInitialValue(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST, new Array(assigned));
            WorkflowEditorStartStopPolicyDialog d = new WorkflowEditorStartStopPolicyDialog(getDialogComponent(), null, pool);
            d.setVisible(true);
            boolean ok = d.okPressed();
            d.cleanup();
            if (ok) {
                // The request names the policy as the table shows it, with the systems chosen in
                // the dialog; a PropertySet answer replaces the server copy, while the row and its
                // change marks stay as they are.
                PropertySet c = new PropertySet();
                c.putProperty("-1020", nameOf(row));
                c.putProperty(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST,
                    pool.getCurrentValue(WorkflowEditorStartStopPolicyDialog.CMS_STARTSTOP_LIST));
                Object now = WorkflowEditor.makeRequest(WorkflowEditorDialog.POLICY, 0,
                    start ? WorkflowEditorDialog.POLICY_START : WorkflowEditorDialog.POLICY_STOP, c);
                if (now instanceof PropertySet) {
                    policies.set(row, now);
                }
            }
        }
        catch (Exception e) {
            // A failure goes to the trace and to a message box.
            tell(false, nameOf(row) + ": " + e);
        }
        f.exit();
    }

    /** The managed systems (and lists) a policy goes to, as the server has them. */
    private Array assignedNodes(int row) throws Exception
    {
        // The server copy's list is used when it is an Array; otherwise a saved policy asks the
        // server with POLICY_DISTRIBUTION. A new policy, or any answer that is not an Array, gives
        // an empty Array, so callers never get null.
        PropertySet policy = (PropertySet) policies.elementAt(row);
        Object nodes = policy.getProperty(WorkflowEditorDialog.POLICY_ASSIGNED_DISTRIBUTION);
        if (!(nodes instanceof Array) && !model.isNewPolicy(row)) {
            PropertySet c = new PropertySet();
            c.putProperty("-1020", nameOf(row));
            nodes = WorkflowEditor.makeRequest(WorkflowEditorDialog.POLICY, 0, WorkflowEditorDialog.POLICY_DISTRIBUTION, c);
        }
        return nodes instanceof Array ? (Array) nodes : new Array();
    }

    /** The names of the policies of the table. */
    private String[] policyNames()
    {
        // Rows without a name are left out; the names go to the diagram's model.
        Vector names = new Vector();
        for (int i = 0; i < model.getRowCount(); i++) {
            if (nameOf(i).length() > 0) {
                names.add(nameOf(i));
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /** The workflow definitions of a policy as the server has them. */
    private Array serverDefinitions(int row) throws Exception
    {
        // Same fallback as assignedNodes, but the answer may be the Array itself or a PropertySet
        // holding it under POLICY_WORKFLOW; anything else, or a new policy, gives an empty Array.
        PropertySet policy = (PropertySet) policies.elementAt(row);
        Object defs = policy.getProperty(WorkflowEditorDialog.POLICY_WORKFLOW);
        if (!(defs instanceof Array) && !model.isNewPolicy(row)) {
            PropertySet c = new PropertySet();
            c.putProperty("-1020", nameOf(row));
            defs = WorkflowEditor.makeRequest(WorkflowEditorDialog.POLICY, 0, WorkflowEditorDialog.POLICY_WORKFLOW, c);
            if (defs instanceof PropertySet) {
                defs = ((PropertySet) defs).getProperty(WorkflowEditorDialog.POLICY_WORKFLOW);
            }
        }
        return defs instanceof Array ? (Array) defs : new Array();
    }

    /**
     * Opens the diagram of a row's policy in a tab (editable when the user may modify and the
     * policy's version allows); an open one is shown, or with Ctrl gets another view.
     */
    private void openDiagram(int row)
    {
        Function f = unit.entry(entryOf.Public, "openDiagram(int)");
        final UpdatedWorkflowDefinitions rowDefs = definitions(row);
        String name = rowDefs.getPolicyName();
        if (name.length() == 0) {
            f.exit();
            return;
        }
        // Lookup is by the identity of the row's definitions object, not by name, so each row has
        // its own diagram and a renamed row still finds its open one.
        WorkflowDocument open = (WorkflowDocument) documents.get(rowDefs);
        if (open != null) {
            if ((eventModifiers & InputEvent.CTRL_MASK) != 0) {
                addView(open, name);
            }
            else {
                diagrams.setSelectedComponent((Component) open.getMainDocumentView());
            }
            f.exit();
            return;
        }
        setCursorBusy(true);
        try {
            final UpdatedWorkflowDefinitions defs = new UpdatedWorkflowDefinitions(name, rowDefs.getVersionHandler());
            // The diagram edits its own copy, defs, filled from the row's recorded but unsaved
            // definitions if there are any, else from the server; the row's object changes only
            // when recorded copies defs into it.
            Array from = rowDefs.size() > 0 ? rowDefs : serverDefinitions(row);
            for (int i = 0; i < from.size(); i++) {
                defs.add(from.at(i));
            }
            // A policy whose version can't be edited opens read-only whatever the user's rights.
            boolean editable = WorkflowEditorDialog.USER_CAN_MODIFY && rowDefs.getVersionHandler().canEdit();
            WorkflowPolicyModel wfModel = new WorkflowPolicyModel(defs, editable, policyNames());
            wfModel.loadDefinitions();
            WorkflowDocument doc = new WorkflowDocument(controller, null)
            {
                // After saving, a document no longer marked changed counts as validated and hands
                // its definitions to the row; if it stays changed, the row keeps what it had.
                public void saveXML()
                {
                    super.saveXML();
                    if (!isDocumentChanged()) {
                        recorded(rowDefs, defs);
                    }
                }
            };
            doc.getEngine().setXMLConnector(new WorkflowXMLConnector(this));
            IlvSDMUtils.openCSS(editor.getDefaultStylesheet(), doc.getEngine(), getClass(),
                WorkflowEditorDialog.getCnpDocumentBase());
            // The model is set on the engine before the undo model is read back from the engine
            // and handed to wfModel, so these two steps keep this order.
            doc.getEngine().setModel(wfModel);
            wfModel.setUndoModel((IlvSDMUndoManager.UndoSDMModel) doc.getEngine().getModel());
            doc.setEditable(editable);
            // Registered only once loading and styling have succeeded, so a failed open leaves no
            // entry behind.
            documents.put(rowDefs, doc);
            addView(doc, name);
        }
        catch (Exception e) {
            // A failed open is traced and shown; the finally restores the cursor either way.
            if (f.isTracing(classOf.Error)) {
                f.print("Workflow of " + name + " not opened: " + e);
            }
            JOptionPane.showMessageDialog(getDialogComponent(), e.toString(), bundle.getString("KFWwfdt00o"),
                JOptionPane.ERROR_MESSAGE);
        }
        finally {
            setCursorBusy(false);
        }
        f.exit();
    }

    private void addView(WorkflowDocument doc, String name)
    {
        // Each call adds a new tab titled with the policy name, so Ctrl-clicks give one document
        // several tabs, all of which closeDiagram removes.
        IlvSDMGrapherView view = new IlvSDMGrapherView(doc);
        diagrams.addTab(name, view);
        diagrams.setSelectedComponent(view);
        controller.setActiveDocumentView(view);
    }

    /** A diagram's definitions were recorded: the row holds them now, to be saved. */
    private void recorded(final UpdatedWorkflowDefinitions rowDefs, final UpdatedWorkflowDefinitions defs)
    {
        // Run on the event thread and waited for, since saveXML may be called from saveAllChanges
        // off the event thread while the table belongs to Swing.
        onEventThread(new Runnable()
        {
            public void run()
            {
                // When both are the same object the copy is skipped, since clearing rowDefs would
                // empty the source too.
                if (rowDefs != defs) {
                    rowDefs.clear();
                    for (int i = 0; i < defs.size(); i++) {
                        rowDefs.add(defs.at(i));
                    }
                }
                // Every row holding this very object is marked in the edit column and repainted.
                for (int row = 0; row < model.getRowCount(); row++) {
                    if (definitions(row) == rowDefs) {
                        changes(row).set(model.getEditIndex());
                        updated(row);
                    }
                }
            }
        });
    }

    /** Closes the views of a row's diagram without asking. */
    private void closeDiagram(UpdatedWorkflowDefinitions rowDefs)
    {
        // Removed from the map first; a row with no open diagram returns here. Unsaved diagram
        // edits are dropped without a prompt.
        WorkflowDocument doc = (WorkflowDocument) documents.remove(rowDefs);
        if (doc == null) {
            return;
        }
        controller.removeDocument(doc);
        for (Enumeration e = doc.getDocumentViews().elements(); e.hasMoreElements();) {
            Object view = e.nextElement();
            doc.removeDocumentView((IlvSDMGrapherView) view);
            controller.removeActiveDocumentViewListener((IlvSDMGrapherView) view);
            diagrams.remove((Component) view);
        }
    }

    /** Runs r on the event thread and waits for it. */
    private static void onEventThread(Runnable r)
    {
        // On the event thread the runnable runs in place, since invokeAndWait throws there.
        // Elsewhere a failure inside it, or an interrupt, comes back as an IllegalStateException
        // carrying only the message text.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        }
        catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Lays the palette out for its size, and opens the diagram of the named policy once the
     * dialog shows (the version, if given, must be editable).
     */
    public void afterDialogVisible(final String policyName, final String policyVersion)
    {
        // the palette's activities laid out again, now that it shows how wide it is
        SwingUtilities.invokeLater(new Runnable()
        {
            // Queued with invokeLater, so it runs after the events already pending.
            public void run()
            {
                palette.layoutTab();
            }
        });
        // Without a policy name only the palette is laid out.
        if (policyName == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Names match exactly, case included; the first match is selected and scrolled to,
                // and its diagram opens only when no version was given or that version can be
                // edited.
                for (int row = 0; row < model.getRowCount(); row++) {
                    if (nameOf(row).equals(policyName)) {
                        table.getSelectionModel().setSelectionInterval(row, row);
                        table.scrollRectToVisible(table.getCellRect(row, 0, true));
                        if (policyVersion == null || new VersionHandler(policyVersion).canEdit()) {
                            openDiagram(row);
                        }
                        return;
                    }
                }
            }
        });
    }

    private boolean changed(int row)
    {
        // A row counts as changed when a column is marked, when it was never saved, or when it
        // holds recorded definitions not yet sent.
        return changes(row).length() > 0 || model.isNewPolicy(row) || definitions(row).size() > 0;
    }

    /** Whether anything (a policy, a diagram, a deletion) changed since the last save. */
    public boolean areDocumentsChanged()
    {
        // Checked in this order: queued deletions, then rows, then open editable diagrams edited
        // but not yet recorded.
        if (!deleted.isEmpty()) {
            return true;
        }
        for (int row = 0; row < model.getRowCount(); row++) {
            if (changed(row)) {
                return true;
            }
        }
        for (Iterator it = documents.values().iterator(); it.hasNext();) {
            WorkflowDocument doc = (WorkflowDocument) it.next();
            if (doc.isEditable() && doc.isDocumentChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the changes: records the changed diagrams, deletes the deleted policies and sends
     * the changed and new ones. A policy that can't be saved (no name, an empty workflow, a
     * server error) is told of (unless quiet) and stays changed.
     *
     * @param closing the editor closes after: the diagrams are closed when all is saved
     * @param quiet   tell of failures in the trace only
     * @return true when something was not saved
     */
    public boolean saveAllChanges(final boolean closing, boolean quiet)
    {
        Function f = unit.entry(entryOf.Public, "saveAllChanges(boolean,boolean)");
        // A one-element array, so the anonymous runnables can set the result.
        final boolean[] failed = { false };
        final Vector rows = new Vector();
        final Vector sets = new Vector();
        onEventThread(new Runnable()
        {
            public void run()
            {
                // A cell editor that rejects its value fails the save, but the rest still goes
                // ahead.
                if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
                    failed[0] = true;
                }
            }
        });
        // Each changed editable diagram is saved, which through recorded puts its definitions in
        // its row; the loop runs over a copy of the map's values. A diagram still changed
        // afterwards fails the save.
        for (Iterator it = new Vector(documents.values()).iterator(); it.hasNext();) {
            WorkflowDocument doc = (WorkflowDocument) it.next();
            if (doc.isEditable() && doc.isDocumentChanged()) {
                doc.saveXML();
                if (doc.isDocumentChanged()) {
                    failed[0] = true;
                    tell(quiet, msgBundle.getString("WF_MSG_VALIDATE_EMPTY_WF_TEXT"));
                }
            }
        }
        // Deletions are sent oldest first and leave the queue only once the server has taken them;
        // the first failure stops the loop and leaves the rest for the next save.
        while (!deleted.isEmpty()) {
            PropertySet c = new PropertySet();
            c.putProperty("-1020", deleted.firstElement());
            try {
                WorkflowEditor.makeRequest(WorkflowEditorDialog.POLICY, 0, WorkflowEditorDialog.POLICY_DELETE, c);
                deleted.remove(0);
            }
            catch (Exception e) {
                failed[0] = true;
                tell(quiet, e.toString());
                break;
            }
        }
        // Rows and their PropertySets are gathered on the event thread in one pass; the row
        // numbers are used after the requests, so the table keeps its rows until then.
        onEventThread(new Runnable()
        {
            public void run()
            {
                for (int row = 0; row < model.getRowCount(); row++) {
                    if (changed(row)) {
                        rows.add(new Integer(row));
                        sets.add(policySet(row));
                    }
                }
            }
        });
        for (int i = 0; i < rows.size(); i++) {
            final int row = ((Integer) rows.elementAt(i)).intValue();
            PropertySet ps = (PropertySet) sets.elementAt(i);
            // A row with an empty name, or without a workflow Array to send (neither recorded
            // definitions nor one in the server copy), is not sent and stays changed.
            String problem = ps.getProperty("-1020", "").toString().length() == 0
                ? msgBundle.getString("WF_MSG_POLICY_NAME_ERROR_TEXT")
                : !(ps.getProperty(WorkflowEditorDialog.POLICY_WORKFLOW) instanceof Array)
                    ? msgBundle.getString("WF_MSG_VALIDATE_EMPTY_WF_TEXT") : null;
            Object saved = null;
            if (problem == null) {
                try {
                    // A row never saved is added, any other updated.
                    saved = WorkflowEditor.makeRequest(WorkflowEditorDialog.POLICY, 0, model.isNewPolicy(row)
                        ? WorkflowEditorDialog.POLICY_ADD : WorkflowEditorDialog.POLICY_UPDATE, ps);
                }
                catch (Exception e) {
                    problem = e.toString();
                }
            }
            if (problem != null) {
                failed[0] = true;
                tell(quiet, ps.getProperty("-1020", "") + ": " + problem);
                continue;
            }
            // A PropertySet answer becomes the new server copy; any other answer keeps what was
            // sent.
            final PropertySet now = saved instanceof PropertySet ? (PropertySet) saved : ps;
            onEventThread(new Runnable()
            {
                public void run()
                {
                    saved(row, now);
                }
            });
        }
        // Diagrams close only when closing and every step succeeded, so after a failed save they
        // stay open.
        if (closing && !failed[0]) {
            onEventThread(new Runnable()
            {
                public void run()
                {
                    for (Iterator it = new Vector(documents.keySet()).iterator(); it.hasNext();) {
                        closeDiagram((UpdatedWorkflowDefinitions) it.next());
                    }
                }
            });
        }
        return f.exitFunction(failed[0]);
    }

    /** The policy of a row to send: what the server has, with the row's values, user and time. */
    private PropertySet policySet(int row)
    {
        // Starts from every property of the server copy, so keys the table has no column for go
        // back unchanged.
        PropertySet ps = new PropertySet();
        PropertySet policy = (PropertySet) policies.elementAt(row);
        for (Enumeration e = policy.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            ps.putProperty(key, policy.getProperty(key));
        }
        for (int i = 0; i < columns.length; i++) {
            Object value = model.getValueAt(row, i);
            // The undo column has no key and the date column is skipped; the date key is written
            // below.
            if (columns[i].getKeyName() == null || value instanceof CandleDate) {
                continue;
            }
            if (value instanceof ObjectToPropertyInterface) {
                ((ObjectToPropertyInterface) value).ObjToProp(ps, columns[i].getKeyName());
            }
            else {
                ps.putProperty(columns[i].getKeyName(), value);
            }
        }
        // The workflow and the editor's version are sent only when the row holds recorded
        // definitions; otherwise the server copy's values, if any, stay.
        if (definitions(row).size() > 0) {
            // a copy: the row's definitions are emptied once saved
            ps.putProperty(WorkflowEditorDialog.POLICY_WORKFLOW, new Array(definitions(row)));
            ps.putProperty(VERSION, WorkflowEditorDialog.WFE_VERSION.toString());
        }
        // The date key is written from a CandleDate built from an empty string, and -1041 gets the
        // current user's id.
        new CandleDate("").ObjToProp(ps, "-1040");
        ps.putProperty("-1041", UserManager.getCurrentUser().getUserId());
        return ps;
    }

    /** A row's policy was saved: the row shows it unchanged (its open diagram stays). */
    private void saved(int row, PropertySet policy)
    {
        // The row is rebuilt from the answer, but the edit column keeps the old definitions
        // object, cleared and given the name and version just saved, because documents is keyed by
        // that object and an open diagram must stay attached to its row.
        policies.set(row, policy);
        UpdatedWorkflowDefinitions rowDefs = definitions(row);
        Object[] values = rowOf(policy, false);
        rowDefs.clear();
        rowDefs.setPolicyName(nameOf(row));
        rowDefs.setVersionHandler((VersionHandler) values[model.getVersionIndex()]);
        values[model.getEditIndex()] = rowDefs;
        // Set with updating on, so the reset is not counted as an edit.
        updating = true;
        try {
            for (int i = 0; i < values.length; i++) {
                model.setValueAt(values[i], row, i);
            }
        }
        finally {
            updating = false;
        }
    }

    private void tell(boolean quiet, final String message)
    {
        // Every message goes to the error trace; unless quiet, it is also shown in a message box
        // on the event thread, and the caller waits until that runnable returns.
        Function f = unit.entry(entryOf.Public, "tell(boolean,String)");
        if (f.isTracing(classOf.Error)) {
            f.print(message);
        }
        if (!quiet) {
            onEventThread(new Runnable()
            {
                public void run()
                {
                    JOptionPane.showMessageDialog(getDialogComponent(), message, bundle.getString("KFWwfdt00e"),
                        JOptionPane.ERROR_MESSAGE);
                }
            });
        }
        f.exit();
    }

    /** The editor's window, owner of the prompts. */
    public Container getDialogComponent()
    {
        // The editor's component, cast to Container; prompts and the busy cursor are placed on it.
        return (Container) editor.getComponent();
    }

    /** Shows (or ends) the busy cursor over the editor. */
    public void setCursorBusy(boolean busy)
    {
        UIFeedbackMgr.setForegroundBusy(getDialogComponent(), busy, true, false);
    }

    public void cleanup()
    {
        // The open-diagram map and the server copies are dropped before the base class cleans up.
        documents.clear();
        policies.clear();
        super.cleanup();
    }
}
