package candle.fw.util;

import com.objectspace.jgl.BidirectionalIterator;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;

import java.util.Enumeration;

/**
 * Container of nodes joined by labelled, directed edges. Root nodes have no incoming edges and
 * leaf nodes have no outgoing edges.
 */
public interface Graph extends Container
{
    public static final String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    /**
	 * The OUTGOING integer defines an enum/integer value representing
	 * outgoing edges in the object graph.
	 */		
	public static final int OUTGOING = 1;
    /**
	 * The INGOING integer defines an enum/integer value representing
	 * ingoing edges in the object graph.
	 */		
	public static final int INCOMING = 2;
	/**
	 * The serialVersionUID is used to track the version of this class
	 * for use when serializing/deserializing objects of this class.
	 * @see		java.io.Serializable
	 */		
	public static final long serialVersionUID = 0x40000L;
	
	/**
	 *	The Iterator interface provides a mechanism for traversing
	 *	a graph node by node in a predetermined order.
	 */
	public interface Iterator extends BidirectionalIterator {
		/**
		 * The DEPTH_FIRST integer defines an enum/integer value representing
		 * traversal of the graph "depth first"
		 */		
		public static final int DEPTH_FIRST = 1;
		
		/**
		 * The BREADTH_FIRST integer defines an enum/integer value representing
		 * traversal of the graph "breadth first"
		 */		
		public static final int BREADTH_FIRST = 2;
	}
	

	/**
	 * Add a node to the graph if not already present, create the node otherwise.
	 * @param 		node 	the Node to add
	 * @return		this	the container has some amount of specify behavior, derived class will specify
	 */		
	Graph addNode(Object node);
	
	/**
	 * Remove a node from the graph
	 * @param 		node 	the node value to be removed
	 * @return				all matching values
	 */		
	Object removeNode(Object node);
	
	/**
	 * Removes all nodes from the graph.
	 * @return				number of nodes removed
	 */		
	int removeAllNodes();
	
	
	
	/**
	 * Replace a node from the tree
	 * @param		oldNode the Node to replace
	 * @param		newNode the node value to replace with
	 * @return				removed values no longer in the graph
	 */		
	Object replaceNode(Object oldNode, Object newNode);
	
	/**
	 * Get a node from the tree
	 * @param		node 	the node to get
	 * @return 				a reference to the first matching value
	 */		
	Object getNode(Object node);
	
	/**
	 * Test for existence of a node value.
	 * @param 		node 	the Node value to test for
	 * @return				true if the node and value are present, false otherwise
	 */		
	boolean containsNode(Object node);

	/**
	 * Returns an Enumeration of all Nodes matching that passed in
	 * @param 		node		the Node value to find nodes for
	 * @return		Enumeration an Enumeration of all nodes
	 */		
	Enumeration findNode(Object node);

	/**
	 * Returns an Enumeration of all Nodes
	 * @return		Enumeration an Enumeration of all nodes
	 */		
	Enumeration nodes();

	/**
	 * Returns the number of Nodes in the graph
	 * @return	numberOfnodes int
	 */		
	int nodeCount();

	/**
	 * Returns an Enumeration of root Nodes. Root Nodes are nodes without
	 * an incoming edge.
	 */		
	Enumeration rootNodes();

	/**
	 * Returns the number of root nodes in the graph. Root Nodes are nodes without
	 * an incoming edge.
	 * @return		numberOfRootNodes int
	 */		
	int rootNodeCount();

	/**
	 * Returns an Enumeration of leaf Nodes. Leaf Nodes are nodes without
	 * an outgoing edge.
	 */		
	Enumeration leafNodes();

	/**
	 * Returns the number of leaf nodes in the graph. Leaf Nodes are nodes without
	 * an outgoing edge.
	 * @return		numberOfRootNodes int
	 */		
	int leafNodeCount();

	/**
	 * Adds an edge to the graph. 
	 * @param		modelSource		the model source element
	 * @param		modelTarget		the model destination element
	 * @param		edge			the edge value
	 * @return		edge			the new edge added OR an edge already present
	 */
    Object addEdge(Object modelSource,Object modelTarget,Object edge);

	/**
	 * Adds an edge to the graph. 
	 * @param		modelSource		the model source element
	 * @param		modelTarget		the model destination element
	 * @param		edge			the edge label to set for each edge- null if not important
	 * @param		bPred			a predicate where true indicates the edge add can be performed, false otherwise
	 * @param		okToAdd			a hint value to be passed to the predicate (since i must define a new predicate for every check...)
	 * @param		additionalData	data passed to the Edge Object
	 * @return		edge			the new edge added OR an edge already present
	 */
    Object addEdge(Object modelSource, Object modelTarget, Object edge, BinaryPredicate bPred, Integer okToAdd, Object additionalData);
	
	/**
	 * Sets edge name for an existing adge. 
	 * @param		modelSource		the model source element
	 * @param		modelTarget		the model destination element
	 * @param		edge			the edge value
	 * @return		edge			old edge label
	 */
    Object setEdge(Object modelSource,Object modelTarget,Object edge);

	/**
	 * Sets edge name for an existing adge. 
	 * @param		modelSource		the model source element
	 * @param		modelTarget		the model destination element
	 * @param		newEdge			the edge label to set for each edge- null if not important
	 * @param		bPred			a predicate where true indicates the edge add can be performed, false otherwise
	 * @param		okToAdd			a hint value to be passed to the predicate (since i must define a new predicate for every check...)
	 * @param		additionalData	data passed to the predicate for comparison
	 * @return		edge			old edge label OR null if not set
	 */
    Object setEdge(Object modelSource, Object modelTarget, Object newEdge, BinaryPredicate bPred, Integer okToAdd, Object additionalData);
	
		/**
	 * Removes the edge with the specified identifier.
	 * @param		cSource	the source node element
	 * @param		cDest	the destination node element
	 * @param		edge	identifier specifying the edge to remove
	 * @return		old edge as long as it matches everything OR an edge already present
	 */
    Object removeEdge(Object cSource,Object cDest,Object edge);

	/**
	 * Removes all edges from the graph connecting the specified nodes.
	 * @param		cSource	the source node element
	 * @param		cDest	the destination node element
	 * @return		the number of edges removed
	 */
	int removeAllEdges(Object cSource,Object cDest);
	
	/**
	 * Removes all edges from the graph connecting the specified nodes.
	 * @param		cNode	the node element
	 * @return		the number of edges removed
	 */
	int removeAllEdges(Object cNode);
	
	/**
	 * Removes all edges connected to this node in the specified direction from the graph.
	 * @param		cNode	the node element
	 * @param		direction	the direction edges to remove
	 * @return		the number of edges removed
	 */
	int removeAllEdges(Object cNode,int direction);
	
	/**
	 * Retrieves a particular edge.
	 * @param		cEdge			the edge element
	 * @return		cEdge			the requested edge element
	 */
    Object getEdge(Object cEdge);
	
	/**
	 * Tests for existence of the specified edge in the graph.
	 * @param		key		the edge value
	 * @return		boolean	true if edge is already present, false otherwise
	 */
	boolean containsEdge(Object key);

	/**
	 * Returns an Enumeration of all Edges matching that passed in
	 * @param 		edge		the Edge value to find edges for
	 * @return		Enumeration an Enumeration of all edges
	 */		
	Enumeration findEdge(Object edge);
		
	/**
	 * Returns an Enumeration of all Edges
	 * @return		Enumeration an Enumeration of all edges
	 */		
	Enumeration edges();
	
	/**
	 * Returns the number of edges in the graph
	 * @return		numberOfnodes int
	 */		
	int edgeCount();
	
	/**
	 * Returns the number of edges from or to the node in the graph
	 * @param		node the node to count edges for
	 * @return		int number of edges in the graph from or too the passed node
	 */		
	int edgeCount(Object node);
	
	/**
	 * Returns the number of edges from or two the node in the graph
	 * @param		node the node to count edges for
	 * @param		direction the direction the edges will count for
	 * @return		int number of edges in the graph from or too the passed node
	 */		
	int edgeCount(Object node, int direction);
	
	
	/**
	 * Returns an interator to walk the path between two nodes if exists. During an iteration
	 * it is undefined as to what is returned if the graph is modified in any way OR
	 * if the modifiacations are unsupported by this object.
	 * @param		from				the node to depart from
	 * @param		to					the node to arrive at
	 * @return		it					the iterator
	 * @exception	NullPointerException	thrown if a node does not exist
	 */		
	Enumeration path(Object from, Object to);
	
	/**
	 * Returns true if a unidirectional path between two nodes if exists. 
	 * @param		from				the node to depart from
	 * @param		to					the node to arrive at
	 * @return		true if cycle exists, else false
	 * @exception	NullPointerException	thrown if a node does not exist
	 */		
	boolean containsCycle(Object from, Object to);
    

}
