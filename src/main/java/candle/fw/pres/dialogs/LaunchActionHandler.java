package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

/**
 * <br>
 * <br><b>What this does:</b> Pops up the Launch application dialog.   
 **/
public class LaunchActionHandler extends ActionHandlerAdapter
{  

  /**
   * <br>
   *  ActionHandler implementation of is enabled.  Determines if the
   * Launch Action has all necessary conditions met needed to 
   * occur.
   *
   * @param workspaceProperties A hashtable of objects representing
   *                            various workspace properties.                               
   * @param firstSelection      The selected objects.                         
   * @param lastSelection       Additional selections, passed on to
   *                            the single selection check.                          
   * @return A boolean indicating if is enabled returns true for
   *         enabled, false for disabled.
   **/
  public boolean isEnabled (Hashtable workspaceProperties, 
                            Object[] firstSelection, 
                            Object[] lastSelection, 
                            int selectionDelta)
  {
     // only enabled for exactly one selection.

    boolean b = false;
    // Exactly one selection is needed; none or several leave the action disabled.
    if (firstSelection.length == 1)
      b = isEnabled(workspaceProperties, firstSelection[0], lastSelection);
    return b;
  } // isEnabled


   public boolean isEnabled(Hashtable workspaceProperties, Object object, Object[] additionalSelections)
   {
       boolean b = false;

       // Enabling needs the view permission for all launchpad entries and a presentation adapter
       // under -4301.
       boolean isUserAuthorizedAll = UserManager.getCurrentUser().isPermitted("KFW/LAUNCHPAD/*/VIEW");
       
       PresentationAdapter adapter = (PresentationAdapter )workspaceProperties.get("-4301");

       if (adapter != null && isUserAuthorizedAll)
       {
           // In a navigator the action is refused when the item differs from the navigator's own
           // selection, so it only applies to the current node.
           if (adapter.isNavigator() && (object != null) && !object.equals(adapter.getSelectedObject()))
   {
         b = false;
           }
           else
           {
   b = true;
           }
       }

       return b;
   }  //isEnabled

public void execute (Hashtable workspaceProperties, Object firstSelection, Object[] lastSelection)
  {
    Component raw;
    raw = (Component) ((Workspace) workspaceProperties.get("WORKSPACE")).getParentContainer().getComponent();
    Adapter pa = (Adapter) workspaceProperties.get("-4301");
    if (pa != null)
      {
        String idProperty     = pa.getUniqueIdProperty();
        // The context id is only taken from a non-null first selection.
        if (firstSelection != null)
          workspaceProperties.put("SUBSTITUTABLE_CONTEXT_ID",((PBased)firstSelection).getProperty(idProperty));
        if (pa instanceof TreeAdapter)
          {
            // Type 1 marks a tree node launch, which takes its type value, affinities and node id
            // from the selected object; type 0 uses the adapter's object type and blank affinities
            // and node id.
            workspaceProperties.put("LAUNCH_TYPEID",new Integer(1)); // node id
            if (firstSelection != null)
              {
                workspaceProperties.put("LAUNCH_TYPEVALUE",(String)((PBased)firstSelection).getProperty("-1021",""));
                workspaceProperties.put("LAUNCH_AFFINITIES",((PBased)firstSelection).getProperty("-1032",""));
                workspaceProperties.put("LAUNCH_NODEID",        (String)((PBased)firstSelection).getProperty("-1020",""));
              } // if
          }
        else
          {
            workspaceProperties.put("LAUNCH_TYPEID",new Integer(0)); // object type
            workspaceProperties.put("LAUNCH_TYPEVALUE",(String)pa.getContext().getModelRequest().getObjectID());
            workspaceProperties.put("LAUNCH_AFFINITIES","");
            workspaceProperties.put("LAUNCH_NODEID","");
          } // if
      } // if
      
    // The shared workspace table itself, carrying the launch values put above, is handed to the
    // dialog.
    LaunchApplicationDialog dialog = new LaunchApplicationDialog ( WindowAdapter.getFrame((Container) raw), bundle.getString("KFWcl008"), workspaceProperties);
    dialog.run();
    JR_Utility.gc();
    // Clears the busy cursor once the dialog run returns; presumably someone set it before execute
    // was called.
    UIFeedbackMgr.setForegroundBusy(raw, false);

  } // execute


  /**
   * Loaded once when the class is first used and shared by all handlers.
   */
  private static Bundle bundle = KfwBundle.getBundle();
  
} // LaunchActionHandler
