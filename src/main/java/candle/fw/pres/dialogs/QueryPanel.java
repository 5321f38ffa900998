/*
 * Edit page for choosing which portal query a view's data comes from. updateFromEditState reads
 * the context's request definition (-2000), takes its query id (-2003), fetches that query with a
 * QUERY request and fills three read-only fields. The choose button opens QuerySelectionDialog in
 * select-only mode; confirming with OK on a query that has a -1020 id stores it and sets changed.
 * updateModelFromComponent acts only when changed is set: it puts a copy of the definition naming
 * the new query into the context and has the context group restore the model. Each
 * updateFromEditState clears query and changed, discarding any choice not yet applied.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.Context;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The query page of the view properties editor: the query the view's data comes from (the
 * object id "-2003" of its context's request definition "-2000"), with its description and
 * attribute group. Another of the queries the portal keeps is chosen in the query editor;
 * Apply makes it the view's query and runs it again.
 */
public class QueryPanel extends EditAdapter implements ActionListener
{
    static Unit unit;
    static
    {
        unit = new Unit("QueryPanel", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private final JPanel panel = new JPanel(new BorderLayout());
    private final JTextField name = new JTextField(30);
    private final JTextField description = new JTextField(30);
    private final JTextField table = new JTextField(30);
    private final JButton choose = new JButton(bundle.getString("KFWqp004"));
    private PBased query;
    /**
     * Set only after an OK choice in the selection dialog; it gates updateModelFromComponent and
     * is cleared once that has run.
     */
    private boolean changed;

    public QueryPanel()
    {
        super();
        // The bundle key itself is stored, not its resolved text.
        putProperty("-1022", "KFWqp001");
        JPanel labels = new JPanel(new GridLayout(0, 1, 4, 4));
        JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
        // Keys and text fields pair by index, so both arrays must keep the same length and order;
        // the third field shows the query's -16002.
        String[] keys = { "KFWqp002", "KFWqp003", "KFWqs006" };
        JTextField[] texts = { name, description, table };
        for (int i = 0; i < keys.length; i++) {
            labels.add(new JLabel(bundle.getString(keys[i])));
            // The fields are display only; the query changes only through the choose button.
            texts[i].setEditable(false);
            texts[i].setName(keys[i]);
            fields.add(texts[i]);
        }
        JPanel top = new JPanel(new BorderLayout(8, 0));
        top.add(labels, BorderLayout.WEST);
        top.add(fields, BorderLayout.CENTER);
        JPanel button = new JPanel();
        choose.setName("CHOOSE_QUERY");
        choose.addActionListener(this);
        button.add(choose);
        top.add(button, BorderLayout.SOUTH);
        panel.add(top, BorderLayout.NORTH);
    }

    public Object getComponent()
    {
        return panel;
    }

    /** The request definition of the view's context, or null when it has none. */
    private PBased requestDef()
    {
        Context context = getClientAdapter() == null ? null : getClientAdapter().getContext();
        Object def = context == null ? null : context.getProperty("-2000");
        // A missing client adapter, context or definition, or a definition that is not PBased, all
        // yield null.
        return def instanceof PBased ? (PBased) def : null;
    }

    /** Shows the view's query, read from the portal. */
    public void updateFromEditState()
    {
        Function f = unit.entry(entryOf.Public, "updateFromEditState()");
        PBased def = requestDef();
        Object id = def == null ? null : def.getProperty("-2003");
        // Reset before reading so a failed read leaves no stale query behind.
        query = null;
        changed = false;
        if (id != null) {
            try {
                PBasedRequest request = RequestFactory.makeRequest("QUERY", 0, "QUERY", id);
                request.execute();
                Object result = request.getResult();
                // A result that is not PBased leaves query null, and show then displays the bare
                // id.
                query = result instanceof PBased ? (PBased) result : null;
            }
            catch (Exception e) {
                if (f.isTracing(classOf.Error)) {
                    f.print("Query " + id + " not read: " + e);
                }
            }
        }
        show(query, id);
        // Without a definition there is nothing to apply a choice to, so choosing is disabled.
        choose.setEnabled(def != null);
        f.exit();
    }

    private void show(PBased q, Object id)
    {
        // The name falls back to the id. For example, with no query read and id "Q7", the name
        // shows "Q7" and the description and table are empty.
        Object text = q == null ? id : q.getProperty("-1022", id);
        name.setText(text == null ? "" : NamedAttributeHelper.resolveText(text.toString()));
        description.setText(q == null ? "" : NamedAttributeHelper.resolveText(String.valueOf(q.getProperty("-1023", ""))));
        table.setText(q == null ? "" : String.valueOf(q.getProperty("-16002", "")));
    }

    /** Choose Another Query: the query editor, to choose only; OK takes the query chosen. */
    public void actionPerformed(ActionEvent e)
    {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        Workspace workspace = getClientAdapter().getWorkspace();
        // A one-element array lets the anonymous subclass record OK. getSelectedQuery alone cannot
        // tell OK from Cancel, because it returns whatever is chosen in the tree.
        final boolean[] ok = { false };
        // The current query is preselected, a null affinity lists every application's queries, and
        // selectOnly true with manage false hides the create, copy and delete buttons.
        QuerySelectionDialog dialog = new QuerySelectionDialog(WindowAdapter.getFrame(panel),
            workspace == null ? null : workspace.getContextGroup(), query, null,
            SwingUtilities.getWindowAncestor(panel), true, false)
        {
            public void editOK(candle.fw.pres.EditEvent event)
            {
                ok[0] = true;
                super.editOK(event);
            }
        };
        dialog.run();
        PBased chosen = dialog.getSelectedQuery();
        // A -1020 id is required because that id becomes the definition's -2003.
        if (ok[0] && chosen != null && chosen.getProperty("-1020") != null) {
            query = chosen;
            changed = true;
            show(chosen, chosen.getProperty("-1020"));
        }
        f.exit();
    }

    /** A query chosen becomes the view's: its context's request names it and is run again. */
    public void updateModelFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateModelFromComponent()");
        PBased def = requestDef();
        Context context = getClientAdapter() == null ? null : getClientAdapter().getContext();
        if (changed && def != null && context != null) {
            // A new PropertySet filled from def is what the context receives; def itself is not
            // written to.
            PropertySet newDef = new PropertySet();
            newDef.setProperties(def);
            // query is non-null here, since changed is set only together with a non-null chosen
            // query.
            newDef.putProperty("-2003", query.getProperty("-1020"));
            context.putProperty("-2000", newDef);
            // The model request is cleared before the model is restored from the new definition.
            context.setModelRequest(null);
            if (context.getContextGroup() != null) {
                Workspace workspace = context.getContextGroup().getWorkspace();
                context.getContextGroup().restoreModel(context, workspace == null ? null : workspace.getModelContext(), 1);
            }
            // Cleared so a second apply does not restore the model again.
            changed = false;
        }
        f.exit();
    }

    public void cleanup()
    {
        // The listener is removed and the panel emptied before the superclass cleanup.
        choose.removeActionListener(this);
        query = null;
        panel.removeAll();
        super.cleanup();
    }
}
