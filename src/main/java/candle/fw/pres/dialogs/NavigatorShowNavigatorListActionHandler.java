package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.Navigator;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

/**
 * This action handler pops up the list of navigators containing the selected target.
 */
public class NavigatorShowNavigatorListActionHandler extends ActionHandlerAdapter
{
	// ---
	// C o n s t r u c t o r
	// ---
	
	public NavigatorShowNavigatorListActionHandler()
	{
		super();

	} // constructor



	// ---
	// H a n d l i n g
	// ---

	/**
		Determine if the show navigator list operation is allowed.
		@param context the context in which the handler is called
		@param target the selected target objects
		@param args argument of the method
		@param type the types of target in the navigatorSelection.
		@return false if more than 1 item is selected or a selected item is not a navigator item
	*/
	public boolean isEnabled(Hashtable context, Object[] target, Object[] args, int type)
	{
		boolean rval = true;
		// args[0] must be a String, otherwise this throws before any target is checked.
		String navigatorOp = (String)args[0];

		// A null target array leaves the action enabled.
		if (target != null)
		{
			for (int ii=0, len=target.length; ii<len; ii++)
			{
				// Because ?: binds loosest, len == 1 is required only when the target is non-null,
				// a PBased, and the operation is SHOW_NAVIGATOR_LIST; otherwise the result is
				// false.
				Object aTarget = target[ii];
				// if all the selected items are navigator items, and there's only one of them, it's enabled 
				rval = (aTarget != null) && (aTarget instanceof PBased)
					&& navigatorOp.equals("SHOW_NAVIGATOR_LIST") ? (len == 1) : false;
				if (rval == false)
					break;
			}
		}
		
		return rval;
		
	} // isEnabled


	/**
		Show the list of navigators containing the selected target.
		@param context the context in which the handler is called
		@param target the selected target object
		@param args argument of the method
	*/
	public void execute(Hashtable context, Object target, Object[] args)
	{
		String navigatorOp = (String)args[0];
	
		if (navigatorOp.equals("SHOW_NAVIGATOR_LIST"))
		{
			// get the parent component
			Workspace ws = (Workspace) context.get("WORKSPACE");
			Component container = (Component)ws.getParentContainer().getComponent();
				
			// The current view is looked up from the navigator's current context property "-1020"
			// before the target is checked, so it is resolved even when no dialog is shown.
			PBased currentView
				= Navigator.locateNavigatorViewDef((String)CNPClientMgr.getNavigator(ws.getAppContext())
					.getCurrentContext().getProperty("-1020"));
				
			// A single target that is not a PBased makes this a no-op.
			if (target != null && target instanceof PBased)			
			{
				NavigatorShowNavigatorListDialog list = new NavigatorShowNavigatorListDialog(
					WindowAdapter.getFrame((Container)container),
					(PBased)target,
					currentView);
				list.setVisible(true);
			}
		}
		
	} // execute



} // class NavigatorShowNavigatorListActionHandler
