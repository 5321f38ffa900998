package candle.fw.pres.dialogs;

import candle.fw.model.PBasedTable;
import candle.fw.pres.adapters.cev.CommonEventUtil;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

/**
 * Action handler for acknowledging common events. It is enabled only when all selected rows share
 * one event repository and each row's event accepts an acknowledgement.
 */
public class CommonEventAckActionHandler
	extends	CommonEventActionHandler
{
    public static final String IBMCopyright =
        "Licensed Materials-Property of Example Vendor" + "\n" +
        "5724-C04" + "\n" +
        "Copyright Example Vendor 1998,2021 All Rights Reserved" + "\n" +
        "US Govt Users Restricted Rights-Use,duplication or" + "\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	public static final String CLASSNAME = CommonEventAckActionHandler.class.getName();

	static Unit unit = new Unit(CLASSNAME, "candle.fw.pres.dialogs", "1.3");
	
	/**
	 * returns a display name for the specified action.
	 */
	protected String getActionDisplayName(String actionName, PBasedTable.Row row) {


		String displayActionName = actionName;
		if ("COMMONEVENT_QUICK_ACK".equals(actionName))
			displayActionName = KfwBundle.getBundle().getString("KFWcev009");
			
		return displayActionName;
	}
	

	/**
	 * @param hint parameters to hint target states
	 * @param targetObjectArray selected target rows
	 */
	public boolean isEnabled(Hashtable hint, Object[] targetObjectArray, Object[] targetObj, int actionIdx){
		final Function function = 
			unit.entry(entryOf.Public, "isEnabled(Hashtable,Object[],Object[],int)");
		boolean eventRepositorySelected = true;
		
		// disable the action unless all selected rows share one event repository
		Object objFirstRepo = null;
		// Assumes every target is a PBasedTable.Row; any other type throws ClassCastException. An
		// empty array leaves the action enabled here and defers to super.
		for( int i = 0; i < targetObjectArray.length; i++ )
		{
			Object repository = ((PBasedTable.Row)targetObjectArray[i]).getProperty("EVENTREPOSITORY");
			if( function.isTracing( classOf.Detail ) )
				function.print( "eventRepository="+repository );
			if( i == 0 )
				objFirstRepo = repository;
			else
			{
				// A null first repository disables the action whenever more than one row is
				// selected, even if all rows have null.
				if( objFirstRepo == null || !objFirstRepo.equals(repository) )
				{
					eventRepositorySelected = false;
					break;
				}
			}
		}
		
		
		if (eventRepositorySelected) {
			eventRepositorySelected = super.isEnabled(hint, targetObjectArray, targetObj, actionIdx);
		}

		function.exitFunction(eventRepositorySelected);
		return eventRepositorySelected;
	}
	

	/** Determines if an action is enabled or not for a particular object.
     * @param hint parameters to hint target states
     * @param targetObj - the object to test enable with. 
	 * @param actionKeys   an array for action keys.
	 */

	public boolean isEnabled(Hashtable hint, Object targetObj, Object[] actionKeys){
		
		final Function function = 
			unit.entry(entryOf.Public, "isEnabled(Hashtable,Object,Object[])");
		boolean result = false;
		
		// Only the first action key is read; an empty array throws.
		String action = (String)actionKeys[0];
		if(CommonEventUtil.isCommonEventRow(targetObj))
		{
			PBasedTable.Row row = (PBasedTable.Row) targetObj;
			String stats = (String) ((PBasedTable.Row) targetObj).getProperty("STATUS");
			if( function.isTracing( classOf.Detail ) )
				function.print( "Common Event Viewer PBasedTable.Row, action=" + action + ", deltaStat=" + stats );

			// if the event is from TEC, then acknowlwdgement can only be issued for events with status Y or R 
			// if the event is from Omnibus, then acknowledgement can be issued to any event
			if( (CommonEventUtil.isTECEvent(row) && ( ("Y".equals(stats) || "R".equals(stats))) ) || CommonEventUtil.isOMNIBUSEvent(row ))
			{
				result = true;
			}
		}
		
		return function.exitFunction(result);
	}

	
	// action name sent to the server
	protected String getActionNameUsedOnServer()
	{
		return "acknowledge";
	}        
		

}
