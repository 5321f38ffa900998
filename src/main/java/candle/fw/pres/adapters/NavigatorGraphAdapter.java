package candle.fw.pres.adapters;

import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.WorkspaceLinkHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * The navigator shown as a graph: its items as boxes, each linked to the items below it. An item
 * is a link anchor: a double click on it follows the anchor's link (-2081, chosen with Link Anchor).
 * The links chosen are kept in the view's state (LINK_ANCHORS: item id to link id -2079), which a
 * workspace save keeps, and put back on the items whenever the view gets its model.
 */
public class NavigatorGraphAdapter extends GraphAdapter
{
    static Unit unit;
    static
    {
        unit = new Unit("NavigatorGraphAdapter", "candle.fw.pres.adapters", "1.0");
    }

    public NavigatorGraphAdapter()
    {
        super();
        canvas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                // Only a double click looks up an item; single clicks do nothing here.
                Object anchor = e.getClickCount() == 2 ? getObjectUnderMouse(e.getX(), e.getY()) : null;
                // The link is followed only when the item holds a Link under "-2081" and the view
                // is in a workspace.
                if (anchor instanceof PBased && ((PBased)anchor).getProperty("-2081") instanceof Link && getWorkspace() != null)
                    WorkspaceLinkHelper.followLink(getWorkspace(), (PBased)anchor);
            }
        });
    }

    /** Keeps the link (a record of the workspace's links) chosen for an item in the view's state. */
    public void keepAnchorLink(PBased node, PBased record)
    {
        Function f = unit.entry(entryOf.Public, "keepAnchorLink(PBased,PBased)");
        Object kept = getState().getProperty("LINK_ANCHORS");
        MutablePBased links = (kept instanceof MutablePBased) ? (MutablePBased)kept : new PropertySet();
        // The key is the item's "-1020" as a string, "null" when it has none. Choosing again for
        // the same item replaces the earlier link id.
        links.putProperty(String.valueOf(node.getProperty("-1020")), record.getProperty("-2079"));
        // The map is put back even when it was changed in place, so that a newly made PropertySet
        // gets stored.
        getState().putProperty("LINK_ANCHORS", links);
        f.exit();
    }

    /** Takes the model and puts the links kept in the state back on its items. */
    public void setModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "setModel(PBasedModel)");
        super.setModel(model);
        Object kept = getState().getProperty("LINK_ANCHORS");
        PBasedList links = (getWorkspace() == null) ? null : getWorkspace().getLinks();
        // Nothing is restored unless the model is a graph, LINK_ANCHORS holds a PBased and the
        // workspace has links.
        for (Enumeration e = (model instanceof PBasedGraph && kept instanceof PBased && links != null) ? ((PBasedGraph)model).nodes() : null;
             e != null && e.hasMoreElements(); )
        {
            Object node = e.nextElement();
            // Items that cannot be changed, or that have no kept link, are skipped.
            Object id = (node instanceof MutablePBased) ? ((PBased)kept).getProperty(String.valueOf(((PBased)node).getProperty("-1020"))) : null;
            // Every record is scanned; if several share the id, the last one's values stay on the
            // item.
            for (int i = 0; id != null && i < links.size(); i++)
            {
                PBased record = (PBased)links.at(i);
                if (id.equals(record.getProperty("-2079")))
                {
                    ((MutablePBased)node).putProperty("-2081", record.getProperty("-2081"));
                    ((MutablePBased)node).putProperty("-2078", record.getProperty("-2078", ""));
                }
            }
        }
        f.exit();
    }

    /**
     * Shows the navigator's own tree again, e.g. after an item's links were edited; the item
     * current before stays current.
     */
    public void updateComponentFromInternalModel(PBasedModel model)
    {
        Object current = getCursoredObject();
        if (model != null)
            setModel(model);
        renderComponent();
        // The cursor is set back only if the item still has bounds in the new graph.
        if (current != null && getNodeBounds(current) != null)
            setCursoredObject(current);
    }
}
