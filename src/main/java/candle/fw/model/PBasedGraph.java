package candle.fw.model;

import candle.fw.util.ConditionalEnumerationFix;
import candle.fw.util.Graph;
import candle.fw.util.MethodNotSupportedException;
import candle.fw.util.Null;
import candle.fw.util.StateAsPBasedHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BidirectionalIterator;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.DListIterator;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.InputIterator;
import com.objectspace.jgl.InvalidOperationException;
import com.objectspace.jgl.Queue;
import com.objectspace.jgl.Stack;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.BindSecondPredicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Concrete container class for holding PBased models as nodes. This class implements the {@link Graph} interface for maintaining
 * models in a graph structure that maintains child/parent relationships. Individual nodes can be added to more than one
 * parent. Methods are provided for searching the graph and adding/removing nodes.
 */
public class PBasedGraph
extends PBasedContainer
implements Graph,
           StateAsPBasedHandler
{

    /**
    *  Copyright notice
    */
    public static final String copyright =
          "Licensed Materials-Property of Example Corp" +
        "\n5724-C04" +
        "\nCopyright Example Corp 1998,2021 All Rights Reserved" +
        "\nUS Govt Users Restricted Rights-Use,duplication or" +
        "\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";


    static Unit unit = null;
    static
    {
        unit = new Unit("PBasedGraph", "candle.fw.model", "1.23");
    }


    //-------------------------------------------------------------------------
    //  Public data elements
    //-------------------------------------------------------------------------

    /** Constant indicating that sorting uses the target node object of an edge */
    public static final Integer TO_NODE = new Integer(1);

    /** Constant indicating that sorting uses the edge object itself */
    public static final Integer EDGE = new Integer(2);


    //-------------------------------------------------------------------------
    //  Protected data elements
    //-------------------------------------------------------------------------

    static int defaultEdgeId = (int)Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();

    /** Event listeners */
    protected transient PBasedGraphListenerDispatcher listeners;


    //-------------------------------------------------------------------------
    //  Private data elements
    //-------------------------------------------------------------------------

    /** Root nodes (container of Node objects) */
    private Array rootNodes;

    /** Leaf nodes (container of Node objects) */
    private HashSet leafNodes;

    /** Object comparator predicate for graph (1 per graph) */
    private BinaryPredicate comparator;

    /** Node/Edge listen for this graph */
    private transient NodeListener nodeListener;

    private static final long serialVersionUID = 262144L;

    /**
     * Predicate that returns true if each object passed to execute() method is equal to one another
     */
    public static final class IdenticalTo
    implements BinaryPredicate
    {
        public boolean execute(Object o1, Object o2)
        {
            if (o1 == o2)
            {
                return true;
            }
            else
            {
                return o1.equals(o2);
            }
        }
    }


    /**
     * Predicate to test membership within a container
     */
    public static final class MemberOf
    implements UnaryPredicate
    {
        private PBasedGraph graph;

        public MemberOf(PBasedGraph g)
        {
            graph = g;
        }

        public boolean execute(Object o)
        {
            if (graph.contains(o))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }


    //-------------------------------------------------------------------------
    //  Public methods
    //-------------------------------------------------------------------------

    /**
     * Create a new graph with initial properties and class and package names
     * @param properties Initial properties
     * @param packageName Name of package
     * @param className Name of class
     */
    public PBasedGraph(Object properties, String packageName, String className)
    {
        super(properties, packageName, className);
    }

    /**
     * Create a new graph with initial properties and class name
     * @param properties Initial properties
     * @param className Name of class
     */
    public PBasedGraph(Object properties, String className)
    {
        super(properties, className);
    }

    /**
     * Create a new graph with class and package names only
     * @param className Name of class
     */
    public PBasedGraph(String className)
    {
        super(className);
    }

    /**
     * Create a new graph with no specified class name
     */
    public PBasedGraph()
    {
        super();
    }

    /**
     * Create a new graph, initializing with a deep copy of the graph passed
     * @param graph
     */
    public PBasedGraph(PBasedGraph graph)
    {
        super();
        copy(graph, true);
    }

    /**
     * Create a new graph, initializing with a copy of the graph passed
     * @param graph
     * @param deepCopy If true, performs a deep copy, else shallow
     */
    public PBasedGraph(PBasedGraph graph, boolean deepCopy)
    {
        super();
        copy(graph, deepCopy);
    }

    /**
     * Set the comparator associated with this graph. Note that the comparator can only be set
     * once.
     * @param bp Comparator
     */
    public void setComparator(BinaryPredicate bp)
    {
        if (bp == null)
        {
            throw new NullPointerException();
        }
        // The comparator is fixed once because the node and leaf HashSets are built with it.
        // Changing it later would break lookups of entries already hashed.
        if (comparator == null)
        {
            comparator = bp;
        }
        else
        {
            throw new InvalidOperationException("Comparator already associated with graph");
        }
    }

    // ------------------------------------------------------------------------
    // Graph interface definition
    // ------------------------------------------------------------------------

    /**
     * Add an object (node) to the graph. A graph can have multiple root nodes.
     * @param o Model to be added
     * @return Graph instance
     * @throws NullPointerException If o is null
     */
    public Object add(Object o)
    {
        return(addNode(o));
    }

    /**
     * Add a node object to the graph. A graph can have multiple root nodes.
     * This method should be used if the caller wishes to make use of a fluid
     * interface, that is, to nest additional calls so as to quickly grow a graph
     * in a single statement.
     * @param o Object to be added as a graph node
     * @return This graph
     * @throws NullPointerException If o is null
     * @see #add(Object)
     */
    public Graph addNode(Object o)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "addNode(Object)");
        if (o == null)
        {
            throw new NullPointerException();
        }
        addGraphNode(o);
        return (Graph)fr.exitFunction(this);
    }

    /**
     * Remove a node from the graph, leaving its children intact
     * @param o Node to be removed
     * @return Removed node, null if not found
     */
    public Object removeNode(Object o)
    {
        Object removedO = null;
        Function fr = unit.entry(entryOf.Public, "removeNode(Object)");
        return fr.exitFunction(removeNode(o, false));
    }

    /**
     * Remove all connections from a specified node, optionally removing all children also
     * @param o Node to be removed
     * @param removeChildren If true, removes all children nodes, else only removes
     * the parent/child connection and leaves the child node intact.
     * @return Root node removed, null if not found
     */
    public Object removeNode(Object o, boolean removeChildren)
    {
        Object removedO = null;
        Function fr = unit.entry(entryOf.Public, "removeNode(Object,boolean)");

        if (o == null)
        {
            throw new NullPointerException();
        }
        Object removedNode = null;
        if (removeChildren == false)
        {
            // When the node is reached from outside this graph, directly or through a parent, its
            // edges are left in place so the other graph's links survive. Only its entry in this
            // graph is dropped.
            if (isNodeSharedByMultipleGraphs(o) == true)
            {
                removedNode = removeGraphNode(o, false, false);
            }
            else
            {
                removedNode = removeGraphNode(o, true, true);
            }
        }
        else
        {
            // Children are removed depth first before the node itself. A child that has more than
            // one parent here is removed even if another parent still uses it.
            removedNode = removeGraphNodeChildren(o);
        }
        return fr.exitFunction(removedNode);
    }

    /**
     * Remove all children of a node
     * @param o Node whose children are to be removed
     * @return Root node removed, null if not found
     */
    private Object removeGraphNodeChildren(Object o)
    {
        return removeGraphNodeChildren(o, new java.util.HashSet());
    }

    /**
     * Remove all children of a node, skipping nodes already reached in this removal
     * @param o Node whose children are to be removed
     * @param visited Nodes already reached
     * @return Root node removed, null if not found
     */
    private Object removeGraphNodeChildren(Object o, java.util.HashSet visited)
    {
        Object removedO = null;
        Function fr = unit.entry(entryOf.Private, "removeGraphNodeChildren(Object)");
        Object removedNode = null;
        visited.add(o);
        Enumeration children = childNodes(o);
        if (children != null)
        {
            while (children.hasMoreElements())
            {
                Object child = children.nextElement();
                if (visited.contains(child) == false)
                {
                    removeGraphNodeChildren(child, visited);
                }
            }
        }
        // Sharing is checked again for each node on the way back up, so shared nodes keep their
        // edges.
        if (isNodeSharedByMultipleGraphs(o) == true)
        {
            removedNode = removeGraphNode(o, false, false);
        }
        else
        {
            removedNode = removeGraphNode(o, true, true);
        }
        return fr.exitFunction(removedNode);
    }

    /**
     * NOTE: remove() is not supported for Graph containers
     * @param o Node to be removed
     * @return Number of nodes removed
     */
    public int remove(Object o)
    {
        throw new MethodNotSupportedException();
    }

    /**
     * NOTE: remove() is not supported for Graph containers
     * @param o Object to remove
     * @param count Maximum number of removals
     * @return Number of nodes removed
     */
    public int remove(Object o, int count)
    {
        throw new MethodNotSupportedException();
    }

    /**
     * NOTE: remove() is not supported for Graph containers
     * @param e Object enumeration
     * @return Object last removed
     */
    public Object remove(Enumeration e)
    {
        throw new MethodNotSupportedException();
    }

    /**
     * NOTE: remove() is not supported for Graph containers
     * @param first
     * @param last
     * @return Number of objects removed
     */
    public int remove(Enumeration first, Enumeration last)
    {
        throw new MethodNotSupportedException();
    }

    /**
     * Remove all nodes from the graph and clear the node collections.
     * @return Number of nodes removed
     */
    public int removeAllNodes()
    {
        int saveSize = size();
        clearNodeCollections();
        return saveSize;
    }

    /**
     * Replace first occurrence of oldNode with newNode
     * @param oldNode Node to be replaced
     * @param newNode New node to put into graph
     * @return oldNode replaced, if found, else null
     * @throws NullPointerException If either parameter is null
     */
    public Object replaceNode(Object oldNode, Object newNode)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "replaceNode(Object,Object)");

        if (oldNode == null || newNode == null)
        {
            throw new NullPointerException();
        }
        if (fr.isTracing(classOf.Detail))
        {
            fr.print("OldNode class: " + oldNode.getClass().getName());
            fr.print("NewNode class: " + newNode.getClass().getName());
        }
        if (getContainer() != null && size() > 0)
        {
            // The container is a HashSet keyed by the graph comparator, and Node equals accepts a
            // raw user object. That lets a plain object look up its Node wrapper.
            Node oldGraphNode = (Node)((HashSet)getContainer()).get(oldNode);
            if (fr.isTracing(classOf.Detail) && oldGraphNode == null)
            {
                fr.print("graphNode to be replaced not found");
            }
            if (oldGraphNode != null)
            {
                oRet = oldGraphNode.node;
                ((HashSet)getContainer()).remove(oldGraphNode, 1);
                int leafCount = (leafNodes != null) ? leafNodes.remove(oldGraphNode, 1) : 0;
                oldGraphNode.node = newNode;
                getContainer().add(oldGraphNode);
                if (leafCount > 0)
                {
                    leafNodes.add(oldGraphNode);
                }
                notifyForNodeReplace(oldNode, newNode);
            }
        }
        return fr.exitFunction(oRet);
    }

    /**
     * Replace all occurrences of oldNode with newNode
     * @param oldNode Node to be replaced
     * @param newNode New node to put into graph
     * @return Number of nodes replaced
     * @throws NullPointerException If either parameter is null
     */
    public int replace(Object oldNode, Object newNode)
    {
        // size() serves as the maximum, so every match is replaced. An empty graph passes 0 and
        // trips the max < 1 check.
        return(replace(oldNode, newNode, size()));
    }

    /**
     * Replace specified occurrences of oldNode with newNode
     * @param oldNode Node to be replaced
     * @param newNode New node to put into graph
     * @param max Maximum number to replace
     * @return Number of nodes replaced
     * @throws NullPointerException If either parameter is null
     */
    public int replace(Object oldNode, Object newNode, int max)
    {
        if (oldNode == null || newNode == null)
        {
            throw new NullPointerException();
        }
        // A max of zero or less is rejected rather than treated as no work.
        if (max < 1)
        {
            throw new IllegalArgumentException();
        }
        int count = 0;
        Object oRet = null;

        if (getContainer() != null && size() > 0)
        {
            // The enumeration filters the container lazily while the loop removes and re-adds the
            // elements it walks over. A replaced node could come back into view if the new object
            // still matches oldNode.
            ConditionalEnumerationFix e = new ConditionalEnumerationFix(getContainer().elements(), new BindSecondPredicate(comparator, oldNode));

            while (e.hasMoreElements() && count < max)
            {
                Node oldGraphNode = (Node)e.nextElement();
                ((HashSet)getContainer()).remove(oldGraphNode, 1);
                int leafCount = (leafNodes != null) ? leafNodes.remove(oldGraphNode, 1) : 0;
                oldGraphNode.node = newNode;
                getContainer().add(oldGraphNode);
                if (leafCount > 0)
                {
                    leafNodes.add(oldGraphNode);
                }
                notifyForNodeReplace(oldNode, newNode);
                count++;
            }
        }
        return count;
    }

    /**
     * Sort any outgoing edges from the specified node (or all nodes reachable from it).
     * @param object Node whose child edges are to be sorted, or the starting node of the walk.
     * @param bp All outgoing nodes (or edges, depending on the 'id' flag) are compared to one another
     * as follows:
     * <BR>
     * <BR>  BinaryPredicate.execute(Object firstNode, Object secondNode)
     * @param id Identifies whether the edge data represents the object or the to-node object for
     * the compare, valid values are PBasedGraph.TO_NODE or PBasedGraph.EDGE. If null,
     * defaults to PBasedGraph.TO_NODE
     * @param name Name of the property whose values are compared; if null, the 'name' property is used.
     * If the property doesn't exist, the object itself is used for the comparison. This parameter is
     * ignored if the object is non-PBased.
     * @param walk If true, all nodes reachable from the specified node are walked (depth first) and
     * their outgoing edges are sorted. If false, only the outgoing edges of the single specified
     * node are sorted.
     * @throws NullPointerException If 'object or bp' is null
     */
    public void sort(Object object, BinaryPredicate bp, Integer id, String name, boolean walk)
    {
        if (object == null || bp == null)
        {
            throw new NullPointerException();
        }

        SortFilter sf = new SortFilter(bp, id, name);
        if (walk == false)
        {
            Node graphNode = (Node)((HashSet)getContainer()).get(object);
            if (graphNode != null)
            {
                graphNode.sortOutgoingEdges(sf);
            }
        }
        else
        {
            //--------------------------------------------------------
            // walk the graph (depth first) sorting outgoing edges for each node
            //--------------------------------------------------------
            Iterator e = new Iterator(this, object, Iterator.DEPTH_FIRST, false);
            while (e.hasMoreElements())
            {
                Node graphNode = (Node)((HashSet)getContainer()).get(e.nextElement());
                if (graphNode != null)
                {
                    graphNode.sortOutgoingEdges(sf);
                }
            }
        }
    }


    /**
     * Return all nodes held in the graph's node collection
     * @return Node Enumerator
     */
    public Enumeration getNodes()
    {
        // The null start node makes the iterator visit every node in the container, not only those
        // reachable from a root.
        return new PBasedGraph.Iterator(this, null);
    }

    /**
     * Get the first occurrence of the model specified.
     * @param o Node to be located
     * @return Node object, null if not found
     * @throws NullPointerException If parameter is null
     */
    public Object getNode(Object o)
    {
        if (o == null)
        {
            throw new NullPointerException();
        }
        return(getGraphNode(o));
    }

    /**
     * Return whether the graph contains the object specified
     * @param o Object to be found
     * @return True if found, else false
     * @see #getNode
     */
    public boolean containsNode(Object o)
    {
        return(getNode(o) != null ? true : false);
    }

    /**
     * Enumerate the given node and the nodes reachable from it, depth first.
     * @param o Object to be found
     * @return Node Enumerator, null if not found
     */
    public Enumeration findNode(Object o)
    {
        return(findNode(o, 1));
    }

    /**
     * Enumerate the given node and the nodes reachable from it.
     * @param o Object to be found
     * @param traverse Order to search for object (1 = depth first, 2 = breadth first)
     * @return Node Enumerator, null if not found
     */
    public Enumeration findNode(Object o, int traverse)
    {
        // This returns null when the node is absent instead of throwing, as the Iterator
        // constructor would.
        if (containsNode(o) == true)
        {
            return new Iterator(this, o, traverse, false);
        }
        else
        {
            return null;
        }
    }

    /**
     * Find all nodes matching the PBased data specified
     * @param pbased Search criteria
     * @return Enumerator if found, else null
     */
    public Enumeration findNode(PBased pbased)
    {
        Container c = getContainer();
        if (c != null && c.size() > 0)
        {
            return(findNode(c, pbased));
        }
        else
        {
            return(null);
        }
    }

    /**
     * Find all nodes matching the PBased data specified within the graph's
     * leaf nodes.
     * @param pbased Search criteria
     * @return Enumerator if found, else null
     */
    public Enumeration findLeafNode(PBased pbased)
    {
        if (leafNodes != null)
        {
            return(findNode(leafNodes, pbased));
        }
        else
        {
            return(null);
        }
    }

    /**
     *  Search for nodes matching PBased search criteria
     */
    private Enumeration findNode(Container c, PBased search)
    {
        Enumeration e;

        final UnaryPredicate unp = new PBasedMatchPredicate(search);
        // The search filters the container's Nodes lazily, so the Enumeration yields only the
        // Nodes whose user object matches.
        e = new ConditionalEnumerationFix(c.elements(), new UnaryPredicate()
        {
            public boolean execute(Object o)
            {
                return unp.execute(((Node)o).node);
            }
        });
        return(e);
    }

    /**
     * Find all nodes matching the given PBased search criteria.
     * Nodes are searched in given order starting at the first root node.
     * @param p Search criteria
     * @param traverse Order to search for nodes (1 = depth first, 2 = breadth first)
     * @return Enumeration over matching nodes
     * @throws NullPointerException if p is null
     */
    public Enumeration findNode(PBased p, int traverse)
    {
        if (p == null)
        {
            throw new NullPointerException();
        }
        // This throws InvalidOperationException when the graph has no root node.
        Iterator e = new PBasedGraph.Iterator(this, traverse);
        return new Iterator(e, new PBasedMatchPredicate(p));
    }

    /**
     * Use the specified predicate to find all nodes matching the given search criteria.
     * Use this if you need to implement a custom comparator for searching graph nodes.
     * @param node Node starting point in graph from which to search
     * @param traverse Order to search for node (1 = depth first, 2 = breadth first)
     * @param unp Predicate to be used for comparison
     * @return Enumeration over matching nodes
     * @throws NullPointerException if unp is null
     */
    public Enumeration findNode(Object node, int traverse, UnaryPredicate unp)
    {
        if (unp == null)
        {
            throw new NullPointerException();
        }
        Iterator e = new PBasedGraph.Iterator(this, node, traverse);
        return new Iterator(e, unp);
    }

    /**
     * Find the first node matching the PBased data specified
     * @param pbased Search criteria
     * @return PBased node, null if not found
     */
    public PBased findFirstNode(PBased pbased)
    {
        Enumeration e = findNode(pbased);
        if (e != null && e.hasMoreElements())
        {
            // The first element is a Node wrapper, so its user object is unwrapped.
            return((PBased)((Node)e.nextElement()).node);
        }
        else
        {
            return(null);
        }
    }

    /**
     * Find the first node matching the PBased data specified within this graphs leaf nodes
     * @param pbased Search criteria
     * @return PBased node, null if not found
     */
    public PBased findFirstLeafNode(PBased pbased)
    {
        PBased pb = null;

        if (leafNodes != null)
        {
            Enumeration e = findLeafNode(pbased);
            if (e != null && e.hasMoreElements())
            {
                pb = (PBased)((Node)e.nextElement()).node;
            }
        }
        return(pb);
    }

    /**
     * Find the first node matching the given search criteria, searching in the specified
     * order starting at the first root node.
     * @param pbased Search criteria
     * @param traverse Order to search for object (1 = depth first, 2 = breadth first)
     * @return PBased node, null if not found
     */
    public PBased findFirstNode(PBased pbased, int traverse)
    {
        Enumeration e = findNode(pbased, traverse);
        if (e != null && e.hasMoreElements())
        {
            // This iterator yields user objects, not Nodes, so no unwrap is needed.
            return((PBased)e.nextElement());
        }
        else
        {
            return(null);
        }
    }

    /**
     * Find the first node reachable from the given node which matches
     * the given predicate.
     * @param o Starting node
     * @param traverse Order to search (1 = depth first, 2 = breadth first)
     * @param unp Predicate to be used for comparison
     * @return Found node, null if not found
     */
    public PBased findFirstNode(Object o, int traverse, UnaryPredicate unp)
    {
        Enumeration e = findNode(o, traverse, unp);
        if (e != null && e.hasMoreElements())
        {
            return((PBased)e.nextElement());
        }
        else
        {
            return((PBased)null);
        }
    }

    /**
     * Return whether the graph contains the node specified
     * @param node Object to be found
     * @return True if found, else false
     */
    public boolean contains(Object node)
    {
        return(containsNode(node));
    }

    /**
     * Return all nodes in the graph. A graph with one root is walked from it, so a node comes
     * after its parents; a graph with several roots gives every node it holds.
     * @return Node Enumeration, null if not found
     */
    public Enumeration nodes()
    {
        return((rootNodes != null && rootNodes.size() > 1) ? getNodes() : start());
    }

    /**
     * Get the parents of the specified node
     * @param o Child node
     * @return Enumeration over any parent nodes, null if none
     * @exception IllegalArgumentException If o is not found in the graph
     */
    public Enumeration parentNodes(Object o)
    {
        Enumeration e = null;

        if (o == null)
        {
            throw new NullPointerException();
        }
        Node graphNode = null;
        if ((graphNode = (Node)((HashSet)getContainer()).get(o)) == null)
        {
            throw new IllegalArgumentException();
        }

        if (isRootNode(o) == false)
        {
            Vector v = new Vector();
            Enumeration incomingEdges = graphNode.incomingEdges();
            if (incomingEdges != null)
            {
                while (incomingEdges.hasMoreElements())
                {
                    Edge gedge = (Edge)incomingEdges.nextElement();
                    // Only edges whose parent is still in this graph count, so an edge from a
                    // foreign or removed node is ignored.
                    if (((HashSet)getContainer()).get(gedge.fromNode) != null)
                    {
                        v.addElement(gedge.fromNode.node);
                    }
                }
            }
            if (v.size() > 0)
            {
                e = v.elements();
            }
        }
        return(e);
    }

    /**
     * Get the children nodes of the specified node
     * @param o Parent node
     * @return Enumeration over any children, null if none
     * @exception IllegalArgumentException If 'o' is not contained in the graph
     */
    public Enumeration childNodes(Object o)
    {
        Enumeration e = null;

        if (o == null)
        {
            throw new NullPointerException();
        }
        Node graphNode = null;
        if ((graphNode = (Node)((HashSet)getContainer()).get(o)) == null)
        {
            throw new IllegalArgumentException();
        }

        if (isLeafNode(o) == false)
        {
            Vector v = new Vector();
            Enumeration outgoingEdges = graphNode.outgoingEdges();
            if (outgoingEdges != null)
            {
                while (outgoingEdges.hasMoreElements())
                {
                    Edge gedge = (Edge)outgoingEdges.nextElement();
                    if (((HashSet)getContainer()).get(gedge.toNode) != null)
                    {
                        v.addElement(gedge.toNode.node);
                    }
                }
            }
            if (v.size() > 0)
            {
                e = v.elements();
            }
        }
        return(e);
    }

    /**
     * Get the child node located at the specified index
     * @param o Parent node
     * @param index Location of child
     * @return Child node object
     * @exception NullPointerException If 'o' is null
     * @exception IllegalArgumentException If 'o' is not contained in the graph
     * @exception IndexOutOfBoundsException If index is invalid
     */
    public Object childNodeAt(Object o, int index)
    {
        Object retChild = null;

        if (o == null)
        {
            throw new NullPointerException();
        }
        Node graphNode = null;
        if ((graphNode = (Node)((HashSet)getContainer()).get(o)) == null)
        {
            throw new IllegalArgumentException();
        }
        // childNodeCount counts every outgoing edge, duplicates included, so the bound matches the
        // raw edge positions used by outgoingEdgeAt.
        int count = childNodeCount(o);
        if (index < 0 || count <= index)
        {
            throw new IndexOutOfBoundsException("index: "+index+", childnodeCount: "+count);
        }

        if (isLeafNode(o) == false)
        {
            retChild = graphNode.outgoingEdgeAt(index).toNode.node;
        }

        return(retChild);
    }

    /**
     * Get the number of children nodes of specified node
     * @param o Parent node to test
     * @return Number of children, zero if none
     */
    public int childNodeCount(Object o)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "childNodeCount(Object)");
        return(fr.exitFunction(childNodeCount(o, true)));
    }

    /**
     * Get the number of children nodes of specified node
     * @param o Parent node to test
     * @param getEdgeCount If true, counts the total outgoing edges including duplicates,
     * if false, counts only the edges to nodes contained in this graph
     * @return Number of children, zero if none
     */
    public int childNodeCount(Object o, boolean getEdgeCount)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "childNodeCount(Object,boolean)");
        int count = 0;

        if (o == null)
        {
            throw new NullPointerException();
        }
        if (isLeafNode(o, getEdgeCount) == false)
        {
            Node graphNode = null;
            if ((graphNode = (Node)((HashSet)getContainer()).get(o)) == null)
            {
                if (fr.isTracing(classOf.Error))
                {
                    fr.print("ERROR: parentNode not found in node collection:\n" + o);
                }
                throw new IllegalArgumentException();
            }
            if (graphNode.outgoingEdges != null && graphNode.outgoingEdges.size() > 0)
            {
                if (getEdgeCount == true)
                {
                    count = graphNode.outgoingEdges.size();
                }
                else
                {
                    Enumeration outgoingEdges = graphNode.outgoingEdges();
                    while (outgoingEdges.hasMoreElements())
                    {
                        Edge gedge = (Edge)outgoingEdges.nextElement();
                        if (((HashSet)getContainer()).get(gedge.toNode) != null)
                        {
                            count++;
                        }
                    }
                }
            }
        }
        return(fr.exitFunction(count));
    }

    /**
     * Get the number of parent nodes of specified node
     * @param o Child node to test
     * @return Number of parents, zero if none
     */
    public int parentNodeCount(Object o)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "parentNodeCount(Object)");
        // Parent counts default to counting only connected nodes, while child counts default to
        // counting every edge.
        return(fr.exitFunction(parentNodeCount(o, false)));
    }

    /**
     * Get the number of parent nodes of specified node
     * @param o Child node to test
     * @param getEdgeCount If true, counts the total incoming edges including duplicates,
     * if false, counts only the edges from nodes contained in this graph
     * @return Number of parents, zero if none
     */
    public int parentNodeCount(Object o, boolean getEdgeCount)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "parentNodeCount(Object,boolean)");
        int count = 0;

        if (o == null)
        {
            throw new NullPointerException();
        }
        if (isRootNode(o, getEdgeCount) == false)
        {
            Node graphNode = null;
            if ((graphNode = (Node)((HashSet)getContainer()).get(o)) == null)
            {
                if (fr.isTracing(classOf.Error))
                {
                    fr.print("ERROR: childNode not found in node collection:\n" + o);
                }
                throw new IllegalArgumentException();
            }
            if (graphNode.incomingEdges != null && graphNode.incomingEdges.size() > 0)
            {
                if (getEdgeCount == true)
                {
                    count = graphNode.incomingEdges.size();
                }
                else
                {
                    Enumeration incomingEdges = graphNode.incomingEdges();
                    while (incomingEdges.hasMoreElements())
                    {
                        Edge gedge = (Edge)incomingEdges.nextElement();
                        if (((HashSet)getContainer()).get(gedge.fromNode) != null)
                        {
                            count++;
                        }
                    }
                }
            }
        }
        return(fr.exitFunction(count));
    }

    /**
     * Get the index of the child node specified
     * @param o1 Parent node
     * @param o2 Child node
     * @return Index of child node, -1 if not found
     * @exception IllegalArgumentException If 'o1' not contained within graph
     */
    public int indexOf(Object o1, Object o2)
    {
        int index = -1;

        if (o1 == null)
        {
            throw new NullPointerException();
        }
        Node graphNode = null;
        if ((graphNode = (Node)((HashSet)getContainer()).get(o1)) == null)
        {
            throw new IllegalArgumentException();
        }
        if (isLeafNode(o1) == false)
        {
            int count = 0;
            Enumeration outgoingEdges = graphNode.outgoingEdges();
            if (outgoingEdges != null)
            {
                while (outgoingEdges.hasMoreElements())
                {
                    Edge gedge = (Edge)outgoingEdges.nextElement();
                    // This uses identity, not the comparator. The index is the raw edge position,
                    // so duplicate edges to a child are counted.
                    if (o2 == gedge.toNode.node)
                    {
                        index = count;
                        break;
                    }
                    count++;
                }
            }
        }
        return(index);
    }

    /**
     * Get the total number of nodes in a graph
     * @return Size
     */
    public int nodeCount()
    {
        return(size());
    }

    /**
     * NOTE: count() is not supported for graph containers
     * @param o Object to count
     * @return Number of occurrences
     */
    public int count(Object o)
    {
        throw new MethodNotSupportedException();
    }

    /**
     * Whether the given node is a root node with the graph in question, a
     * root node has no parent nodes.
     * @param node Node to be checked
     * @return Whether is root node
     * @exception NullPointerException If 'node' is null
     * @exception IllegalArgumentException If 'node' not found in graph
     */
    public boolean isRootNode(Object node)
    {
        return(isRootNode(node, false));
    }

    /**
     * Whether the given node is a root node within the graph in question, a
     * root node has no parent nodes.
     * @param node Node to be checked
     * @param getEdgeCount True if edges are counted, else count connected nodes
     * @return Whether is root node
     * @exception NullPointerException If 'node' is null
     * @exception IllegalArgumentException If 'node' not found in graph
     */
    public boolean isRootNode(Object node, boolean getEdgeCount)
    {
        if (node == null)
        {
            throw new NullPointerException();
        }
        if (contains(node) == false)
        {
            throw new IllegalArgumentException();
        }
        boolean isRoot = true;
        Node graphNode = (Node)((HashSet)getContainer()).get(node);
        // incomingEdges is set to null once it empties, so both null and empty mean no parents.
        if (graphNode.incomingEdges != null && graphNode.incomingEdges.size() > 0)
        {
            if (getEdgeCount == true)
            {
                isRoot = false;
            }
            else
            {
                Enumeration incomingEdges = graphNode.incomingEdges();
                while (incomingEdges.hasMoreElements())
                {
                    Edge gedge = (Edge)incomingEdges.nextElement();
                    if (((HashSet)getContainer()).get(gedge.fromNode) != null)
                    {
                        isRoot = false;
                        break;
                    }
                }
            }
        }
        return(isRoot);
    }

    /**
     * Return an enumerator of all root nodes within the graph if any, a root node
     * is a node with no parent nodes. To count these nodes, use the method rootNodeCount.
     * @return Enumerator to root nodes, null if none
     */
    public Enumeration rootNodes()
    {
        Enumeration e = null;
        Vector v = new Vector();

        if (rootNodes != null)
        {
            Enumeration rootNodeEnumerator = rootNodes.elements();
            if (rootNodeEnumerator != null)
            {
                while (rootNodeEnumerator.hasMoreElements())
                {
                    v.addElement(((Node)rootNodeEnumerator.nextElement()).node);
                }
                e = v.elements();
            }
        }

        return(e);
    }

    /**
     * Get the number of root nodes in the graph. A root node is a node with no parent nodes.
     * @return Number
     */
    public int rootNodeCount()
    {
        return(rootNodes != null ? rootNodes.size() : 0);
    }

    /**
     * Whether the given node is a leaf within the graph, that is,
     * the node has no children.
     * @param node Node to be checked
     * @return Whether is leaf node
     * @exception NullPointerException If 'node' is null
     * @exception IllegalArgumentException If 'node' not found in graph
     */
    public boolean isLeafNode(Object node)
    {
        // Leaf tests default to counting edges. Root tests default to counting only edges from
        // connected nodes, so the two defaults differ.
        return(isLeafNode(node, true));
    }

    /**
     * Whether the given node is a leaf within the graph, that is,
     * the node has no children.
     * @param node Node to be checked
     * @param getEdgeCount True if edges are counted, else count connected nodes
     * @return Whether is leaf node
     * @exception NullPointerException If 'node' is null
     * @exception IllegalArgumentException If 'node' not found in graph
     */
    public boolean isLeafNode(Object node, boolean getEdgeCount)
    {
        if (node == null)
        {
            throw new NullPointerException();
        }
        if (contains(node) == false)
        {
            throw new IllegalArgumentException();
        }
        boolean isLeaf = true;
        Node graphNode = (Node)((HashSet)getContainer()).get(node);
        if (graphNode.outgoingEdges != null && graphNode.outgoingEdges.size() > 0)
        {
            if (getEdgeCount == true)
            {
                isLeaf = false;
            }
            else
            {
                Enumeration outgoingEdges = graphNode.outgoingEdges();
                while (outgoingEdges.hasMoreElements())
                {
                    Edge gedge = (Edge)outgoingEdges.nextElement();
                    if (((HashSet)getContainer()).get(gedge.toNode) != null)
                    {
                        isLeaf = false;
                        break;
                    }
                }
            }
        }
        return(isLeaf);
    }

    /**
     * Return an enumerator of all leaf nodes within the graph if any, a leaf node
     * is a node with no children nodes. To count these nodes, use the method leafNodeCount.
     * <BR><BR>
     * The order of enumeration is not guaranteed to be the same as the order
     * the leaf nodes within the graph.
     * @return Enumerator to leaf nodes, null if none
     */
    public Enumeration leafNodes()
    {
        Enumeration e = null;
        if (leafNodes != null)
        {
            Enumeration leafNodeEnumerator = leafNodes.elements();
            PBasedArray pa = new PBasedArray();
            Node node;
            while (leafNodeEnumerator.hasMoreElements())
            {
                node = (Node)leafNodeEnumerator.nextElement();
                pa.add(node.node);
            }
            e = pa.elements();
        }
        return e;
    }

    /**
     * Get the number of leaf nodes in the graph. A leaf node is a node with no child nodes.
     * @return Int
     */
    public int leafNodeCount()
    {
        return(leafNodes != null ? leafNodes.size() : 0);
    }

    // ------------------------------------------------------------------------
    // Internal Methods
    // ------------------------------------------------------------------------

    /**
     * Whether the given node is shared and referenced by multiple graphs.
     * A node is shared if one of its incoming edges comes from a node not
     * contained in this graph, or if any of its parents is shared.
     * @param node Node to be checked
     * @return Whether is shared
     * @exception NullPointerException If 'node' is null
     */
    public boolean isNodeSharedByMultipleGraphs(Object node)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "isNodeSharedByMultipleGraphs(Object)");
        if (node == null)
        {
            throw new NullPointerException();
        }
        boolean isShared = false;
        Node graphNode = (Node)((HashSet)getContainer()).get(node);
        if (graphNode != null)
        {
            isShared = isParentShared(graphNode, new java.util.HashSet());
        }
        return(fr.exitFunction(isShared));
    }

    /**
     * Whether a node is shared: an incoming edge comes from outside this graph, or a parent in
     * this graph is shared. A node already checked counts as not shared.
     */
    private boolean isParentShared(Node graphNode, java.util.HashSet visited)
    {
        if (visited.add(graphNode) == false)
        {
            return false;
        }
        boolean isShared = false;
        Enumeration incomingEdges = graphNode.incomingEdges();
        if (incomingEdges != null)
        {
            while (incomingEdges.hasMoreElements() && isShared == false)
            {
                Edge gedge = (Edge)incomingEdges.nextElement();
                Node parent = (Node)((HashSet)getContainer()).get(gedge.fromNode);
                if (parent != null)
                {
                    isShared = isParentShared(parent, visited);
                }
                else
                {
                    isShared = true;
                }
            }
        }
        return isShared;
    }

    // ------------------------------------------------------------------------
    // Edge manipulation
    // ------------------------------------------------------------------------

    /**
     * Add an edge (child) associated with the node specified (parent) to the graph. Edges
     * are kept in the order in which they were added.
     * @param oFrom Parent node
     * @param oTo Child node
     * @param oEdge Live edge, if null, default edge ID assigned
     * @return Parent node oFrom
     */
    public Object addEdge(Object oFrom, Object oTo, Object oEdge)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "addEdge(Object,Object,Object)");
        addEdge(oFrom, oTo, oEdge, null, null, null);
        return fr.exitFunction(oFrom);
    }

    /**
     * Add an edge (child) associated with the node specified (parent) to the graph. If a
     * BinaryPredicate is given, the new edge is inserted before the first existing edge for
     * which the predicate returns true.
     * @param oFrom Parent node
     * @param oTo Child node
     * @param oEdge Live edge, if null, default edge ID assigned
     * @param bp Comparator used to place the edge, if null the edge is appended.
     * @param sortId PBasedGraph.EDGE to compare the edges themselves, PBasedGraph.TO_NODE
     * to compare the to-node objects of the edges. If null defaults to TO_NODE.
     * @param sortProperty Selects the values passed to the predicate for PBased objects. Valid values are:
     * <BR>
     *   <OL>
     *     <LI>Null - Default 'name' property
     *     <LI>String - Property name to retrieve
     *     <LI>Array - One or more property names to concatenate and retrieve
     *   </OL>
     * <BR>
     * @return Parent node oFrom
     */
    public Object addEdge(Object oFrom, Object oTo, Object oEdge, BinaryPredicate bp, Integer sortId, Object sortProperty)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "addEdge(Object,Object,Object,BinaryPredicate,Integer,Object)");
        if (oFrom == null || oTo == null)
        {
            throw new NullPointerException();
        }
        SortFilter sf = null;
        if (bp != null)
        {
            sf = new SortFilter(bp, sortId, sortProperty);
        }
        addGraphEdge(oFrom, oTo, oEdge, sf);
        return fr.exitFunction(oFrom);
    }

    /**
     * Add an edge between two nodes that are already contained in the graph.
     * @param oFrom Parent node
     * @param oTo Child node
     * @param oEdge Live edge, must not be null
     * @return Parent node oFrom
     */
    public Object setEdge(Object oFrom, Object oTo, Object oEdge)
    {
        return(setEdge(oFrom, oTo, oEdge, null, null, null));
    }

    /**
     * Add an edge between two nodes that are already contained in the graph.
     * @param oFrom Parent node
     * @param oTo Child node
     * @param oEdge Live edge, must not be null
     * @param bp Comparator used to place the edge, if null the edge is appended.
     * @param sortId PBasedGraph.EDGE to compare the edges themselves, PBasedGraph.TO_NODE
     * to compare the to-node objects of the edges. If null defaults to TO_NODE.
     * @param sortProperty Selects the values passed to the predicate for PBased objects. Valid values are:
     * <BR>
     *   <OL>
     *     <LI>Null - Default 'name' property
     *     <LI>String - Property name to retrieve
     *     <LI>Array - One or more property names to concatenate and retrieve
     *   </OL>
     * <BR>
     * @return Parent node oFrom
     * @exception NullPointerException If any of oFrom, oTo or oEdge is null
     * @exception IllegalArgumentException If oFrom or oTo is not contained in the graph
     */
    public Object setEdge(Object oFrom, Object oTo, Object oEdge, BinaryPredicate bp, Integer sortId, Object sortProperty)
    {
        if (oFrom == null || oTo == null || oEdge == null)
        {
            throw new NullPointerException();
        }
        // Unlike addEdge, both nodes must already be in the graph.
        if (contains(oFrom) == false || contains(oTo) == false)
        {
            throw new IllegalArgumentException();
        }
        SortFilter sf = null;
        if (bp != null)
        {
            sf = new SortFilter(bp, sortId, sortProperty);
        }
        addGraphEdge(oFrom, oTo, oEdge, sf);
        return oFrom;
    }


    /**
     * Remove all incoming edges identified by the given node
     * @param oFrom Node whose incoming edges are removed
     */
    public void removeAllIncomingEdges(Object oFrom)
    {
        Node graphNode = (Node)((HashSet)getContainer()).get(oFrom);
        if (graphNode != null)
        {
            // The name says oFrom, but every edge coming into that node is dropped. The parents'
            // outgoing lists are left untouched.
            graphNode.removeAllIncomingEdges();
        }
    }

    /**
     * NOTE: edge support not provided for graph container
     * @param oFrom Parent node
     * @param oTo Child node
     * @param oEdge Live edge
     * @return Parent node oFrom
     */
    public Object removeEdge(Object oFrom, Object oTo, Object oEdge)
    {
        throw new MethodNotSupportedException();
    }



    /**
     * Remove any edges (children) associated with the node specified (parent) to the graph.
     * @param oFrom Parent node
     * @param oTo Child node
     * @return Number of edges removed, zero if none
     */
    public int removeAllEdges(Object oFrom, Object oTo)
    {
        if (oFrom == null || oTo == null)
        {
            throw new NullPointerException();
        }
        if (containsNode(oFrom) == false || containsNode(oTo) == false)
        {
            throw new IllegalArgumentException();
        }
        return(removeAllGraphEdges(oFrom, oTo));
    }


    /**
     * NOTE: edge support not provided for graph container
     * @param oFrom Parent node
     * @return Number of edges removed, zero if none
     */
    public int removeAllEdges(Object oFrom)
    {
        throw new MethodNotSupportedException();
    }

    /**
     * NOTE: edge support not provided for graph container
     * @param oFrom Parent node
     * @param count Size
     * @return Number of edges removed, zero if none
     */
    public int removeAllEdges(Object oFrom, int count)
    {
        throw new MethodNotSupportedException();
    }


    /**
     * NOTE: edge support not provided for graph container
     * @param oEdge Live edge
     * @return Edge
     */
    public Object getEdge(Object oEdge)
    {
        throw new MethodNotSupportedException();
    }


    /**
     * NOTE: edge support not provided for graph container
     * @param oEdge Live edge
     * @return Edge if found
     */
    public boolean containsEdge(Object oEdge)
    {
        throw new MethodNotSupportedException();
    }


    /**
     * NOTE: edge support not provided for graph container
     * @param oEdge Live edge
     * @return Object (edge) found
     */
    public Enumeration findEdge(Object oEdge)
    {
        throw new MethodNotSupportedException();
    }


    /**
     * NOTE: edge support not provided for graph container
     * @return Edge Enumeration
     */
    public Enumeration edges()
    {
        throw new MethodNotSupportedException();
    }


    /**
     * NOTE: edge support not provided for graph container
     * @return Edges contained
     */
    public int edgeCount()
    {
        throw new MethodNotSupportedException();
    }


    /**
     * NOTE: edge support not provided for graph container
     * @param oFrom Parent node
     * @return Edges referenced by oFrom
     */
    public int edgeCount(Object oFrom)
    {
        throw new MethodNotSupportedException();
    }


    /**
     * NOTE: edge support not provided for graph container
     * @param oFrom Parent node
     * @param count Count
     * @return Number of edges representing connection
     */
    public int edgeCount(Object oFrom, int count)
    {
        throw new MethodNotSupportedException();
    }

    // ----------------------------------------------------------------------------------
    // Additional methods
    // ----------------------------------------------------------------------------------

    /**
     * NOTE: path() is not supported for graph containers
     * @param sourceNode Source node in relationship
     * @param targetNode Target node in relationship
     * @return Enumeration to path between source and target nodes
     */
    public Enumeration path(Object sourceNode, Object targetNode)
    {
        throw new MethodNotSupportedException();
    }

    /**
     * NOTE: containsCycle() is not supported for graph containers
     * @param sourceNode Node to be added as parent (from node)
     * @param targetNode Node to be used as target (to node)
     * @return True if a circular relationship exists
     */
    public boolean containsCycle(Object sourceNode, Object targetNode)
    {
        throw new MethodNotSupportedException();
    }

    /**
     * Attach a source branch from a foreign referenced graph as a branch.
     * @param sourceNode Node of parent graph to have a child, foreign branch attached.
     * @param sourceBranch root node of branch to be attached; The rootNode of the branch
     * should be any node that is part of the foreign graph it is from,
     * not necessarily the root of the tree it is from.
     * @param foreignGraph Foreign graph that the sourceBranch originates from, can be null
     * if the branch is already part of this graph
     * @return Source node the branch was attached to
     * @exception IllegalArgumentException If 'sourceNode' is not already in the model, or
     * 'sourceBranch' is not part of the graph it is taken from
     * @exception NullPointerException If sourceNode or sourceBranch is null
     */
    public Object attachBranch(Object sourceNode, Object sourceBranch, PBasedGraph foreignGraph)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "attachBranch(Object,Object,PBasedGraph)");

        if (sourceNode == null || sourceBranch == null)
        {
            throw new NullPointerException();
        }
        if (contains(sourceNode) == false)
        {
            // The messages call the target node "toNode" and the branch "fromNode". Here
            // sourceNode is the parent and sourceBranch is the child that is attached.
            throw new IllegalArgumentException("PBasedGraph.attachBranch: specified toNode not found in graph");
        }
        PBasedGraph otherGraph = this;
        if (foreignGraph != null)
        {
            otherGraph = foreignGraph;
        }
        if (otherGraph.contains(sourceBranch) == false)
        {
            throw new IllegalArgumentException("PBasedGraph.attachBranch: specified fromNode not found in graph");
        }
        attachGraphBranch(sourceNode, sourceBranch, otherGraph);
        return fr.exitFunction(sourceNode);
    }

    // ---------------------------------------------------------------
    // PBasedGraphNotifier methods to add and remove listeners
    // ---------------------------------------------------------------
    public void addPBasedGraphListener(PBasedGraph.Listener l)
    {
        if (listeners == null)
        {
            listeners = new PBasedGraphListenerDispatcher();
        }
        listeners.addListener(l);
    }
    public void addPBasedGraphListener(PBasedGraph.Listener l, Object key)
    {
        if (listeners == null)
        {
            listeners = new PBasedGraphListenerDispatcher();
        }
        listeners.addListener(l, key);
    }
    public void addPBasedGraphListener(PBasedGraph.Listener l, UnaryPredicate predicate)
    {
        if (listeners == null)
        {
            listeners = new PBasedGraphListenerDispatcher();
        }
        listeners.addListener(l, predicate);
    }
    public void addPBasedGraphListener(PBasedGraph.Listener l, Object key, UnaryPredicate predicate)
    {
        if (listeners == null)
        {
            listeners = new PBasedGraphListenerDispatcher();
        }
        listeners.addListener(l, key, predicate);
    }
    public void removePBasedGraphListener(PBasedGraph.Listener l)
    {
        if (listeners != null)
        {
            listeners.removeListener(l);
        }
    }

    public void suspendListenerNotification()
    {
        if (listeners != null)
        {
            listeners.suspend();
        }
    }

    public void resumeListenerNotification()
    {
        if (listeners != null)
        {
            listeners.resume();
        }
    }


    //-------------------------------------------------------------------------
    //   Node/Edge listener methods
    //-------------------------------------------------------------------------


    /**
     * Remove (NodeListener) listeners from all node and edge objects contained by
     * this graph instance.
     * @return Number of listeners removed
     */
    public int removeAllNodeListeners()
    {
        int count = 0;
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "removeAllNodeListeners()");

        count = removeNodeListeners(true, true);

        return(fr.exitFunction(count));
    } //removeAllNodeListeners()


    /**
     * Remove (NodeListener) listeners from objects contained by
     * this graph instance.
     * @param leaf Specifies whether listeners should be removed from the node objects.
     * @param nonLeaf Specifies whether listeners should be removed from the edge objects.
     * @return Number of listeners removed
     */
    public int removeNodeListeners(boolean leaf, boolean nonLeaf)
    {
        int count = 0;
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "removeNodeListeners(boolean,boolean)");

        if ((leaf || nonLeaf))
        {
            if (nodeListener != null)
            {
                if (getContainer() != null && size() > 0)
                {
                    Enumeration nodes = getContainer().elements();

                    if (nodes != null)
                    {
                        Node node;
                        while (nodes.hasMoreElements())
                        {
                            node = (Node)nodes.nextElement();
                            if (leaf == true)
                            {
                                // The leaf flag covers node objects and the nonLeaf flag covers
                                // edge objects, and only PBasedModel instances are counted.
                                if ((node.node != null) && (node.node instanceof PBasedModel))
                                {
                                    ((PBasedModel)node.node).removePBasedListener(nodeListener);
                                    count++;
                                }
                            }
                            if (nonLeaf == true)
                            {
                                Enumeration edges = node.outgoingEdges();
                                if (edges != null)
                                {
                                    Edge edge;
                                    while (edges.hasMoreElements())
                                    {
                                        edge = (Edge)edges.nextElement();
                                        if ((edge.edge != null) && (edge.edge instanceof PBasedModel))
                                        {
                                            ((PBasedModel)edge.edge).removePBasedListener(nodeListener);
                                            count++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return(fr.exitFunction(count));
    } //removeNodeListeners()



    // ---------------------------------------------------------------
    // PBased interface
    // ---------------------------------------------------------------

    public Object cloneShallow()
    throws CloneNotSupportedException
    {
        PBasedGraph copy = null;
        try
        {
            // Any failure while copying is swallowed, and null is returned in place of a copy.
            copy = new PBasedGraph(this, false);
        }
        catch (Exception e)
        {
        }
        return(copy);
    }

    public Object cloneDeep()
    throws CloneNotSupportedException
    {
        PBasedGraph copy = null;
        try
        {
            copy = new PBasedGraph(this, true);
        }
        catch (Exception e)
        {
        }
        return(copy);
    }

    public void copy(PBasedGraph source, boolean deepCopy)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Restricted, "copy(PBasedGraph,boolean)");

        if (source == null)
        {
            throw new NullPointerException();
        }
        super.copy(source, deepCopy);
        comparator = source.comparator;
        rootNodes = null;
        leafNodes = null;
        if (getContainer() != null)
        {
            allocateNodeCollections();
            Enumeration nodes = getContainer().elements();
            while (nodes.hasMoreElements())
            {
                Node node = (Node)nodes.nextElement();
                if (isRootNode(node.node) == true)
                {
                    rootNodes.add(node);
                }
                if (isLeafNode(node.node) == true)
                {
                    leafNodes.add(node);
                }
            }
        }

        fr.exit();
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();

        buff.append(super.toString());
        return(buff.toString());
    }

    public boolean equals(Object o)
    {
        return(super.equals(o));
    }



    // ---------------------------------------------------------------
    // Container overrides
    // ---------------------------------------------------------------

    public void clear()
    {
        clearNodeCollections();
    }

    public Enumeration elements()
    {
        return(start());
    }

    public ForwardIterator start()
    {
        Iterator e = null;
        // The iterator starts at the first root and needs one, so an empty or root-less graph
        // returns null instead of throwing.
        if (rootNodes != null && rootNodes.size() > 0)
        {
            e = new PBasedGraph.Iterator(this);
        }
        return(e);
    }

    public ForwardIterator finish()
    {
        throw new MethodNotSupportedException();
    }



    // ------------------------------------------------------------------------
    //  Internal methods
    // ------------------------------------------------------------------------

    /**
     * Get a graph node
     * @return User object, null if not found
     */
    private Object getGraphNode(Object o)
    {
        Object oRet = null;
        if (getContainer() != null && size() > 0)
        {
            Node graphNode = (Node)((HashSet)getContainer()).get(o);
            if (graphNode != null)
            {
                oRet = graphNode.node;
            }
        }
        return oRet;
    }

    /**
     * Add the nodes of the given graph to this graph instance. A graph
     * maintains one container that houses the collection of nodes and edges.
     * @param pbased - Graph source containing nodes and edges, entries copied.
     */
    public void addGraph(PBasedGraph pbased)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Private, "addGraph(PBasedGraph)");

        // A null argument fails this test and gets the IllegalArgumentException instead of a
        // NullPointerException.
        if (pbased instanceof PBasedGraph)
        {
            allocateNodeCollections();

            Enumeration iter = pbased.getNodes();
            if (iter != null)
            {
                while (iter.hasMoreElements())
                {
                    // get(0) returns the current Node without advancing. The explicit advance
                    // below then moves the iterator.
                    Node pbasedNode = (Node)((Iterator)iter).get(0);
                    getContainer().add(pbasedNode);
                    if (fr.isTracing(classOf.Detail))
                    {
                        Object pbDump = null;
                        if (pbasedNode.node instanceof PBased)
                        {
                            pbDump = ((PBased)pbasedNode.node).getProperty("-1020");
                        }
                        else
                        {
                            pbDump = pbasedNode.node;
                        }
                        fr.print("Graph node added to container: " + pbDump);
                    }
                    // Root status is taken from the source graph, since a parent may not have been
                    // copied in yet. Leaf status is checked against this graph after each add.
                    if (pbased.isRootNode(pbasedNode.node) == true)
                    {
                        rootNodes.add(pbasedNode);
                        if (fr.isTracing(classOf.Detail))
                        {
                            fr.print("...it is a RootNode");
                        }
                    }
                    if (isLeafNode(pbasedNode.node) == true)
                    {
                        leafNodes.add(pbasedNode);
                        if (fr.isTracing(classOf.Detail))
                        {
                            fr.print("...it is a LeafNode");
                        }
                    }
                    notifyForNodeAdd(pbasedNode.node);
                    ((Iterator)iter).advance();
                }
            }

            fr.exit();
        }
        else
        {
            throw new IllegalArgumentException("addGraph must supply a PBasedGraph argument");
        }
    }

    /**
     * Add a node to the graph, creating container if required
     */
    private void addGraphNode(Object o)
    {
        Object oDebug = null;
        Function fr = unit.entry(entryOf.Private, "addGraphNode(Object)");

        allocateNodeCollections();

        if (contains(o) == false)
        {
            Node graphNode = new Node(o, this);
            if (fr.isTracing(classOf.Detail))
            {
                Object pbDump = null;
                if (graphNode.node instanceof PBased)
                {
                    pbDump = ((PBased)graphNode.node).getProperty("-1020");
                    fr.print("Adding graphNode: " + pbDump);
                }
                else
                {
                    fr.print("Adding graphNode: " + graphNode.node);
                }

            }
            // A new node has no edges, so it starts as both a root and a leaf.
            getContainer().add(graphNode);
            rootNodes.add(graphNode);
            leafNodes.add(graphNode);
            notifyForNodeAdd(graphNode.node);
        }
        else
        {
            throw new IllegalArgumentException("Duplicate node object");
        }

        fr.exit();
    }

    /**
     * Remove a single graph node (only)
     * @param removeIncomingEdges If true, removes all incoming edges for the node in question
     * from their parent nodes.
     * @param removeOutgoingEdges If true, removes all outgoing edges for the node in question
     * from their child nodes.
     * @return User object removed, null if not found
     */
    private Object removeGraphNode(Object o, boolean removeIncomingEdges, boolean removeOutgoingEdges)
    {
        Object oDebug = null;
        Function fr = unit.entry(entryOf.Private, "removeGraphNode(Object,boolean,boolean)");

        Object removedNode = null;

        if (fr.isTracing(classOf.Detail))
        {
            Object pbDump = null;
            if (o instanceof PBased)
            {
                pbDump = ((PBased)o).getProperty("-1020");
            }
            else
            {
                pbDump = o;
            }
            fr.print("Remove graph node: " + pbDump);
        }
        if (getContainer() != null && size() > 0)
        {
            Node graphNode = (Node)((HashSet)getContainer()).get(o);
            if (graphNode != null)
            {
                //--------------------------------------------
                // remove edges
                //--------------------------------------------
                Vector temp = new Vector();
                // Root and leaf status are captured before the node leaves the container, because
                // isRootNode and isLeafNode throw IllegalArgumentException for nodes the container
                // no longer holds.
                boolean wasRootNode = isRootNode(graphNode.node);
                boolean wasLeafNode = isLeafNode(graphNode.node);

                ((HashSet)getContainer()).remove(graphNode, 1);
                notifyForNodeRemove(graphNode.node);
                if (wasRootNode == true)
                {
                    rootNodes.remove(graphNode, 1);
                    if (fr.isTracing(classOf.Detail))
                    {
                        Object pbDebug = null;
                        if (graphNode.node instanceof PBased)
                        {
                            pbDebug = ((PBased)graphNode.node).getProperty("-1020");
                            fr.print("Removed node was a RootNode, node: " + pbDebug);
                        }
                        else
                        {
                            fr.print("Removed node was a RootNode, node: " + graphNode.node);
                        }
                    }
                }
                if (removeIncomingEdges == true)
                {
                    Enumeration incomingEdges = graphNode.incomingEdges();
                    if (incomingEdges != null)
                    {
                        while (incomingEdges.hasMoreElements())
                        {
                            Edge incomingEdge = (Edge)incomingEdges.nextElement();
                            // Only parents still in this graph lose their outgoing edge. A parent
                            // that owns no other outgoing edge then becomes a leaf.
                            if (((HashSet)getContainer()).get(incomingEdge.fromNode) != null)
                            {
                                incomingEdge.fromNode.removeOutgoingEdge(incomingEdge);
                                if (isLeafNode(incomingEdge.fromNode.node) == true)
                                {
                                    leafNodes.add(incomingEdge.fromNode);
                                    if (fr.isTracing(classOf.Detail))
                                    {
                                        Object pbDebug = null;
                                        if (incomingEdge.fromNode.node instanceof PBased)
                                        {
                                            pbDebug = ((PBased)incomingEdge.fromNode.node).getProperty("-1020");
                                            fr.print("FromNode now a LeafNode, fromNode: " + pbDebug);
                                        }
                                        else
                                        {
                                            fr.print("FromNode now a LeafNode, fromNode: " + incomingEdge.fromNode.node);
                                        }
                                    }
                                }
                                // Edges are collected and removed after the loop so the
                                // incoming-edge list is not changed while it is being enumerated.
                                temp.addElement(incomingEdge);
                            }
                        }
                        if (temp.size() > 0)
                        {
                            Enumeration tempIncoming = temp.elements();
                            while (tempIncoming.hasMoreElements())
                            {
                                graphNode.removeIncomingEdge((Edge)tempIncoming.nextElement());
                            }
                        }
                    }
                }

                //--------------------------------------------
                // Remove as leaf node
                //--------------------------------------------

                if (wasLeafNode == true)
                {
                    // leafNodes is a HashSet built on the graph comparator, so the removal matches
                    // by Node equality, which delegates to the user object's equals.
                    int deleted = leafNodes.remove(graphNode, 1);
                    // retry the removal if the node is still found among the leaf nodes by id and type
                    if (deleted == 0)
                    {
                        PropertySet pset = new PropertySet();
                        pset.putProperty("-1020", ((PBased)graphNode.node).getProperty("-1020", ""));
                        pset.putProperty("-1021", ((PBased)graphNode.node).getProperty("-1021", ""));
                        if (findFirstLeafNode(pset) != null)
                        {
                            leafNodes.remove(graphNode, 1);
                        }
                    }
                    if (fr.isTracing(classOf.Detail))
                    {
                        Object pbDebug = null;
                        if (graphNode.node instanceof PBased)
                        {
                            pbDebug = ((PBased)graphNode.node).getProperty("-1020");
                            fr.print("Removed node was a Leaf Node, node: " + pbDebug);
                        }
                        else
                        {
                            fr.print("Removed node was a Leaf Node, node: " + graphNode.node);
                        }
                    }
                }

                //--------------------------------------------
                // remove any outgoing edges from this node
                //--------------------------------------------

                if (removeOutgoingEdges == true)
                {
                    Enumeration outgoingEdges = graphNode.outgoingEdges();
                    if (outgoingEdges != null)
                    {
                        temp.clear();
                        while (outgoingEdges.hasMoreElements())
                        {
                            Edge outgoingEdge = (Edge)outgoingEdges.nextElement();
                            if (((HashSet)getContainer()).get(outgoingEdge.toNode) != null)
                            {
                                temp.addElement(outgoingEdge);
                                outgoingEdge.toNode.removeIncomingEdge(outgoingEdge);
                                // A child whose only incoming edge came from the removed node
                                // becomes a root.
                                if (isRootNode(outgoingEdge.toNode.node) == true)
                                {
                                    rootNodes.add(outgoingEdge.toNode);
                                    if (fr.isTracing(classOf.Detail))
                                    {
                                        Object pbDebug = null;
                                        if (outgoingEdge.toNode.node instanceof PBased)
                                        {
                                            pbDebug = ((PBased)outgoingEdge.toNode.node).getProperty("-1020");
                                            fr.print("ToNode now a RootNode, toNode: " + pbDebug);
                                        }
                                        else
                                        {
                                            fr.print("ToNode now a RootNode, toNode: " + outgoingEdge.toNode.node);
                                        }
                                    }
                                }
                            }
                        }
                        if (temp.size() > 0)
                        {
                            Enumeration tempOutgoing = temp.elements();
                            while (tempOutgoing.hasMoreElements())
                            {
                                graphNode.removeOutgoingEdge((Edge)tempOutgoing.nextElement());
                            }
                        }
                    }
                }

                removedNode = graphNode.node;
            }
            else
            {
                if (fr.isTracing(classOf.Detail))
                {
                    Object pbDump = null;
                    if (o instanceof PBased)
                    {
                        pbDump = ((PBased)o).getProperty("-1020");
                    }
                    else
                    {
                        pbDump = o;
                    }
                    fr.print("Graph node: " + pbDump + ", not found");
                }
            }
        }
        return fr.exitFunction(removedNode);
    }



    //--------------------------------------------------------
    // Notification methods
    //--------------------------------------------------------

    private void notifyForNodeAdd(Object pbn)
    {
        //-----------------------------------------------------
        // add automatic node listener
        //-----------------------------------------------------
        if (pbn instanceof PBasedModel)
        {
            // One NodeListener is shared by every PBasedModel node and edge. It forwards their
            // property events to this graph's listeners.
            if (nodeListener == null)
            {
                nodeListener = new NodeListener();
            }
            ((PBasedModel)pbn).addPBasedListener(nodeListener);
        }

        //-----------------------------------------------------
        // notifications
        //-----------------------------------------------------
        if (listeners != null && listeners.listenerCount() > 0)
        {
            PropertySet props = new PropertySet(1);
            // The added object is sent to listeners as a single property of the event.
            props.putProperty("-15000", pbn);
            PBasedEvent pbe = new PBasedEvent(this, props);
            listeners.nodeAdded(pbe);
        }
    }

    private void notifyForEdgeAdd(Object pbe)
    {
        if (pbe instanceof PBasedModel)
        {
            if (nodeListener == null)
            {
                nodeListener = new NodeListener();
            }
            ((PBasedModel)pbe).addPBasedListener(nodeListener);
        }
        if (listeners != null && listeners.listenerCount() > 0)
        {
            PropertySet props = new PropertySet(1);
            props.putProperty("-15000", pbe);
            PBasedEvent event = new PBasedEvent(this, props);
            listeners.edgeAdded(event);
        }
    }

    private void notifyForNodeRemove(Object pbn)
    {
        //-----------------------------------------------------
        // remove automatic node listener
        //-----------------------------------------------------
        if (pbn instanceof PBasedModel)
        {
            if (nodeListener != null)
            {
                ((PBasedModel)pbn).removePBasedListener(nodeListener);
            }
        }

        if (listeners != null && listeners.listenerCount() > 0)
        {
            PropertySet props = new PropertySet(1);
            props.putProperty("-15000", pbn);
            PBasedEvent event = new PBasedEvent(this, props);
            listeners.nodeRemoved(event);
        }
    }

    private void notifyForEdgeRemove(Object pbe)
    {
        if (pbe instanceof PBasedModel)
        {
            if (nodeListener != null)
            {
                ((PBasedModel)pbe).removePBasedListener(nodeListener);
            }
        }

        if (listeners != null && listeners.listenerCount() > 0)
        {
            PropertySet props = new PropertySet(1);
            props.putProperty("-15000", pbe);
            PBasedEvent event = new PBasedEvent(this, props);
            listeners.edgeRemoved(event);
        }
    }

    private void notifyForNodeReplace(Object oldpbn, Object newpbn)
    {
        //-----------------------------------------------------
        // remove automatic node listener
        //-----------------------------------------------------
        if (oldpbn instanceof PBasedModel)
        {
            if (nodeListener != null)
            {
                ((PBasedModel)oldpbn).removePBasedListener(nodeListener);
            }
        }

        //-----------------------------------------------------
        // add automatic node listener
        //-----------------------------------------------------
        if (newpbn instanceof PBasedModel)
        {
            if (nodeListener == null)
            {
                nodeListener = new NodeListener();
            }
            ((PBasedModel)newpbn).addPBasedListener(nodeListener);
        }

        if (listeners != null && listeners.listenerCount() > 0)
        {
            PropertySet props = new PropertySet(2);
            // The replace event carries both the old and the new object, under separate keys.
            props.putProperty("-15010", oldpbn);
            props.putProperty("-15000", newpbn);
            PBasedEvent event = new PBasedEvent(this, props);
            listeners.nodeReplaced(event);
        }
    }

    private void notifyForPropertyAdded(PBasedEvent pbe)
    {
        if (listeners != null && listeners.listenerCount() > 0)
        {
            listeners.propertyAdded(pbe);
        }
    }

    private void notifyForPropertyRemoved(PBasedEvent pbe)
    {
        if (listeners != null && listeners.listenerCount() > 0)
        {
            listeners.propertyRemoved(pbe);
        }
    }

    private void notifyForPropertyChanged(PBasedEvent pbe)
    {
        if (listeners != null && listeners.listenerCount() > 0)
        {
            listeners.propertyChanged(pbe);
        }
    }



    private void dumpLeafNodes()
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.NoTrace, "dumpLeafNodes");
        Enumeration leaves = leafNodes.elements();
        fr.print("------------------- Leaf Node Collection dump ---------------------");
        if (leaves != null)
        {
            while (leaves.hasMoreElements())
            {
                PBased leaf = (PBased)((Node)leaves.nextElement()).node;
                String id = (String)leaf.getProperty("-1020", "-no id-");
                String name = (String)leaf.getProperty("-1022", "-no name-");
                Object sort = null;
                if (leaf.getProperty("-1602") != null)
                {
                    sort = "-1602";
                }
                else
                {
                    sort = leaf.getProperty("-1600", "-no sort-");
                }
                String sortName = null;
                if (sort instanceof Array)
                {
                    Enumeration internalSortDump = ((Array)sort).elements();
                    StringBuffer b = new StringBuffer("[");
                    while (internalSortDump.hasMoreElements())
                    {
                        b.append((String)internalSortDump.nextElement()).append(",");
                    }
                    // setLength drops the trailing comma. An empty Array would instead drop the
                    // opening bracket.
                    b.setLength(b.length() - 1);
                    b.append("]");
                    sortName = b.toString();
                }
                else
                {
                    sortName = (String)sort;
                }
                if (sort.equals("-1602"))
                {
                    fr.print("---- " + "ID(" + id + "), " + "NAME(" + name + ")" + ", SORT_NAME(" + sortName + ")");
                }
                else
                {
                    fr.print("---- " + "ID(" + id + "), " + "NAME(" + name + ")" + ", SORT_INTERNAL(" + leaf.getProperty("-1602") + ")");
                }
            }
        }
        fr.print("------------------- End of Leaf Collection dump ------------------------");
        fr.exit();
    }

    private void dumpRootNodes()
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.NoTrace, "dumpRootNodes");
        Enumeration roots = rootNodes.elements();
        fr.print("------------------- Root Node Collection dump ---------------------");
        if (roots != null)
        {
            while (roots.hasMoreElements())
            {
                PBased root = (PBased)((Node)roots.nextElement()).node;
                String id = (String)root.getProperty("-1020", "-no id-");
                String name = (String)root.getProperty("-1022", "-no name-");
                Object sort = null;
                if (root.getProperty("-1602") != null)
                {
                    sort = "-1602";
                }
                else
                {
                    sort = root.getProperty("-1600", "-no sort-");
                }
                String sortName = null;
                if (sort instanceof Array)
                {
                    Enumeration internalSortDump = ((Array)sort).elements();
                    StringBuffer b = new StringBuffer("[");
                    while (internalSortDump.hasMoreElements())
                    {
                        b.append((String)internalSortDump.nextElement()).append(",");
                    }
                    b.setLength(b.length() - 1);
                    b.append("]");
                    sortName = b.toString();
                }
                else
                {
                    sortName = (String)sort;
                }
                if (sort.equals("-1602"))
                {
                    fr.print("---- " + "ID(" + id + "), " + "NAME(" + name + ")" + ", SORT_NAME(" + sortName + ")");
                }
                else
                {
                    fr.print("---- " + "ID(" + id + "), " + "NAME(" + name + ")" + ", SORT_INTERNAL(" + root.getProperty("-1602") + ")");
                }
            }
        }
        fr.print("------------------- End of Root Collection dump ------------------------");
        fr.exit();
    }

    private void dumpNodes()
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.NoTrace, "dumpNodes");
        Enumeration nodes = getContainer().elements();
        fr.print("------------------- Node Collection dump ---------------------");
        if (nodes != null)
        {
            while (nodes.hasMoreElements())
            {
                PBased node = (PBased)((Node)nodes.nextElement()).node;
                String id = (String)node.getProperty("-1020", "-no id-");
                String name = (String)node.getProperty("-1022", "-no name-");
                Object sort = null;
                if (node.getProperty("-1602") != null)
                {
                    sort = "-1602";
                }
                else
                {
                    sort = node.getProperty("-1600", "-no sort-");
                }
                String sortName = null;
                if (sort instanceof Array)
                {
                    Enumeration internalSortDump = ((Array)sort).elements();
                    StringBuffer b = new StringBuffer("[");
                    while (internalSortDump.hasMoreElements())
                    {
                        b.append((String)internalSortDump.nextElement()).append(",");
                    }
                    b.setLength(b.length() - 1);
                    b.append("]");
                    sortName = b.toString();
                }
                else
                {
                    sortName = (String)sort;
                }
                if (sort.equals("-1602"))
                {
                    fr.print("---- " + "ID(" + id + "), " + "NAME(" + name + ")" + ", SORT_NAME(" + sortName + ")");
                }
                else
                {
                    fr.print("---- " + "ID(" + id + "), " + "NAME(" + name + ")" + ", SORT_INTERNAL(" + node.getProperty("-1602") + ")");
                }
            }
        }
        fr.print("------------------- End of Collection dump ------------------------");
        fr.exit();
    }

    /**
     * Add an edge to the graph
     * @param from From-node
     * @param to To-node
     * @param edge Live edge
     * @param sf SortFilter for predicate, if specified
     */
    private void addGraphEdge(Object from, Object to, Object edge, SortFilter sf)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Private, "addGraphEdge(Object,Object,Object,PBasedGraph.SortFilter)");

        if (edge == null)
        {
            // A missing edge object gets a unique Integer taken from a counter seeded with the
            // class-load time. Edge equals and hashCode delegate to this object, so the edge needs
            // one that is distinct and not null.
            edge = new Integer(++defaultEdgeId);
        }

        allocateNodeCollections();

        Node toNode = null;
        Node fromNode = null;
        // Endpoints not yet in the graph are created on demand. A new from-node starts as a root
        // and a new to-node starts as a leaf.
        if ((fromNode = (Node)((HashSet)getContainer()).get(from)) == null)
        {
            fromNode = new Node(from, this);
            getContainer().add(fromNode);
            rootNodes.add(fromNode);
            notifyForNodeAdd(fromNode.node);
        }
        if ((toNode = (Node)((HashSet)getContainer()).get(to)) == null)
        {
            toNode = new Node(to, this);
            getContainer().add(toNode);
            leafNodes.add(toNode);
            notifyForNodeAdd(toNode.node);
        }
        Edge gedge = new Edge(fromNode, toNode, edge);
        fromNode.addOutgoingEdge(gedge, sf);
        toNode.addIncomingEdge(gedge);

        //------------------------------------------
        // maintain leaf/root collections
        //------------------------------------------
        leafNodes.remove(fromNode, 1);
        rootNodes.remove(toNode, 1);


        fr.exit();
    }

    /**
     * Attach a branch to a node of this graph. Nodes of the branch that are not yet
     * in this graph are copied in, then an edge from fromNode to branchNode is added
     * unless one already exists.
     * @param fromNode Node of this graph to have the branch attached.
     * @param branchNode Root node of the branch to be attached
     * @param otherGraph Graph containing branchNode, may be this graph
     */
    private void attachGraphBranch(Object fromNode, Object branchNode, PBasedGraph otherGraph)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Private, "attachGraphBranch(Object,Object,PBasedGraph)");

        allocateNodeCollections();

        //-------------------------------------------------------------
        // copy the branch into this graph, unless they refer to the "same graph"
        //-------------------------------------------------------------
        if (otherGraph != this)
        {
            Iterator e = new Iterator(otherGraph, branchNode, Iterator.DEPTH_FIRST, false);
            while (e.hasMoreElements())
            {
                Node newNode = (Node)e.get(0);
                // The lookup uses the Node as its key. Node equality delegates to the wrapped
                // object, so a node already present in this graph is not copied again.
                Node originatingNode = (Node)((HashSet)getContainer()).get(newNode);
                if (originatingNode == null)
                {
                    // The Node instance from the other graph is shared, not copied, so its edge
                    // lists and graph back-reference stay shared with that graph.
                    getContainer().add(newNode);
                    //--------------------------------------------------------------
                    // root/leaf management - copied over as is
                    //--------------------------------------------------------------
                    if (otherGraph.isRootNode(newNode.node) == true)
                    {
                        rootNodes.add(newNode);
                    }
                    if (otherGraph.isLeafNode(newNode.node) == true)
                    {
                        leafNodes.add(newNode);
                    }
                    notifyForNodeAdd(newNode.node);
                }
                e.advance();
            }
        }

        //-------------------------------------------------------------
        // add edge to other graph if one doesn't already exist
        //-------------------------------------------------------------
        Node targetNode = (Node)((HashSet)getContainer()).get(fromNode);
        // The node to plug in is looked up in the other graph, and the edge check compares Node
        // instances by identity. This matches only because copied branch nodes are the same
        // instances.
        Node nodeToPlugIn = (Node)((HashSet)otherGraph.getContainer()).get(branchNode);
        boolean edgeFound = false;
        Enumeration edges = targetNode.outgoingEdges();
        if (edges != null)
        {
            while (edges.hasMoreElements())
            {
                Edge edge = (Edge)edges.nextElement();
                if (edge.toNode == nodeToPlugIn)
                {
                    edgeFound = true;
                    break;
                }
            }
        }
        if (edgeFound == false)
        {
            // The call goes through addEdge, so the edge gets a generated default id and is
            // appended without sorting.
            addEdge(fromNode, branchNode, null);
        }
        fr.exit();
    }

    /**
     * Get edges within graph
     * @param from From-node to find, null for all
     * @param to To-node to find, null for all
     * @return Enumeration over live edges, null if none
     */
    public Enumeration getEdges(Object from, Object to)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Private, "getEdges(Object,Object)");
        return((Enumeration)fr.exitFunction(getEdges(from, to, false)));
    }

    /**
     * Get edges as PBased objects within graph
     * @param from From-node to find, null for all
     * @param to To-node to find, null for all
     * @return Array of PBased edges, null if none
     */
    public Array getEdgesAsPBased(Object from, Object to)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Public, "getEdgesAsPBased(Object,Object)");
        Array a = null;

        Enumeration e = getEdges(from, to, true);
        if (e != null)
        {
            a = new Array();
            while (e.hasMoreElements())
            {
                Edge edge = (Edge)e.nextElement();
                Object pbased = edge.edge;
                if (pbased instanceof PBased)
                {
                    MutablePBased ppbased = (MutablePBased)pbased;
                    if (ppbased.containsProperty("FROMNODE") == false)
                    {
                        // Missing FROMNODE and TONODE ids are written into the live edge object
                        // itself, which changes it for every holder. This assumes every PBased
                        // edge is also a MutablePBased.
                        ppbased.putProperty("FROMNODE", edge.getFromNodeID());
                    }
                    if (ppbased.containsProperty("TONODE") == false)
                    {
                        ppbased.putProperty("TONODE", edge.getToNodeID());
                    }
                }
                else
                {
                    // An edge object that is not PBased is replaced by a new PropertySet holding
                    // only the two ids.
                    pbased = new PropertySet();
                    PropertySet pset = (PropertySet)pbased;
                    pset.putProperty("FROMNODE", edge.getFromNodeID());
                    pset.putProperty("TONODE", edge.getToNodeID());
                }
                a.add(pbased);
            }
        }
        return ((Array)fr.exitFunction(a));
    }

    /**
     * Get edges within graph
     * @param from From-node to find, null for all
     * @param to To-node to find, null for all
     * @param asObjects If true, the internal Edge objects are returned, else the live edge objects
     * @return Enumeration over edges, null if none
     */
    public Enumeration getEdges(Object from, Object to, boolean asObjects)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.Private, "getEdges(Object,Object,boolean)");

        Enumeration e = null;
        Enumeration edges = null;

        //--------------------------------------------
        // find/collect edges from graph
        //--------------------------------------------
        boolean hasTo = (to) != null ? true : false;
        boolean hasFrom = (from) != null ? true : false;
        if (hasFrom == true && hasTo == false)
        {
            Node fromNode = null;
            if ((fromNode = (Node)((HashSet)getContainer()).get(from)) != null)
            {
                edges = fromNode.outgoingEdges();
            }
        }
        else if (hasTo == true && hasFrom == false)
        {
            Node toNode = null;
            if ((toNode = (Node)((HashSet)getContainer()).get(to)) != null)
            {
                edges = toNode.incomingEdges();
            }
        }
        else if (hasTo == true && hasFrom == true)
        {
            Node fromNode = (Node)((HashSet)getContainer()).get(from);
            Node toNode = (Node)((HashSet)getContainer()).get(to);
            if (fromNode != null && toNode != null)
            {
                edges = fromNode.outgoingEdges(toNode);
            }
        }

        //--------------------------------------------
        // filter out only ones with live edges
        //--------------------------------------------
        if (edges != null)
        {
            Array cloned = new Array();
            if (asObjects == true)
            {
                while (edges.hasMoreElements())
                {
                    Edge next = (Edge)edges.nextElement();
                    // Edges with a null edge object are left out.
                    if (next.edge != null)
                    {
                        cloned.add(next);
                    }
                }
            }
            else
            {
                while (edges.hasMoreElements())
                {
                    Edge next = (Edge)edges.nextElement();
                    if (next.edge != null)
                    {
                        cloned.add(next.edge);
                    }
                }
            }
            e = cloned.elements();
        }

        return((Enumeration)fr.exitFunction(e));
    }

    /**
     * Remove all edges for a given from/to node
     * @param from Originating node
     * @param to Acceptor node
     * @return Number of edges removed
     */
    private int removeAllGraphEdges(Object from, Object to)
    {
        int count = 0;
        if (getContainer() != null && size() > 0)
        {
            Node fromNode = (Node)((HashSet)getContainer()).get(from);
            if (fromNode != null)
            {
                Node toNode = (Node)((HashSet)getContainer()).get(to);
                if (toNode != null)
                {
                    if (fromNode.outgoingEdges != null)
                    {
                        Vector removedEdges = new Vector();

                        // find edges
                        Enumeration e = fromNode.outgoingEdges();
                        if (e != null)
                        {
                            while (e.hasMoreElements())
                            {
                                Edge edge = (Edge)e.nextElement();
                                if (edge.toNode == toNode)
                                {
                                    removedEdges.addElement(edge);
                                }
                            }
                        }

                        count = removedEdges.size();
                        if (count > 0)
                        {
                            // remove them
                            Enumeration edgesToRemove = removedEdges.elements();
                            while (edgesToRemove.hasMoreElements())
                            {
                                Edge edge = (Edge)edgesToRemove.nextElement();
                                edge.toNode.removeIncomingEdge(edge);
                                edge.fromNode.removeOutgoingEdge(edge);
                            }
                            //------------------------------------------
                            // maintain leaf/root collections
                            //------------------------------------------
                            if (isLeafNode(fromNode.node) == true)
                            {
                                leafNodes.add(fromNode);
                            }
                            if (isRootNode(toNode.node) == true)
                            {
                                rootNodes.add(toNode);
                            }
                        }
                    }
                }
            }
        }
        return(count);
    }

    /**
     * Allocate container
     */
    private void allocateNodeCollections()
    {
        // IdenticalTo is the fallback, so nodes are matched by identity first and then by equals.
        if (comparator == null)
        {
            comparator = new IdenticalTo();
        }

        if (getContainer() == null)
        {
            // The node container and leafNodes are built with the same comparator so a Node found
            // in one is found the same way in the other. rootNodes is an Array and keeps insertion
            // order.
            setContainer(new HashSet(comparator, false, 257, 0.75F));
        }
        if (rootNodes == null)
        {
            rootNodes = new Array();
        }
        if (leafNodes == null)
        {
            leafNodes = new HashSet(comparator, false, 257, 0.75F);
        }
    }

    /**
     * Clear/reset maintenance node collections
     */
    private void clearNodeCollections()
    {
        // The container is cleared through the superclass, then the root and leaf collections.
        super.clear();
        if (rootNodeCount() > 0)
        {
            rootNodes.clear();
        }
        if (leafNodeCount() > 0)
        {
            leafNodes.clear();
        }
    }

    // ---------------------------------------------------------------
    //  Support methods
    // ---------------------------------------------------------------

    /**
     * Dump the graph model to debug output
     * @param label Label to print
     */
    public void dumpModel(String label)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.NoTrace, "dumpModel(String)");

        fr.print("====== Graph Dump: " + label + " ================================================");
        dumpGraph(null, 1);
        fr.print("================================== End of Graph Dump ==================================");
        fr.exit();
    }

    /**
     * Dump the graph from the root down (or the specified children node down)
     */
    private void dumpGraph(Enumeration children, int level)
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.NoTrace, "dumpGraph(Enumeration, int)");

        // A null child list starts the dump from the root nodes. Shared children are printed once
        // for each parent, and a cycle recurses without end.
        Enumeration nodes = children != null ? children : rootNodes();
        if (nodes != null)
        {
            while (nodes.hasMoreElements())
            {
                Object pbe = nodes.nextElement();
                //--------------------------------------
                // prefix ID based on level of node
                //--------------------------------------
                String buff = "";
                // The indent is two dots per level below the first. For example, level 3 gives
                // "....".
                for (int c = 1; c < level; c++)
                {
                    buff += "..";
                }
                //--------------------------------------
                // get data
                //--------------------------------------
                if (pbe instanceof PBased)
                {
                    int count = childNodeCount(pbe);
                    PBased iped = (PBased)pbe;
                    Integer countSized = (Integer)iped.getProperty("-1048");
                    Object id = iped.getProperty("-1020", "-no id-");
                    Object type = iped.getProperty("-1021", "-no type-");
                    Object name = iped.getProperty("-1022", "-no name-");
                    Object sort = null;
                    if (iped.getProperty("-1602") != null)
                    {
                        sort = "-1602";
                    }
                    else
                    {
                        sort = iped.getProperty("-1600", "-no sort-");
                    }
                    String sortName = null;
                    if (sort instanceof Array)
                    {
                        Enumeration internalSortDump = ((Array)sort).elements();
                        StringBuffer b = new StringBuffer("[");
                        while (internalSortDump.hasMoreElements())
                        {
                            b.append((String)internalSortDump.nextElement()).append(",");
                        }
                        b.setLength(b.length() - 1);
                        b.append("]");
                        sortName = b.toString();
                    }
                    else
                    {
                        sortName = (String)sort;
                    }
                    if (sort.equals("-1602"))
                    {
                        fr.print(buff + "ID(" + id + "), " + "TYPE(" + type + "), " + "nodeCount(children: " + count +
                                 ", CHILD_COUNT: " + countSized + "), " +
                                 "NAME(" + name + ")" + ", SortInternal(" + iped.getProperty("-1602") + ")");
                    }
                    else
                    {
                        fr.print(buff + "ID(" + id + "), " + "TYPE(" + type + "), " + "nodeCount(children: " + count +
                                 ", CHILD_COUNT: " + countSized + "), " +
                                 "NAME(" + name + ")" + ", SortName(" + sortName + ")");
                    }
                }
                Enumeration childrenEx = childNodes(pbe);
                if (childrenEx != null)
                {
                    dumpGraph(childrenEx, level + 1);
                }
            }
        }
        fr.exit();
    }


    // ---------------------------------------------------------------
    //  StateAsPBasedHandler interface
    // ---------------------------------------------------------------

    /**
     * Called to retrieve a PBased serialization of the graph's state: its properties,
     * the list of nodes and the edges between them as node index pairs.
     * @return PBased holding the graph state
     */
    public MutablePBased exportPersistedStateAsPBased()
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.NoTrace, "exportPersistedStateAsPBased");

        //---------------------------------------------------------------------
        // Add container
        //---------------------------------------------------------------------
        PropertySet extractedState = new PropertySet();
        PropertySet containerProps = (PropertySet)getProperties();
        PropertySet newContainerProps = new PropertySet(containerProps, false);
        extractedState.setProperties(newContainerProps);

        //---------------------------------------------------------------------
        // Add nodes and edges
        //---------------------------------------------------------------------
        Enumeration nodes = getNodes();
        if (nodes != null)
        {
            ArrayList nodesArray = new ArrayList();
            ArrayList edgesArray = new ArrayList();
            while (nodes.hasMoreElements())
            {
                nodesArray.add(nodes.nextElement());
            }
            Object fromObj;
            Object toObj;
            Enumeration edges;
            int nodesSize = nodesArray.size();
            for (int fromIndex = 0; fromIndex < nodesSize; fromIndex++)
            {
                fromObj = nodesArray.get(fromIndex);
                for (int toIndex = 0; toIndex < nodesSize; toIndex++)
                {
                    // Self-loops are skipped, so they are not exported.
                    if (fromIndex == toIndex)
                    {
                        continue;
                    }
                    // getEdges with both ends returns only edges that hold a non-null edge object.
                    // Edges are written as index pairs into nodesArray, and the edge objects
                    // themselves are not kept.
                    edges = getEdges(fromObj, nodesArray.get(toIndex));
                    if (edges != null)
                    {
                        while (edges.hasMoreElements())
                        {
                            edges.nextElement();
                            PropertySet newEdge = new PropertySet();
                            newEdge.putProperty("fromNodeIndex", new Integer(fromIndex));
                            newEdge.putProperty("toNodeIndex", new Integer(toIndex));
                            edgesArray.add(newEdge);
                        }
                    }
                }
            }
            extractedState.putProperty("NODES_ARRAY", nodesArray);
            if (edgesArray.size() > 0)
            {
                extractedState.putProperty("EDGES_ARRAY", edgesArray);
            }
        }

        return ((MutablePBased)fr.exitFunction(extractedState));
    } //exportPersistedStateAsPBased()



    /**
     * Called to give an object a chance to inflate any internally
     * cached state from the PBased serialization passed.
     * @param mutablePBased Serialized state
     */
    public void restoreStateFromPBased(MutablePBased mutablePBased)
    throws Exception
    {
        Object oRet = null;
        Function fr = unit.entry(entryOf.NoTrace, "restoreStateFromPBased");

        // The existing graph is cleared first, so duplicate-node checks in addNode only fire for
        // duplicates within the serialized list.
        clear();
        Object nodeObj = null;
        Object edgeObj = null;
        ArrayList nodesArray = (ArrayList)mutablePBased.getProperty("NODES_ARRAY");
        ArrayList edgesArray = (ArrayList)mutablePBased.getProperty("EDGES_ARRAY");
        // The node and edge lists are taken out before setProperties so they do not become graph
        // properties. They are put back afterwards so the caller's object ends up unchanged.
        mutablePBased.removeProperty("NODES_ARRAY");
        mutablePBased.removeProperty("EDGES_ARRAY");
        setProperties(mutablePBased);
        if (nodesArray != null)
        {
            mutablePBased.putProperty("NODES_ARRAY", nodesArray);
        }
        if (edgesArray != null)
        {
            mutablePBased.putProperty("EDGES_ARRAY", edgesArray);
        }

        if (nodesArray != null)
        {
            int nodesSize = nodesArray.size();
            int startingNode = 0;
            int fromNodeIndex;
            int toNodeIndex;
            int currentEdgeIndex = 0;
            for (int currentNodeIndex = startingNode; currentNodeIndex < nodesSize; currentNodeIndex++)
            {
                nodeObj = nodesArray.get(currentNodeIndex);
                // Nodes are added in array order so the stored indices resolve to the same objects
                // when the edges are rebuilt.
                addNode(nodeObj);
            }

            if (edgesArray != null)
            {
                PropertySet currentEdge;
                int edgesSize = edgesArray.size();
                for (currentEdgeIndex = 0; currentEdgeIndex < edgesSize; currentEdgeIndex++)
                {
                    currentEdge = (PropertySet)edgesArray.get(currentEdgeIndex);
                    fromNodeIndex =
                        ((Integer)currentEdge.getProperty("fromNodeIndex")).intValue();
                    toNodeIndex =
                        ((Integer)currentEdge.getProperty("toNodeIndex")).intValue();
                    // A new Null object is used as each edge because a null edge would get a
                    // generated Integer id instead.
                    edgeObj = new Null();
                    addEdge(nodesArray.get(fromNodeIndex), nodesArray.get(toNodeIndex), edgeObj);
                }
            }
        } //if nodesArray != null

        fr.exit();
    } //restoreStateFromPBased()



    // ---------------------------------------------------------------
    // Inner class Node
    // ---------------------------------------------------------------

    /**
     * Inner class Node
     */
    public final class Node
    implements Serializable
    {
        DList incomingEdges;
        DList outgoingEdges;
        Object node;
        PBasedGraph graph;

        transient int visitedMarker;

        private static final long serialVersionUID = 881380693506219312L;

        Node(Object node, PBasedGraph graph)
        {
            this.node = node;
            this.graph = graph;
        }

        Node(Node src)
        {
            node  = src.node;
            graph = src.graph;
            if (src.incomingEdges != null && src.incomingEdges.size() > 0)
            {
                Enumeration e = src.incomingEdges();
                while (e.hasMoreElements())
                {
                    addIncomingEdge((Edge)e.nextElement());
                }
            }
            if (src.outgoingEdges != null && src.outgoingEdges.size() > 0)
            {
                Enumeration e = src.outgoingEdges();
                while (e.hasMoreElements())
                {
                    addOutgoingEdge((Edge)e.nextElement(), null);
                }
            }
        }

        void addIncomingEdge(Edge e)
        {
            if (incomingEdges == null)
            {
                incomingEdges = new DList();
            }
            incomingEdges.add(e);
            if (graph != null)
            {
                graph.notifyForEdgeAdd(e.edge);
            }
        }
        void addOutgoingEdge(Edge e, SortFilter sf)
        {
            if (outgoingEdges == null)
            {
                outgoingEdges = new DList();
            }
            if (sf != null)
            {
                DListIterator iter = outgoingEdges.begin();
                while (iter.hasMoreElements())
                {
                    // The new edge is inserted before the first existing edge the predicate
                    // accepts. If none is accepted, the iterator runs off the end and the edge is
                    // appended.
                    if (sf.execute(e, iter.get()) != true)
                    {
                        iter.advance();
                    }
                    else
                    {
                        outgoingEdges.insert(iter, e);
                        if (graph != null)
                        {
                            graph.notifyForEdgeAdd(e.edge);
                        }
                        break;
                    }
                }
                if (iter.hasMoreElements() == false)
                {
                    outgoingEdges.add(e);
                    if (graph != null)
                    {
                        graph.notifyForEdgeAdd(e.edge);
                    }
                }
            }
            else
            {
                outgoingEdges.add(e);
                if (graph != null)
                {
                    graph.notifyForEdgeAdd(e.edge);
                }
            }
        }

        void removeIncomingEdge(Edge e)
        {
            if (incomingEdges != null)
            {
                if (incomingEdges.size() > 0)
                {
                    incomingEdges.remove(e, 1);
                    if (graph != null)
                    {
                        graph.notifyForEdgeRemove(e.edge);
                    }
                }
                // An empty list is replaced by null, which the rest of the class treats as no
                // edges.
                if (incomingEdges.size() == 0)
                {
                    incomingEdges = null;
                }
            }
        }

        void removeAllIncomingEdges()
        {
            if (incomingEdges != null)
            {
                // Each removal may set incomingEdges to null while this enumeration walks the same
                // list.
                Enumeration e = incomingEdges.elements();
                while (e.hasMoreElements())
                {
                    removeIncomingEdge((Edge)e.nextElement());
                }
            }
        }

        void removeOutgoingEdge(Edge e)
        {
            if (outgoingEdges != null)
            {
                if (outgoingEdges.size() > 0)
                {
                    outgoingEdges.remove(e, 1);
                    if (graph != null)
                    {
                        graph.notifyForEdgeRemove(e.edge);
                    }
                }
                if (outgoingEdges.size() == 0)
                {
                    outgoingEdges = null;
                }
            }
        }

        void removeAllOutgoingEdges()
        {
            if (outgoingEdges != null)
            {
                Enumeration e = outgoingEdges.elements();
                while (e.hasMoreElements())
                {
                    removeOutgoingEdge((Edge)e.nextElement());
                }
            }
        }

        void sortOutgoingEdges(SortFilter sf)
        {
            if (outgoingEdges != null)
            {
                Sorting.sort(outgoingEdges, sf);
            }
        }

        Enumeration incomingEdges()
        {
            Enumeration e = null;
            if (incomingEdges != null && incomingEdges.size() > 0)
            {
                e = incomingEdges.elements();
            }
            return(e);
        }
        Edge incomingEdgeAt(int index)
        {
            Edge e = null;
            if (incomingEdges != null && incomingEdges.size() > 0 && index >= 0 && incomingEdges.size() > index)
            {
                e = (Edge)incomingEdges.at(index);
            }
            return(e);
        }

        Enumeration outgoingEdges()
        {
            Enumeration e = null;
            if (outgoingEdges != null && outgoingEdges.size() > 0)
            {
                e = outgoingEdges.elements();
            }
            return(e);
        }
        Edge outgoingEdgeAt(int index)
        {
            Edge e = null;
            if (outgoingEdges != null && outgoingEdges.size() > 0 && index >= 0 && outgoingEdges.size() > index)
            {
                e = (Edge)outgoingEdges.at(index);
            }
            return(e);
        }
        Enumeration outgoingEdges(Node toNode)
        {
            Enumeration e = null;
            Vector collection = new Vector();
            if (outgoingEdges != null && outgoingEdges.size() > 0)
            {
                // find edges
                Enumeration ex = outgoingEdges.elements();
                while (ex.hasMoreElements())
                {
                    Edge e2 = (Edge)ex.nextElement();
                    // This compares with Node equality, which matches on the wrapped object rather
                    // than on the instance.
                    if (e2.toNode.equals(toNode) == true)
                    {
                        collection.add(e2);
                    }
                }
                if (collection.size() > 0)
                {
                    e = collection.elements();
                }
            }
            return e;
        }

        public boolean equals(Object target)
        {
            if (this == target)
            {
                return true;
            }
            else
            {
                if (target instanceof Node)
                {
                    // Node equality and hashing follow the wrapped object, so a Node and its raw
                    // object match in the graph's HashSets.
                    return(node.equals(((Node)target).node));
                }
                else
                {
                    return(node.equals(target));
                }
            }
        }
        public int hashCode()
        {
            return(node.hashCode());
        }
        public Object getNode()
        {
            return(node);
        }

        private Node()
        {
        }

    } // class Node

    private static final String getID(Node node)
    {
        String id = (node.node instanceof PBased) ? getID((PBased)node.node) : null;
        // A PBased node without an id falls back to its own hash code. A non-PBased node uses the
        // Node's hash code, which equals that of the wrapped object.
        return((id == null) ? String.valueOf(node.hashCode()) : id);
    }

    public static final String getID(PBased pbased)
    {
        String id = null;
        Object oid = pbased.getProperty("-1020");
        if (oid != null)
        {
            // The id is trimmed, and a blank id is treated as missing, so the hash code fallback
            // applies.
            id = oid.toString().trim();
            if (id.length() == 0)
            {
                id = null;
            }
        }
        return((id == null) ? String.valueOf(pbased.hashCode()) : id);
    }



    // ---------------------------------------------------------------
    // Inner class Edge
    // ---------------------------------------------------------------

    /**
     * Inner class Edge
     */
    public final class Edge
    implements Serializable
    {
        Node fromNode;
        Node toNode;
        Object edge;

        private transient String fromNodeID;
        private transient String toNodeID;

        private static final long serialVersionUID = 5026795446202144378L;

        public Edge(Node from, Node to, Object edge)
        {
            this.fromNode = from;
            this.toNode = to;
            this.edge = edge;
        }
        public boolean equals(Object target)
        {
            if (this == target)
            {
                return true;
            }
            else
            {
                if (target instanceof Edge)
                {
                    // Edges compare by their edge object, so two links between different nodes
                    // that carry an equal edge object are equal. The remove(e, 1) calls will then
                    // take the first such edge.
                    return(this.edge.equals(((Edge)target).edge));
                }
                else
                {
                    return(this.edge.equals(target));
                }
            }
        }
        public int hashCode()
        {
            return(edge.hashCode());
        }

        public String toString()
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(super.toString());
            return(buffer.toString());
        }
        public final String getFromNodeID()
        {
            if (fromNodeID == null)
            {
                fromNodeID = getID(fromNode);
            }
            return(fromNodeID);
        }
        public final String getToNodeID()
        {
            if (toNodeID == null)
            {
                toNodeID = getID(toNode);
            }
            return(toNodeID);
        }
        public Node getFromNode()
        {
            return(fromNode);
        }
        public Node getToNode()
        {
            return(toNode);
        }
        public Object getEdge()
        {
            return(edge);
        }

        private Edge()
        {
        }

    } // class Edge



    // ---------------------------------------------------------------
    // Internal classes
    // ---------------------------------------------------------------

    protected class SortFilter
    implements BinaryPredicate
    {
        private String propertyName;
        private Array propertyNameArray;
        private final boolean useEdge;
        private StringBuffer workBuffer;
        private final Integer id;

        private final BinaryPredicate predicate;

        public SortFilter(BinaryPredicate bp, Integer idd, Object name)
        {
            if (bp == null)
            {
                throw new NullPointerException("Required predicate argument null");
            }
            if (idd == null)
            {
                this.id = TO_NODE;
            }
            else
            {
                this.id = idd;
            }
            useEdge = id.equals(EDGE);
            if (name == null)
            {
                propertyName = "-1022";
            }
            else
            {
                if (name instanceof Array)
                {
                    propertyNameArray = (Array)name;
                    workBuffer = new StringBuffer(80);
                }
                else
                {
                    propertyName = (String)name;
                }
            }
            predicate = bp;
        }

        public boolean execute(Object o1, Object o2)
        {
            // With EDGE the edge objects are compared; otherwise the target nodes' user objects
            // are compared.
            Object val1 = useEdge ? ((Edge)o1).edge : ((Edge)o1).toNode.node;
            Object val2 = useEdge ? ((Edge)o2).edge : ((Edge)o2).toNode.node;
            Object compareVal1 = null;
            Object compareVal2 = null;
            if (val1 instanceof PBased)
            {
                if (propertyNameArray != null)
                {
                    // workBuffer is shared between both sides and reset before each use. This
                    // means a SortFilter is not usable from two threads at once.
                    workBuffer.setLength(0);
                    Enumeration e = propertyNameArray.elements();
                    while (e.hasMoreElements())
                    {
                        String propName = (String)e.nextElement();
                        // For an Array of names, the property values are appended in order into
                        // one string, and a missing property appends "null". For example, values
                        // "A" and "7" give "A7".
                        workBuffer.append(((PBased)val1).getProperty(propName));
                    }
                    compareVal1 = workBuffer.toString();
                }
                else
                {
                    compareVal1 = ((PBased)val1).getProperty(propertyName);
                }
            }
            if (val2 instanceof PBased)
            {
                if (propertyNameArray != null)
                {
                    workBuffer.setLength(0);
                    Enumeration e = propertyNameArray.elements();
                    while (e.hasMoreElements())
                    {
                        String propName = (String)e.nextElement();
                        workBuffer.append(((PBased)val2).getProperty(propName));
                    }
                    compareVal2 = workBuffer.toString();
                }
                else
                {
                    compareVal2 = ((PBased)val2).getProperty(propertyName);
                }
            }
            // A PBased value without the property, or any value that is not PBased, is compared as
            // the object itself.
            if (compareVal1 == null)
            {
                compareVal1 = val1;
            }
            if (compareVal2 == null)
            {
                compareVal2 = val2;
            }
            return(predicate.execute(compareVal1, compareVal2));
        }

    } // protected class SortFilter

    /**
     * Inner class PBasedGraph.Iterator
     */
    public static final class Iterator
    implements Graph.Iterator
    {
        private PBasedGraph graph;
        private Node currentNode;
        private int traversalOrder;
        private boolean revisit;
        private Container nodesToVisit;
        private UnaryPredicate condition;
        private int hashValue;

        /**
         * Create an iterator for the graph starting at its first root node. Traversal order is depth first.
         * @param g Graph
         */
        public Iterator(PBasedGraph g)
        {
            this(g, DEPTH_FIRST);
        }

        /**
         * Create an iterator for the graph. Traversal order is depth first.
         * @param g Graph
         * @param o Root object, if null all nodes of the graph are visited
         */
        public Iterator(PBasedGraph g, Object o)
        {
            this(g, o, DEPTH_FIRST, false);
        }

        /**
         * Create an iterator for the graph.
         * @param g Graph
         * @param o Root object
         * @param traverse Traversal order (1 = depth first, 2 = breadth first)
         */
        public Iterator(PBasedGraph g, Object o, int traverse)
        {
            this(g, o, traverse, false);
        }

        /**
         * Create an iterator for the graph starting at its first root node.
         * @param g Graph
         * @param traverse Traversal order (1 = depth first, 2 = breadth first)
         */
        public Iterator(PBasedGraph g, int traverse)
        {
            this(g, traverse, false);
        }

        /**
         * Create an iterator for the graph starting at its first root node.
         * @param g Graph
         * @param traverse Traversal order (1 = depth first, 2 = breadth first)
         * @param revisit If true, revisits a node on each possible try, else each internal node
         * is visited once; Note: revisit = true can be used for detecting circular relationships
         */
        public Iterator(PBasedGraph g, int traverse, boolean revisit)
        {
            init(g, traverse, revisit);
        }

        /**
         * Create an iterator for the graph.
         * @param g Graph
         * @param o Root object
         * @param traverse Traversal order (1 = depth first, 2 = breadth first)
         * @param revisit If true, revisits a node on each possible try, else each internal node
         * is visited once. Note: Revisit = true can be used for detecting circular relationships
         */
        public Iterator(PBasedGraph g, Object o, int traverse, boolean revisit)
        {
            init(g, o, traverse, revisit);
        }

        /**
         * Iterator constructor
         * @param ge Iterator
         * @exception NullPointerException If 'ge' is null
         * @exception IllegalArgumentException If 'ge' is not a PBasedGraph.Iterator
         */
        public Iterator(Enumeration ge)
        {
            if (ge != null)
            {
                if (ge instanceof Iterator)
                {
                    Iterator iter = (Iterator)ge;
                    graph = iter.graph;
                    currentNode = iter.currentNode;
                    traversalOrder = iter.traversalOrder;
                    nodesToVisit = iter.nodesToVisit;
                    condition = iter.condition;
                }
                else
                {
                    throw new IllegalArgumentException("Enumeration argument not a PBasedGraph.Iterator");
                }
            }
            else
            {
                throw new NullPointerException();
            }
        }

        /**
         * Iterator constructor
         * @param ge Iterator
         * @param unp Conditional predicate
         * @exception NullPointerException If 'ge' or 'unp' is null
         * @exception IllegalArgumentException If 'ge' is not a PBasedGraph.Iterator
         */
        public Iterator(Enumeration ge, UnaryPredicate unp)
        {
            if (ge != null && unp != null)
            {
                if (ge instanceof Iterator)
                {
                    // copy source iterator
                    Iterator iter = (Iterator)ge;
                    graph = iter.graph;
                    currentNode = iter.currentNode;
                    traversalOrder = iter.traversalOrder;
                    nodesToVisit = iter.nodesToVisit;
                    revisit = iter.revisit;
                    hashValue = iter.hashCode();
                    condition = unp;
                    // comply with predicate as much as possible
                    if (currentNode != null && (graph.contains(currentNode.node) == false || condition.execute(currentNode.node) == false))
                    {
                        advance();
                    }
                }
                else
                {
                    throw new IllegalArgumentException("Enumeration argument not a PBasedGraph.Iterator");
                }
            }
            else
            {
                throw new NullPointerException();
            }
        }

        public Object clone()
        {
            return(new Iterator(this));
        }

        public boolean equals(Object o)
        {
            if (super.equals(o))
            {
                Iterator current = (Iterator)o;
                if (current.graph == graph &&
                    current.currentNode == currentNode)
                {
                    return(true);
                }
                else
                {
                    return(false);
                }
            }
            else
            {
                return(false);
            }
        }

        public boolean atBegin()
        {
            throw new MethodNotSupportedException();
        }
        public boolean atEnd()
        {
            throw new MethodNotSupportedException();
        }

        public boolean hasMoreElements()
        {
            return(currentNode != null);
        }
        public void advance()
        {
            boolean valid = true;
            while (valid == true)
            {
                try
                {
                    // Depth-first pops from a Stack, breadth-first from a Queue. An empty
                    // container throws InvalidOperationException, which the catch below turns into
                    // the end of the enumeration by setting currentNode to null.
                    currentNode = (Node)(traversalOrder == DEPTH_FIRST ? ((Stack)nodesToVisit).pop() : ((Queue)nodesToVisit).pop());
                    // Children are pushed before the predicate is tested, so nodes below a
                    // rejected node are still reached.
                    pushChildNodes(currentNode);
                    // enforce any predicates
                    if (graph.contains(currentNode.node) && condition.execute(currentNode.node))
                    {
                        valid = false;
                    }
                }
                catch (InvalidOperationException e)
                {
                    currentNode = null;
                    valid = false;
                }
            }
        }

        public void advance(int n)
        {
            int count = n;
            // n is capped at the graph size. This cap does not stop advance from running off the
            // end and leaving currentNode null.
            if (count > graph.size())
            {
                count = graph.size();
            }
            for (int index = 0; index < count; index++)
            {
                advance();
            }
        }
        public Object nextElement()
        {
            Object current = currentNode.node;
            advance();
            return(current);
        }

        public Object get()
        {
            return(currentNode.node);
        }
        public Object get(int n)
        {
            advance(n);
            // This returns the internal Node, not the user object, after advancing n steps. get(0)
            // therefore yields the current Node without moving.
            return(currentNode);
        }

        public void put(Object e)
        {
            throw new MethodNotSupportedException();
        }
        public void put(int i, Object e)
        {
            throw new MethodNotSupportedException();
        }
        public int distance(ForwardIterator forward)
        {
            throw new MethodNotSupportedException();
        }
        public void retreat()
        {
            throw new MethodNotSupportedException();
        }
        public void retreat(int n)
        {
            throw new MethodNotSupportedException();
        }
        public int index()
        {
            throw new MethodNotSupportedException();
        }

        public Container getContainer()
        {
            throw new MethodNotSupportedException();
        }
        public boolean isCompatibleWith(InputIterator cic)
        {
            throw new MethodNotSupportedException();
        }

        /**
         * Get hash code value
         */
        public int hashCode()
        {
            // The hash code is cached on first use so the value stored in visitedMarker stays the
            // same for the whole life of this iterator.
            if (hashValue == 0)
            {
                hashValue = super.hashCode();
            }
            return(hashValue);
        }

        // ---------------------------------------------------------------
        // Support functions
        // ---------------------------------------------------------------

        /**
         * Find and push valid child nodes onto the node container
         */
        private void pushChildNodes(Node source)
        {
            if (source.outgoingEdges != null && source.outgoingEdges.size() > 0)
            {
                if (traversalOrder == DEPTH_FIRST)
                {
                    // The edges are pushed last-to-first onto the stack, so the first outgoing
                    // edge is popped first and depth-first order follows edge order.
                    BidirectionalIterator e = (BidirectionalIterator)source.outgoingEdges.finish();
                    while (e.atBegin() == false)
                    {
                        e.retreat();
                        Node child = ((Edge)e.get()).toNode;
                        // visitedMarker holds the hash code of the iterator that last queued this
                        // node. Without revisit, a node already queued by this iterator is
                        // skipped, which stops the walk from looping forever on a cycle. Since the
                        // marker lives on the shared Node, two iterators walking the same graph
                        // can overwrite each other's marks.
                        if (revisit == true || child.visitedMarker != hashCode())   // handle circular case
                        {
                            nodesToVisit.add(child);
                            child.visitedMarker = hashCode();
                        }
                    }
                }
                else
                {
                    BidirectionalIterator e = (BidirectionalIterator)source.outgoingEdges.start();
                    ForwardIterator b = e;
                    while (b.atEnd() == false)
                    {
                        Node child = ((Edge)e.get()).toNode;
                        if (revisit == true || child.visitedMarker != hashCode())   // handle circular case
                        {
                            nodesToVisit.add(child);
                            child.visitedMarker = hashCode();
                        }
                        b.advance();
                    }
                }
            }
        }

        /**
         * Initialization method for shared constructor code
         */
        private void init(PBasedGraph g, int traverse, boolean revisitNodes)
        {
            if (g != null)
            {
                if (g.rootNodes != null && g.rootNodes.size() > 0)
                {
                    // The walk starts at the first root node only, so nodes reachable only from
                    // other roots are not visited.
                    init(g, g.rootNodes.front(), traverse, revisitNodes);
                }
                else
                {
                    throw new InvalidOperationException("No root nodes exist in graph");
                }
            }
            else
            {
                throw new NullPointerException();
            }
        }

        /**
         * Initialization method for shared constructor code
         */
        private void init(PBasedGraph g, Object no, int traverse, boolean revisitNodes)
        {
            graph = g;
            traversalOrder = traverse;
            revisit = revisitNodes;
            // set to universal test
            condition =
                new UnaryPredicate()
            {
                public boolean execute(Object o)
                {
                    return true;
                }
            };
            if (graph != null && no != null)
            {
                // The traversal order is checked only when a start node is given. With a null
                // start node, any value other than DEPTH_FIRST falls through to the Queue branch.
                if (traversalOrder != DEPTH_FIRST &&
                    traversalOrder != BREADTH_FIRST)
                {
                    throw new IllegalArgumentException();
                }
                if (g.containsNode(no) == true)
                {
                    currentNode = (Node)((HashSet)g.getContainer()).get(no);
                }
                else
                {
                    throw new IllegalArgumentException();
                }
                if (traversalOrder == DEPTH_FIRST)
                {
                    nodesToVisit = new Stack();
                }
                else
                {
                    nodesToVisit = new Queue();
                }
                pushChildNodes(currentNode);
            }
            else if (g != null && no == null)
            {
                // no start node: visit every node held in the graph's container
                if (traversalOrder == DEPTH_FIRST)
                {
                    nodesToVisit = new Stack();
                }
                else
                {
                    nodesToVisit = new Queue();
                }
                Container nodes = g.getContainer();
                if (nodes != null)
                {
                    Enumeration e = nodes.elements();
                    while (e.hasMoreElements())
                    {
                        Node visit = (Node)e.nextElement();
                        // The first container element becomes the current node, and the rest are
                        // queued behind it.
                        if (currentNode == null)
                        { currentNode = visit; }
                        else
                        { nodesToVisit.add(visit); }
                        // Every node is marked as visited up front, so pushChildNodes does not
                        // queue any node a second time while the whole container is being
                        // enumerated.
                        visit.visitedMarker = hashCode();
                    }
                }
            }
            else
            {
                throw new NullPointerException();
            }
        }

        private Iterator()
        {
        }

    } // public static final class Iterator

    //-------------------------------------------------------------------------
    //  NodeListener
    //  - Used for monitoring nodes and edges to re-notify upon updates
    //-------------------------------------------------------------------------

    /**
     * Inner class NodeListener.
     * <BR>
     *
     */
    private class NodeListener
    implements PBasedModel.Listener
    {

        //---------------------------------------------------------------------
        //  NodeListener
        //---------------------------------------------------------------------

        public void propertyAdded(PBasedEvent e)
        {
            Object oRet = null;
            Function fr = unit.entry(entryOf.Public, "NodeListener.propertyAdded");
            notifyForPropertyAdded(e);
            fr.exit();
        }

        public void propertyRemoved(PBasedEvent e)
        {
            Object oRet = null;
            Function fr = unit.entry(entryOf.Public, "NodeListener.propertyRemoved");
            notifyForPropertyRemoved(e);
            fr.exit();
        }

        public void propertyChanged(PBasedEvent e)
        {
            Object oRet = null;
            Function fr = unit.entry(entryOf.Public, "NodeListener.propertyChanged");
            notifyForPropertyChanged(e);
            fr.exit();
        }

    } //class NodeListener()



    // ---------------------------------------------------------------
    // Graph Notifier Listener
    // ---------------------------------------------------------------

    /**
     * Interface PBasedGraph.Notifier.
     * <BR>
     *
     */
    public static interface Notifier
    extends BaseNotifier
    {
        public void addPBasedGraphListener(PBasedGraph.Listener listener);
        public void addPBasedGraphListener(PBasedGraph.Listener listener, Object id);
        public void addPBasedGraphListener(PBasedGraph.Listener listener, UnaryPredicate predicate);
        public void addPBasedGraphListener(PBasedGraph.Listener listener, Object id, UnaryPredicate predicate);
        public void removePBasedGraphListener(PBasedGraph.Listener listener);
    }

    /**
     * Interface PBasedGraph.Listener.
     * <BR>
     *
     */
    public static interface Listener
    extends EventListener
    {
        public void nodeAdded(PBasedEvent pbe);
        public void nodeRemoved(PBasedEvent pbe);
        public void nodeReplaced(PBasedEvent pbe);
        public void edgeAdded(PBasedEvent pbe);
        public void edgeRemoved(PBasedEvent pbe);
        public void propertyAdded(PBasedEvent pbe);
        public void propertyRemoved(PBasedEvent pbe);
        public void propertyChanged(PBasedEvent pbe);
    }

} // end class PBasedGraph
