package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

/**
 * A CommonEventObserver receives notification of asynchronous common events
 * from the ITECS used to support the operation of the the local Hub connectors
 * (HubConnector and TecConnector). These notifications are
 * delivered from loosely-coupled EventHandler classes. The CommonEventObserver
 * will check the currently registered EventHandler type and discard events that
 * the registered EventHandler will not process.
 * @packagedoc The candle.fw.model package contains the data abstraction classes for use by the HubConnector
 *as well as the TecConnector.  The main classes are Request, which provides logic around the
 *construction of well received sql query expressions and Table, which provides a model harness
 *for the query resulting "table like structure" which may be used directly or via an extension
 *of an appropriate AbstractTableModel class in a UI setting
 */
public class CommonEventObserver
    extends EventObserver
{
   /**
    * Copyright statement.
    */
   public static final String IBMCopyright =

       "Licensed Materials-Property of Example Corp\n5724-C04"+"\n" +
       "Copyright Example Corp 1998,2021 All Rights Reserved"+"\n" +
       "US Govt Users Restricted Rights-Use,duplication or"+"\n" +
       "disclosure restricted by GSA ADP Schedule Contract w/Example Corp" ;

   /**
    * Trace unit.
    */
   static Unit unit = null ;
   static
   {
       unit = new Unit("CommonEventObserver","candle.fw.model","1.5") ;
   }

   /**
    * List of queued statuses, or <code>null</code> if there is currently none.
    */
   protected Array queuedStatuses ;


   /**
    * Constructor.
    */
   public CommonEventObserver()
   {
       Function fn = unit.entry(entryOf.Public,"CommonEventObserver()") ;
       fn.exit() ;
   }

   /**
    * Constructor.
    * @param handler <code>EventHandler</code> to use when processing the
    * events.
    */
   public CommonEventObserver( EventHandler handler )
   {
       super( handler ) ;
       Function fn = unit.entry(entryOf.Public,
                                "CommonEventObserver(EventHandler)") ;
       fn.exit() ;
   }

   /**
    * Constructor.
    * @param handler <code>EventHandler</code> to use when processing the
    * events.
    * @param enabled value indicating whether event dispatching is enabled
    */
   public CommonEventObserver( EventHandler handler, boolean enabled )
   {
       super( handler, enabled ) ;
       Function fn = unit.entry(entryOf.Public,
                                "CommonEventObserver(EventHandler,boolean)") ;
       fn.exit() ;
   }

   /**
    * Enables/disables accumulation of connector statuses. If accumulation is
    * disabled, any accumulated statuses will be dispatched.
    * @param mode <code>true</code> to enable accumulation
    */
   public void accumulateEvents( boolean mode )
   {
       Function fn = unit.entry(entryOf.Public,
                                "accumulateEvents(boolean)") ;

       // If the mode is being enabled, create new Array for
       // accumulated statuses. If disabling, send accumulated statuses.
       if ( mode )
       {
           if ( fn.isTracing(classOf.Detail) )
               fn.print( "Connector status accumulation enabled" ) ;

           queuedStatuses = new Array() ;
       }
       else
       {
           if ( fn.isTracing(classOf.Detail) )
               fn.print( "Connector status accumulation disabled. "
                         + "Accumulated connector statuses will now be "
                         + "dispatched" ) ;

           if ( queuedStatuses != null )
           {
               // Statuses are delivered in the order they arrived, and the lock is held while the
               // handler runs. The cast assumes the handler still implements
               // CommonEventHandlerInterface; otherwise a ClassCastException is thrown.
               synchronized ( this )
               {
                   // Send the accumulated statuses
                   for ( int i = 0 ; i < queuedStatuses.size() ; i++ )
                   {
                       Array statuses =
                           (Array)queuedStatuses.at(i) ;
                       ((CommonEventHandlerInterface)getEventHandler())
                           .processConnectorStatus( statuses ) ;
                   }

                   // Empty the list and clear it
                   queuedStatuses.clear() ;
                   // Setting the queue to null is the signal to operationCompleted that statuses
                   // should be sent straight to the handler again.
                   queuedStatuses = null ;
               }
           }
       }

       // Call super to make the new event accumulation mode take effect.
       super.accumulateEvents( mode ) ;

       fn.exit() ;
   }

   /**
    * <code>Operation</code> done.
    * @param operation operation that just finished.
    */
   public void operationCompleted( Operation operation )
   {
       Function fn = unit.entry(entryOf.Public,"operationCompleted(Operation)");

       PBasedRequest request = (PBasedRequest)operation ;

       // Check if this is from the HUB and is a CEV object
       if ( "CEV".equals(request.getObjectType()) &&
            (request.getResult() instanceof PBasedTable) )
       {
           // Get the MappedEvent from the Table
           MappedEvent me =
               (MappedEvent)
               ((PBasedTable)request.getResult())
               .getProperty("-1025");

           // Anything to dispatch?
           if ( me != null )
           {
               if ( me.type.equals("CEV_STATUS") )
               {
                   // Is the current event handler interested in connector
                   // statuses?
                   if ( getEventHandler() instanceof CommonEventHandlerInterface )
                   {
                       // Get connector status from MappedEvent
                       Array statuses = (Array)me.extra;

                       // Queue these statuses if necessary
                       synchronized ( this )
                       {
                       if ( queuedStatuses != null )
                       {
                           // This add is inside the lock taken by accumulateEvents, so it
                           // cannot run at the same time as a flush.
                           queuedStatuses.add( statuses ) ;

                           if ( fn.isTracing(classOf.Detail) )
                               fn.print( "Queued connector status = "
                                         +statuses + "." ) ;
                       }
                       // If we're not queuing statuses, dispatch the statuses
                       // to the registered event handler.
                       else
                       {
                           ((CommonEventHandlerInterface)getEventHandler())
                               .processConnectorStatus( statuses ) ;
                       }
                       }
                   }
                   // Connector-status events are consumed here and never reach
                   // super.operationCompleted, even when the handler does not accept connector
                   // statuses, in which case they are silently dropped.
                   return ;
               }
               else
               {
                   // Set the result of the request to a table containing the
                   // mapped data
                   request.setResult( me.mapExtraToTable() );
               }
           }
       }

       // Propagate the event completion notification
       super.operationCompleted( operation );

       fn.exit() ;
   }

   /**
    * Dispatches a table of common events to the <code>EventHandler</code> if one is
    * registered, and event processing is enabled
    * @param eventData events to dispatch
    */
   public void dispatchEvents( PBasedTable eventData )
   {
       Function fn =  unit.entry(entryOf.Public,
                                 "dispatchEvents(PBasedTable)");

       // Create a SitEvent out of the Table
       SitEvent se = new SitEvent() ;
       se.eventData = eventData ;

       // Process the event if one is registered, and it will be processed
       if ( willProcess(eventData) && (getEventHandler() != null) )
       {
           getEventHandler().processEvent( se ) ;
       }

       fn.exit() ;
   }

   /**
    * Returns <code>true</code> if the table of event data will be
    * processed by observer, <code>false</code> otherwise.
    * @param eventData table of events to evaluate
    * @return <code>true</code> if the table of event data is not
    * <code>null</code>.
    */
   public boolean willProcess( PBasedTable eventData )
   {
       Function fn =  unit.entry(entryOf.Public,
                                 "willProcess(PBasedTable)");

       // The only rule at this level is non-null; an empty table is still dispatched.
       return fn.exitFunction( eventData != null ) ;
   }
}
