package candle.fw.model;

/**
 * A situation event: the table of situation event rows handed to the
 * event handler.
 */
public class SitEvent implements AbstractEvent
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/** The situation event rows; set by the observer that dispatches the event. */
	public PBasedTable eventData;

	/**
	 * A null eventData prints as "SitEvent: null".
	 */
	public String toString()
	{
		return "SitEvent: " + eventData;
	}
}
