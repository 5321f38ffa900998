package candle.fw.model;

/**
 * This interface represents an event notification output mechanism. Instances of this interface are
 * used within the framework to facilitate outbound event notification.
 */
public interface EventNotifierInterface
{

	/**
	 * This method prepares an event object to be sent as an event.
	 *
	 * @param eventType the event name
	 * @param objectType type of object to which the event applies
	 * @param objectID object identifier for object to which the event applies
	 * @param description a brief description
	 * @param severity the importance of the event
	 * @return a MappedEvent object
	 */
	public MappedEvent createEvent
	(	String 	eventType,
		String 	objectType,
		String 	objectID,
		String 	description,
		int    	severity)
	;



	/**
	 * This method captures the information for the event into a PBasedTable
	 * and returns it for use in executing event requests.
	 *
	 * @param eventnotice the MappedEvent from createEvent method
	 * @return a PBasedTable object
	 */
	public PBasedTable createEventTable(MappedEvent eventnotice);



	/**
	 * This method is similar to that of the createEventTable method. 
	 * It differs by including information about application extended properties
	 * in the event table.
	 * 
	 * @param datamodel the extended properties
	 * @param eventnotice the MappedEvent from createEvent method
	 * @return a PBasedTable object
	 */
	PBasedTable createExtraTable( String datamodel, MappedEvent eventnotice );


	/**
	 * This method prepares and sends the event to any registered listeners.
	 * Implementation details are left up to the subtype.
	 *
	 * @param eventnotice an event of interest to the framework
	 */
	public void sendEvent(MappedEvent eventnotice);

} // end of EventNotifierInterface
