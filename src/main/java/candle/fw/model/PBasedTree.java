package candle.fw.model;

import candle.fw.util.Tree;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

/**
 * PBasedTree is part of the support for PBasedGraph and PBasedTable. It exposes a parent-child model, with a set of
 * root nodes, and binary tree-like access to nodes in the tree.
 */
public class PBasedTree extends PBasedGraph implements Tree
{


	public static final String copyright = "Licensed Materials-Property of Sample Vendor\n" + //$NON-NLS-1$
			"5724-C04\n" + //$NON-NLS-1$
			"Copyright Sample Vendor 1998,2021 All Rights Reserved\n" + //$NON-NLS-1$
			"US Govt Users Restricted Rights-Use,duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract w/Sample Vendor"; //$NON-NLS-1$

	static Unit unit = null;

	static
	{
		unit = new Unit("PBasedTree", "candle.fw.model", "1.4"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static final long serialVersionUID = (long) 1 << 18; // 0x40000L;

	public PBasedTree(Object container, String namespace, String name)
	{
		super(container, namespace, name);
	}

	public PBasedTree(Object namespace, String name)
	{
		super(namespace, name);
	}

	public PBasedTree(String id)
	{
		super(id);
	}

	public PBasedTree()
	{
		super();
	}

	/** Copy constructor that constructs a deep copy of the input PBasedTree */
	public PBasedTree(PBasedTree other)
	{
		// Calls the no-argument superclass constructor implicitly, then copies other deeply.
		copy(other, true);
	}

	/** Copy constructor that constructs either a shallow or deep copy of the input PBasedTree */
	public PBasedTree(PBasedTree other, boolean depth)
	{
		copy(other, depth);
	}

	/**
	 * Hack for generating a tree where no data actually exists.
	 *
	 * @param label String
	 * @param name String
	 * @return PBasedTree
	 */
	public static PBasedTree createDummyTree(String label, String name)
	{
		PBasedTree returnTree = new PBasedTree();
		returnTree.putProperty("-1034", false);
		PBasedModel aModel = new PBasedModel();
		aModel.putProperty("-1022", label);
		aModel.putProperty("-1021", "NODE");
		aModel.putProperty("-3000", name);
		aModel.putProperty("-1034", true);

		returnTree.add(aModel);
		return returnTree;
	}

	// begin interface Tree

	/**
	 * getRootNode returns the root node of the Tree.
	 */

	public Object getRootNode()
	{

		// Only the first root is returned, or null if there are none.
		Object first = null;
		Enumeration eNum = rootNodes();
		if (eNum != null && eNum.hasMoreElements())
		{

			first = eNum.nextElement();

		}
		return first;
	}

	/**
	 * getParentNode returns the parent of node in the Tree.
	 * 
	 * @param child Object
	 * @return Object, the parent node
	 */

	public Object getParentNode(Object child)
	{

		if (child == null)
			throw new NullPointerException();

		// Only the first parent is returned, or null if there are none.
		Object parent = null;
		Enumeration eNum = parentNodes(child);
		if (eNum != null && eNum.hasMoreElements())
		{

			parent = eNum.nextElement();

		}
		return parent;

	}

	/**
	 * getPathForNode returns the path from the root to the specified node as an array of Objects.
	 *
	 * @param child Object
	 * @return Object[]
	 */

	public Object[] getPathForNode(Object child)
	{

		Object[] response = null;
		Function _fenter = unit.entry(entryOf.Public, "getPathForNode(Object)"); //$NON-NLS-1$
		// start the search at the root node

		if (child == null)
			throw new NullPointerException();

		// The search starts at the first root node only, so a node under another root is not
		// found; with no roots findNodePath throws NullPointerException.
		return (Object[]) _fenter.exitFunction(findNodePath(getRootNode(), child, 0));

	}

	/**
	 * Depth-first search from current; returns an array from current's level down to child, or
	 * null if child is not below current.
	 */
	private Object[] findNodePath(Object current, Object child, int pathIndex)
	{
		Object[] response = null;
		Function _fenter = unit.entry(entryOf.Public, "findNodePath(Object,Object,int)"); //$NON-NLS-1$
		if (current == null || child == null)
			throw new NullPointerException();

		Object[] path = null;
		if (current == child || current.equals(child))
		{

			// The array is sized when the target is found at depth pathIndex, and each caller
			// fills its own slot while returning; for a target two levels below the root the array
			// has 3 slots.
			path = new Object[pathIndex + 1];
			path[pathIndex] = child;

		}
		else
		{
			Enumeration eNum = childNodes(current);
			if (eNum != null)
			{

				while (eNum.hasMoreElements())
				{

					path = findNodePath(eNum.nextElement(), child, pathIndex + 1);
					if (path != null)
					{
						// Found it all, now return back up the call chain
						path[pathIndex] = current;
						break;
					}
				}
			}
		}
		return (Object[]) _fenter.exitFunction(path);
	}

	/**
	 * getPathForPropertyPath returns the path for the specified propertyPath as an array of Objects.
	 *
	 * @param propertyPath PBasedArray
	 * @return Object[]
	 */
	public Object[] getPathForPropertyPath(PBasedArray propertyPath)
	{
		Object[] response = null;
		Function _fenter = unit.entry(entryOf.Public, "getPathForPropertyPath(PBasedArray)"); //$NON-NLS-1$
		// start the search at the first node matching the first path element

		if (propertyPath == null)
			throw new NullPointerException();

		// The search starts at the node matching the first path entry; an empty propertyPath fails
		// in at(0).
		return (Object[]) _fenter.exitFunction(findNodePath(findFirstNode((PBased) propertyPath.at(0)), propertyPath, 0));
	}

	/**
	 * Each level must match the property entry at elemToMatch; the path is returned only if every
	 * entry matches down the tree.
	 */
	private Object[] findNodePath(PBased nodeToMatch, PBasedArray propertyPaths, int elemToMatch)
	{

		Object[] response = null;
		Function _fenter = unit.entry(entryOf.Public, "findNodePath(PBased,PBasedArray,int)"); //$NON-NLS-1$

		Object[] path = null;

		if (propertyPaths.size() > elemToMatch)
		{
			PBasedMatchPredicate firstPredicate = new PBasedMatchPredicate((PBased) propertyPaths.at(elemToMatch));

			if (firstPredicate != null && firstPredicate.execute(nodeToMatch))
			{

				if (propertyPaths.size() == elemToMatch + 1)
				{

					path = new Object[elemToMatch + 1];
					path[elemToMatch] = nodeToMatch;
				}
				else
				{
					Enumeration eNum = childNodes(nodeToMatch);
					if (eNum != null)
					{

						while (eNum.hasMoreElements())
						{

							path = findNodePath((PBased) eNum.nextElement(), propertyPaths, elemToMatch + 1);
							if (path != null)
							{
								// Found it all, now return back up the call chain
								path[elemToMatch] = nodeToMatch;
								break;
							}
						}
					}
				}
			}
		}
		return (Object[]) _fenter.exitFunction(path);
	}

	/**
	 * getPathPropertyForModel returns the value of the specified PropertyPath attached to the specified PBasedModel.
	 *
	 * @param aModel PBasedModel
	 * @param propertyName String
	 * @return Object
	 */

	public Object getPathPropertyForModel(PBasedModel aModel, String propertyName)
	{
		Object response = null;
		Function _fenter = unit.entry(entryOf.Public, "getPathPropertyForModel(PBasedModel,String)"); //$NON-NLS-1$

		Object propValue = null;
		// A model not found in the tree gives a null path and a null result.
		Object[] path = getPathForNode(aModel);

		if (path != null)
			propValue = new PropertyContextPool(path).getProperty(propertyName);

		return _fenter.exitFunction(propValue);
	}

	// end interface Tree
}
