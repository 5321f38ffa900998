package candle.fw.model;

/**
 * An availability event: an object (id and type) whose availability
 * changed in a given context.
 */
public class AvailabilityEvent implements AbstractEvent
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/** Id of the object whose availability changed. */
	public String objectId;

	/** Type of the object whose availability changed. */
	public String objectType;

	/** Id of the context the event applies to. */
	public int contextId;

	/** The action reported for the object. */
	public int objectAction;

	/**
	 * Lists the four public fields for trace output. An unset id or type prints as "null".
	 */
	public String toString()
	{
		return "AvailabilityEvent: objectId=" + objectId + ", objectType=" + objectType
			+ ", contextId=" + contextId + ", objectAction=" + objectAction;
	}
}
