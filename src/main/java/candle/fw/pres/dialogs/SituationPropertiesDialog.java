package candle.fw.pres.dialogs;

import candle.fw.pres.WorkspaceActions;
import candle.fw.pres.ResourceGroup;
import candle.fw.model.ModelEvent;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.SituationEditAdapter;
import candle.fw.pres.adapters.SituationEditDefinition;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The situation editor: the situations (left, when opened on all of them) and the editor of
 * the one chosen (right: its condition, distribution, advice, action, event forwarding and
 * until tabs). While one is open the situation editor actions are disabled
 * ({@link #instanceCount}, {@link #addToolAdapter}).
 */
public class SituationPropertiesDialog extends BasePropertiesDialog
{
    static Unit unit;
    static
    {
        unit = new Unit("SituationPropertiesDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();
    /**
     * The number of open editors. It is read and changed only under the class lock (count,
     * instanceCount, addToolAdapter).
     */
    private static int instances;
    private static final Vector tools = new Vector();

    private PBasedModel situation;
    private boolean allSituations;
    private boolean standAlone;
    private SituationEditAdapter editor;
    private PBasedTree tree;
    private boolean counted;

    /** A situation editor on the situation (with all situations to choose from when asked). */
    public static SituationPropertiesDialog make(Container parent, PBasedModel situation, Workspace workspace, boolean allSituations)
    {
        Function f = unit.entry(entryOf.Public, "make(Container,PBasedModel,Workspace,boolean)");
        SituationPropertiesDialog d = new SituationPropertiesDialog(parent, situation, workspace, allSituations);
        return (SituationPropertiesDialog) f.exitFunction(d);
    }

    /** A situation editor over another dialog. */
    public static SituationPropertiesDialog make(javax.swing.JDialog parent, PBasedModel situation, Workspace workspace,
        boolean allSituations)
    {
        return make((Container) parent, situation, workspace, allSituations);
    }

    private SituationPropertiesDialog(Container parent, PBasedModel situation, Workspace workspace, boolean allSituations)
    {
        super(parent, true, EditButtonPanel.OK_CANCEL_APPLY_HELP, true, null);
        this.situation = situation;
        this.allSituations = allSituations;
        setWorkspace(workspace);
        setTitle(bundle.getString("KFWsit001"));
    }

    /** The number of situation editors open. */
    public static synchronized int instanceCount()
    {
        return instances;
    }

    /** Registers an action opening the situation editor: disabled while one is open. */
    public static synchronized void addToolAdapter(ActionAdapter action)
    {
        tools.add(action);
        // An action registered while an editor is open starts disabled.
        action.setEnabled(instances == 0);
    }

    /**
     * Every registered action is enabled again only when the count falls back to 0.
     */
    private static synchronized void count(int change)
    {
        instances += change;
        for (int i = 0; i < tools.size(); i++) {
            ((ActionAdapter) tools.get(i)).setEnabled(instances == 0);
        }
    }

    /** A stand-alone editor edits its one situation only (no situation can be chosen). */
    public void setStandAlone(boolean standAlone)
    {
        this.standAlone = standAlone;
        if (standAlone && getPresentationAdapter(0) != null) {
            getPresentationAdapter(0).setPopupEnabled(false);
        }
    }

    /** Builds the tree of situations and the editor of the situation given. */
    public void init()
    {
        Function f = unit.entry(entryOf.Public, "init()");
        // The counted flag makes a repeated init count this editor once, and cleanup takes it off
        // once.
        if (!counted) {
            counted = true;
            count(1);
        }
        TreeAdapter navigator = new TreeAdapter();
        setNavigatorAdapter(navigator);
        tree = new PBasedTree();
        PBasedModel root = new PBasedModel("SITUATIONS", "ROOT", bundle.getString("KFWsit002"));
        tree.add(root);
        // When not opened on all situations, the tree lists only the situation given.
        Array names = allSituations ? situationNames() : new Array();
        if (!allSituations && situation != null) {
            names.add(situation);
        }
        for (int i = 0; i < names.size(); i++) {
            PBased s = (PBased) names.at(i);
            Object id = s.getProperty("-1020");
            // A situation with no name is listed by its ID.
            tree.addEdge(root, new PBasedModel(id, "SITUATION", s.getProperty("-1022", id)), null, null, PBasedGraph.TO_NODE, "-1022");
        }
        setNavigatorModel(tree);
        // sized before it is rendered: a window packed first (made displayable) sometimes shows at
        // the packed size
        getWindow().setSize(Math.max(getWindow().getPreferredSize().width, 900), Math.max(getWindow().getPreferredSize().height, 560));
        renderComponent();
        centerOnScreen(null, null);
        // Without a situation ID the right side shows the help page instead of an editor.
        if (situation != null && situation.getProperty("-1020") != null) {
            edit((String) situation.getProperty("-1020"));
        }
        else {
            setPresentationAdapter(createHelperPanel(bundle.getString("KFWsit003"), HelpManager.idToURL("kfw.dialog.situationeditor")), 1);
        }
        f.exit();
    }

    /** The situations the server has (their IDs and names). */
    private static Array situationNames()
    {
        try {
            PropertySet mask = new PropertySet(1);
            Array wanted = new Array();
            wanted.add("-1020");
            wanted.add("-1022");
            // The request is limited to the properties the tree needs, ID and name.
            mask.putProperty("-2007", wanted);
            PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", "");
            request.addConstraints(mask);
            request.execute();
            Object result = request.getResult();
            Array names = new Array();
            if (result instanceof Sequence) {
                for (Enumeration e = ((Sequence) result).elements(); e.hasMoreElements();) {
                    Object s = e.nextElement();
                    if (s instanceof PBased) {
                        names.add(s);
                    }
                }
            }
            return names;
        }
        catch (Exception e) {
            return new Array();
        }
    }

    /** Edits the situation of the name: its definition in the situation editor's tabs. */
    private void edit(String name)
    {
        Function f = unit.entry(entryOf.Private, "edit(String)");
        setBusy(true, false);
        PBasedModel def = SituationHelper.GetSituationDefinition(name, false);
        // No definition: the editor shown before stays, and the status names the situation.
        if (def == null) {
            setBusy(false);
            setStatus(bundle.getString("KFWsit004", name));
            f.exit();
            return;
        }
        // The previous editor is taken off and cleaned up before its replacement is made.
        if (editor != null) {
            removePresentationAdapter(editor);
            editor.cleanup();
        }
        try {
            editor = (SituationEditAdapter) ObjectFactory.make(SituationEditDefinition.make(getAppContext()));
            // The editor keeps a reference to this dialog under the key
            // "SituationPropertiesDialog".
            editor.putProperty("SituationPropertiesDialog", this);
            editor.setModel(def);
            editor.activate();
            setPresentationAdapter(editor, 1);
            setStatus(" ");
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("Situation editor not made: " + e);
            }
            setStatus(bundle.getString("KFWsit004", name));
        }
        layout(true);
        setBusy(false);
        f.exit();
    }

    /** A situation was chosen in the tree: it is edited (unless stand-alone). */
    public void modelSelected(ModelEvent event)
    {
        Object chosen = event.getModel();
        // Only nodes of type SITUATION are edited; the root ("ROOT") is not. A stand-alone editor
        // ignores every choice.
        if (!standAlone && chosen instanceof PBased && "SITUATION".equals(((PBased) chosen).getProperty("-1021"))) {
            edit((String) ((PBased) chosen).getProperty("-1020"));
        }
    }

    /** Applies the editor's changes and saves them; true when they were accepted and saved. */
    private boolean apply(EditEvent e)
    {
        // With no editor there is nothing to save, so OK closes the dialog.
        if (editor == null) {
            return true;
        }
        editor.editApply(e);
        // The changes are saved only when the editor accepted them.
        return editor.isValidated() && save(editor.getModel());
    }

    /**
     * Saves the situation at the server (SITUATION/1, without its compiled formula or the empty
     * type, -1021, the bus gives it) and edits it again as the server gives it back.
     */
    private boolean save(PBasedModel def)
    {
        Function f = unit.entry(entryOf.Private, "save(PBasedModel)");
        String id = (String) def.getProperty("-1020");
        PropertySet sent = new PropertySet();
        for (Enumeration names = def.propertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            // The compiled formula is never sent. "-1021" is left out only when it is "".
            if (!name.equals("-17007b") && !(name.equals("-1021") && "".equals(def.getProperty(name)))) {
                sent.putProperty(name, def.getProperty(name));
            }
        }
        try {
            PBasedRequest request = RequestFactory.makeRequest("SITUATION", 1, "", id);
            request.setObject(sent);
            request.execute();
        }
        catch (Exception ex) {
            // String.valueOf prints "null" when the exception has no message.
            setStatus(bundle.getString("KFWsit026", id, String.valueOf(ex.getMessage())));
            return f.exitFunction(false);
        }
        // The situation is dropped from the cache before it is edited again, so the editor shows
        // the saved definition rather than a cached one.
        SituationHelper.RemoveFromCache(id);
        SituationHelper.FlushSituationCache();
        edit(id);
        return f.exitFunction(true);
    }

    public void editOK(EditEvent e)
    {
        // The dialog closes only when the changes were accepted and saved. Otherwise it stays
        // open, showing the status.
        if (apply(e)) {
            editCancel(e);
        }
    }

    public void editApply(EditEvent e)
    {
        apply(e);
    }

    public void editCancel(EditEvent e)
    {
        end();
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.situationeditor", null);
    }

    public void cleanup()
    {
        if (editor != null) {
            editor.cleanup();
        }
        editor = null;
        situation = null;
        super.cleanup();
        // The counted flag makes this editor come off the count once, however often cleanup runs.
        if (counted) {
            counted = false;
            count(-1);
        }
    }

    /**
     * Registers this editor as a workspace tool: an item of the Edit menu and
     * of the tool bars, shown to users permitted to use it.
     */
    public static void addTool()
    {
        Function f = unit.entry(entryOf.Public, "addTool()");
        ActionAdapter item = new ActionAdapter(null, 250, new ResourceGroup("SITUATION_EDITOR"));
        item.setEnabled(true);
        item.putValue("-19007", Boolean.TRUE);
        item.putValue("-19006", Boolean.TRUE);
        item.putValue("-19008", Boolean.TRUE);
        item.putValue("-11030", new Integer(KfwBundle.getBundle().getMnemonic("SITUATION_EDITOR_MNEMONIC")));
        WorkspaceActions.addAction(item);
        f.exit();
    }
}
