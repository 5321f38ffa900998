package candle.fw.util;

/**
 * <pre>
 * A <code>Tree</code> has a hierachical relationship among its nodes
 * beyond the possible relationships in a <code>Graph</code>.
 *
 * Note: The root node is the only one without a parent.
 *
 * The interface consists of two parts: traversal operations in
 * <code>Tree</code> and the iteration operations in
 * <code>Tree.Iterator</code>.
 * </pre>
 * @see Graph
 */
public interface Tree extends Graph
{
    /**
     * Copyright statement
     */
    public static final String copyright =
    "Licensed Materials - Property of Example Vendor Inc.\nAll Rights Reserved";

    /**
     * Returns the root node.
     * @return the utility object of the root of this Tree.
     */
    Object getRootNode();

    /**
     * Returns the parent node of the given node.
     * @param node the node the parent of which should be returned
     * @return the utility object containing the node of the parent node for
     *         this node
     */
    Object getParentNode(Object node);

    /**
     * A tree iterator, an extension of <code>Graph.Iterator</code>.
     */
    public interface Iterator extends Graph.Iterator
    {
    }
}
