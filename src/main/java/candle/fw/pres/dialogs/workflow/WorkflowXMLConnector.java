package candle.fw.pres.dialogs.workflow;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.sdm.swing.IlvSDMUndoManager;
import ilog.views.sdm.util.IlvXMLConnector;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * A WorkflowXMLConnector is superset of the IlvXMLConnector
 */
class WorkflowXMLConnector extends IlvXMLConnector
{
	protected WorkflowEditorPanelHandler _handler;

	
  public 
  WorkflowXMLConnector ( WorkflowEditorPanelHandler handler )
  {
    super();
    _handler = handler;
  }
  
	/**
	 * Builds the DOM corresponding to the input model.
	 * Prevents dangling links from being issued; the original enumeration is
   * dissected and a fresh enumeration of nodes and links is passed 
   * back up the chain.
	 * @param dom The DOM to be built
	 * @param model The model from which to export the information.
	 */
  protected
  void
    buildDOM( Document dom, IlvSDMModel model, Enumeration objects )
  {
   	if (objects == null)
    	return;

			// Build hashtable of all nodes seen in this enumeration
    Hashtable nodes = new Hashtable();
			// as well as vector of all links, needed later
    Vector links = new Vector();
    while (objects.hasMoreElements())
    {
    	Object elem = objects.nextElement();
      if (elem instanceof IlvDefaultSDMNode)
      { 
        IlvDefaultSDMNode node = (IlvDefaultSDMNode) elem;
        // Links are also nodes here, so they go into the same table under their own ID and are
        // removed by that ID.
        nodes.put(node.getID(), node);
        if (node instanceof IlvDefaultSDMLink)
        {
          links.addElement(node);
        }
      }
    }
			// Remove links with an end node absent from the hashtable
    for (int i=0; i<links.size(); i++)
    {
      IlvDefaultSDMLink link = (IlvDefaultSDMLink) links.elementAt(i);

      // Assumes every link has both a from node and a to node.
      String fromNodeID = link.getFrom().getID();
      String toNodeID = link.getTo().getID();
				
      if ( !nodes.containsKey(fromNodeID) || !nodes.containsKey(toNodeID) )
      {
   		   nodes.remove(link.getID());
      }
    }
    super.buildDOM(dom, model, nodes.elements());
  }
    


  /**
   * Adds an object to the model. For activity nodes the activity
   * parameters may be prompted for first, for a link drawn without a
   * condition its type; the object is not added if that prompt is
   * declined or fails.
   *
   * @param object The Object to add to the diagram.
   * @param modelItem The associated model item.
   */
  protected
  void addObject(Object object, Object modelItem)
  {
		// If an activity, we need to handle special params
    boolean add = true;
    
    // Assumes the model is an undo wrapper around a WorkflowPolicyModel; any other model fails
    // this cast.
    WorkflowPolicyModel target = (WorkflowPolicyModel) ((IlvSDMUndoManager.UndoSDMModel)getModel()).getFilteredModel();

    if ( object instanceof ActivityNodeBase )
    {
      ActivityNodeBase node = (ActivityNodeBase) object;
            //
            // prompt for the activity parameters for this operation
            // 
      if ( target.getOperationInProgress() == 2 )
      {   
        try
        {
          _handler.setCursorBusy(true);
          add = node.promptForActivityParameters(_handler.getDialogComponent(), target, false);
        }
        catch(Exception x)
        {  	
          System.out.println("Unable to prompt for activity parameters for node type <" + node.getClass().getName() + ">: " + x.toString());
          add = false;
        }
        finally
        {
          // The busy cursor is cleared even when the prompt throws.
          _handler.setCursorBusy(false);
        }
      }
      else if ( target.getOperationInProgress() != 1 )
      {
        System.out.println("Unexpected operation in progress : not paste nor drop <" + target.getOperationInProgress() + ">");
        add = false;
      }
    } // an ActivityNodeBase
    else if ( object instanceof IlvDefaultSDMLink && ((IlvDefaultSDMLink) object).getProperty("condition") == null
              && ((IlvDefaultSDMLink) object).getFrom() instanceof ActivityNodeBase )
    {
      // a link just drawn: its origin asks which of its outcomes leads on (not added without one)
      IlvDefaultSDMLink link = (IlvDefaultSDMLink) object;
      try
      {
        String type = ((ActivityNodeBase) link.getFrom()).promptForLinkType(_handler.getDialogComponent(), null, true);
        add = type != null;
        if ( add )
          link.setProperty("condition", type);
      }
      catch(Exception x)
      {
        System.out.println("Unable to prompt for the link type of <" + link.getFrom() + ">: " + x.toString());
        add = false;
      }
    }

    if ( add )
    {
      super.addObject(object, modelItem);
    }
  } // addObject(...)

} // WorkflowXMLConnector
