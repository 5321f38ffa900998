package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;

interface ObjectToPropertyInterface
{
	public static final String copyright = "Licensed Materials-Property of Acme\n" +
	"5724-C04\n" +
	"Copyright Acme Ltd 1998,2021 All Rights Reserved\n" +
	"US Govt Users Restricted Rights-Use,duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";

	/**
	 * Writes this value into props under the key propVal; the return value reports whether the
	 * value could be saved.
	 */
	public  boolean ObjToProp(PropertySet props, String propVal);
	/**
	 * This is used in situations where the state of an editor field can't be 
	 * adjusted as user changes a field in the properties tab. So if the change is 
	 * no longer in effect after a save and if the change cannot be saved then 
	 * restore the model data -- i.e. undisplayedObject -- to the last known 
	 * stable state.
	 */
	public void ResetAfterSave();
}
