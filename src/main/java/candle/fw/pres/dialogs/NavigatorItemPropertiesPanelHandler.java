package candle.fw.pres.dialogs;

import candle.fw.pres.DialogAdapter;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * This class provides for managing navigator item properties.
 *
 * @version 1.5
 */

public class NavigatorItemPropertiesPanelHandler extends CPanelBaseHandler
{ 
    private static Unit unit = null;
    static {
	    unit = new Unit("NavigatorItemPropertiesPanelHandler", "candle.fw.pres.dialogs", "1.5");
	}

    private BaseNavigatorPropertiesDialog dialog;
	
	/**
	 * Holds no state of its own beyond the dialog link, so the constructor only records trace
	 * entry and exit.
	 */
	public NavigatorItemPropertiesPanelHandler(){
		
		Function function = unit.entry(entryOf.Public, "NavigatorItemPropertiesPanelHandler()");
		function.exit();
		
	}
	
	/**
	 * Set up dialog context for back access.
	 * @param ad	DialogAdapter (ie, this class is a bit generic)
	 */
	void setDialog(DialogAdapter ad)
	{
		// The cast throws ClassCastException unless the adapter is a
		// BaseNavigatorPropertiesDialog.
		dialog = (BaseNavigatorPropertiesDialog)ad;
	}

}
