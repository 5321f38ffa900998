/*
 * Specializes TreeAdapter for a JTree whose nodes are PBasedModel objects, with its own model
 * adapter, renderer and popup actions. The enabled state is kept as a client property on the tree:
 * setEnabled writes it, isEnabled reads it, and the expand and collapse hooks veto changes while
 * it is off. Disabling stores and removes the tree's mouse and key listeners, and enabling adds
 * the stored ones back, so the two calls are meant to alternate. getSelections supplies the popup
 * with either the selected nodes or the node under the cursor.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
* AssignmentTree Adapter
* 
*/
public class AssignmentTreeAdapter extends TreeAdapter
{
  public static final String copyright="Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
  
  static Unit unit=null;
  
  static
  {
    unit=new Unit("AssignmentTreeAdapter","candle.fw.pres.adapters","1.0");
  }
  
  protected Adapter dialog = null;
  /**
   * Listeners taken off the tree by setEnabled(false) and kept until setEnabled(true) restores
   * them; null when none are stored.
   */
  protected MouseListener[] mouseListeners = null;;
  protected KeyListener[] keyListeners = null;;
  
  /**
  * Construct a new AssignmentTreeAdapter with the given renderer and dialog
  */
  public AssignmentTreeAdapter(AssignmentTreeAdapterRenderer treeRenderer, Adapter d)
  {
    super();
    registerComponentListeners();
    dialog = d;
    setRenderer(treeRenderer);
  }
  
  
  protected TreeModelAdapter createModelAdapter(PBasedTree baseTree)
  {
    Function func=null;
    func = unit.entry (entryOf.Public, "createModelAdapter(PBasedTree)");
    // Wraps the tree in an AssignmentTreeModelAdapter and binds it to the same tree through
    // setModel before returning it.
    TreeModelAdapter tm = new AssignmentTreeModelAdapter(baseTree);
    tm.setModel(baseTree);
    return (TreeModelAdapter)func.exitFunction (tm);
  }
  
  /**
  * Adds the object actions for the current selections to the popup menu.
  */

  protected void buildPopup(MenuDefinition menu, 
			    ActionDispatcher dispatcher,
			    AdapterInputEvent event)
  { 
    // Actions are built for the nodes that getSelections picks for the triggering event.
    ObjectTypeMgr.addObjectActions (getActionContext(), menu, 
				    dispatcher, 
				    getSelections(event.getEvent()),
				    false);
  }
  
  /**
  * Get all selected elements from tree
  * @param event - an <code>InputEvent</code>
  * @return PBasedModel[] - array of models for selections on tree
  **/
  public PBasedModel[] getSelections (InputEvent event)
  {
    Function func=null;
    func = unit.entry (entryOf.Public, "getSelections(InputEvent)");
    boolean isLeftClick = false;

    // A null event counts as not a left click; any other event must be a MouseEvent for this cast
    // to hold.
    if (event != null)
      isLeftClick=SwingUtilities.isLeftMouseButton((MouseEvent)event);
    
    PBasedModel[] selections=null;
    boolean useCursorSetting = false;
    PBasedModel cursorSetting = (PBasedModel)getCursoredObject();;
    TreePath[] selPaths=((JTree)getComponent()).getSelectionPaths();
    if (selPaths != null)
      {
        selections = new PBasedModel[selPaths.length];
  	for (int i=0; i<selPaths.length; i++)
  	  {
            // Each node is cast straight to PBasedModel, so every node in the tree must be one.
            PBasedModel m = (PBasedModel)selPaths[i].getLastPathComponent();
  	    selections[i] = m;
  	    if (m == cursorSetting) useCursorSetting = true;
  	  }
      }
    // For a non-left click on a node outside the selection, the cursored node alone replaces it:
    // with A and B selected and the cursor on C the result is [C], while a cursor on A keeps [A,
    // B]; a left click with nothing selected returns null.
    if (!isLeftClick && !useCursorSetting && cursorSetting != null) 
      selections = new PBasedModel[] { cursorSetting };

    return (PBasedModel[])func.exitFunction (selections);
  }
  
  /**
  * @see TreeAdapter#deregisterComponentListeners()
  */
  public void deregisterComponentListeners()
  {
    Function func=null;
    func = unit.entry (entryOf.Public, "deregisterComponentListeners()");
    
    // Once the component is gone, everything is skipped, including the superclass's
    // deregistration.
    if(getComponent() != null)
    {
      ((JTree)getComponent()).removeTreeWillExpandListener(this);
      super.deregisterComponentListeners();
    }
    
    func.exit();
  }
  
  
  /**
  * @see TreeAdapter#treeWillExpand(TreeExpansionEvent)
  */
  public void treeWillExpand(TreeExpansionEvent te) throws ExpandVetoException
  {
    Function func=null;
    func = unit.entry (entryOf.NoTrace, "treeWillExpand(TreeExpansionEvent)");
    
    // Vetoing here blocks expansion while the tree is disabled, before the superclass sees the
    // event.
    if( !isEnabled() )
      throw new ExpandVetoException(te);
    
    super.treeWillExpand(te);
    
    func.exit();
    
  }
  
  /**
  * Returns whether or not the tree is enabled.
  * @return boolean - true if enabled, false otherwise
  */
  public boolean isEnabled()
  {
    Function func=null;
    boolean isEnabled = true;
    
    func = unit.entry (entryOf.Public, "isEnabled()");
    
    // The -1034 client property holds the state: if it is absent or TRUE the tree is enabled, and
    // only FALSE disables it.
    Object enabledState =  ((JComponent)getComponent()).getClientProperty ("-1034");

    if(enabledState != null)
      isEnabled = ((Boolean)enabledState).booleanValue();

    return func.exitFunction (isEnabled);
  }	
  
  /**
  * @see TreeAdapter#treeWillCollapse(TreeExpansionEvent)
  */
  public void treeWillCollapse(TreeExpansionEvent te) throws ExpandVetoException
  {
    Function func=null;
    func = unit.entry (entryOf.NoTrace, "treeWillCollapse(TreeExpansionEvent)");
    
    // Collapse is blocked in the same way as expansion while the tree is disabled.
    if( !isEnabled() )
      throw new ExpandVetoException(te);
    
    super.treeWillCollapse(te);
    
    func.exit();
    
  }
  
  /**
  * @see TreeAdapter#cleanup()
  */
  public void cleanup()
  {
    Function func=null;
    func = unit.entry (entryOf.Public, "cleanup()");
    
    // Listeners still stored from a disabled state are dropped, not added back.
    deregisterComponentListeners();
    
    mouseListeners = null;
    keyListeners = null;
    super.cleanup();
    func.exit();
  }
  
  /**
  * Enables or disables the tree, saving and restoring its mouse and key listeners.
  */
  public void setEnabled(boolean enabledState)
  {
    Function func=null;
    func = unit.entry (entryOf.Public, "setEnabled(boolean)");
    
    if(func.isTracing(classOf.Detail))
    {
      func.print("Assignmenttree is being " + (enabledState?"enabled":"disabled"));
    }
    
    Container c = (Container)getComponent();
    // Read before the property changes, so a repeated disable does not overwrite the stored
    // listeners with the tree's already-emptied list.
    boolean wasEnabled = isEnabled();
    
    // Enabling removes the property rather than storing TRUE, which matches isEnabled's default.
    if(enabledState)
      ((JComponent)c).putClientProperty ("-1034", null);
    else
      ((JComponent)c).putClientProperty ("-1034", Boolean.FALSE);
    
    
    repaintComponent();
    // Enable or disable all child components
    JR_Utility.setEnabled(c, enabledState);
    
    if(enabledState)
    {
      // Adds back the stored listeners and clears the store, so a second enable cannot add them
      // twice.
      if (mouseListeners != null && mouseListeners.length > 0)
      {
	for (int i = 0; i < mouseListeners.length; i++)
	  c.addMouseListener(mouseListeners[i]);
	mouseListeners = null;
      }
      
      if (keyListeners != null && keyListeners.length > 0)
      {
	for (int i = 0; i < keyListeners.length; i++)
	  c.addKeyListener(keyListeners[i]);
	keyListeners = null;
      }
      
      enableMouseMotionListener(true);
    }
    else if (wasEnabled)
    {
      // Only on the change from enabled to disabled: every mouse and key listener on the tree is
      // stored, then removed.
      mouseListeners = c.getListeners(MouseListener.class);
      
      if (mouseListeners != null && mouseListeners.length > 0)
      {
	for (int i = 0; i < mouseListeners.length; i++)
	  c.removeMouseListener(mouseListeners[i]);
      }

      keyListeners = c.getListeners(KeyListener.class);

      if (keyListeners != null && keyListeners.length > 0)
      {
	for (int i = 0; i < keyListeners.length; i++)
	  c.removeKeyListener(keyListeners[i]);
      }

      // Mouse-motion handling is switched off separately through enableMouseMotionListener.
      enableMouseMotionListener(false);
    }
    
    func.exit();
  }
}
