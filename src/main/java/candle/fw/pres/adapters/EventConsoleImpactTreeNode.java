package candle.fw.pres.adapters;

import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;

/**
 * EventConsoleImpactTreeNode class.
 * 
 * base=javax.swing.tree.DefaultMutableTreeNode
 */
public class EventConsoleImpactTreeNode extends javax.swing.tree.DefaultMutableTreeNode
{
	/**
	 * Constructor with nodename, nodeType, target node and pathArray.
	 * @param nodeN nodename.
	 * @param nodeT node type.
	 * @param tgtNode target node name.
	 * @param pArray Array object related with node.
	 */
	public EventConsoleImpactTreeNode(String nodeN, String nodeT, String tgtNode, Array pArray)
	{
		super(nodeN);
		Function func = unit.entry(entryOf.Public, "EventConsoleImpactTreeNode(String,String,String,Array)");
		nodeName = nodeN;
		nodeType = new ImpactTreeItemType(nodeT);
		this.tgtNode = tgtNode;

		//make sure to display resolved node names in node item label
		nodeName = NamedAttributeHelper.resolveText(nodeName);
		if((nodeName != null) && !nodeN.equals(nodeName))
		{
			//set resolved node name as user object of this node to show in display
			setUserObject(nodeName);
		}

		// A copy is kept, so later changes to the caller's Array do not affect this node.
		if (pArray != null)
			pathArray = new Array(pArray);

		// hasChildren reflects the path size given at construction, not the actual child nodes.
		// With a null array it stays false.
		if (pArray != null)
			hasChildren = pArray.size() > 0;

		func.exit();
	}

	public ImpactTreeItemType getNodeType()
	{
		return nodeType;
	}

	/*
	 * getPathArray method returns pathArray object.
	 * @return Array
	 */
	public final Array getPathArray()
	{
		return pathArray;
	}

	/*
	 * hasChildren method returns true if a non-empty Array object was given.
	 * @return boolean
	 */
	public final boolean hasChildren()
	{
		return hasChildren;
	}

	/*
	 * completeTree method builds a chain of child nodes from the path array.
	 * @param nodeArray Object[] of nodes
	 */
	public void completeTree(Object nodeArray[])
	{
		// Each path entry is expected to be an Array that holds the id at index 2, the type at 3
		// and the name at 4.
		Function func = unit.entry(entryOf.Public, "completeTree(Object[])");

		if (pathArray != null)
		{ 
			//populate this node in tree with path array if pathArray is not null

			int sz = pathArray.size();

			// Existing children are removed first, so repeated calls rebuild the chain instead of
			// appending to it.
			EventConsoleImpactTreeNode parent = this;

			// always clean up all the children first
			parent.removeAllChildren();

			//each path entry after the first becomes a child of the previous node
			for (int i = 1; i < sz; i++) 
			{
				// Entry 0 is skipped because it stands for this node. Each later entry becomes the
				// only child of the one before, forming a single chain: with 3 entries, this node,
				// then child 1, then grandchild 2. The nodeArray argument is not used.
				Array pa = (Array)pathArray.at(i);
				String tnode = (String)pa.at(2);
				String nt = (String)pa.at(3);
				String nn = (String)pa.at(4);
				parent = addImpactTreeNode( new EventConsoleImpactTreeNode(nn, nt, tnode, null), parent);
			}
		}

		func.exit();
	}

	/*
	 * addImpactTreeNode method.
	 * @param child child node as EventImpactTreeNode object.
	 * @param parent parent node as EventImpactTreeNode object.
	 * @return EventImpactTreeNode result node as EventImpactTreeNode object.
	 */
	private EventConsoleImpactTreeNode addImpactTreeNode(EventConsoleImpactTreeNode child, EventConsoleImpactTreeNode parent)
	{
		Function func = unit.entry(entryOf.Public, "addImpactTreeNode(EventConsoleImpactTreeNode,EventConsoleImpactTreeNode)");
		EventConsoleImpactTreeNode result = child;
		parent.add(result);
		return (EventConsoleImpactTreeNode)func.exitFunction(result);
	}

	/**
	 * Accessor to nodename
	 * @return String node name.
	 */
	public String getNodeName() { return nodeName; }

	/**
	 * cleanup method
	 */
	public void cleanup()
	{
		removeAllChildren();
		// This throws if cleanup runs twice, because nodeType is set to null below.
		nodeType.cleanup();
		nodeType = null;
		nodeName = null;
		tgtNode  = null;
		if(pathArray != null)
		{
			pathArray.clear();
			pathArray = null;
		}
	}
	/**
	 * finalize method
	 */
	public void finalize() throws Throwable
	{
		super.finalize();
		cleanup(); 
	}

	/**
	 * Utility to dump node information to log
	 */
	public void dumpNode()
	{
		Function func = unit.entry(entryOf.NoTrace, "dumpNode()");

		String s = "";
		if(nodeType != null)
			s = nodeType.getType();
		StringBuffer buffer = new StringBuffer("EventImpactTreeNode: ");
		buffer.append("nodeType(").append(s).
			append("), nodeName(").append(nodeName).
			append("), targetNode(").append(tgtNode).
			append("), pathArray ");
		if(pathArray == null)
			buffer.append(" is null");
		else
			buffer.append(" has ").append(pathArray.size()).append(" entries.");
		func.print(buffer.toString());

		if(pathArray != null)
		{
			for(int m = 0; m < pathArray.size(); m++)
			{
				buffer.setLength(0);
				String sn = "...";
		buffer.append(sn);
		buffer.append("Id: ").append((Object)((Array)pathArray.at(m)).at(2)).append("; ");
		buffer.append("Type: ").append((Object)((Array)pathArray.at(m)).at(3)).append("; ");
		buffer.append("Name: ").append((Object)((Array)pathArray.at(m)).at(4));
		func.print("...path entry[" + m + "]: " + buffer.toString());
			}
		}
		func.exit();
	}

	/**
	 * ImpactTreeItemType class
	 * base=Typed
	 */
	public class ImpactTreeItemType implements Typed
	{
		/*
		 * ImpactTreeItemType constructor
		 * @param itemType String item type.
		 */
		private ImpactTreeItemType(String itemType)
		{
			impactTreeItemType = itemType;
		}

		/* getType method overriden from Typed
		 * @return String Item type.
		 */
		public String getType()
		{
			return impactTreeItemType;
		}

		/**
		 * cleanup method
		 */
		public void cleanup()
		{
			impactTreeItemType = null;
		}

		/**
		 * finalize method
		 */
		public void finalize() throws Throwable
		{
			super.finalize();
			cleanup(); 
		}

		/*
		 * ImpactTreeItemType string.
		 */
		private String impactTreeItemType = null;
	}

	private ImpactTreeItemType nodeType = null;
	public String nodeName = null;
	public String tgtNode = null;
	private boolean hasChildren = false;
	private Array pathArray = null;

	//execution trace unit
	static Unit unit = null;

	static
	{
		unit = new Unit("EventConsoleImpactTreeNode", "candle.fw.pres", "1.6");
	}
}
