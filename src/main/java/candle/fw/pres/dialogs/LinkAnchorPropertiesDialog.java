/*
 * Lists, in a table, the links of the workspace whose context is available for the anchor, with
 * one row each for the name, description and target name. The constructor fills the table and a
 * list of link records in step, then selects the row whose link is the anchor's. OK copies the
 * chosen record's link and name onto the anchor and, when the view is a navigator graph, passes
 * the anchor and record to it. OK then closes the dialog the same way Cancel does.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.NavigatorGraphAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The links of a link anchor (the object chosen in a view): each link of the workspace whose
 * context is available for the anchor, with its description and target. OK makes the link chosen
 * the anchor's link (its -2081 and name -2078), the one launching the anchor follows; the graphic
 * navigator view keeps the choice in its saved state.
 */
public class LinkAnchorPropertiesDialog extends DialogAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("LinkAnchorPropertiesDialog", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private final Object anchor;
    private final Object view;
    /**
     * Holds the link records in the same order as the table rows, so a selected row index is also
     * an index into this list.
     */
    private final Vector<PBased> records = new Vector<PBased>();
    private JTable table;

    /**
     * @param parent     the owner
     * @param title      the title
     * @param properties the action's context: the workspace (WORKSPACE) whose links are shown
     * @param anchor     the object chosen in the view
     */
    public LinkAnchorPropertiesDialog(Frame parent, String title, Hashtable properties, Object anchor)
    {
        super(parent, title, true, EditButtonPanel.OK_HELP, true, null);
        Function f = unit.entry(entryOf.Public, "LinkAnchorPropertiesDialog(Frame,String,Hashtable,Object)");
        this.anchor = anchor;
        this.view = properties.get("-4301");
        DefaultTableModel rows = new DefaultTableModel(new Object[] { bundle.getString("KFWla001"), bundle.getString("KFWla002"),
            bundle.getString("KFWla003") }, 0) {
            // Rows can't be edited, so a choice is made only by selecting a row.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        Workspace ws = (Workspace) properties.get("WORKSPACE");
        // Without a workspace there are no links and the table stays empty.
        PBasedList links = ws == null ? null : ws.getLinks();
        PropertyContextPool pool = ws == null ? null : ws.getModelContext();
        for (int i = 0; links != null && i < links.size(); i++) {
            PBased record = (PBased) links.at(i);
            Link link = (Link) record.getProperty("-2081");
            if (link == null) {
                continue;
            }
            // The link's context is pushed onto the pool only for this check and popped before the
            // next link, so each link is tested against the same pool.
            link.pushLinkContext(pool, true);
            boolean available = link.contextIsAvailable(pool);
            link.popLinkContext(pool);
            if (available) {
                // A record is added only together with its row, which keeps the two indexes
                // matching.
                records.add(record);
                // The target name comes from property -10105 of the target id, and only when that
                // id is a PBased; otherwise the row shows the bundle's fallback text.
                PBased target = link.getTargetId() instanceof PBased ? (PBased) ((PBased) link.getTargetId()).getProperty("-10105") : null;
                rows.addRow(new Object[] { NamedAttributeHelper.resolveText((String) record.getProperty("-2078", "")),
                    NamedAttributeHelper.resolveText((String) record.getProperty("-2072", "")),
                    target == null ? bundle.getString("KFWlw_0066") : NamedAttributeHelper.getNAME(target) });
            }
        }
        table = new JTable(rows);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        for (int i = 0; anchor instanceof PBased && i < records.size(); i++) {
            // Links are compared by reference, so only the very same link object selects its row.
            // With single selection, if several rows match, the last one stays selected.
            if (records.get(i).getProperty("-2081") == ((PBased) anchor).getProperty("-2081")) {
                table.setRowSelectionInterval(i, i);
            }
        }
        getClientPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getWindow().pack();
        centerOnScreen(null, null);
        f.exit();
    }

    public void editOK(EditEvent e)
    {
        int row = table.getSelectedRow();
        // With no row selected, or an anchor that can't be changed, OK changes nothing and only
        // closes the dialog.
        if (row >= 0 && anchor instanceof MutablePBased) {
            ((MutablePBased) anchor).putProperty("-2081", records.get(row).getProperty("-2081"));
            ((MutablePBased) anchor).putProperty("-2078", records.get(row).getProperty("-2078", ""));
            if (view instanceof NavigatorGraphAdapter) {
                ((NavigatorGraphAdapter) view).keepAnchorLink((PBased) anchor, records.get(row));
            }
        }
        // OK closes the dialog through the same path as Cancel.
        editCancel(e);
    }

    public void editCancel(EditEvent e)
    {
        end();
        close();
    }

    public void editHelp(EditEvent e)
    {
        HelpManager.loadTopic("kfw.dialog.linkanchor", null);
    }
}
