package candle.fw.model;

import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Interpreter;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.lang.reflect.Method;

/**
 * A component that observes state event information
 * in the model and forwards it as state events to its event handler.
 *
 * @see candle.fw.model.StateEvent
 */

public class StateEventObserver extends EventObserver
{
   private static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

   public static Class    classUserManager        = null;
   public static Method   methodGetCurrentUser    = null;

   public static Class    classSGraphContext      = null;
   public static Class    classPushKeyedContext   = null;
   private static boolean isIgnoreEventsFromMissingSourceEnabled = false;


   private static String ignoreEventsFromMissingSourceOption =
      CNPGlobalAppContext.getProperty("tep.ignore.event.from.missing.source");

   static
   {
      // The option is read once at class load, so changing the property later has no effect on
      // this observer.
      if (ignoreEventsFromMissingSourceOption != null &&
          ignoreEventsFromMissingSourceOption.equalsIgnoreCase("true"))
      {
         isIgnoreEventsFromMissingSourceEnabled = true;
      }
   }

   static Unit unit = null;

   static
   {
      unit       = new Unit("StateEventObserver", "candle.fw.model", "1.12.1.6");

      // Each class is loaded by name at startup. The first failure is swallowed and leaves that
      // field and every later one null. A null methodGetCurrentUser disables user checks, and a
      // null context class matches no context.
      try
      {
         classUserManager     = Class.forName("candle.fw.model.UserManager");
         methodGetCurrentUser = classUserManager.getMethod("getCurrentUser",
                                                   (Class [])null);
         classSGraphContext   = Class.forName("candle.fw.pres.SGraphContext");
         classPushKeyedContext= Class.forName("candle.fw.pres.PushKeyedContext");
      }
      catch(Exception e)
      {
         ;
      }
   }

   /**
    * These are the column positions of a state row. The dispatch and logging code read columns by
    * these numbers, so the order must match the table layout.
    */
   public interface StateEventMap
   {
      int STATENAME          = 0;
      int SEVERITY           = 1;
      int OBJECTID           = 2;
      int OBJECTTYPE         = 3;
      int OBJECTNAME         = 4;
      int ACTION             = 5;
      int ACKNOWLEDGED       = 6;
      int STATE_ACKNOWLEDGED = 7;
      int OBJECT_SEVERITY    = 8;
   }


   public StateEventObserver()
   {
      Function f = unit.entry(entryOf.Public, "StateEventObserver()");

      if (f.isTracing(classOf.Detail))
      {
         f.print("TEP startup ignoreEventsFromMissingSourceOption = " +
                 ignoreEventsFromMissingSourceOption);
      }
      f.exit();
   }


   /**
    * Constructs a StateEventObserver instance that will pass
    * events on to the given handler.
    */
   public StateEventObserver(EventHandler handle)
   {
      // Delegates with checkAuthority set to true.
      this(handle, true);
      unit.entry(entryOf.Public, "StateEventObserver(EventHandler)").exit();
   }


   /**
    * Constructs a StateEventObserver instance that will pass
    * events on to the given handler.  The "checkAuthority"
    * value is passed on to the parent observer.
    */
   public StateEventObserver( EventHandler handle, boolean checkAuthority )
   {
      super(handle, checkAuthority);
      unit.entry(entryOf.Public, "StateEventObserver(EventHandler,boolean)").exit();
   }


   /**
    * Tell this observer to fully initialize itself.  It must be
    * initialized before events will be handled.  The current user,
    * if any, must be permitted to view events; the parent observer
    * is then initialized with the given PBased object.
    */
   @Override
   public Object initialize( MutablePBased pbase )
   {
       Function f = unit.entry( entryOf.Public, "initialize(MutablePBased)" );

       User user=getCurrentUser();
       // A null user, meaning no user manager or no current user, is allowed to continue without
       // this permission check.
       if((user!=null) && !user.isPermitted("KFW/EVENT/*/VIEW"))
          throw new SecurityException("User not authorized for Status Display / View");

       // Initialization reaches the parent only after the permission check passes; a refused user
       // gets a SecurityException and the parent is never initialized.
       super.initialize(pbase);

       return (f.exitFunction(this));
   }


   /**
    * Establishes a dispatch scoping filter, in the form of an Object Id. Once set, the
    * dispatch of event states is stopped as soon as a state row with the identified
    * object id is recognized during event iteration. A null or empty id resets the filter.
    * @see #resetDispatchScopingFilterId()
    */
   public void setDispatchScopingFilterId(String aid)
   {
       Function f = unit.entry( entryOf.Public, "setDispatchScopingFilterId(String)" );

       // Null and empty ids both clear the filter, so an empty id can never be used as a filter
       // value.
       if ((aid == null) || (aid.length() == 0))
       {
           resetDispatchScopingFilterId();
       }
       else
       {
           dispatchScopingFilterId = aid;
       }

       if ((f.isTracing(classOf.Detail)) && (dispatchScopingFilterId != null))
       {
           f.print("State event dispatch scoping filter set to object id: " + dispatchScopingFilterId);
       }

       f.exit();
   }


   /**
    * Resets (removes) the dispatch scoping filter from this instance. Once reset, all
    * subsequent event states will be dispatched.
    * @see #setDispatchScopingFilterId(String)
    */
   public void resetDispatchScopingFilterId()
   {
       Function f = unit.entry( entryOf.Public, "resetDispatchScopingFilterId(String)" );

       dispatchScopingFilterId = null;

       if (f.isTracing(classOf.Detail))
       {
           f.print("State event dispatch scoping filter has been reset");
       }

       f.exit();
   }


   /**
    * Establishes a dispatch scoping filter, in the form a severity level. Once set, the
    * effect of the filter is to bypass all updates that have both an object severity and
    * an event severity <b>exceeding</b> the specified threshold. For example, a threshold
    * (aid) of 1 will cause all object/event state updates with both severities of 2 and
    * above to be ignored. A negative threshold resets the filter.
    * @see #resetDispatchSeverityFilter()
    */
   public void setDispatchSeverityFilter(int aid)
   {
       Function f = unit.entry( entryOf.Public, "setDispatchSeverityFilter(int)" );

       // Any negative value clears the filter. Zero is a valid threshold that skips rows whose
       // object and event severity are both above 0.
       if (aid < 0)
       {
           resetDispatchSeverityFilter();
       }
       else
       {
           dispatchSeverityFilter = aid;
       }

       // After a reset the filter is -1, so nothing is printed here.
       if ((f.isTracing(classOf.Detail)) && (dispatchSeverityFilter > -1))
       {
           f.print("State event dispatch severity limit has been set to: " + dispatchSeverityFilter);
       }

       f.exit();
   }


   /**
    * Resets (removes) the dispatch severity filter from this instance.
    * @see #setDispatchSeverityFilter(int)
    */
   public void resetDispatchSeverityFilter()
   {
       Function f = unit.entry( entryOf.Public, "resetDispatchSeverityFilter()" );

       // -1 is the "no filter" marker; dispatch applies the filter only when the value is above
       // -1.
       dispatchSeverityFilter = -1;

       if (f.isTracing(classOf.Detail))
       {
           f.print("State event dispatch severity filter has been reset");
       }

       f.exit();
   }


    /**
     * Returns true if the PBased object is a state event notification and,
     * when ignoring events from missing sources is enabled, its path is valid.
     */
    @Override
    public boolean willProcess(PBasedTable info)
    {
        Function f = unit.entry(entryOf.Private, "willProcess(PBasedTable)");

        // Try to dig out the event
        boolean willProcess = false;
        MappedEvent event = (MappedEvent)info.getProperty("-1025");

        if (event != null)
        {
            // Only the event type decides here. A table without a mapped event is never processed.
            willProcess = event.type.equals("STATEEVENT");
        }

        // If an event will be processed and the Ignore Non Existent Path
        // capability has been turned on, see if the path of the received
        // event object id is a valid path; if it is, process the event;
        // if it is not, drop the event!
        if (f.isTracing(classOf.Detail))
        {
           f.print("isIgnoreEventsFromMissingSourceEnabled = " +
                   isIgnoreEventsFromMissingSourceEnabled);
        }

        // The path check runs only for STATEEVENT notifications and only when the startup property
        // is true.
        if (willProcess && isIgnoreEventsFromMissingSourceEnabled)
        {
           try
           {
              if (f.isTracing(classOf.Detail))
              {
                 f.print("IZ97984 - checking path for event id = " + event.id);
              }
              // Any exception from the path check leaves willProcess false, so the event is
              // dropped and not passed on.
              willProcess = shouldPathEventBeProcessed(info);
           }
           catch(Exception e)
           {
              if (f.isTracing(classOf.Error))
              {
                 f.print("Exception ignored during path check, willProcess = " +
                          willProcess + ", exception: " + e);
              }
           }

           if (f.isTracing(classOf.Detail))
           {
              f.print("IZ97984 - event id " + event.id + (willProcess ? " WILL ":  " WILL NOT ")+ "be processed");
           }
        }

        return f.exitFunction(willProcess);
    }


    /**
     * If the path associated with the id in the event is valid, return TRUE to
     * allow the event to be processed.  If it is not, return false so the event
     * is ignored.
     */
    protected boolean shouldPathEventBeProcessed(PBasedTable info)
    {
        Function f = unit.entry(entryOf.Restricted, "shouldPathEventBeProcessed(PBasedTable)");
        boolean  willProcess = false;

        if (info != null)
        {
            // An empty or null table is never processed.
            if (info.getRowCount() > 0)
            {
               Object navigatorContext = null;

               // First see if we are handling keyed navigation, that is, if
               // our eventHandler has a context set
               Object context = eventHandler.getContext();
               if (context != null)
               {
                  // The context class is compared exactly, so subclasses of SGraphContext or
                  // PushKeyedContext are not recognised and yield no navigator context. Any other
                  // non-null context type also yields none, and the event is dropped.
                  if (context.getClass().equals(classSGraphContext))
                  {
                     navigatorContext = context;
                  }
                  else
                  {
                     if (context.getClass().equals(classPushKeyedContext))
                     {
                        navigatorContext = Interpreter.invokeMethod(
                           "candle.fw.pres.PushKeyedContext",
                           "getNavigatorContext", (Object[])null,
                           (Class[])null, context );
                     }
                  }
               }
               else
               {
                  // this is a non-keyed context, so just get the navigator context
                  navigatorContext = getNavigatorContext();
               }

               // Without a navigator context the method returns false, so with the option enabled
               // these events are dropped.
               if (navigatorContext != null)
               {
                   // First, expand the branch down to the nodes of the event rows
                   // so we will have it loaded
                   int eventCnt = info.getRowCount();
                   // Object ids come from column 2 of each row, the OBJECTID position, and are
                   // cast to String.
                   String [] args = new String[eventCnt];
                   for (int ndx = 0; ndx < eventCnt; ndx++)
                   {
                       args[ndx] = (String)info.getCell(ndx, StateEventMap.OBJECTID);
                   }
                   // expand only down to the node
                   Interpreter.invokeMethod(
                      "candle.fw.pres.SGraphContext",
                      "expandBranchToNode",
                      new Object[] {args, Boolean.FALSE},
                      new Class[] {String[].class, boolean.class}, navigatorContext);

                   // object id of the first event row
                   Object rootId = info.getCell(0, StateEventMap.OBJECTID);

                   // find the model node with that id
                   PropertySet matchFields = new PropertySet();
                   matchFields.putProperty("-1020", rootId);

                   PBasedGraph pbg = (PBasedGraph)Interpreter.invokeMethod(
                   "candle.fw.pres.SGraphContext", "getModel", navigatorContext);
                   PBased graphNode = pbg.findFirst(matchFields);

                   if (graphNode != null)
                   {
                       // the managed system id held by the navigator's model
                       Object sgc = Interpreter.invokeMethod("candle.fw.pres.SGraphContext",
                                                             "getModel",
                                                             navigatorContext);

                       Integer managedSystemId = (Integer)((PBased)sgc).getProperty("-5008");

                       // the node accepts the event if it lists no allowed
                       // managed system ids or if they include the model's one
                       Array allowedIds = (Array)graphNode.getProperty("-5009");
                       // A node with no allowed-id list accepts every managed system. A node with
                       // a list accepts only the model's id, compared as an Integer.
                       if (allowedIds == null)
                       {
                          willProcess = true;
                       }
                       else if (allowedIds.contains(managedSystemId))
                       {
                          willProcess = true;
                       }
                   }
               }
            }
        }

        return f.exitFunction(willProcess);
    }



     /**
      * Gets the Navigator of the Workplace and then its current context.
      * Currently, only SGraphContext is supported; if the Navigator is missing,
      * contains no context or the context is not of the recognized type,
      * <CODE>null</CODE> is returned.
      */
     public Object getNavigatorContext()
     {
         Function f = unit.entry(entryOf.Public, "getNavigatorContext()");
         Object rc = null;

         Object workplace = null;
         Object navigator = null;
         workplace=Interpreter.invokeMethod("candle.fw.pres.Workplace",
                                             "getWorkplace",  (Object[])null,
                                             (Class[])null, null);

         // now that we have the workplace, get its navigator
         Object wpNavigator = Interpreter.invokeMethod("candle.fw.pres.Workplace",
                                                       "getNavigator",  (Object[])null,
                                                       (Class[])null, workplace);

         if (f.isTracing(classOf.Detail))
         {
            f.print("Found Navigator is Workplace Navigator");
         }

         navigator = wpNavigator;

         if (navigator == null)
         {
            if (f.isTracing(classOf.Error))
            {
               f.print("Warning. Navigator not found");
            }
         }
         else
         {
            // now we need the current Navigator context
            Object nctx = Interpreter.invokeMethod("candle.fw.pres.Navigator",
                                                   "getCurrentContext", navigator);

            if (nctx == null)
            {
               if (f.isTracing(classOf.Error))
               {
                  f.print("Warning. Navigator context not found");
               }
            }
            else if (!nctx.getClass().equals(classSGraphContext))
            {
               if (f.isTracing(classOf.Error))
               {
                  f.print("Warning. Navigator context not SGraphContext: " +
                                nctx.getClass().getName());
               }
            }
            else // we have an SGraphContext instance, return that
            {
               if (f.isTracing(classOf.Detail))
               {
                   f.print("Navigator context found");
               }

               rc = nctx;
            }
         }

         return f.exitFunction(rc);
      }

    /**
     * Processes a state event and publishes it to <CODE>eventHandler</CODE>
     * if it has satisfied the filter: one state event per accepted row,
     * followed by one state event for the event itself.
     */
    @Override
    public void dispatchEvents(PBasedTable info)
    {
        Function f = unit.entry(entryOf.Private, "dispatchEvents(PBasedTable)");

        if (willProcess(info))
        {
            StateEvent evt = null;
            // Extract the map, data and extra information from the
            // PBased table
            MappedEvent mappedEvent = (MappedEvent)info.getProperty("-1025");
            PBasedTable eventRows   = mappedEvent.mapDataToTable();
            PBasedTable userArea    = mappedEvent.mapExtraToTable();

            if (f.isTracing(classOf.Detail))
            {
                f.print("Mapped Event being processed: ");
                f.print(mappedEvent.toString());
            }

            int op = 0;
            int acknowledged=0;
            Integer sev = new Integer(-1);

            String state = "";

            int objectSeqno = 0;
            // The delta status is read from the user area with the first row and holds for every
            // row of the event.
            boolean isDeltaForceForEvent=false;
            boolean isDeltaForceForRule=false;
            boolean isDeltaDeleteForAll=false;

            // Rows come from the incoming table, while the closing event's object id comes from
            // the mapped event's data table.
            for (int ndx=0; ndx<info.size(); ndx++)
            {
                Sequence aRow = info.getRow(ndx);

                // If a state row matches the scoping filter id,
                // bypass dispatch of this and all other state event updates.
                if ((dispatchScopingFilterId != null) && (dispatchScopingFilterId.equals((String)aRow.at(StateEventMap.OBJECTID))))
                {
                    if (f.isTracing(classOf.Detail))
                    {
                       f.print("State event sequence iteration " +
                                     "terminated due to scoping filter match: " +    dispatchScopingFilterId);
                    }

                    f.exit();
                    return;
                }

                // Active filtering is only carried out when the filter references a valid severity level;
                // if both this row's object and event state severity exceed the filter threshold,
                // the row will be ignored
                if (dispatchSeverityFilter > -1)
                {
                    // A row is skipped only when both the object severity and the event severity
                    // are above the filter. With filter 1, object 3 and event 2 skip the row;
                    // object 3 and event 1 keep it, with object severity rewritten to 1.
                    int objectSeverity = ((Number)aRow.at(StateEventMap.OBJECT_SEVERITY)).intValue();

                    if (objectSeverity > dispatchSeverityFilter)
                    {
                        int eventSeverity = ((Number)aRow.at(StateEventMap.SEVERITY)).intValue();

                        if (eventSeverity > dispatchSeverityFilter)
                        {
                            if (f.isTracing(classOf.Detail))
                            {
                               f.print("State event bypassed due to object severity " +
                                             "or event severity being > than severity filter");
                               f.print("Object severity <" + objectSeverity + ">, event severity <" +
                               eventSeverity + ">, filter severity <" + dispatchSeverityFilter + ">");
                            }

                            continue;
                        }
                        else
                        {
                           // the object severity exceeds the filter, so use the event severity instead
                           aRow.put(StateEventMap.OBJECT_SEVERITY, (Object)aRow.at(StateEventMap.SEVERITY));
                        }
                    }
                }

                // Only the first table row is checked for a row-level mapped event; when present
                // it replaces the table-level event for every later row and for the closing
                // event-level state event.
                if ((ndx == 0) && (aRow instanceof PBasedSequence))
                {
                    MappedEvent rowEvent = (MappedEvent)((PBasedSequence)aRow).getProperty("-1025");

                    if (rowEvent != null)
                    {
                        mappedEvent = rowEvent;
                        eventRows   = mappedEvent.mapDataToTable();
                        userArea    = mappedEvent.mapExtraToTable();
                    }

                    if (userArea != null)
                    {
                       Pair objectPair = null;
                       if ((objectPair = userArea.locateColumn("ISITSTSH.AFFINITY")) != null)
                       {
                          // The affinity is read from the first user-area row only.
                          String objectAffinity  = (String)userArea.getCell(0,
                          ((Number)objectPair.second).intValue());

                          Affinity af=null;
                          try
                          {
                             af=new Affinity(objectAffinity);
                          }
                          catch(Exception afe)
                          {
                             if (f.isTracing(classOf.Error))
                             {
                                f.print("Error creating affinity object for: "+objectAffinity);
                             }
                          }

                          User objectUser = getCurrentUser();
                          // without a user context no authorization check is made
                          if(objectUser != null && !(objectUser.isApplicationAllowed(objectAffinity)))
                          {
                             // events with the global affinity are still allowed
                             if(af!=null && !(af.systems().equals(Affinity.globalAffinity().systems())))
                             {
                                if (f.isTracing(classOf.Detail))
                                {
                                   f.print("Event with "+objectAffinity+" affinity is not allowed to be seen by this userId");
                                }
                                f.exit();
                                // Returning here drops the whole event, including the closing
                                // event-level state event, not only this row.
                                return; // don't dispatch as this user is not allowed
                             }
                          }
                       }
                       if ((objectPair = userArea.locateColumn("ISITSTSH.DELTASTAT")) != null)
                       {
                            // set the associated eventInfo to the Delta status value
                            mappedEvent.userArea = userArea.getCell(0,  ((Number)objectPair.second).intValue());
                            // Delta flags are set only when the delta status cell holds a String;
                            // any other value is still stored in userArea but changes nothing.
                            if(mappedEvent.userArea instanceof String)
                            {
                               isDeltaForceForEvent=((String)mappedEvent.userArea).equalsIgnoreCase("F");
                               isDeltaForceForRule=((String)mappedEvent.userArea).equalsIgnoreCase("E");
                               isDeltaDeleteForAll=((String)mappedEvent.userArea).equalsIgnoreCase("D");
                            }
                       }

                       // Clearing the user area means the affinity and delta checks run at most
                       // once per dispatch, even though later rows also reach this block.
                       userArea = null;
                    }
                }

                // ACTION is read before the delta override; a value of 0 means the row is not
                // dispatched.
                int op2 = ((Number)aRow.at(StateEventMap.ACTION)).intValue();

                // A delta status of "D" forces operation 3 for every row that follows, whatever
                // the row's own ACTION value.
                if(isDeltaDeleteForAll)
                   op2=3;

                // rows with no operation are not dispatched
                if ((op2 != 0) )
                {
                    String objId = (String)aRow.at(StateEventMap.OBJECTID);
                    String objType = (String)aRow.at(StateEventMap.OBJECTTYPE);
                    // A row with an empty object id or object type is logged and skipped. A null
                    // id or type throws instead.
                    if ((objId.length() > 0) && (objType.length() > 0))
                    {
                        String objectName = (String)aRow.at(StateEventMap.OBJECTNAME);
                        int    stateSev = ((Number)aRow.at(StateEventMap.SEVERITY)).intValue();

                        evt = new StateEvent();
                        // Sequence numbers count only rows that are forwarded, so they stay
                        // contiguous. The closing event takes the next number.
                        evt.objectSeqno = objectSeqno++;
                        evt.objectId   = objId;
                        evt.objectType = objType;
                        evt.objectName = objectName;
                        evt.stateName  = (String)aRow.at(StateEventMap.STATENAME);
                        evt.severity   = new Integer(stateSev);
                        evt.operation  = op2;
                        evt.acknowledged = ((Number)aRow.at(StateEventMap.ACKNOWLEDGED)).intValue();
                        // Delta status "F" forces acknowledged to 2 and "E" forces it to 3; any
                        // other value keeps the row's own ACKNOWLEDGED value. The comparison
                        // ignores case.
                        if(isDeltaForceForEvent)
                           evt.acknowledged = 2;
                        else if(isDeltaForceForRule)
                           evt.acknowledged = 3;

                        evt.stateAcknowledged = ((Number)aRow.at(StateEventMap.STATE_ACKNOWLEDGED)).intValue();
                        if(isDeltaForceForEvent)
                           evt.stateAcknowledged = 2;
                        else if(isDeltaForceForRule)
                           evt.stateAcknowledged = 3;

                        evt.objectSeverity = new Integer(((Number)aRow.at(StateEventMap.OBJECT_SEVERITY)).intValue());
                        evt.eventInfo  = mappedEvent;

                        // the first row supplies the values of the event-level state event
                        if (ndx == 0)
                        {
                            state = evt.stateName;
                            sev   = evt.severity;
                            op    = op2;
                            acknowledged = evt.acknowledged;
                        }


                        forwardEvent(evt);
                    }
                    else
                    {
                        if (f.isTracing(classOf.Detail))
                        {
                            f.print("State Event received has no Object Id " +
                                          "and/or Object Type; event being ignored: ");
                            f.print("--> Object Id    = " + aRow.at(StateEventMap.OBJECTID));
                            f.print("--> Object Type  = " + aRow.at(StateEventMap.OBJECTTYPE));
                            f.print("--> Object Name  = " + aRow.at(StateEventMap.OBJECTNAME));
                            f.print("--> State Name   = " + aRow.at(StateEventMap.STATENAME));
                            f.print("--> Severity     = " + aRow.at(StateEventMap.SEVERITY));
                            f.print("--> Operation    = " + aRow.at(StateEventMap.ACTION));
                            f.print("--> Acknowledged = " + aRow.at(StateEventMap.ACKNOWLEDGED));
                            f.print("--> State Ack    = " + aRow.at(StateEventMap.STATE_ACKNOWLEDGED));
                            f.print("--> Object State = " + aRow.at(StateEventMap.OBJECT_SEVERITY));
                        }
                    }
                }
            }

            // Dispatch one more state event that stands for the event itself
            evt = new StateEvent();

            StringBuffer eventId = new StringBuffer();
            String objectId = null;
            if ((eventRows != null) && (eventRows.getRowCount() > 0))
            {
                objectId = (String)eventRows.getCell(0, 2);
            }
            // The id has the form id@sourceId@objectId, plus @text when text is present. For
            // example "E1", "S2", object "N3" and text "hi" give "E1@S2@N3@hi". A missing first
            // row gives "null" as the object id.
            eventId.append(mappedEvent.id).append('@').append(mappedEvent.sourceId).append('@').append(objectId);
            if ((mappedEvent.text != null) && (mappedEvent.text.length() > 0))
            {
                eventId.append('@').append(mappedEvent.text);
            }

            evt.objectId   = eventId.toString();
            evt.objectType = "EVENT";
            evt.objectName = mappedEvent.id;

            evt.objectSeqno = objectSeqno++;
            evt.stateName  = state;
            evt.objectSeverity = sev;
            evt.severity   = sev;
            evt.operation  = op;
            evt.acknowledged = acknowledged;
            // The closing event uses one value for both acknowledgement fields, taken from row 0's
            // acknowledged value.
            evt.stateAcknowledged = acknowledged;
            evt.eventInfo  = mappedEvent;

            if (f.isTracing(classOf.Detail))
            {
               f.print("Event ID: " + eventId.toString() + " HashCode: " + evt.hashCode());
            }

            forwardEvent(evt);
        }
        else if (f.isTracing(classOf.Detail))
        {
            f.print("Error: Received event has no corresponding event information or is of wrong type; event being ignored");
            f.print("Error: Received event: " + info.toString());
        }

        f.exit();
    }


    private void forwardEvent(StateEvent evt)
    {
        Function f = unit.entry(entryOf.Private, "forwardEvent(StateEvent)");
        // For safety, control exceptions here and keep the
        // show running. Don't allow a receiving component
        // to stop us from getting the next event.
        try
        {
            // A null handler silently discards the event.
            if (eventHandler != null)
            {
                eventHandler.processEvent(evt);
            }
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: Error occurred while processing state event in handler");
                f.print("EXCEPTION: " + e.toString());
                f.print("EXCEPTION: State event being processed: ");
                f.print("           --> Object Id    = " + evt.objectId);
                f.print("           --> Object Type  = " + evt.objectType);
                f.print("           --> Object Name  = " + evt.objectName);
                f.print("           --> State Name   = " + evt.stateName);
                f.print("           --> Severity     = " + evt.severity);
                f.print("           --> Operation    = " + evt.operation);
                f.print("           --> Acknowledged = " + evt.acknowledged);
                f.print("           --> State Ack    = " + evt.stateAcknowledged);
                f.print("           --> Event info   = " + evt.eventInfo);
            }
        }

        f.exit();
    }

    private User getCurrentUser()
    {
        Function f = unit.entry(entryOf.Private, "getCurrentUser()");
        User user = null;
        // If UserManager could not be loaded at startup, this returns null, and callers then skip
        // all user permission and affinity checks.
        if(methodGetCurrentUser!=null) {
            try
            {
                user = (User)methodGetCurrentUser.invoke(null, (Object [])null);
            }
            catch(Exception e)
            {
                if (f.isTracing(classOf.Error))
                {
                    f.print(e, true);
                }
                // A failure while looking up the user is turned into a SecurityException, which
                // stops initialize or dispatch rather than treating the user as absent.
                throw new SecurityException("User authority could not be determined");
            }
        }
        return (User)f.exitFunction(user);
    }

    /**
     * Set through setDispatchScopingFilterId, which stores only non-empty Strings; null means no
     * scoping filter.
     */
    private Object dispatchScopingFilterId = null;
    private int dispatchSeverityFilter = -1;

}
