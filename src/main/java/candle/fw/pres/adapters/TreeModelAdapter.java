package candle.fw.pres.adapters;

import candle.fw.model.PBasedTree;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This is a read-only adaptor over a PBasedTree. Listeners are ignored, so the view is never told
 * of changes and callers must repaint or reload the tree themselves.
 */
public class TreeModelAdapter implements TreeModel {
static Unit unit=null;
   static {
      unit = new Unit("TreeModelAdapter", "candle.fw.pres.adapters", "1.3");
  }
   /**
    * <code>tree</code> is the tree backing this model.
    */
   protected PBasedTree tree;

   /**
    * Creates a tree model with no tree assigned.
    */
   public TreeModelAdapter() {
   }
   
public TreeModelAdapter(PBasedTree tree){
   setModel(tree);
   }
/**
    * Assigns a model to the tree.
    *
    * @param model model to assign to the JR_Trees model.
    */
   public void setModel(PBasedTree model) {
      tree = model;
   }

public PBasedTree getTree(){ return tree; }

   /**
    * Returns the node in the tree at the specified position, specified in terms of
    *	the parent node and a relative position (index).
    *
    * @param parent a node within a tree.
    * @param index of child relative to specified parent.
    * @return specified child of the specified parent.
    * @see #getIndexOfChild(Object,Object).
    */
   public Object getChild(Object parent, int index) {
      // Failures are traced and reported as a null child instead of being thrown to the JTree.
      Function f = unit.entry(entryOf.NoTrace, "getChild(Object,int)");
      Object child = null;
      try {
         child = tree.childNodeAt(parent, index);
      } catch(Exception e) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: Unable to locate child node in tree model at specified index: " + e.toString());
            f.print("EXCEPTION: specified parent: " + parent.toString());
            f.print("EXCEPTION: specified child index: " + index);
         }
      }
      return f.exitFunction(child);
   }
/**
    * Returns the index position of a child specified node within a parent,
    * or -1 if either node is not a part of the tree model.
    * @param parent parent used to calculate a relative position.
    * @param childNode specified node for which absolute position is required.
    * @return position of specified <code>childNode</code> relative to specified <code>parent</code>.  -1 if
    * either <code>parent</code> or <code>childNode</code> are not valid nodes within the current tree.
    * @see #getChild(Object,int).
    */
   public int getIndexOfChild(Object parent, Object childNode) {
      Function f = unit.entry(entryOf.NoTrace, "getIndexOfChild(Object,Object)");
      int index = -1;
      try {
         // Any exception from the tree is mapped to -1, the usual TreeModel value for "not found".
         index = tree.indexOf(parent, childNode);
      } catch(Exception e) {
         index = -1;
      }
      return f.exitFunction(index);
   }
public int getChildCount(Object parent) {
      Function f = unit.entry(entryOf.NoTrace, "getChildCount(Object)");
      int childCount = 0;
      // Unlike getChild, exceptions here are not caught, and a null tree throws.
      childCount = tree.childNodeCount(parent);
      return f.exitFunction(childCount);
   }

public Object getRoot() {
      Object root = null;
      root  = tree.getRootNode();
      return root;
   }

public boolean isLeaf(Object node) {
      boolean isLeafNode = false;

      // for a "More", set the isLeafNode to true because we don't want any
      // children to be attached to it.
      if (TreeAdapter.isMoreNode(node))
         return true;

      // An exception while checking the tree counts as not a leaf, so the node stays expandable.
      try{
         isLeafNode = (tree.isLeafNode(node));
     }catch(Exception e){}

      return isLeafNode;
   }


   /**
    * Usually we won't need to implement this method, since this
    * class won't have functionality for changing the tree model.
    */
   public void valueForPathChanged(TreePath path, Object data) {
   }


   /**
    * Usually we won't need to implement this method, since this
    * class won't have functionality for changing the tree model.
    */
   public void addTreeModelListener(TreeModelListener listener) {
   }


   /**
    * Usually we won't need to implement this method, since this
    * class won't have functionality for changing the tree model.
    */
   public void removeTreeModelListener(TreeModelListener listener) {
    
   }
}
