package candle.fw.pres;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * An editor of a view (the "client adapter"): a panel, or a graph of panels,
 * of a properties dialog.
 * <p>
 * The editors of one dialog share the client adapter, its model (the edit
 * model) and a copy of its state (the edit state), which the editors change.
 * A panel is filled when it is first activated. Apply brings the edit state up
 * to date with the active panels, validates them and gives the edit state to
 * the client adapter.
 * <p>
 * Editors made from an {@link EditDefinition} build their panels from its
 * layout "-4001" with {@link #createAdapterGraph(PresentationAdapter, PBasedList)}.
 */
public abstract class EditAdapter extends PresentationAdapter implements EditListener
{
    /**
     * Trace unit for the entries and exits of the methods below.
     */
    static Unit unit = new Unit("EditAdapter", "candle.fw.pres", "1.0");

    /** The view edited, when this is the top editor. */
    private PresentationAdapter clientAdapter;
    /** The copy of the client's state being edited. */
    private PBasedModel editState;
    /** The dialog's copy of the client, on the edit state. */
    private PresentationAdapter editDef;
    /** Whether the editor was activated (filled). */
    private boolean active = false;

    protected EditAdapter()
    {
        super();
    }

    /*=========================================================================
     * the client
     *=======================================================================*/

    /**
     * Sets the view edited; the edit state starts as a copy of its state.
     * @param client The view, or null to let go of it.
     */
    public void setClientAdapter(PresentationAdapter client)
    {
        // The cached copies belong to the old client. Clearing them makes the next getEditState
        // and getEditDef copy from the new one.
        clientAdapter = client;
        editState = null;
        editDef = null;
    }

    /** @return The view edited: this editor's, else that of the editor it is part of. */
    public PresentationAdapter getClientAdapter()
    {
        // Only the top editor holds the client. Nested editors reach it through the editors they
        // are part of, so all panels of a dialog see the same view.
        if (clientAdapter != null)
            return clientAdapter;
        EditAdapter outer = getOuterEditor();
        return (outer != null) ? outer.getClientAdapter() : null;
    }

    /**
     * @return The dialog's copy of the view edited: a view of its class on the edit state, with
     *         the view's model and context, knowing the view ("-4066"); the view itself when it
     *         cannot be copied.
     */
    public PresentationAdapter getEditDef()
    {
        // A nested editor uses the top editor's copy and never makes its own.
        if (clientAdapter == null)
        {
            EditAdapter outer = getOuterEditor();
            return (outer != null) ? outer.getEditDef() : null;
        }
        if (editDef == null)
        {
            try
            {
                // The copy carries the client's properties, with the edit state in place of the
                // client's state, so pages see their edits through it.
                PBasedModel def = new PBasedModel();
                def.setProperties(clientAdapter);
                def.putProperty("-1029", getEditState());
                def.putProperty("-4066", clientAdapter);
                // This needs a no-argument constructor. Any failure in making or initializing the
                // copy falls back to the client itself.
                editDef = (PresentationAdapter) clientAdapter.getClass().getDeclaredConstructor().newInstance();
                editDef.initialize(def);
                editDef.setModel(clientAdapter.getModel());
                editDef.setContext(clientAdapter.getContext());
            }
            catch (Exception e)
            {
                // The client then stands in its own place. updateClientAdapter skips the title
                // copy in that case, since editDef is the client.
                editDef = clientAdapter;
            }
        }
        return editDef;
    }

    /** @return The model of the view edited. */
    public PBasedModel getEditModel()
    {
        PresentationAdapter client = getClientAdapter();
        return (client != null) ? client.getModel() : null;
    }

    /** @return The state being edited: a copy of the state of the view. */
    public PBasedModel getEditState()
    {
        // Same delegation as getEditDef: a dialog has one edit state, held by the top editor.
        if (clientAdapter == null)
        {
            EditAdapter outer = getOuterEditor();
            return (outer != null) ? outer.getEditState() : null;
        }
        // Made lazily, so after a reset, which clears it, the next read copies the view's current
        // state.
        if (editState == null)
            editState = copyState(clientAdapter.getState());
        return editState;
    }

    /**
     * A PBasedModel state is cloned deeply. When that fails, or the state is of another kind, a
     * new model gets the state's properties set on it. A null state gives an empty model, never
     * null.
     */
    private static PBasedModel copyState(MutablePBased state)
    {
        PBasedModel copy = null;
        if (state instanceof PBasedModel)
        {
            try
            {
                copy = (PBasedModel) ((PBasedModel) state).cloneDeep();
            }
            catch (Exception e)
            {
                copy = null;
            }
        }
        if (copy == null)
        {
            copy = new PBasedModel();
            if (state != null)
                copy.setProperties(state);
        }
        return copy;
    }

    /** @return The nearest editor this one is part of, or null. */
    private EditAdapter getOuterEditor()
    {
        // Walks up through all ancestors, passing over those that are not editors.
        for (Adapter a = getParent(); a != null; a = a.getParent())
            if (a instanceof EditAdapter)
                return (EditAdapter) a;
        return null;
    }

    /** @return The definition of this editor, or null when it has none. */
    public EditDefinition getEditDefinition()
    {
        return null;
    }

    /**
     * Gives the edit state to the view: it becomes its state and the view is
     * brought up to date.
     */
    protected void updateClientAdapter()
    {
        Function f = unit.entry(entryOf.Public, "updateClientAdapter()");
        // Reads the field, not getClientAdapter, so a nested editor never updates the view here.
        PresentationAdapter client = clientAdapter;
        if (client != null && editState != null)
        {
            // The view gets a copy, so edits made after this apply reach it only on the next
            // apply.
            client.putProperty("-1029", copyState(editState));
            // a page may rename the view on the dialog's copy (the topology's title)
            if (editDef != null && editDef != client && editDef.getProperty("-1022") != null)
                client.putProperty("-1022", editDef.getProperty("-1022"));
            // The view takes the new state before its pane lays it out again and before it
            // refreshes from its model.
            client.updateComponentFromState();
            // the view's pane lays it out again, its title bar with the new name (the page's, or
            // one the view takes from its state: the chart's header text)
            if (client.getParent() instanceof PresentationAdapter)
                ((PresentationAdapter) client.getParent()).layout(true);
            client.refreshFromModel();
        }
        f.exit();
    }

    /*=========================================================================
     * activation and the panels
     *=======================================================================*/

    /** Fills the editor, the first time it is shown. */
    public void activate()
    {
        Function f = unit.entry(entryOf.Public, "activate()");
        // Filled only once, so later activations keep what the user typed. Reset fills the panel
        // again.
        if (!active)
        {
            active = true;
            updateFromEditState();
        }
        f.exit();
    }

    public boolean isActive()
    {
        return active;
    }

    /** Fills the panel from the edit state; by default from the edit model. */
    public void updateFromEditState()
    {
        updateFromEditModel();
    }

    /** Fills the panel from the edit model. */
    public void updateFromEditModel()
    {
    }

    /** Brings the edit model up to date with the panel. */
    public void updateModelFromComponent()
    {
    }

    /**
     * Checks the values entered.
     * @throws InvalidObjException a value is not valid; its message tells the user.
     */
    public void validate() throws InvalidObjException
    {
    }

    /** Adds a panel to the editor. */
    public void addComponent(Adapter component)
    {
        // A null panel is ignored.
        if (component != null)
            addAdapter(component);
    }

    /**
     * Makes the panels of a layout definition and adds them to a parent, in
     * the order of the definition; a panel defined by a list gets its own
     * panels.
     * @param parent The adapter the panels are added to.
     * @param def    The layout: its elements define the panels.
     */
    protected void createAdapterGraph(PresentationAdapter parent, PBasedList def)
    {
        Function f = unit.entry(entryOf.Public, "createAdapterGraph(PresentationAdapter,PBasedList)");
        // Nothing is made when the parent or the layout is missing.
        if (parent == null || def == null)
        {
            f.exit();
            return;
        }
        for (Enumeration e = def.elements(); e.hasMoreElements();)
        {
            Object element = e.nextElement();
            // Elements that are not property sets are skipped, and so are those the factory does
            // not turn into an adapter.
            if (!(element instanceof MutablePBased))
                continue;
            try
            {
                Object made = ObjectFactory.make((MutablePBased) element);
                if (!(made instanceof Adapter))
                    continue;
                Adapter child = (Adapter) made;
                // A panel not yet bound to a window takes the editor's window.
                if (child.getAppContext() == null && getAppContext() != null)
                    getAppContext().bindObject(child);
                child.updateComponentFromState();
                if (child instanceof PresentationAdapter)
                    ((PresentationAdapter) child).registerComponentListeners();
                // The panel goes in its place "-4003" in the order of the layout.
                parent.addAdapter(child, ((PBased) element).getProperty("-4003"));
                // A list element is both a panel and the layout of its own panels. Those are made
                // after the panel itself is placed.
                if (element instanceof PBasedList && child instanceof PresentationAdapter)
                    createAdapterGraph((PresentationAdapter) child, (PBasedList) element);
            }
            catch (Exception ex)
            {
                // A panel that cannot be made is traced and left out, and the remaining panels are
                // still made.
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: editor panel " + ((PBased) element).getProperty("-1021") + " not made: " + ex);
            }
        }
        f.exit();
    }

    /**
     * Names the editor's layout and panels after the client window, so their
     * state is kept per window.
     */
    protected void setCNPWindowName(PBasedList def)
    {
        String name = getCNPWindowName();
        // Without a window name, nothing is changed.
        if (def == null || name == null)
            return;
        setWindowName(def, name);
        for (Enumeration e = def.elements(); e.hasMoreElements();)
        {
            Object element = e.nextElement();
            // Nested lists are named through the recursion, which also names the list itself.
            if (element instanceof PBasedList)
                setCNPWindowName((PBasedList) element);
            else if (element instanceof MutablePBased)
                setWindowName((MutablePBased) element, name);
        }
    }

    private static void setWindowName(MutablePBased def, String name)
    {
        Object state = def.getProperty("-1029");
        // A missing state, or one that is not a property set, is replaced by a new PropertySet.
        if (!(state instanceof MutablePBased))
        {
            state = new PropertySet();
            def.putProperty("-1029", state);
        }
        ((MutablePBased) state).putProperty("-20002", name);
    }

    /** @return The first panel of the editor: the one shown first. */
    protected EditAdapter getDefaultEditor()
    {
        Vector editors = new Vector();
        collectEditors(this, editors);
        // Returns the first editor in the depth-first order of collectEditors, which leaves out
        // this editor. Returns null when there are no nested editors.
        return editors.isEmpty() ? null : (EditAdapter) editors.elementAt(0);
    }

    /** Collects the editors below an adapter, depth first. */
    private static void collectEditors(Adapter a, Vector editors)
    {
        // Preorder: each editor comes before its own nested editors. The adapter passed in is not
        // collected.
        if (!(a instanceof PresentationAdapter))
            return;
        Enumeration e = ((PresentationAdapter) a).getAdapters();
        while (e != null && e.hasMoreElements())
        {
            Object child = e.nextElement();
            if (child instanceof EditAdapter)
                editors.addElement(child);
            if (child instanceof Adapter)
                collectEditors((Adapter) child, editors);
        }
    }

    /** An editor shows no model of its own. */
    public void updateComponentFromModel(PBasedModel model)
    {
    }

    /*=========================================================================
     * the buttons
     *=======================================================================*/

    /**
     * Applies the edits: the active panels bring the edit state up to date
     * and are validated, then the view gets the edit state. A value not valid
     * is reported and nothing is applied.
     */
    public void editApply(EditEvent event)
    {
        Function f = unit.entry(entryOf.Public, "editApply(EditEvent)");
        Vector editors = new Vector();
        // This editor takes part only once it has been activated. Nested editors are checked
        // inside the loops.
        if (active)
            editors.addElement(this);
        collectEditors(this, editors);
        try
        {
            // Every active panel is brought up to date and validated before any model changes. The
            // first value that is not valid stops the loop, and no model or view is updated.
            for (int i = 0; i < editors.size(); i++)
            {
                EditAdapter ed = (EditAdapter) editors.elementAt(i);
                if (ed != this && !ed.isActive())
                    continue;
                ed.updateStateFromComponent();
                ed.validate();
            }
        }
        catch (InvalidObjException e)
        {
            if (f.isTracing(classOf.Detail))
                f.print("Edits not valid: " + e.getMessage());
            // The warning is parented to the editor's component when that is an AWT Component.
            Object c = getComponent();
            JOptionPane.showMessageDialog((c instanceof Component) ? (Component) c : null,
                                          e.getMessage(), ResString.getString("CNP"), JOptionPane.WARNING_MESSAGE);
            f.exit();
            return;
        }
        // This second pass is reached only when every active panel has validated.
        for (int i = 0; i < editors.size(); i++)
        {
            EditAdapter ed = (EditAdapter) editors.elementAt(i);
            if (ed != this && !ed.isActive())
                continue;
            ed.updateModelFromComponent();
        }
        // The view gets the edit state only after all the models are updated.
        updateClientAdapter();
        f.exit();
    }

    public void editOK(EditEvent event)
    {
        editApply(event);
    }

    /** Reset: the edits are dropped and the active panels filled again. */
    public void editReset(EditEvent event)
    {
        // Only the top editor owns the edit state. Dropping it makes the next read copy the view's
        // state again, and nested editors share that copy.
        if (clientAdapter != null)
        {
            editState = null;
            editDef = null;
        }
        Vector editors = new Vector();
        collectEditors(this, editors);
        // Nested panels are refilled before this one, and inactive ones stay empty until they are
        // activated.
        for (int i = 0; i < editors.size(); i++)
        {
            EditAdapter ed = (EditAdapter) editors.elementAt(i);
            if (ed.isActive())
                ed.updateFromEditState();
        }
        if (active)
            updateFromEditState();
    }

    /** Help is given by the panels. */
    public void editHelp(EditEvent event)
    {
        // Only the direct children are asked, and only the active ones.
        Enumeration e = getAdapters();
        while (e != null && e.hasMoreElements())
        {
            Object child = e.nextElement();
            if (child instanceof EditAdapter && ((EditAdapter) child).isActive())
                ((EditAdapter) child).editHelp(event);
        }
    }

    public void editClose(EditEvent event)
    {
    }

    public void editCancel(EditEvent event)
    {
    }

    public void editGroup(EditEvent event)
    {
    }

    public void editTest(EditEvent event)
    {
    }

    public void editDefault(EditEvent event)
    {
    }

    public void editAction(EditEvent event)
    {
    }

    public void cleanup()
    {
        // The fields are released before the superclass cleans up.
        clientAdapter = null;
        editState = null;
        editDef = null;
        active = false;
        super.cleanup();
    }
}
