package candle.fw.model;

/**
 * An event observer listens to operations changing status to COMPLETED. At the
 * proper moment, which is up to the concrete implementation, it hands the
 * event data on to its consumer.
 */
public interface EventObserverInterface {
    

    /**
     * This returns the consumer that events are handed to. It may be null if no consumer has been
     * set.
     */
    public EventConsumer getConsumer();
    
    /**
     * This sets the consumer that receives the event data when the implementation decides to hand
     * it on.
     */
    public void setConsumer(EventConsumer newEventConsumer);
    
    /**
	 * <p> Called by creators of this observer to indicate that a consumer or handler 
	 * should not use this observer any longer. Called by consumer of this observer
	 * to indicate that it should free any resources this observer is using.
     **/
    
    public void cleanup();
    
    /**
     * <p>
     * Dispatch an event. This is where the subclass puts its event specific
     * processing. Your code must be thread safe.
     * </p>
     * 
     * @param event
     *            the event to dispatch
     **/

    public abstract void dispatchEvents(PBasedTable event);
    
    /**
     * <p> Find out whether or not this observer wants to process the 
     * 	passed in table. 
     * </p>
     * @param table candidate table
     * @return true, if this observer wants to process the table.
     **/

    abstract public boolean willProcess(PBasedTable table);
  

}
