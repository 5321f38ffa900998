package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.EventConsoleAdapter;
import candle.fw.pres.adapters.NavigatorGraphAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

public class LinkAnchorActionHandler extends ActionHandlerAdapter
{

    /**
     * This is a fixed public constant that the rest of the class never reads.
     */
    public static final String copyright =
       "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    private static Bundle bundle = KfwBundle.getBundle();

    /**********************************************************************
	 * Tells if the menu item should be enabled.
	 * @param props context in which action was initiated
	 * @param target of selected action
	 * @param arg an array of arguments
	 ***********************************************************************/
	public boolean isEnabled(Hashtable props, Object target, 
		Object [] arg) {

		boolean enabled = false;
        
		// The "-4301" entry holds the presentation adapter. Without one, the action is always
		// disabled.
		PresentationAdapter adapter = (PresentationAdapter)props.get("-4301");
    
		if (adapter!=null) {
			
			// Get the component being acted upon
			// Launch link for a Topology chart element from Navigator
			boolean isTopologyElement = 
				(adapter instanceof NavigatorGraphAdapter && target instanceof PBasedModel);
			// Launch link for a Row in a table from a table
			boolean isTableElement =
				(adapter instanceof TableAdapter && target instanceof PBasedTable.Row);
			// Launch link for an event in the Event console
			boolean isEventElement = 
				(adapter instanceof EventConsoleAdapter && target instanceof PBasedModel);

			// Get a link anchor on this object.  This is the case when we have:
			// chart - launch anchor on a chart element           							
			// table - launch anchor on a row
			// event console - launch anchor on a table row
			boolean isLinkAnchor = false;
	
			if (target instanceof PropertySet) {
				// An object counts as a link anchor when it is a PropertySet of type
				// "kfw.LinkAnchor"; such a target is enabled whether or not any link is available.
				if(((PropertySet)target).getType().equals("kfw.LinkAnchor")) {
					isLinkAnchor=true;
				} 
			}
			
			// Enabled for a link anchor, or for a known anchored component
			// when at least one launch link is available
            if(isLinkAnchor || ((isTopologyElement || isTableElement || isEventElement)
                     && adapter.isAnyLinkAvailable(false))) { 
				enabled = true;  

			}

		}
		return enabled;
	}

    
    /**
     * Tells if the action should be enabled under the given context and 
     * arguments. Only a single selected target can be enabled.
     *
     * @param props the context properties that helps decide the enablement
     * @param arg the selected targets
     * @param args a list of additional arguments
     * @param selectCount the selection count
     */
    public boolean isEnabled(Hashtable props, Object[] arg, Object[] args, int selectCount)
    {
        boolean result = false;
        
        // Only a selection of exactly one target is evaluated; any other count, including zero,
        // returns false.
        if (arg.length == 1)
        {
            result = isEnabled(props, arg[0], args);
        }
        return result;
    }


    public void execute(
         Hashtable properties,
         Object componentUnderMouse,
         Object[] args)
    {

        Workspace workspace =
            (Workspace) properties.get("WORKSPACE");
        PropertyContextPool context = workspace.getModelContext();
        
		final PresentationAdapter adapter =
		    (PresentationAdapter) properties.get("-4301");

		// The workspace's parent component is both the busy-cursor target and the owner of the
		// dialog frame, so it must also be a Container.
		Component componentToBeReset = 
            (Component) workspace.getParentContainer().getComponent();

		// Set busy
		final ContextGroup contextGrp = workspace.getContextGroup();

		// The adapter is read here without a check, so the later adapter != null test never
		// protects this call.
		final Context contextOfAnchor = adapter.getContext();

		// The busy cursor is set, auto refresh is paused and refresh options are turned off before
		// the dialog runs. All three are undone after it, in the opposite order.
		UIFeedbackMgr.setForegroundBusy(componentToBeReset, true, false, false);
		if (contextGrp != null) {
			contextGrp.pauseAutoRefresh();
		}

		workspace.enableRefreshOptions(false);

        final LinkAnchorPropertiesDialog dialog =
            new LinkAnchorPropertiesDialog(
                WindowAdapter.getFrame((Container) componentToBeReset),
                bundle.getString("KFWa0005"),properties,componentUnderMouse);
                
        // Everything after this line depends on run() not returning until the dialog is done.
        dialog.run();
                
        if(adapter!=null){
            // The navigator updates its component from its internal model
            if(adapter instanceof NavigatorGraphAdapter){
                NavigatorGraphAdapter navigatorAdapter = (NavigatorGraphAdapter) adapter;
                navigatorAdapter.updateComponentFromInternalModel(adapter.getModel());
            }
            // Otherwise clear the selection and restore the model
            else{
                workspace.clearCurrentSelection(adapter);
                // contextGrp is checked here as it is for pauseAutoRefresh and
                // resumeAutoRefresh.
                if (contextGrp != null) {
                    contextGrp.restoreModel(contextOfAnchor,context,0);
                }
            }
            
        }
        
		// This cleanup is not in a finally block, so an exception above leaves the busy cursor on
		// and auto refresh paused.
		UIFeedbackMgr.setForegroundBusy(componentToBeReset, false, false, false);
		workspace.enableRefreshOptions(true);
		// Turn auto refresh back on
		boolean isAutoRefresh = (workspace).isAutoRefreshActive();
		// Auto refresh is only resumed when the workspace still reports it as active.
		if (isAutoRefresh == true && contextGrp != null) {
			contextGrp.resumeAutoRefresh();
		}
    
    }

}
