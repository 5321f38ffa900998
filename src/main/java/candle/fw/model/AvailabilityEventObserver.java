package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

/**
 * An event observer handles incoming events and performs appropriate actions.
 * This particular observer handles availability events specifically.  An
 * availability event is defined as a change in an object's availability state
 * (such as "online", "offline", etc.).
 */
public class AvailabilityEventObserver extends EventObserver 
{

    // Unit static field
    static Unit unit = null;

    static {
        unit = new Unit("AvailabilityEventObserver", "candle.fw.model", "1.1");
    }
    
    /**
     * Availability events avaialble in the mapped events table.  Each column
     * name is provided as a constant for ease of use.
     */
    public interface AvailabilityEventMap 
    {
    	/**
    	 * These constants are column indexes into each row of the mapped event table.
    	 */
    	public static final int OBJECTID   = 0;
    	public static final int OBJECTTYPE = 1;
    	public static final int CONTEXTID  = 2;
    	public static final int ACTION     = 3;
    }

    /**
     * Constructs a new <code>AvailabilityEventObserver</code> instance.
     */		
    public AvailabilityEventObserver() {}

    /**
     * Constructs a new <code>AvailabilityEventObserver</code> instance
     * specifying the event handler to use.
     *
     * @param handler to use for processing events
     */		
    public AvailabilityEventObserver(EventHandler handler) 
    {
    	// The handleBasedOnAttrNameValue flag defaults to true.
    	this(handler, true);
    }

    /**
     * Constructs a new <code>AvailabilityEventObserver</code> instance
     * specifying the event handler to use.
     *
     * @param handler                    to use for processing events
     * @param handleBasedOnAttrNameValue flag passed on to the base observer
     */		
    public AvailabilityEventObserver(EventHandler handler, boolean handleBasedOnAttrNameValue) 
    {
    	super(handler, handleBasedOnAttrNameValue);
    }

    /**
     * Determines whether this event observer will handle a particular event.  In
     * this case, this method will look for a valid "MappedEvent" object
     * associated with the event table of "type = AVAILEVENT".
     *
     * @param event  the event table to test
     * @return true, if it will be handled
     */
    @Override
    public boolean willProcess(PBasedTable event) 
    {
    	    	
      Function __uFn = unit.entry(entryOf.Private,"willProcess(PBasedTable)");
      
      boolean returnValue = false;
      // The mapped event definition is stored under property "-1025". A table without it is never
      // processed.
      MappedEvent mappedEvent = (MappedEvent) event.getProperty("-1025");
      
      if (mappedEvent != null)
      {
        // The type is compared with "AVAILEVENT" exactly and is case-sensitive.
        if (mappedEvent.type.equals("AVAILEVENT")) 
        {
      	  returnValue = true;
        }
      }
      
      return __uFn.exitFunction(returnValue);
    }

    /**
     * Dispatches each event in given event table as an availability change event
     * and forwards it to the event handler.
     *
     * @param event the received event table
     */
    @Override
    public void dispatchEvents(PBasedTable event) 
    {
    	
      Function __uFn = unit.entry(entryOf.Private,"dispatchEvents(PBasedTable)");
        
      // The same check guards dispatch, so tables of the wrong type are dropped and only traced at
      // Detail level.
      if (willProcess(event)) 
      {
        // Print out the mapped event definition for debugging purposes only.
        if (__uFn.isTracing(classOf.Detail))
        {
          MappedEvent mappedEvent = (MappedEvent) event.getProperty("-1025");
          
          __uFn.print("Mapped Event being processed: ");
          __uFn.print(mappedEvent.toString());
        }

        // Process each row of the event table individually.
        for (int rowIndex = 0; rowIndex < event.size(); rowIndex++) 
        {
          // Get the row from the event table.
          Sequence currentRow = event.getRow(rowIndex);
          
          // If action is not == 0 then recover the details of the event.
          if (((Number) currentRow.at(AvailabilityEventMap.ACTION)).intValue() != 0) 
          {
        	// Get the object identifier (OID).
            String objectId = (String) currentRow.at(AvailabilityEventMap.OBJECTID);
          
            // If the OID is not "empty" then process the event; otherwise
            // the event is ignored.
            if (objectId != null && objectId.length() > 0) 
            {
              AvailabilityEvent availEvent = new AvailabilityEvent();
            
              availEvent.objectId = objectId;
              availEvent.objectType = (String) currentRow.at(AvailabilityEventMap.OBJECTTYPE);
              // CONTEXTID also has to be a Number, and only its int value is kept.
              availEvent.contextId = ((Number) currentRow.at(AvailabilityEventMap.CONTEXTID)).intValue();
              availEvent.objectAction = ((Number) currentRow.at(AvailabilityEventMap.ACTION)).intValue();
            
              // event ready... forward to the event handler for processing.
              forwardEvent(availEvent);
            } 
            else if (__uFn.isTracing(classOf.Detail))
            {
              __uFn.print("Availability Event received has no Object Id; event being ignored: ");
              __uFn.print("--> Object Id    = " + currentRow.at(AvailabilityEventMap.OBJECTID));
            }
          }
        }
      } 
      else if (__uFn.isTracing(classOf.Detail))
      {
        __uFn.print("Error: Received event has no corresponding event information or is of wrong type; event being ignored");
        __uFn.print("Error: Received event: " + event.toString());
      }
      
      __uFn.exit();
    }


  /**
   * Forward this event to the event handler to do the actual processing
   * 
   * @param event the event being forwarded
   */
  private void forwardEvent(AvailabilityEvent event) 
  {
      Function __uFn = unit.entry(entryOf.Private,"forwardEvent(AvailabilityEvent)");
        
      // A failure in the handler is caught here and is only traced, so the remaining rows still
      // get dispatched.
      try 
      {
          eventHandler.processEvent(event);
      } 
      catch(Exception exception) 
      {
          if (__uFn.isTracing(classOf.Error))
          {
            // Print the event details if the event cannot be processed.
            __uFn.print("EXCEPTION: Error occurred while processing availability event in handler");
            __uFn.print("EXCEPTION: " + exception.toString());
            __uFn.print("EXCEPTION: Availability event being processed: ");
            __uFn.print("           --> Object Id     = " + event.objectId);
            __uFn.print("           --> Object Type   = " + event.objectType);
            __uFn.print("           --> Context Id    = " + event.contextId);
            __uFn.print("           --> Object Action = " + event.objectAction);
          }
      }

      __uFn.exit();
  }      
}
