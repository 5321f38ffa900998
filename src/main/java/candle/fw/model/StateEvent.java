package candle.fw.model;

import com.objectspace.jgl.BinaryPredicate;

/**
 * Encapsulation of situation state events. When state change events are 
 * returned from the path server, <i>each event received by the client
 * must map to 1 and only 1 managed object.</i> Since this class is used 
 * to handle events received from the path server and there is a strict
 * N:1 mapping for object to event, there can be only 1 of each event for 
 * ONLY 1 managed object instance. When state events are received on the 
 * client side, they must be manipulated in one of two ways:
 * <p>
 * - they must be grouped and managed based on the <i>SITUATION NAME that
 * caused the state change</i>
 * <p>
 * - they must be grouped and managed based on the <i>MANAGED OBJECT on
 * which the state change occurred</i>
 * <p>
 * This class provides this functionality by acting as the encapsulation 
 * of an event received from the path server with internal availability 
 * for mapping the event information to the caller's properties included
 * in the MappedEvent inner class. This class implements mapping of events
 * to:
 * <p>
 * - a situation 
 * - a managed object that has had a situation evaluate to true
 *
 */
public class StateEvent implements AbstractEvent
{
	/**
	 * The internal sequence number to which the object ID string
	 * and all of the other object properties were mapped in the 
	 * calling application. Thus dropping this number into an index 
	 * of the caller's event can be used to access the managed object
	 * component of the event.
	 */
	public int objectSeqno;
	/**
	 * Managed object qualifier. For zOS systems this is the virtual
	 * storage address of the actual situation instance. For the distributed
	 * systems this is TBD.
	 */		
	public String objectId;
	/** 
	 * The type of managed object on which the state change occurred. This
	 * value is reported by the interception RA's and can originate from
	 * many different classes.<br>
	 * For zOS the object type will be TSCRI (<b>T</b>MS <b>S</b>ituation
	 * <b>CRI</b>tical condition) specifying that the critical condition for
	 * >>Knowledge<< TSFFZSMS is true.<br>
	 * For distributed systems this will be TBD.
	 */
	public String objectType;
	/**
	 * The name of the managed object which on which the change occurred. 
	 * This is a convenience member for applications which want to track
	 * events by managed objects and the situations that are true on that
	 * managed object.<br>
	 * For zOS systems this is the virtual storage address of the actual 
	 * situation instance which is ALSO stored in the mappedEvent.objectId 
	 * member. The only real difference is that in the typical client, an 
	 * objectId of 0x06C6E0B8 isn't all that informative so we define this
	 * little beauty.
	 */ 
	public String objectName;
	/**
	 * The name of the state which was changed on the managed object.
	 * For zOS systems this is the situation name.<br> 
	 */
	public static final int STATE_STATE_NAME 		= 0x00;
	/** 
	 * The severity of the state that was changed on the managed object.
	 * This field can have the following values:<br>
	 * <li> 
	 * 0: Indeterminate - This state does not send mail or run a 
	 * command. 
	 * </li>
	 * <li>
	 * 1: Informational - This state is issued when a significant normal
	 * event occurs. 
	 * </li>
	 * <li>
	 * 2: Warning - This severity is used for significant events that 
	 * might become urgent if not addressed. 
	 * </li>
	 * <li>
	 * 3: Critical - This severity is for urgent situations requiring 
	 * immediate attention. 
	 * </li>
	 */
	public static final int STATE_SEVERITY 			= 0x01;
	/**
	 * For zOS systems this is the virtual storage address of the actual 
	 * situation instance.
	 */
	public static final int STATE_OBJECT_ID 		= 0x02;
	/**
	 * Since we have only one interceptor, it's type is TSCRI
	 */
	public static final int STATE_OBJECT_TYPE 		= 0x03;
	/**
	 * For zOS systems this is the virtual storage address of the actual 
	 * situation instance which is ALSO stored in the mappedEvent.objectId 
	 * member. The only real difference is that in the typical client, an 
	 * objectId of 0x06C6E0B8 isn't all that informative so we define this
	 * little beauty.
	 */
	public static final int STATE_OBJECT_NAME 		= 0x04;
	/**
	 * One of the following values:<br>
	 * <li>
	 * 0: No Action
	 * </li>
	 * <li>
	 * 1: State Added
	 * </li>
	 * <li>
	 * 2: State Removed
	 * </li>
	 * <li>
	 * 3: Event Deleted
	 * </li>
	 * Note that for zOS interceptors we only receive 1 and 2
	 */ 
	public static final int STATE_ACTION 			= 0x05;
	/**
	 * Acknowledgement status of the event. One of the following values:<br>
	 * <li>
	 * 0: Not acknowledged
	 * </li>
	 * <li>
	 * 1: Acknowledged
	 * </li>
	 * <li>
	 * 2: Expired
	 * </li>
	 * <li>
	 * 3: Resurfaced
	 * </li>
	 * <p>
	 * Note that zOS interceptors should only report 0 and 1
	 */
	public static final int STATE_ACKNOWLEDGED 		= 0x06;
	/**
	 * Acknowledged status of state within the component. One of the 
	 * following values:<br>
	 * <li>
	 * 0: Not acknowledged
	 * </li>
	 * <li>
	 * 1: Acknowledged
	 * </li>
	 * <li>
	 * 2: Expired
	 * </li>
	 * <li>
	 * 3: Resurfaced
	 * </li>
	 */ 
	public static final int STATE_STATE_ACKNOWLEDGED = 0x07;
	/**
	 * This is the state severity within the component. It can have one
	 * of the following values:<br>
	 * <li>
	 * 0: Indeterminate - This state does not send mail or run a command.
	 * </li>
	 * <li>
	 * 1: Informational - This state is issued when a significant normal 
	 * event occurs.
	 * </li>
	 * <li>
	 * 2: Warning - This severity is used for significant events that 
	 * might become urgent if not addressed.
	 * </li>
	 * <li>
	 * 3: Critical - This severity is for urgent situations requiring 
	 * immediate attention.
	 * </li>
	 */
	public static final int STATE_STATE_SEVERITY 	= 0x08;
	
	/**
	 * Recent operation on the event
	 */
	public static final int NO_ACTION 				= 0x00;
	public static final int STATE_ADDED 			= 0x01;
	public static final int STATE_REMOVED 			= 0x02;
	public static final int EVENT_DELETED 			= 0x03;

	/**
	 * Whether the event has been acknowledged by someone
	 */
	public static final int NOT_ACKNOWLEDGED		= 0x00;
	public static final int IS_ACKNOWLEDGED			= 0x01;
	public static final int IS_EXPIRED				= 0x02;
	public static final int IS_RESURFACED			= 0x03;
	
	public String stateName;
	/**
	 * These are Integer objects rather than int, so they can be null when a severity was not
	 * supplied.
	 */
	public Integer severity;
	public int operation;
	public int acknowledged;
	public int stateAcknowledged;
	public Integer objectSeverity;
	public MappedEvent eventInfo;

	/** 
	 * Our own static subclass of binary pred will allow us to sort state
	 * events based on severity.<br>
	 */
	public static class Sorter implements BinaryPredicate
	{
		public static final int ASCENDING = 1;
		public static final int DESCENDING = 2;

		private int sortSequence;

		/** 
		 * We allocate the object and set the default sort sequence to >>>DESCENDING<<<
		 * so we will get sorted events in order of highest severity first
		 */
		public Sorter()
		{
			sortSequence = Sorter.DESCENDING;
		}

		public boolean execute(java.lang.Object object1, java.lang.Object object2)
		{
			boolean result = false;
			
			// A null or non-MappedEvent argument makes both orders compare false, so such elements
			// count as equal to everything during a sort.
			if
			( 
				object1 != null && object1 instanceof MappedEvent && 
				object2 != null && object2 instanceof MappedEvent 
			)
			{
				switch( sortSequence )
				{
					case ASCENDING:
						// Severity is compared with < and >, so equal severities give false in
						// both directions, which keeps this a strict ordering as a sort predicate
						// needs.
						result = ((MappedEvent)object1).severity < ((MappedEvent)object2).severity;
						break;
					case DESCENDING:
						result = ((MappedEvent)object1).severity > ((MappedEvent)object2).severity;
						break;
				}
			}
			return result;
		}

		/** 
		 * Set the sort sequence.<br>
		 * @param sortSequence <b>one</b> of <b>ASCENDING</b> or <b>DESCENDING</b>
		 * defined in this class.
		 * default: DESCENDING
		 */
		public void setSortSequence( int sortSequence )
		{
			// Any value other than 1 or 2 falls back to DESCENDING, which here is also the
			// default.
			if( sortSequence >= 1 && sortSequence <= 2 )
				this.sortSequence = sortSequence;
			else
				this.sortSequence = DESCENDING;

		}
	}

	/** 
	 * Our own static subclass of binary pred will allow us to sort state
	 * events based on their update timestamp
	 */
	public static class UpdateTimestampSorter implements BinaryPredicate
	{
		public static final int ASCENDING=1;
		public static final int DESCENDING=2;

		private int sortSequence;

		public UpdateTimestampSorter()
		{
			// Unlike Sorter, this starts ASCENDING, so the oldest update comes first. However, an
			// invalid value passed to setSortSequence still selects DESCENDING, not the initial
			// order.
			sortSequence = UpdateTimestampSorter.ASCENDING;
		}

		public boolean execute(java.lang.Object object1, java.lang.Object object2)
		{
			boolean result = false;

			if
			( 
				object1 != null && object1 instanceof MappedEvent && 
				object2 != null && object2 instanceof MappedEvent 
			)
			{
				switch( sortSequence )
				{
					case ASCENDING:
						// A null updateTimeStamp on either event throws a NullPointerException
						// here, because only the events themselves are checked for null.
						result = ((MappedEvent)object1).updateTimeStamp.before(((MappedEvent)object2).updateTimeStamp);
						break;
					case DESCENDING:
						result = ((MappedEvent)object1).updateTimeStamp.after(((MappedEvent)object2).updateTimeStamp);
						break;
				}
			}
			return result;
		}

		/** 
		 * Set the sort sequence.<br>
		 * @param sortSequence <b>one</b> of <b>ASCENDING</b> or <b>DESCENDING</b>
		 * defined in this class. Any other value selects DESCENDING.
		 * Initial sequence: ASCENDING
		 */
		public void setSortSequence( int sortSequence )
		{
			// This is the same range check as Sorter.setSortSequence. It only works while
			// ASCENDING and DESCENDING remain 1 and 2.
			if( sortSequence >= 1 && sortSequence <= 2 )
				this.sortSequence = sortSequence;
			else
				this.sortSequence = DESCENDING;

		}		
	}
}
