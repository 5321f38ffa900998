/*
 * Wraps one slot-editor table row as a typed property set holding its type tag, its first-column
 * value as the name, and its row index.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PropertySet;
import candle.kjr.util.Typed;

public class EIFSlotEditorRow  extends PropertySet implements Typed{
	public static final String IBMCopyright =
		   "Licensed Materials-Property of Example Corp\n"
		 + "5724-C04\n"
		 + "Copyright Example Corp 1998,2021 All Rights Reserved\n"
		 + "US Govt Users Restricted Rights-Use,duplication or\n"
		 + "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	

	
	public EIFSlotEditorRow(Object aSlotName, int rowIndex){
		super();
		putProperty("-1021",getType());
		// getName casts this value to String, so a non-String cell value makes getName throw a
		// ClassCastException.
		putProperty("-1022",aSlotName);
		putProperty("-1020",new Integer(rowIndex));
	}
	
	public String getName(){
		return (String)getProperty("-1022");
	}
	public String getType(){
		return "kfw.EIFSlotEditorRow";
	}
}
