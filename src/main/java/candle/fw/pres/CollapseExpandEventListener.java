package candle.fw.pres;

import java.util.EventListener;

import javax.swing.tree.ExpandVetoException;

/**
 * Listener for the expanding and collapsing of the branches of a tree or graph
 * adapter, and for its "more" and page entries of partially loaded branches.
 */
public interface CollapseExpandEventListener extends EventListener
{
    /** A branch is about to expand; the listener may veto it. */
    public void willExpand(CollapseExpandEvent e) throws ExpandVetoException;
    /** A branch is about to collapse. */
    public void willCollapse(CollapseExpandEvent e);
    /** A branch has expanded. */
    public void hasExpanded(CollapseExpandEvent e);
    /** A branch has collapsed. */
    public void hasCollapsed(CollapseExpandEvent e);
    /** The "more" entry of a partially loaded branch was selected. */
    public void moreSelected(CollapseExpandEvent e);
    /** A page entry of a paged branch was selected. */
    public void pageSelected(CollapseExpandEvent e);
}
