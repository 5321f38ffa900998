package candle.fw.pres.dialogs;

import candle.fw.pres.WorkspaceActions;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ActionAdapter;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PBasedGraph;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * The query editor: the queries the portal server keeps (QUERY requests), in a tree by
 * application and attribute group, and the definition of the query chosen. Queries are
 * created (from nothing or from another query), deleted, and their name and description
 * changed; the product's own queries can only be copied. The actions of the tree's popup menu
 * reach the dialog through the context key {@link #CONTEXT_DIALOG}.
 */
public class QuerySelectionDialog extends DialogAdapter implements ActionListener
{
    static Unit unit;
    static
    {
        unit = new Unit("QuerySelectionDialog", "candle.fw.pres.dialogs", "1.0");
    }

    /** Context key of the dialog for the query actions. */
    public static final String CONTEXT_DIALOG = "fw.pres.dialogs.QUERY_SELECTION_DIALOG";

    private static final Bundle bundle = KfwBundle.getBundle();
    /**
     * Matches "FIRST(...)" or "LAST(...)" with blanks before the bracket, e.g. "LAST (Col )"; the
     * argument stops at the first ")", so nested brackets are not read.
     */
    private static final Pattern FIRST_LAST = Pattern.compile("(FIRST|LAST)\\s*\\(([^)]*)\\)");

    private CPanel panel;
    private QueryTreeAdapter tree;
    private PBasedTree model;
    private PBased chosen;
    private final Hashtable context = new Hashtable();
    /**
     * The permission is read once, when the dialog is built.
     */
    private final boolean mayModify = UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/MODIFY");

    /**
     * The tree of the queries; its popup actions see {@link QueryMngmt} as their source.
     */
    public class QueryTreeAdapter extends TreeAdapter
    {
        /** What the query actions ask about: the query under the cursor and the one chosen. */
        public class QueryMngmt implements Typed
        {
            /** The object type whose actions the tree's popup menu offers. */
            public String getType()
            {
                return "kfw.QueryManagement";
            }

            public PBased getCursoredObject()
            {
                Object o = QueryTreeAdapter.this.getCursoredObject();
                // With nothing under the cursor the actions act on the selected node.
                return (PBased) (o != null ? o : QueryTreeAdapter.this.getSelectedObject());
            }

            public PBased getSelectedObject()
            {
                return (PBased) QueryTreeAdapter.this.getSelectedObject();
            }
        }

        /** The source the tree's actions get. */
        public final QueryMngmt management = new QueryMngmt();

        /** The actions of the query management object type, for the query management. */
        protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent event)
        {
            // The popup offers the actions of the query management type with management as their
            // source, not the tree node.
            ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, management, false);
        }

        /** The context of the tree, with the dialog under {@link #CONTEXT_DIALOG}. */
        protected Hashtable getActionContext()
        {
            Hashtable c = super.getActionContext();
            // The dialog's entries are laid over the tree's context, so an action finds the dialog
            // under CONTEXT_DIALOG.
            c.putAll(context);
            return c;
        }
    }

    /**
     * @param owner      the owner
     * @param group      the context group of the workspace
     * @param preselect  the query chosen at first, or null
     * @param affinity   only the queries of this application, or null for all
     * @param window     the window of the workspace
     * @param selectOnly only choose a query (no changes)
     * @param manage     offer the query management actions
     */
    public QuerySelectionDialog(Frame owner, ContextGroup group, PBased preselect, String affinity, Window window,
        boolean selectOnly, boolean manage)
    {
        super(owner, bundle.getString("KFWqs001"), true, EditButtonPanel.OK_CANCEL_APPLY_HELP, true, null);
        Function f = unit.entry(entryOf.Public, "QuerySelectionDialog(Frame,ContextGroup,PBased,String,Window,boolean,boolean)");
        // Put before the tree exists, so every popup built finds the dialog.
        context.put(CONTEXT_DIALOG, this);
        panel = bundle.getPanel("panels/QuerySelectionPanel.ser", false);
        if (panel == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("Error: panels/QuerySelectionPanel.ser not built");
            }
            throw new FailedOperationException();
        }
        tree = new QueryTreeAdapter();
        tree.registerComponentListeners();
        ((CPanel) panel.getComponent("QUERY_TREE_HOLDER")).add((Component) tree.getLayoutComponent(), BorderLayout.CENTER);
        ((JTree) tree.getComponent()).addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Every selection change, clearing included, refreshes the fields and buttons.
                choose(tree.management.getSelectedObject());
            }
        });
        String[] buttons = { "CREATE_BUTTON", "COPY_BUTTON", "DELETE_BUTTON" };
        for (int i = 0; i < buttons.length; i++) {
            ((JButton) panel.getComponent(buttons[i])).addActionListener(this);
            // Hidden unless management is offered and the dialog is not for choosing only.
            panel.getComponent(buttons[i]).setVisible(manage && !selectOnly);
        }
        loadQueries(affinity);
        if (preselect != null) {
            tree.selectObject(preselect, true, true);
        }
        // Called directly as well, so preselect's fields are shown even when no selection event
        // came.
        choose(preselect);
        getClientPane().add(panel, BorderLayout.CENTER);
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    /** Builds the tree: applications, their attribute groups, their queries. */
    private void loadQueries(String affinity)
    {
        Function f = unit.entry(entryOf.Private, "loadQueries(String)");
        model = new PBasedTree();
        PBasedModel root = new PBasedModel("Queries", "Queries", bundle.getString("KFWqs002"));
        model.add(root);
        try {
            // An empty id asks for all queries.
            PBasedRequest request = RequestFactory.makeRequest("QUERY", 0, "QUERY", "");
            request.execute();
            Object result = request.getResult();
            Array apps = AffinityHelper.getInstalledApplicationMap();
            if (result instanceof Sequence) {
                for (Enumeration e = ((Sequence) result).elements(); e.hasMoreElements();) {
                    Object q = e.nextElement();
                    // When filtering, -1032 must equal the affinity exactly; queries without -1032
                    // are left out.
                    if (q instanceof PBased && (affinity == null || affinity.equals(((PBased) q).getProperty("-1032")))) {
                        addQuery(root, (PBased) q, apps);
                    }
                }
            }
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("Queries not read: " + e);
            }
        }
        tree.setModel(model);
        tree.expandAll();
        f.exit();
    }

    /** Puts the query under its application's and attribute group's nodes. */
    private void addQuery(PBasedModel root, PBased query, Array apps)
    {
        // A query without -1032 goes under a node named "".
        String affinity = (String) query.getProperty("-1032", "");
        String app = affinity;
        // Pairs hold the application name first and its affinity second. There is no break: the
        // last match wins. An affinity not in the map names its node itself.
        for (int i = 0; apps != null && i < apps.size(); i++) {
            if (affinity.equals(((Pair) apps.at(i)).second)) {
                app = (String) ((Pair) apps.at(i)).first;
            }
        }
        PBasedModel agent = child(root, "AGENT", app);
        // A query without -16002 goes under a node named "".
        PBasedModel table = child(agent, "-16002", String.valueOf(query.getProperty("-16002", "")));
        model.addEdge(table, query, null, null, PBasedGraph.TO_NODE, "-1022");
    }

    private PBasedModel child(PBasedModel parent, String type, String name)
    {
        // An existing child is reused when both type and name match; e is null when the parent has
        // no children yet.
        for (Enumeration e = model.childNodes(parent); e != null && e.hasMoreElements();) {
            PBasedModel c = (PBasedModel) e.nextElement();
            if (type.equals(c.getProperty("-1021")) && name.equals(c.getProperty("-1022"))) {
                return c;
            }
        }
        // Ids join the path with "/": root "Queries", application "A", table "T" give
        // "Queries/A/T".
        PBasedModel c = new PBasedModel(parent.getProperty("-1020") + "/" + name, type, name);
        model.addEdge(parent, c, null, null, PBasedGraph.TO_NODE, "-1022");
        return c;
    }

    private static boolean isQuery(PBased node)
    {
        Object type = node == null ? null : node.getProperty("-1021");
        // Every node but the root, application and table nodes counts as a query; null is none.
        return type != null && !type.equals("AGENT") && !type.equals("-16002") && !type.equals("Queries");
    }

    /** Shows the query's definition (none: the fields are cleared). */
    private void choose(PBased node)
    {
        // Choosing a grouping node clears the fields as choosing nothing does.
        chosen = isQuery(node) ? node : null;
        // Properties and field names are paired by position.
        String[] fields = { "-1022", "-1023", "-16002", "-2504" };
        String[] names = { "QUERY_NAME", "QUERY_DESCRIPTION", "QUERY_TABLE", "QUERY_SOURCE" };
        for (int i = 0; i < fields.length; i++) {
            Object v = chosen == null ? null : chosen.getProperty(fields[i]);
            text(names[i]).setText(v == null ? "" : NamedAttributeHelper.resolveText(v.toString()));
        }
        // Name and description are editable only where the query could also be deleted, so the
        // product's queries stay read-only.
        boolean editable = chosen != null && mayModify && isAllowedForDeletion(chosen);
        text("QUERY_NAME").setEditable(editable);
        text("QUERY_DESCRIPTION").setEditable(editable);
        Object where = chosen == null ? null : chosen.getProperty("-17007");
        // The summary is shown only when -17007 is a sequence.
        String summary = where instanceof Sequence ? extractFirstLastFunction((Sequence) where) : null;
        text("QUERY_SUMMARY").setText(summary == null ? "" : summary);
        panel.getComponent("COPY_BUTTON").setEnabled(chosen != null && isAllowedForCopying(chosen));
        panel.getComponent("DELETE_BUTTON").setEnabled(chosen != null && isAllowedForDeletion(chosen));
        // Creating does not depend on what is chosen.
        panel.getComponent("CREATE_BUTTON").setEnabled(mayModify);
    }

    private JTextComponent text(String name)
    {
        return (JTextComponent) panel.getComponent(name);
    }

    /** The query chosen in the tree, or null. */
    public PBased getSelectedQuery()
    {
        return chosen;
    }

    /** A query can be copied by a user who may change queries. */
    public boolean isAllowedForCopying(PBased query)
    {
        return mayModify && isQuery(query);
    }

    /** A query can be deleted (or changed) unless the product provides it. */
    public boolean isAllowedForDeletion(PBased query)
    {
        // A missing or non-Boolean -1012 counts as not the product's.
        return mayModify && isQuery(query) && !Boolean.TRUE.equals(query.getProperty("-1012"));
    }

    /** Creates a query. */
    public void createQuery()
    {
        create(null);
    }

    /** Creates a query like the one chosen. */
    public void createAnotherQuery()
    {
        create(chosen);
    }

    private void create(PBased from)
    {
        Function f = unit.entry(entryOf.Public, "create(PBased)");
        PBasedModel query = new PBasedModel();
        for (Enumeration e = from == null ? null : from.propertyNames(); e != null && e.hasMoreElements();) {
            String key = (String) e.nextElement();
            query.putProperty(key, from.getProperty(key));
        }
        CreateQueryDialog creator = new CreateQueryDialog(panel, query, from, bundle.getString(from == null ? "KFWqs010" : "KFWqs011"));
        creator.run();
        String name = (String) query.getProperty("-1022");
        // Nothing is saved when the name is empty or, for a copy, unchanged; a copy must get a
        // name of its own. The comparison is exact, so a change of case counts.
        if (name != null && name.trim().length() > 0 && (from == null || !name.equals(from.getProperty("-1022")))) {
            // The id is the creation time in milliseconds, in hex: 1000 ms gives "3e8".
            query.putProperty("-1020", Long.toHexString(System.currentTimeMillis()));
            query.putProperty("-1021", "QUERY");
            // A copy of a product query drops the product flag, so the copy can be changed and
            // deleted.
            query.removeProperty("-1012");
            // The tree changes only after the server has saved the query.
            if (save(query)) {
                addQuery((PBasedModel) model.getRootNode(), query, AffinityHelper.getInstalledApplicationMap());
                tree.setModel(model, true);
                tree.selectObject(query, true, true);
            }
        }
        f.exit();
    }

    /** Deletes the query chosen, once confirmed. */
    public void deleteQuery()
    {
        // Nothing happens without a chosen query or unless the user answers Yes.
        if (chosen == null || JOptionPane.showConfirmDialog(panel, bundle.getString("KFWqs012",
            NamedAttributeHelper.resolveText(String.valueOf(chosen.getProperty("-1022")))), bundle.getString("KFWqs001"),
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            RequestFactory.makeRequest("QUERY", 2, "QUERY", chosen.getProperty("-1020")).execute();
            // The node leaves the tree only after the server request succeeded; on failure the
            // tree is unchanged.
            model.removeNode(chosen);
            tree.setModel(model, true);
            choose(null);
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(panel, e.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private boolean save(PBased query)
    {
        // The busy state is cleared in finally, on success and failure alike.
        UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true);
        try {
            PBasedRequest request = RequestFactory.makeRequest("QUERY", 1, "QUERY", query.getProperty("-1020"));
            request.setObject(query);
            request.execute();
            return true;
        }
        catch (Exception e) {
            // The error is shown here; callers only see false.
            JOptionPane.showMessageDialog(panel, e.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        finally {
            UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false);
        }
    }

    /**
     * The first or last summary of a query's condition: "FIRST(column)" or "LAST(column)" as
     * the condition holds it, or null when it has none.
     */
    public static String extractFirstLastFunction(Sequence where)
    {
        // The condition is read as text and only the first match is taken: "FIRST( Col )" gives
        // "FIRST(Col)".
        Object formula = ExpressionHelper.decomposeFormula(where);
        Matcher m = FIRST_LAST.matcher(String.valueOf(formula));
        return m.find() ? m.group(1) + "(" + m.group(2).trim() + ")" : null;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Buttons are told apart by component name.
        String name = ((Component) e.getSource()).getName();
        if ("CREATE_BUTTON".equals(name)) {
            createQuery();
        }
        else if ("COPY_BUTTON".equals(name)) {
            createAnotherQuery();
        }
        else if ("DELETE_BUTTON".equals(name)) {
            deleteQuery();
        }
    }

    /** Saves the name and description of the query chosen; an empty name is refused. */
    private boolean apply()
    {
        // Only an editable query held as a model can be changed; anything else has nothing to save
        // and counts as success.
        if (chosen instanceof PBasedModel && text("QUERY_NAME").isEditable()) {
            String name = text("QUERY_NAME").getText().trim();
            if (name.length() == 0) {
                JOptionPane.showMessageDialog(panel, bundle.getString("KFWqs013"), bundle.getString("KFWqs001"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            ((PBasedModel) chosen).putProperty("-1022", name);
            ((PBasedModel) chosen).putProperty("-1023", text("QUERY_DESCRIPTION").getText().trim());
            return save(chosen);
        }
        return true;
    }

    public void editOK(EditEvent e)
    {
        // OK closes only when the name was accepted and saved; otherwise the dialog stays open.
        if (apply()) {
            editCancel(e);
        }
    }

    public void editApply(EditEvent e)
    {
        // Apply leaves the dialog open whatever the outcome.
        apply();
    }

    public void editCancel(EditEvent e)
    {
        end();
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.queryeditor", null);
    }

    public void cleanup()
    {
        super.cleanup();
        if (tree != null) {
            tree.cleanup();
        }
        if (panel != null) {
            panel.cleanup();
        }
        tree = null;
        panel = null;
        // Cleared so the dialog is no longer held under CONTEXT_DIALOG.
        context.clear();
    }

    /**
     * Registers this editor as a workspace tool: an item of the Edit menu and
     * of the tool bars, shown to users permitted to use it.
     */
    public static void addTool()
    {
        Function f = unit.entry(entryOf.Public, "addTool()");
        ActionAdapter item = new ActionAdapter(null, 270, new ResourceGroup("QUERY_MANAGEMENT"));
        item.setEnabled(true);
        item.putValue("-19007", Boolean.TRUE);
        item.putValue("-19006", Boolean.TRUE);
        item.putValue("-19008", Boolean.TRUE);
        // The mnemonic comes from the bundle, not from the resource group.
        item.putValue("-11030", new Integer(KfwBundle.getBundle().getMnemonic("QUERY_MANAGEMENT_MNEMONIC")));
        WorkspaceActions.addAction(item);
        f.exit();
    }
}
