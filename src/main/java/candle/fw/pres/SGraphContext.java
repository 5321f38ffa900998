package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.Attribute;
import candle.fw.model.EventConsumer;
import candle.fw.model.EventHandler;
import candle.fw.model.EventObserver;
import candle.fw.model.EventSelectListener;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MappedEvent;
import candle.fw.model.ModelEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.model.StateEvent;
import candle.fw.model.StateEventObserver;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.TopologyChangeEvent;
import candle.fw.pres.adapters.JToolBarAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.dialogs.ApplicationSupportEventDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.swing.AugmentedObject;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.InputIterator;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.OrderedMapIterator;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Finding;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.GreaterNumber;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Registers itself on each adapter as the event-select listener and, on navigator adapters, as the
 * collapse/expand listener. Methods that reset an adapter's model or selection detach the
 * collapse/expand registration first and reattach it afterwards, so their own programmatic changes
 * do not come back as willExpand calls that would start new topology requests.
 */
public class SGraphContext 
       extends Context 
       implements EventSelectListener, CollapseExpandEventListener,
       KfwIds, ActionAdapterListener
{

   /**
    * Used by cloneDeep, which creates the instance bare and then calls initialize and setModel and
    * wires the feeds, listeners and topology helper itself; beyond the base constructor only an
    * entry trace happens here.
    */
   public SGraphContext() {
      super();
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,"SGraphContext()");
      func.exit();
   }

   public SGraphContext(ContextGroup contextGroup) {
      super(contextGroup);
   }

   public SGraphContext(ContextGroup contextGroup, Adapter adapter) {
      super(contextGroup, adapter);
   }

   public static final String IBMCopyright =
         "Licensed Materials-Property of Example Vendor\n" +
         "5724-C04\n" +
         "Copyright Example Vendor 1998,2021 All Rights Reserved\n" +
         "US Govt Users Restricted Rights-Use,duplication or\n" +
         "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

   /**
    * Allowed values of the tep.save.removed.events option. With NONE no removed event is kept.
    * With ALL every removed event is saved under the -1 key of the node's state map. With NEEDED
    * an event is saved only while some node on its impacted path is not fully expanded, and saved
    * copies are pruned once the path is expanded.
    */
   private static final String SRE_NONE = "NONE", SRE_ALL = "ALL", SRE_NEEDED = "NEEDED";
   /**
    * Defaults to NONE; the static block below replaces it with the upper-cased property value, so
    * "needed" and "NEEDED" behave alike. A value that is neither NONE nor NEEDED gets past
    * removeEvent's NONE test but never sets allExpanded, so it behaves like ALL.
    */
   private static String saveRemovedEvents = SRE_NONE;
   private static String saveRemovedEventsOption =
      CNPGlobalAppContext.getProperty("tep.save.removed.events");
   static {
      if (saveRemovedEventsOption != null)
         saveRemovedEvents = saveRemovedEventsOption.toUpperCase();
   }
   /**
    * Data tags attached to acknowledgement glyphs; augmentNode reads them back from the existing
    * overlay to recover the acknowledgement state it painted last time.
    */
   private static final String ACK_ID = "Ack", ACK_EXP = "AckExpired", ACK_RES = "AckResurfaced";
   /**
    * Value put on the topology helper's -2009 request constraint when the helper is built;
    * setModelObjectTopologyChange removes the constraint while it works and restores this value in
    * its finally block.
    */
   static final Integer NO_EVENT_STATE = new Integer(1);

   static final Bundle bundle = KfwBundle.getBundle();
   static final ResourceBundle msgBundle =
      ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
   static final Bundle imageBundle = KfwImageBundle.getBundle();
   /**
    * Icons for the application-support toolbar action: the UPDATED variant is chosen when messages
    * are pending at creation time or when a count change arrives, and the plain one is put back
    * when the dialog is opened.
    */
   static final ImageIcon APPSUPPORTICON =
      new ImageIcon(imageBundle.getImage("SHOW_APPLICATION_SUPPORT"));
   static final ImageIcon APPSUPPORTUPDATEDICON =
      new ImageIcon(imageBundle.getImage(
         "SHOW_APPLICATION_SUPPORT_UPDATED"));
   private static String filterPath =
      CNPGlobalAppContext.getProperty("tep.state.event.path.filter");

   /**
    * Trace units: unit serves every method of the class, while unit2 serves only the deferred
    * runnable posted by refreshListeningAdapters.
    */
   static Unit unit = new Unit("SGraphContext", "candle.fw.pres", "1.108.1.2");
   static Unit unit2 = new Unit("SGraphContext.RefreshMyAdapters", "candle.fw.pres", "1.108.1.2");

   /**
    * Ordering used by getCurrentEventStateByTimestamp for the OrderedSet of events it returns.
    */
   static MappedEvent.TimestampSorter eventSorterByTimestamp =
      new MappedEvent.TimestampSorter();
   /**
    * Ordering applied in topologyUpdateComplete to a node's event list before it is redispatched;
    * the static block sets its sort sequence once, before any instance exists.
    */
   static StateEvent.UpdateTimestampSorter eventSorter =
      new StateEvent.UpdateTimestampSorter();
   static {
      eventSorter.setSortSequence(1);
   }

   /**
    * Edge-ordering predicate passed to PBasedGraph.addEdge when processBranchAddedEvent and
    * processNodeUpdatedEvent attach nodes under a parent.
    */
   static BinaryPredicate sorter = new LessCollator();

   /**
    * Deep clone of the -2013 request definitions, made in createModelRequest. Each element gets a
    * -2010 property holding the PBasedRequest built for it. Feeds, replay, draining and observer
    * lookup all iterate this list, and methods skip their work when it is null.
    */
   private transient PBasedArray eventRequestList;
   /**
    * Cache of the model's nodes, built with JR_Utility.EqualTo so that get(locator) returns the
    * stored node equal to a PBasedModel or PropertySet locator. Every event arriving from a feed
    * finds its node here, so any node added to or removed from the graph must be added to or
    * removed from this set as well, or its events are dropped.
    */
   private transient HashSet nodeSet;
   /**
    * Fallback observer and handler, created together the first time a configured observer cannot
    * be instantiated, then reused for every later request that fails the same way.
    */
   private transient EventObserver       defaultObserver = null;
   private transient EventHandler        defaultHandler = null;
   /**
    * Maps each handler class name from a -2015 definition to the handler instance created for it;
    * setModelObjectTopologyChange looks up the topology change handler here by its class name.
    */
   private transient HashMap             handlerList = null;
   /**
    * Refresh action shown on the toolbar; enableAdapterRefresh drives its enabled state, count
    * badge and button text as queued updates change.
    */
   private transient ActionAdapter applyAction = null;
   /**
    * Static, so one application-support action is shared by all instances; its icon is chosen from
    * the message count only when it is first created.
    */
   private static ActionAdapter appSyncAction = null;
   /**
    * Standalone button for the refresh action; enableAdapterRefresh places it at the bottom of the
    * first adapter's panel when updates are pending and removeApplyAction takes it out again.
    */
   private transient JButton applyButton = null;
   /**
    * Gate for willExpand; removeObject clears it while it edits the model so that adapter resets
    * do not request topology, and setModelObjectTopologyChange sets it back in its finally block.
    */
   private transient boolean   fillInTopology = true;
   /**
    * Set when the server is lost; refresh() then reruns adapterActivated instead of replaying
    * queued events, and adapterActivated clears it once the server is reachable.
    */
   private transient boolean   dummyModel = false;
   /**
    * Performs every expand, page and branch retrieval. It is built in restoreModel or cloneDeep
    * and set to null by cleanup or on server loss, so methods that use it without a check assume a
    * restored, connected context. Several methods synchronize on it so that expansions and
    * topologyUpdateComplete do not interleave.
    */
   private transient PartialTopologyHelper topologyHelper = null;
   private transient SGraphTopologyRequestor topologyRequestor = null;
   /**
    * Path whose expansion started the pending topology request. refreshAdapters re-expands it once
    * the model is reset, and topologyUpdateComplete uses its last node as the root whose events
    * are redispatched; both completion paths set it back to null.
    */
   private transient TreePath  treePathBeingExpanded = null;
   /**
    * Product node whose event node creation is still queued by eventSelected;
    * topologyUpdateComplete uses it as the dispatch root when no expansion is pending.
    */
   private transient PBased  eventSelectionNode = null;
   /**
    * Adapter warning threshold saved before paging warnings are turned off for programmatic
    * expansion; willExpand and moreSelected put it back when it is positive.
    */
   private transient int      branchPageSize;
   /**
    * True from the start of restoreModel, or from the loss of the server, until
    * notifyNavigatorActivated runs after the event channels open.
    */
   private transient boolean contextSwitchInProgress = false;
   /**
    * True only inside refresh()'s replay loop. While set, topologyUpdateComplete stores branch
    * state in accumulatedEventState and skips refreshAdapters, so the single refreshAdapters(null,
    * true) at the end dispatches everything once.
    */
   private transient boolean   processingQueuedEvents = false;
   private transient SList     accumulatedEventState = null;
   /**
    * Created lazily by getActions; actionPerformed and enableAdapterRefresh expect it to exist
    * once actions have been requested.
    */
   private transient StatusToolBar toolbar = null;


   /**
    * Callback target handed to the PartialTopologyHelper. Unqualified members such as getAdapter,
    * topologyHelper and the expansion fields resolve to the enclosing instance that created it.
    * nodeSet and model lookups go through myContext, which cloneDeep sets to the clone it builds.
    */
   class SGraphTopologyRequestor
         implements PartialTopologyRequestor {

      SGraphContext myContext = null;

      private SGraphTopologyRequestor(SGraphContext context) {
         myContext = context;
      }

      /**
       * Called by the helper before each retrieval; turns on the busy cursor over the first
       * adapter's component, and topologyUpdateComplete or topologyRequestFailed turn it off
       * again.
       */
      public void preTopologyRequest(PBasedRequest request) {
         // Set busy cursor on when topology retrieval requested, to
         // give user visual indication something is happening.
         Object traceMarker = null;
         Function func = unit.entry(entryOf.Public,
            "SGraphTopologyRequestor.preTopologyRequest" +
            "(PBasedRequest)");

         PresentationAdapter adapter =
            (PresentationAdapter) getAdapter(0);

         UIFeedbackMgr.setForegroundBusyCursor(null);
         UIFeedbackMgr.setForegroundBusy((Component) adapter.getComponent(),
                                         true, true, false);

         func.exit();
      }

      public void topologyRequestComplete(
         PBasedTree resultTree) {
         // Unused.  We're notified via topologyUpdateComplete
         // processing.
      }

      /**
       * Shows the model as it stands without dispatching events, then clears the busy state and
       * the pending expansion and selection markers even if that refresh throws. An error dialog
       * appears only when the helper asks for the context to be closed.
       */
      public void topologyRequestFailed(
         Exception requestException, boolean closeContext) {
         Object traceMarker = null;
         Function func = unit.entry(entryOf.Public,
            "SGraphTopologyRequestor.topologyRequestFailed" +
            "(Exception,boolean)");

         Component graphAdapterComponent =
            (Component) ((PresentationAdapter)
                        getAdapter(0)).getComponent();
         // Failures of this refresh are swallowed so that the finally block always runs.
         try {
            refreshAdapters(null, false);
         } catch (Exception ex) {}
         finally {
            UIFeedbackMgr.setForegroundBusy(
               graphAdapterComponent, false, true, false);
            treePathBeingExpanded = null;
            eventSelectionNode = null;
         }

         if (closeContext)
            JOptionPane.showMessageDialog(graphAdapterComponent,
                  msgBundle.getString("TOPOLOGY_REQUEST_ERROR"),
                  bundle.getString("KFWp0004"),
                  JOptionPane.ERROR_MESSAGE);

         func.exit();
      }

      /**
       * Completion callback for every retrieval. It merges the new nodes into the cache, then
       * either lets refreshAdapters dispatch the state carried by the branch or redispatches the
       * current state of the node that triggered the request.
       */
      public void topologyUpdateComplete(
           PBasedTree resultTree) {
         Object traceMarker = null;
         Function func = unit.entry(entryOf.Public,
            "SGraphTopologyRequestor.topologyUpdateComplete" +
            "(PBasedTree)");
         try {
            // Serialize processing of topology updates on the topology helper.
            synchronized (topologyHelper) {

               boolean eventsOnUpdatedBranch = false;

               if (resultTree != null) {
                  // Adds the branch's nodes without clearing the cache first, so nodes known from
                  // earlier retrievals keep their entries for event lookups.
                  myContext.nodeSet = myContext.rebuildHashSet(myContext.nodeSet, resultTree, false);
                  topologyHelper.runMoreNodeFixup(resultTree);
                  // If events on this branch, refresh adapters including events
                  if (resultTree.containsProperty("-1029")) {
                     eventsOnUpdatedBranch = true;
                     // During replay the state is moved into accumulatedEventState and removed
                     // from the tree, so refreshAdapters cannot dispatch it a second time from the
                     // tree itself.
                     if (processingQueuedEvents) {
                        // While queued events are processed, just accumulate
                        // the branch state for dispatch afterwards.
                        accumulatedEventState.add(resultTree.getProperty("-1029"));
                        resultTree.removeProperty("-1029");
                     }
                  } else {
                     // Chooses the dispatch root in priority order: the node being expanded, then
                     // the product node whose event is being selected, and otherwise the model
                     // root.
                     Object refreshRootNode = null;
                     if (treePathBeingExpanded != null) {
                        refreshRootNode =
                           treePathBeingExpanded.getLastPathComponent();
                     } else if (eventSelectionNode != null) {
                        refreshRootNode = eventSelectionNode;
                     } else {
                        refreshRootNode =
                           ((PBasedTree) getModel()).getRootNode();
                     }
                     if (refreshRootNode != null) {
                        // Flattens every severity list of the root into one sequence; it is null
                        // when the node has no state, and then nothing is dispatched.
                        Sequence stateEventList = getCurrentEventState((PBased)refreshRootNode);
                        if (stateEventList != null) {
                           // Sorted in place, so observers receive the events in eventSorter order
                           // rather than in map order.
                           Sorting.sort(stateEventList, eventSorter);
                           // Get the highest severity on the respective node.
                           Integer severity = getHighestSeverity((PBased)refreshRootNode);
                           // The node's -1020 id and its highest severity scope the dispatch of
                           // state events to this node, and dispatchAccumulatedEvents resets both
                           // filters afterwards.
                           dispatchAccumulatedEvents(stateEventList,
                                                     (String)((PBased)refreshRootNode).getProperty("-1020"),
                                                     severity);
                        }
                     }
                  }
               }
               // Outside replay the adapters are refreshed here; during replay refresh() makes the
               // single call after all queues are processed.
               if (!processingQueuedEvents)
                  refreshAdapters(resultTree, eventsOnUpdatedBranch);
            }
         } catch (Exception ex) {
            // Failures are only traced; the finally block still clears the busy cursor and the
            // pending markers, so the UI does not stay busy after a bad update.
            if (func.isTracing(classOf.Error)) {
               func.print("EXCEPTION: occurred while processing topology update: " + ex.toString());
            }
         } finally {
            UIFeedbackMgr.setForegroundBusy(
               (Component) ((PresentationAdapter)
               getAdapter(0)).getComponent(), false, true, false);
            treePathBeingExpanded = null;
            eventSelectionNode = null;
         }

         func.exit();
      }

      /**
       * Looks up the cached node equal to the locator, or null; it does not search the graph.
       */
      public PBased getNodeReference(PBased nodeLocator) {
         return (PBased) myContext.nodeSet.get(nodeLocator);
      }

      /**
       * Unlike the locator variant, this builds a one-property locator from the id and searches
       * the graph model itself, so it can find nodes that the cache does not hold.
       */
      public PBased getNodeReference(String nodeId) {
         Object traceMarker = null;
         Function func = unit.entry(entryOf.Public,
            "SGraphTopologyRequestor.getNodeReference(String)");
         PropertySet nodeLocator = new PropertySet(1);
         nodeLocator.putProperty("-1020", nodeId);
         return (PBased) func.exitFunction(
            ((PBasedGraph)myContext.getModel()).findFirstNode(nodeLocator));
      }

      /**
       * Lets the helper keep the cache in step when it adds or drops nodes itself.
       */
      public void addNodeReference(PBased node)
      {
         myContext.nodeSet.add(node);
      }

      public void removeNodeReference(PBased node)
      {
         myContext.nodeSet.remove(node);
      }
   }

   /**
    * Tells the framework that this context keeps no history to navigate through.
    */
   @Override
   public boolean supportsHistoricalNavigation() {
      return false;
   }

   /**
    * Set to true by restoreModel and on server loss, and back to false by notifyNavigatorActivated
    * once the channels are open.
    */
   public void setContextSwitchInProgress(boolean newState) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
            "setContextSwitchInProgress()");
      if (func.isTracing(classOf.Detail))
         func.print("New ContextSwitch state: " + newState);
      contextSwitchInProgress = newState;
      func.exit();
   }

   public boolean isContextSwitchInProgress() {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
            "isContextSwitchInProgress()");
      if (func.isTracing(classOf.Detail))
         func.print(
            "Returning current ContextSwitch state: " + contextSwitchInProgress);
      return func.exitFunction(contextSwitchInProgress);
   }

   /**
    * Reloads the topology. Feeds are stopped first so that no event reaches the old model, then
    * the cache and topology helper are rebuilt and listeners are registered. modelRestoreComplete
    * opens new feeds only after all of this, so the first events find the new nodes.
    */
   @Override
   public void restoreModel(PBasedRequest outstandingRequest,
             int pageDirection)
   {

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
            "restoreModel(PBasedRequest,int)");
      // Stays true until openEventChannels reaches notifyNavigatorActivated; if eventRequestList
      // is null that never happens, and the flag remains set.
      setContextSwitchInProgress(true);
      // Ensure no additional events are dispatched to navigator prior to
      // new topology being selected -- stop current event channel feed(s) 
      // and establish new event feed(s) only after new topology is restored.

      if (eventRequestList != null) {
         for (Enumeration e = eventRequestList.elements(); e.hasMoreElements();)
            stopEventFeed((PBased) e.nextElement());
      }

      // The base restore always runs with page direction 0; the pageDirection argument is not
      // forwarded.
      super.restoreModel(outstandingRequest, 0);
      // With no model a one-node placeholder tree is shown instead, and neither feeds nor a
      // topology helper are set up.
      if (getModel() == null) {
         if (!SystemStateMgr.isServerAvailable())
            buildUnavailableTree("TREE_MODEL_UNAVAILABLE");
         else
            buildUnavailableTree("NAVIGATOR_MODEL_EMPTY");
      } else {
         // restore node hash set
         if (nodeSet != null) nodeSet.clear();
         // Rebuilt from scratch because the restored model holds new node objects; lookups from
         // stale entries would otherwise miss.
         nodeSet = buildHashSet((PBasedContainer) getModel(),
                                JR_Utility.EqualTo);

         // restore topology helper
         PBasedModel modelRequest = getModelRequest();
         // The helper is tied to the new graph and to the -2002 and -2003 values of the model
         // request, so a helper built for the previous model is never reused.
         topologyHelper = new PartialTopologyHelper(
                              (PBasedGraph) getModel(),
                              (String) modelRequest.getProperty("-2002"),
                              (String) modelRequest.getProperty("-2003"),
                              null, false);

         topologyRequestor = new SGraphTopologyRequestor(this);
         topologyHelper.setTopologyRequestor(topologyRequestor);
         // Retrievals carry the NO_EVENT_STATE constraint by default; only
         // setModelObjectTopologyChange lifts it for the duration of one change.
         topologyHelper.putRequestConstraint("-2009", NO_EVENT_STATE);
         // Replace mode stays off except inside processBranchUpdatedEvent, which turns it on for
         // one expansion.
         topologyHelper.setNodeReplaceMode(false);
         topologyHelper.setMoreNodeSupportEnabled(false);

         // Disables the refresh action and clears its badge; -1 is not positive, so no beep or
         // button placement happens.
         enableAdapterRefresh(false, -1);
         Enumeration adaptersList = getAdapters();
         Adapter adapter = null;
         while(adaptersList.hasMoreElements()) {
            adapter = (Adapter) adaptersList.nextElement();
            // Every adapter reports event selections back here, while only navigator adapters that
            // can notify collapse and expand get the expansion listener.
            adapter.addEventSelectListener(this);
            if (adapter instanceof PresentationAdapter) {
               PresentationAdapter pAdapter =
                                      (PresentationAdapter) adapter;
               // Component listeners are registered only once, since a non-null mouseListener
               // means an earlier restore already did it.
               if (pAdapter.mouseListener == null)
                  pAdapter.registerComponentListeners();
               // Register as 'collapse/expand' listener for navigator
               if (pAdapter.isNavigator() &&
                   (pAdapter instanceof CollapseExpandEventNotifier))
                  ((CollapseExpandEventNotifier)
                      pAdapter).addCollapseExpandEventListener(this);
            }
         }
         // Clears any event state on the model root so that it is rebuilt only from the new feeds.
         getModel().removeProperty("-1029");

         // Start event feed from event queue(s) to adapter(s)
         modelRestoreComplete(); 
      }
      func.exit();
   }

   /**
    * Replaces the model with a one-node tree showing the message for the key and rebuilds the
    * cache from it, so node lookups from late events find nothing and are dropped. It does not set
    * dummyModel; handleServerAvailability does that.
    */
   private synchronized PBasedTree buildUnavailableTree(String key) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private,
         "buildUnavailableTree(String)");
      PBasedTree dummyTree =
         PBasedTree.createDummyTree(
            msgBundle.getString(key), "GRAPH");
      setModel(dummyTree);
      // restore node hash set
      if (nodeSet != null) nodeSet.clear();
      nodeSet =
         buildHashSet((PBasedContainer) getModel(),
                                JR_Utility.EqualTo);
      return (PBasedTree) func.exitFunction(dummyTree);
   }

   /**
    * Opening channels executes event requests and may block, so on the event dispatch thread the
    * work moves to a new thread; startEventFeed then runs off that thread and executes with mode
    * 0.
    */
   @Override
   public void modelRestoreComplete()
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "modelRestoreComplete()");
      // When invoked on the event dispatch thread, open the event
      // channels from a separate thread so the UI is not blocked.
      if (SwingUtilities.isEventDispatchThread()) {
         new Thread() {
            @Override
            public void run()
            {
               openEventChannels(true);
            }
         }.start();
      } else {
         openEventChannels(true);
      }

      func.exit();

   }

   /**
    * Runs when an adapter becomes active. An unreachable server yields the placeholder tree;
    * otherwise dummyModel is cleared, which refresh() checks afterwards to decide whether the real
    * model can be used again.
    */
   @Override
   public void adapterActivated(Adapter theActiveAdapter)
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public, "adapterActivated(Adapter)");
      if (!SystemStateMgr.isServerAvailable())
         buildUnavailableTree("TREE_MODEL_UNAVAILABLE");
      else {
         dummyModel = false;
      }

      // Lets the base context count this adapter as realized.
      voteContextRealized(theActiveAdapter);

      if (theActiveAdapter instanceof TreeAdapter) {
         ((TreeAdapter)theActiveAdapter).setToolTipManager(FlyoverTipManager.sharedInstance());
      }

      func.exit();
   }


   /**
    * State of the whole model, or null when there is no root or the root holds no events.
    */
   public Sequence getCurrentEventState() {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "getCurrentEventState()");
      Sequence stateEventList = null;
      PBased root = (PBased) ((PBasedTree) getModel()).getRootNode();
      if (root != null)
         stateEventList = getCurrentEventState(root);

      return (Sequence) func.exitFunction(stateEventList);
   }


   /**
    * A null id means the root; an id that matches no graph node also falls back to the root, so
    * callers cannot tell a bad id from a request for the root.
    */
   public Sequence getCurrentEventState(String startingNodeId) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public, "getCurrentEventState(String)");
      Sequence stateEventList = null;
      Object startingNode = null;
      if (startingNodeId == null) {
         startingNode =
            ((PBasedTree) getModel()).getRootNode();
      } else {
         // Be sure specified starting node id is valid.
         PropertySet searchNodeLocator = new PropertySet(1);
         searchNodeLocator.putProperty("-1020", startingNodeId);
         startingNode =
            ((PBasedGraph)
            getModel()).findFirstNode(searchNodeLocator);
         if (startingNode == null) {
            if (func.isTracing(
               classOf.Detail)) {
               func.print(
                    "Requested node not found; id = " +
                    startingNodeId + "; using root node");
            }
            startingNode =
                 ((PBasedTree) getModel()).getRootNode();
         }
      }
      if (startingNode != null)
         stateEventList = getCurrentEventState(
                               (PBased) startingNode);
      return (Sequence) func.exitFunction(stateEventList);
   }


   public Sequence getCurrentEventState(PBased startingNode) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public, "getCurrentEventState(PBased)");
      Sequence stateEventList = null;
      if (startingNode != null) {
         // Locks the same monitor as addEvent and removeEvent, so the state map is not changed
         // while it is being copied.
         synchronized(this) {
            OrderedMap stateMap =
               (OrderedMap) startingNode.getProperty("-1029");
            if (stateMap != null && stateMap.size() > 0) {
               // A new list is returned only when state exists; a node with an empty or missing
               // map yields null rather than an empty list.
               stateEventList = 
                     new DList();
               OrderedMapIterator stateMapIterator = 
                     (OrderedMapIterator) stateMap.start();

               // Accumulate the list of the current state of active events.
               while (stateMapIterator.hasMoreElements()) {
                  // Entries come out highest severity first, each severity's events in stored
                  // order, newest first. The saved removed events under key -1 are included as
                  // well, last.
                  for (Enumeration eList =
                           ((SList) ((Pair)
                           stateMapIterator.value()).second ).elements()
                      ; eList.hasMoreElements()
                      ;) {
                     stateEventList.add(eList.nextElement());
                   }
                  stateMapIterator.advance();
               }
            }
         }
      }
      if (func.isTracing(classOf.Detail)) {
         if (stateEventList != null)
            func.print("Total active events being returned: " + stateEventList.size());
         else
            func.print("Total active events being returned: 0");
      }
      return (Sequence) func.exitFunction(stateEventList);
   }


   public OrderedSet getCurrentEventStateByTimestamp(
                        String startingNodeId) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public, "getCurrentEventStateByTimestamp(String)");
      OrderedSet stateEventList = null;

      Object startingNode = null;
      if (startingNodeId == null) {
         startingNode =
            ((PBasedTree) getModel()).getRootNode();
      } else {
         // Be sure specified starting node id is valid.
         PropertySet searchNodeLocator = new PropertySet(1);
         searchNodeLocator.putProperty("-1020", startingNodeId);
         startingNode =
            ((PBasedGraph)
            getModel()).findFirstNode(searchNodeLocator);
         if (startingNode == null) {
            if (func.isTracing(
               classOf.Detail)) {
               func.print(
                    "Requested node not found; id = " +
                    startingNodeId + "; using root node");
            }
            startingNode =
                 ((PBasedTree) getModel()).getRootNode();
         }
      }
      if (startingNode != null)
         stateEventList = getCurrentEventStateByTimestamp(
                               (PBased) startingNode);
      return (OrderedSet) func.exitFunction(
             stateEventList);
   }


   /**
    * Same walk as getCurrentEventState(PBased), but the events go into an OrderedSet ordered by
    * timestamp that allows duplicates, so every event is kept and only the order differs.
    */
   public OrderedSet getCurrentEventStateByTimestamp(
                        PBased startingNode) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public,
            "getCurrentEventStateByTimestamp(PBased)");
      OrderedSet stateEventList = null;
      if (startingNode != null) {
         synchronized(this) {
            OrderedMap stateMap =
               (OrderedMap) startingNode.getProperty("-1029");
            if (stateMap != null && stateMap.size() > 0) {
               stateEventList =
                     new OrderedSet(
                                eventSorterByTimestamp, true);
               OrderedMapIterator stateMapIterator = 
                     (OrderedMapIterator) stateMap.start();

               // Accumulate the list of the current state of active events.
               while (stateMapIterator.hasMoreElements()) {
                  for (Enumeration eList =
                           ((SList) ((Pair) stateMapIterator.value()).second).elements();
                         eList.hasMoreElements();)
                     stateEventList.add(eList.nextElement());
                  stateMapIterator.advance();
               }
            }
         }
      }

      if (func.isTracing(classOf.Detail)) {
         if (stateEventList != null)
            func.print("Total active events being returned: " + stateEventList.size());
         else
            func.print("Total active events being returned: 0");
      }

      return (OrderedSet) func.exitFunction(stateEventList);
   }


   private void openEventChannels(boolean firstOpen)
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "openEventChannels(boolean)");
      // With a null request list nothing happens at all, including the navigator notification that
      // clears contextSwitchInProgress.
      if(eventRequestList != null) {
         Enumeration e = eventRequestList.elements();
         while (e.hasMoreElements()) {
            PBased eventRequestDef = (PBased) e.nextElement();
            // Requests whose consumer is already connected are left alone, so calling this again
            // after a partial failure opens only the missing feeds; -2016 chooses whether the new
            // observer accumulates events.
            if (!isConsumerConnected(eventRequestDef))
               startEventFeed(eventRequestDef,
                  ((Boolean) eventRequestDef.getProperty(
                                 "-2016", Boolean.FALSE))
                  .booleanValue());                             
            else if (func.isTracing(classOf.Detail)) {
               String eventClass =
                  (String) eventRequestDef.getProperty(
                              "-2002", "<Unknown>");
               func.print("Warning: Event consumer for request " +
                          "type <" + eventClass + "> already " +
                          "connected");
               func.print("Warning: No new event feed will be " +
                          "established");
            }
         }

         // when contained in a workspace, notify sponsoring navigator
         // that new context is fully active.
         notifyNavigatorActivated();

         // Requests garbage collection after all feeds are started.
         JR_Utility.gc();
      }
      func.exit();
   }

   /**
    * Follows request (-2010) to observer to consumer; a missing link at any step counts as not
    * connected.
    */
   private boolean isConsumerConnected(
         PBased eventRequestDef) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
         "isConsumerConnected(PBased)");
      boolean connected = false;
      EventConsumer  eventConsumer = null;
      EventObserver  eventObs = null;

      PBasedRequest eventRequest =
             (PBasedRequest) eventRequestDef.getProperty("-2010");
      if (eventRequest != null) {
         eventObs = (EventObserver) eventRequest
                             .getOperationObserver();
         if (eventObs != null) {
            eventConsumer = eventObs.getConsumer();
            // Query connected status of registered consumer
            if (eventConsumer != null)
               connected = eventConsumer.isConnected();
         }
      }

      if (func.isTracing(classOf.Detail)) {
         String eventClass =
            (String) eventRequestDef.getProperty(
                        "-2002", "<Unknown>");
         if (connected)
            func.print("Event consumer is registered and " +
                       "connected for event type: "+
                       eventClass);
         else
            func.print("No event consumer is registered " +
                       "or connected for event type: "+
                       eventClass);
      }
      return func.exitFunction(connected);

   }

   // Waits until every event request has a registered and connected
   // event consumer.
   private void ensureAllConsumersConnected()
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "ensureAllConsumersConnected()");
      EventConsumer  eventConsumer = null;
      EventObserver  eventObs = null;

      PBasedRequest eventRequest;
      // Polls each request in turn, so a later request is not checked until every earlier one is
      // connected; requests without a request object or observer are skipped. The loop has no
      // limit, and a consumer that never connects blocks the calling thread for good.
      for (Enumeration e = eventRequestList.elements();
                     e.hasMoreElements();) {
         PBased eventRequestDef = (PBased) e.nextElement();
         eventRequest =
                (PBasedRequest) eventRequestDef.getProperty("-2010");
         if (eventRequest != null) {
            eventObs =
               (EventObserver) eventRequest.getOperationObserver();
            if (eventObs != null) {
               eventConsumer = eventObs.getConsumer();
               while (eventConsumer == null ||
                      !eventConsumer.isConnected()) {

                  if (func.isTracing(classOf.Detail)) {
                     String eventClass =
                        (String) eventRequestDef.getProperty(
                                    "-2002", "<Unknown>");
                     func.print("Warning: Event consumer either " +
                                "not yet registered or not yet " +
                                "connected for event type: " +
                                eventClass);
                     func.print("Warning: Thread will sleep for " +
                                "a moment before re-testing " +
                                "connection state");
                  }

                  try {
                     // Interruptions are ignored and polling goes on.
                     Thread.sleep(500L);
                  } catch (InterruptedException ex) {}

                  eventConsumer = eventObs.getConsumer();
               }
               if (func.isTracing(classOf.Detail)) {
                  String eventClass =
                         (String) eventRequestDef.getProperty("-2002", "<Unknown>");
                  func.print("Event consumer registered and connected for event type: " + eventClass);
               }
            }
         }
      }

      func.exit();
   }


   /**
    * Here startingNode is a holder whose property named by each request's object type holds the
    * Sequence of MappedEvent for that event type. Each event is mapped to a table and sent to that
    * request's observer with no scoping filters.
    */
   private void dispatchAccumulatedEvents(PBased startingNode) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
            "dispatchAccumulatedEvents(PBased)");
      if (startingNode != null) {
         PBasedRequest eventRequest;
         PBasedTable   eventTable = null;
         for (Enumeration e = eventRequestList.elements();
                        e.hasMoreElements();) {
            PBased eventRequestDef = (PBased) e.nextElement();
            eventRequest =
               (PBasedRequest) eventRequestDef.getProperty("-2010");
            if (eventRequest != null) {
               // Pick up any events accumulated on the node for this event type.
               Sequence stateEventList = (Sequence)
                     startingNode.getProperty(eventRequest.getObjectType());

               // Event types with no entry on the holder are skipped, so a holder may carry events
               // for only some feeds.
               if (stateEventList != null && stateEventList.size() > 0) {
                  for (Enumeration eList = stateEventList.elements();
                                     eList.hasMoreElements();) {
                     MappedEvent stateEvent = (MappedEvent)
                           eList.nextElement();
                     // Mapping and dispatch happen under the context lock, so no state map changes
                     // between building a table and delivering it.
                     synchronized(this) {
                        eventTable = stateEvent.mapDataToTable();
                        ((EventObserver) eventRequest
                           .getOperationObserver())
                           .dispatchEvents(eventTable);
                     }
                  }
               }
            }
         }
      }
      func.exit();
   }


   /**
    * Sends every event in the list to the observer of every request that has one. State event
    * observers are scoped to nodeId and highestSeverity for this call only, and the filters are
    * reset afterwards so that later dispatches are not narrowed.
    */
   private void dispatchAccumulatedEvents(Sequence stateEventList, String nodeId, Integer highestSeverity) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
            "dispatchAccumulatedEvents(Sequence,String,Integer)");
      if (stateEventList != null && stateEventList.size() > 0) {
         PBasedRequest eventRequest;
         PBasedTable   eventTable = null;
         Enumeration e = eventRequestList.elements();
         if (func.isTracing(classOf.Detail)) {
            func.print("205376.1 START dispatchAccumulatedEvents: "+ stateEventList); 
         }
         while (e.hasMoreElements()) {
            PBased eventRequestDef = (PBased) e.nextElement();
            eventRequest =
               (PBasedRequest) eventRequestDef.getProperty("-2010");
            if (eventRequest != null) {
               EventObserver eventObs = (EventObserver)
                                            eventRequest
                                            .getOperationObserver();
               if (eventObs != null) {
                  // Only STATEEVENT requests get scoping; a null or empty nodeId and a null
                  // severity each leave their filter untouched.
                  if (eventRequestDef.getProperty("-2002", "").equals("STATEEVENT")) {
                     if(nodeId != null && nodeId.length() > 0){
                        // Set the specific node id to scope the dispatching of events
                        ((StateEventObserver)eventObs).setDispatchScopingFilterId(nodeId);
                     }
                     if(highestSeverity != null){
                        // Set the highest severity of the underlying node.
                        ((StateEventObserver)eventObs).setDispatchSeverityFilter(highestSeverity);
                     }   
                  }

                  // The same list is sent to each observer, so with two requests each event is
                  // dispatched twice and pruned twice.
                  for (Enumeration eList = stateEventList.elements();
                                     eList.hasMoreElements();) {
                     MappedEvent stateEvent = (MappedEvent)
                             eList.nextElement();
                     synchronized(this) {
                        eventTable = stateEvent.mapDataToTable();
                        eventObs.dispatchEvents(eventTable);
                        // After an event is redelivered, any saved removed copy of it along fully
                        // expanded parts of its path is no longer needed.
                        pruneSavedRemovedEvents(stateEvent);
                     }
                  }

                  // Reset the node id and severity scoping of the dispatch
                  if (eventRequestDef.getProperty("-2002", "").equals("STATEEVENT")) {
                     if(nodeId != null && nodeId.length() > 0){
                        ((StateEventObserver)eventObs).resetDispatchScopingFilterId();
                     }
                     if(highestSeverity != null){
                        ((StateEventObserver)eventObs).resetDispatchSeverityFilter();
                     }
                  }                    
               }
            }
         }
         if (func.isTracing(classOf.Detail)) {
           func.print("205376.1 END dispatchAccumulatedEvents");
         }
      }
      func.exit();

   }


   /**
    * Applies only to NEEDED. Walks the impacted path from the last element toward the first and
    * deletes saved removed copies of the event, stopping at the first node that is not fully
    * expanded. With path [root, A, B], where B and A are expanded and root is not, copies are
    * deleted from B and A only.
    */
   private void pruneSavedRemovedEvents(MappedEvent event) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
            "pruneSavedRemovedEvents(MappedEvent)");
      if (func.isTracing(classOf.Detail)) {
         func.print("saveRemovedEvents option= " +
                    saveRemovedEvents);
      }
      if (saveRemovedEvents.equals(SRE_NEEDED)) {
         // Process nodes from leaf towards the root and delete each
         // node's saved 'removed' events until a node is reached that
         // is not fully expanded.
         Object[] nodePath = getImpactedNodePath(event);
         if (nodePath != null) {
            boolean exitLoop = false;
            // The loop stops after the first unexpanded node, because nodes above it may still
            // need their saved copies.
            for (int x = nodePath.length - 1; !exitLoop && x >= 0; x--){
               PBased node = (PBased) nodePath[x];
               if (func.isTracing(classOf.Detail)) {
                  func.print("Processing node: " + node);
               }

               if (topologyHelper.isNodeFullyExpanded(node)) {
                  if (func.isTracing(classOf.Detail))
                     func.print("Removing any saved 'removed' events for node: " + node + " matching: " + event);
                  deleteSavedRemovedEvents(
                     event,
                     (OrderedMap) node.getProperty("-1029"));
               } else {
                  exitLoop = true;
               }
            }
         }
      }
      func.exit();
   }

   /**
    * Turns the event's data rows into a node path: column 2 of each row holds a node id. Rows are
    * read from last to first, so the last row supplies the first locator. Any failure, such as a
    * short row, is traced and gives null, which callers treat as "no path".
    */
   private Object[] getImpactedNodePath(MappedEvent event){
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
            "getImpactedNodePath(MappedEvent)");
      Object[] nodePath = null;
      PBasedArray propertyPath = null;
      try {
         PropertySet nodeLocator = null;
         propertyPath = new PBasedArray();
         Sequence eventData = event.data;
         for (int x = eventData.size()-1; x >= 0; x--) {
            nodeLocator = new PropertySet(1);
            nodeLocator.putProperty(
               "-1020",
               (String) ((Sequence) eventData.at(x)).at(2));
            propertyPath.add(nodeLocator);
         }
         // Resolves the locators against the tree; the returned array runs from the first locator
         // to the last.
         nodePath =
            ((PBasedTree)getModel()).getPathForPropertyPath(propertyPath);
         if (func.isTracing(classOf.Detail)) {
            func.print("Returning impacted node path: " + nodePath);
         }
      } catch (Exception e) {
         if (func.isTracing(classOf.Error)) {
            func.print("ERROR: Exception caught:" + e);
            func.print(e, true);
         }
      }
      return (Object[]) func.exitFunction(nodePath);
   }

   /**
    * Keeps a removed event under the reserved key -1 in a Pair labeled "Removed". Because the map
    * is GreaterNumber-ordered, with keys 5 and -1 the removed entry comes after 5, so
    * getHighestSeverity returns -1 only when nothing but removed events remain.
    */
   private void saveRemovedEvent(MappedEvent event, OrderedMap workingStateMap) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
         "saveRemovedEvent(MappedEvent,OrderedMap)");
      if (func.isTracing(classOf.Detail)) {
         func.print("Saving removed event: " + event);
      }
      MappedEvent.EqualsComparator eventComparator =
         new MappedEvent.EqualsComparator();
      eventComparator.setCompareEvent(event, false);
      SList eventList = null;
      Pair stateMapEntry =
         (Pair) workingStateMap.get(
                                 new Integer(-1) );
      if (stateMapEntry != null) {
         if (func.isTracing(classOf.Detail)) {
            func.print(
               "Using existing 'removed' stateEventList");
         }
         eventList = (SList) stateMapEntry.second;
      } else {
         if (func.isTracing(classOf.Detail)) {
            func.print(
               "Creating new 'removed' stateEventList");
         }
         // The reserved entry is created on first use and removed again by
         // deleteSavedRemovedEvents once it empties.
         eventList = new SList();
         Pair seedRecord = new Pair("Removed", eventList);
         workingStateMap.add(new Integer(-1), seedRecord);
      }
      // Drops stored copies that are not newer than the event before appending, so the list holds
      // at most the latest copy, unless a newer copy already exists, in which case both are kept.
      removeEvent(event, eventList, eventComparator);
      // Appended at the back, so unlike the severity lists this list runs oldest first.
      eventList.add(event);
      if (func.isTracing(classOf.Detail)) {
         func.print(
            "After event saved, 'removed' stateEventList contains " +
            eventList.size() + " entries");
      }
      func.exit();
   }


   /**
    * Removes saved removed copies of the event from the reserved -1 entry; a null map or a missing
    * entry is a no-op.
    */
   private void deleteSavedRemovedEvents(MappedEvent event, OrderedMap workingStateMap) {

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
         "deleteSavedRemovedEvents(MappedEvent,OrderedMap)");
      if (workingStateMap != null) {
         MappedEvent.EqualsComparator eventComparator =
            new MappedEvent.EqualsComparator();
         eventComparator.setCompareEvent(event, false);
         SList    eventList = null;
         Pair stateMapEntry =
            (Pair) workingStateMap.get(
                                    new Integer(-1) );
         if (stateMapEntry != null) {
            eventList = (SList) stateMapEntry.second;
            if (func.isTracing(classOf.Detail)) {
               func.print("Using existing 'removed' stateEventList");
            }
            removeEvent(event, eventList, eventComparator);
            if (func.isTracing(classOf.Detail)) {
               func.print("After cleanup, " + eventList.size() + " entries remain in 'removed' stateEventList");
            }
            // An emptied entry is dropped so that it no longer counts in size checks and severity
            // lookups.
            if (eventList.size() == 0) {
               workingStateMap.remove(new Integer(-1), 1);
            }
         }
      }
      func.exit();
   }

   
   /**
    * Turns accumulation off on the observer of each request whose -2016 flag is false or missing;
    * requests configured to accumulate are left as they are.
    */
   private void drainEventQueues()
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "drainEventQueues()");
      EventObserver eventObs = null;
      PBasedRequest eventRequest = null;

      if (eventRequestList != null) {
         Enumeration e = eventRequestList.elements();
         if (e != null) {
            while (e.hasMoreElements()) {
               PBased eventRequestDef = (PBased) e.nextElement();
               eventRequest = (PBasedRequest)
                 eventRequestDef.getProperty("-2010");
               if (eventRequest != null &&
                  !((Boolean) eventRequestDef.getProperty(
                           "-2016", Boolean.FALSE)
                   ).booleanValue()) {
                 eventObs = (EventObserver) eventRequest
                                      .getOperationObserver();
                 eventObs.accumulateEvents(false);
              }
            }
          }
      }

      func.exit();
   }


   /**
    * Votes completion of a workspace switch only when one is in progress and the navigator has a
    * current workspace; contextSwitchInProgress is cleared in every case.
    */
   private void notifyNavigatorActivated()
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public, "notifyNavigatorActivated()");

      if (! CNPClientMgr.isWorkspaceSwitchInProgress(getAppContext())) {
         if (func.isTracing(classOf.Detail))
            func.print(
               "WorkspaceSwitch NotInProgress. " +
               "Skipping vote");
      } else {
         Navigator selectedNavigator = CNPClientMgr.getNavigator(getAppContext());
         Workspace selectedWorkspace = null;
         if (selectedNavigator != null) {

            // When a member of a workspace, inform the navigator
            // that the workspace switch processing is complete.
            if ((selectedWorkspace = selectedNavigator.getCurrentWorkspace())
                   != null)
               selectedWorkspace.voteWorkspaceSwitchCompleted(selectedNavigator);
         }
      }
      setContextSwitchInProgress(false);
      func.exit();
   }

   
   /**
    * Retrieves the node matching the specified node locator from the
    * internal node cache.
    */
   public MutablePBased getNode(PBasedModel nodeLocator) {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public, "getNode()");
      MutablePBased entitledNode = null;
      // Equality lookup in the cache; null comes back when nothing matches or the match is not
      // mutable.
      Object matchingNode = nodeSet.get(nodeLocator);

      if (matchingNode == null) {
         if (func.isTracing(classOf.Detail)) {
            func.print("Node not found for locator: " +
                       nodeLocator.toString());
         }
      } else if (matchingNode instanceof MutablePBased) {
         entitledNode = (MutablePBased) matchingNode;
      } else {
         if (func.isTracing(classOf.Detail)) {
            func.print("Node found for locator " +
                       nodeLocator.toString() +
                       " is not MutablePBased: " +
                       matchingNode.getClass().getName());
         }
      }
      
      return (MutablePBased) func.exitFunction(entitledNode);
   }      
   
   
   /**
    * Retrieves the node with the specified node identifier from the
    * topology helper.
    */
   public MutablePBased getNode(String nodeIdentifier) {
      Object traceMarker = null;                                                    
      Function func =                     
         unit.entry(entryOf.Public, "getNode(String)");              
      MutablePBased entitledNode = null;

      // Goes through topologyHelper, which is null before restoreModel and after the server is
      // lost.
      PBased node = topologyHelper.getNodeReference(nodeIdentifier);
      if (node == null) {
         if (func.isTracing(classOf.Detail)) {
            func.print("Node not found for id: " +nodeIdentifier);
         } 
      } else if (node instanceof MutablePBased) {
         entitledNode = (MutablePBased) node;           
      } else {
         if (func.isTracing(classOf.Detail)) {
            func.print("Node found for id " + nodeIdentifier + 
                       " is not MutablePBased: " +
                       node.getClass().getName());      
         }
      }
      
      return (MutablePBased) func.exitFunction(entitledNode);
   }
   
   
   /**
    * Returns the first key of the node's GreaterNumber-ordered state map, that is the largest.
    * With keys 7, 3 and -1 it returns 7; it returns null when the map is missing, not an
    * OrderedMap, or empty.
    */
   public Integer getHighestSeverity(
      PBased node)
   {
       Object traceMarker = null;
       Function func = unit.entry(entryOf.Public, 
                                  "getHighestSeverity(PBased)");
       Integer highestSeverity = null;
       Object stateMap = node.getProperty("-1029");
       if (stateMap != null && stateMap instanceof OrderedMap && ((OrderedMap) stateMap).size() > 0) {
           highestSeverity = (Integer) (((OrderedMap) stateMap).keys().nextElement());
       }
       if (func.isTracing(classOf.Detail)) {
           if (highestSeverity != null) {
               func.print("Highest severity for node <" +
                          node.getProperty("-1020") +
                          "> is "+
                          highestSeverity.intValue());
           } else {
               func.print("Specified node <" + 
                     node.getProperty("-1020") +
                     "> has no current indicated state");
           }
       }
       return (Integer) func.exitFunction(highestSeverity);
   } 
 
   
   public ActionAdapter getApplyAction() {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, 
                                 "getApplyAction()");
      return (ActionAdapter) func.exitFunction(applyAction);
   }
   
   /**
    * Handles the two toolbar action ids from the Action interface; any other id is ignored.
    */
   public void actionPerformed(ActionAdapterEvent event) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "actionPerformed()");

      switch (event.getAction()) {
         // Deferred so the button repaints as released before the refresh runs; the action is
         // disabled first so it cannot be triggered twice while the refresh runs.
         case Action.REFRESH :
            // Spawn processing with SwingUtilities.invokeLater() so that
            // the button returns to its normal state first.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  applyAction.setEnabled(false);
                  refresh();
               }
            });   
            break;
            
         // Uses toolbar, which getActions creates, and opens the dialog with the messages
         // currently held by the application-support handler.
         case Action.SHOW_APP_SUPPORT:
            ApplicationSupportEventDialog advisorDialog = new ApplicationSupportEventDialog(
                                               WindowAdapter.getFrame(toolbar.getToolBar()),
                                               ApplicationSupportEventHandler.getHandler().getMessages());
            // Puts the plain icon back before the dialog runs, marking the pending messages as
            // seen.
            toolbar.setAppSyncActionUpdated(false);
            advisorDialog.run();
            break;

         default:
            break;
      }
     
      func.exit();
   }
   
   /**
    * Builds the toolbar on first use and places it ahead of whatever the base context returns, so
    * the toolbar is always the first action item.
    */
   @Override
   public Array getActions() {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private, 
                                 "getActions()");
      Array menuItems = null;
      // Read once, both for the badge and to pick the icon if the shared action is created now.
      int count = ApplicationSupportEventHandler.getHandler().getMessageCount();
      if (toolbar == null) {
         toolbar = new StatusToolBar(getAppContext());
      }
      // The refresh action and its standalone button are created once per context; the button
      // calls refresh directly instead of going through actionPerformed.
      if (applyAction == null) {
         applyAction = new ActionAdapter(this,
            Action.REFRESH,
            "",
            new ImageIcon(imageBundle.getImage("KFWd044")),
            msgBundle.getString("APPLY_PENDING_UPDATES"),
            msgBundle.getString("APPLY_PENDING_UPDATES"));
         applyButton = new JButton(applyAction.getIcon());
         applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               refresh();
            }
         });
      }
      toolbar.addAction(applyAction);
      // Starts disabled; enableAdapterRefresh enables it when updates are queued.
      applyAction.setEnabled(false);
      // Static and shared, so its initial icon reflects the message count seen by the first
      // context that gets here.
      if (appSyncAction == null) {
         appSyncAction = new ActionAdapter(this,
            Action.SHOW_APP_SUPPORT,
            "",
            (count > 0) ? APPSUPPORTUPDATEDICON : APPSUPPORTICON,
            bundle.getString("SHOW_APPLICATION_SUPPORT"),
            bundle.getString("SHOW_APPLICATION_SUPPORT"));
      }
      toolbar.addAction(appSyncAction); 
      // Shows the count and enables the action only when count is positive.
      toolbar.setMessageCount(appSyncAction, count);
      menuItems = super.getActions();
      
      if (menuItems == null)
         menuItems = new Array();
      
      menuItems.pushFront(toolbar.getToolBar());
      return (Array) func.exitFunction(menuItems);
   }
   
   /**
    * Applies pending updates. After a server outage it retries activation; otherwise it replays
    * every accumulating queue and refreshes the adapters once, dispatching state gathered during
    * the replay. The standalone refresh button is removed first in both cases.
    */
   protected void refresh() {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private, "refresh");
      removeApplyAction();
      Adapter adapter = getAdapter(0);
      Component component = (Component) adapter.getComponent();
      // dummyModel means the placeholder tree is showing, so there are no queues to replay.
      if (dummyModel) {
         UIFeedbackMgr.setForegroundBusyCursor(null);
         UIFeedbackMgr.setForegroundBusy(component, true, true);
         // Builds the placeholder again if the server is still down, or clears dummyModel if it is
         // back.
         adapterActivated(adapter);
         UIFeedbackMgr.setForegroundBusy(component,false, true, false);
         // Only when the server is back is the refresh action disabled with a zero count.
         if (!dummyModel)  // Model was not cleared so proceed as normal
            enableAdapterRefresh(false,0);
      } else {
         if (eventRequestList != null){
            UIFeedbackMgr.setForegroundBusyCursor(null);     
            UIFeedbackMgr.setForegroundBusy(component,true, true);
            // From here until the flag is cleared, topologyUpdateComplete stores branch state
            // instead of refreshing adapters.
            processingQueuedEvents = true;
            // Created on the first refresh and emptied on later ones, so state from an earlier
            // replay never leaks in.
            if (accumulatedEventState == null) {
               accumulatedEventState = new SList();
            } else {
               accumulatedEventState.clear();
            }
            PBasedRequest eventRequest;
            for (Enumeration e = eventRequestList.elements();
                        e.hasMoreElements();) {
               PBased eventRequestDef = (PBased) e.nextElement();
               eventRequest = (PBasedRequest)
                                           eventRequestDef.getProperty("-2010");
               boolean pendingEventDispatch = ((Boolean)
                                        eventRequestDef.getProperty(
                                        "-2016", Boolean.FALSE)).booleanValue();

               try {
                  if (eventRequest != null) {
                     // Only accumulating requests are toggled; requests that dispatch directly
                     // have no queue to release.
                     if (pendingEventDispatch) {
                        // Stop and restart accumulation so the queued
                        // events of this event type get processed.
                        ((EventObserver) eventRequest
                                .getOperationObserver())
                                .accumulateEvents(false);
                        ((EventObserver) eventRequest
                                .getOperationObserver())
                                .accumulateEvents(true);
                     }
                  }
               } catch (Exception ex) {
                  // A failing request is traced and the loop continues with the next one, so one
                  // bad feed does not block the rest.
                  if (func.isTracing(classOf.Error)) {
                     func.print("EXCEPTION: occurred while processing queued events: " + ex.toString());
                     func.print("EXCEPTION: event request that was being processed: " + eventRequest.toString());
                  }
               }
            }
            // One refresh for the whole replay; with no result tree and the flag still set, it
            // dispatches accumulatedEventState and then empties it.
            refreshAdapters(null, true);
            processingQueuedEvents = false;
            UIFeedbackMgr.setForegroundBusy(component,false, true, false);
         }
      }
      func.exit();
   }	

   /**
    * Takes the standalone refresh button out of the first adapter's layout component; any failure,
    * such as no adapter yet, is ignored.
    */
   void removeApplyAction() {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public,"removeApplyAction()");
      try {
         Adapter adapter = getAdapter(0);
         if (adapter != null) {
            JComponent component =
               (JComponent)adapter.getLayoutComponent();
            if (component != null) {
               component.remove(applyButton);
               component.revalidate();
               component.repaint();
            }
         }
      } catch (Exception ex) {}
      func.exit();
   }

   /**
    * Repaints the node's overlay for a severity and acknowledgement state and returns true when
    * anything changed. The current state is read back from the glyph data of the existing overlay,
    * so an unchanged pair returns false without touching the node.
    */
   protected boolean augmentNode(MutablePBased node, int severity, int ackState)
   {	
      Object traceMarker = null;
      Function func =
            unit.entry(entryOf.Private, "augmentNode(MutablePBased,int,int)");
   
      boolean ok = false;
      int curSeverity = -1;
      int curAckState = StateEvent.NOT_ACKNOWLEDGED;
      // Get the current icon overlay state

      AugmentedObject augObj = (AugmentedObject) node.getProperty("-1042");
                                                                   
      // A Number glyph gives the severity and a string tag gives the acknowledgement; the first
      // glyph with data of any other type ends the scan.
      if (augObj != null) {
         int nGlyphs = ((Array) augObj.second).size();
         for (int x = 0; x < nGlyphs; x++) {
            AugmentedImageIcon.Glyph seenGlyph = augObj.glyphAt(x);
            if (seenGlyph != null) {
               Object glyphData = seenGlyph.getData();
               if (glyphData != null) {
                  if (glyphData instanceof Number)
                     curSeverity = ((Number)glyphData).intValue();
                  else if (glyphData instanceof String) {
                     if (((String)glyphData).equals(ACK_ID))
                        curAckState = StateEvent.IS_ACKNOWLEDGED;
                     else if (((String)glyphData).equals(ACK_EXP))
                        curAckState = StateEvent.IS_EXPIRED;
                     else if (((String)glyphData).equals(ACK_RES))
                        curAckState = StateEvent.IS_RESURFACED;
                  } else
                     break;
               }
            }
         }
      }
      if (func.isTracing(classOf.Detail)) {
         func.print("205376.1 augment node using:");
         func.print("  Node: " + node.getProperty("-1020"));
         func.print("  currentSeverity: " + curSeverity);
         func.print("  severity: " + severity);
         func.print("  currentAckType: " + curAckState);
         func.print("  ackType: " + ackState);
      }
      // With no overlay the current values are -1 and NOT_ACKNOWLEDGED, so a call with severity -1
      // and no acknowledgement changes nothing.
      if (curSeverity == severity && curAckState == ackState) {
         // nothing changed; no repaint needed
         return func.exitFunction(ok);
      }
      // A severity change alone updates only -4275; -16562 is written only when the
      // acknowledgement state differs.
      if (curSeverity != severity) {
         node.putProperty("-4275", new Integer(severity));
      }
      if (curAckState != ackState) {
         node.putProperty("-4275", new Integer(severity));
         node.putProperty("-16562", new Integer(ackState));
      }
      ok = true;
      // A severity without a threshold removes the overlay completely, and the method still
      // returns true.
      Threshold threshold = ThresholdMap.getThreshold(severity);
      if (threshold != null) {
         augObj = new AugmentedObject();
         Image thrdImage = threshold.image();
         // Event nodes get a severity glyph at (8,9) plus, when acknowledged, a tag glyph at
         // (4,9); any other acknowledgement state leaves ackName empty and adds no tag glyph.
         if (node.getProperty("-1021").equals("EVENT")) {   // Event node
            if (thrdImage != null) {
               AugmentedImageIcon.Glyph glyph =
                  AugmentedImageIcon.createGlyph(
                     thrdImage, 8, 9);
               glyph.setData(new Integer(severity));
               augObj.addGlyph(glyph);
            }
            if (ackState != StateEvent.NOT_ACKNOWLEDGED) {
               String icon = "";
               String ackName = "";
               int glyphx = 4;
               int glyphy = 9;
               // Only IS_ACKNOWLEDGED selects an icon; expired and resurfaced states fall to
               // default and add nothing.
               switch(ackState) {
                  case StateEvent.IS_ACKNOWLEDGED:
                     icon = "KFW0089";
                     ackName = ACK_ID;
                     break;
                  default:
                     break;
               }
               if (!ackName.equals("")) {
                  AugmentedImageIcon.Glyph glyph =
                     AugmentedImageIcon.createGlyph(
                        imageBundle.getImage(icon),
                        glyphx, glyphy);
                  glyph.setData(ackName);
                  augObj.addGlyph(glyph);
               }
            }
         } else if (ackState == StateEvent.IS_ACKNOWLEDGED) {   // Reporting node
            // Other nodes that are acknowledged show only the acknowledgement glyph, with no
            // severity glyph; for example, a reporting node at severity 5 that becomes
            // acknowledged loses its severity glyph.
            AugmentedImageIcon.Glyph glyph = 
               AugmentedImageIcon.createGlyph(
               imageBundle.getImage("KFW0089"),
               4, 9);
            glyph.setData(ACK_ID);
            augObj.addGlyph(glyph);                          
         } else if (thrdImage != null) {
            // Unacknowledged non-event nodes show only the threshold image, and nothing if the
            // threshold has no image.
            AugmentedImageIcon.Glyph glyph = 
               AugmentedImageIcon.createGlyph(
                  thrdImage, 8, 9);
            glyph.setData(new Integer(severity));
            augObj.addGlyph(glyph);
         }

         // An overlay with no glyphs is removed rather than stored empty.
         if (augObj.entries() > 0) {
            node.putProperty("-1042", augObj);
            ((PBasedModel) node).setPropertyAttribute("-1042", 0);
         } else {
            node.removeProperty("-1042");
         }
      } else // we have a null threshold
         node.removeProperty("-1042");
      return func.exitFunction(ok);
   }

   /**
    * Resolves a selection from an adapter into a stored MappedEvent on the product node, which is
    * the event's model. Any lookup failure, including exceptions from a missing severity entry or
    * a non-numeric severity, ends in a trace, and nothing is selected.
    */
   public void eventSelected(ModelEvent event){

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "eventSelected(ModelEvent)");

      if (func.isTracing(classOf.Input)) {
         func.print("Selected event properties: " +
                  event.getProperties().toString());
         func.print("Selected event's associated model: " +
                  event.getModel().toString());
      }

      // Attempt to locate event in internal product node structures
      PBased productNode = (PBased)
                                 event.getModel();
      MappedEvent selectedEvent = null;

      try {
       selectedEvent = locateEventInNode(productNode, event);
      } catch (Exception e) {
         selectedEvent = null;
      }

      if (selectedEvent == null) {
         if (func.isTracing(classOf.Error)) {
            func.print("Error: Unable to locate selected event; " +
                  "cannot fully populate event node");
            func.print("Selected event properties: " +
                  event.getProperties().toString());
            func.print("Selected event's associated model: " +
                  event.getModel().toString());
         }
      } else {
         if (func.isTracing(classOf.Detail)) {
            func.print("Selected event: " + selectedEvent.toString());
            func.print("Selected event's associated model: " +
                       event.getModel().toString());
         }
         eventSelected(productNode, selectedEvent);
      }
      func.exit();
   }

   /**
    * Shows the selected event as a child node of the product node. If an equal event node is
    * already cached it is reused and selected at once; otherwise creation is deferred so the
    * selecting UI action finishes first.
    */
   public void eventSelected(PBased productNode, MappedEvent selectedEvent){

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public, "eventSelected(PBased,MappedEvent)");

      synchronized(this) {
         if (selectedEvent != null) {
            eventSelectionNode = null;                       
            // The path property is moved off the product node in every case, so a later selection
            // cannot pick it up again.
            PropertyElement pathProp =
                  productNode
                  .getPropertyElement("-2069a");
            ((MutablePBased)productNode)
                  .removeProperty("-2069a");
            // This fresh node is also the locator for the cache lookup just below.
            MutablePBased eventNode =
                        createEventNode(selectedEvent);
            // set PNODE for event node to the product node's value
            eventNode.putProperty("PNODE", productNode.getProperty("PNODE", Boolean.FALSE));
            MutablePBased existingEventNode =
                    (MutablePBased) nodeSet.get(eventNode);
            // A reused node gets the path property and REUSE_WINDOW false only when a path came
            // with this selection.
            if (existingEventNode != null) {
               if (pathProp != null) {
                  existingEventNode.putPropertyElement(
                                     pathProp);
                  existingEventNode.putProperty(
                                     "REUSE_WINDOW",
                      Boolean.FALSE);
               }
               selectEventNode(productNode, selectedEvent,
                               existingEventNode, existingEventNode);
            } else {
               if (pathProp != null) {
                  eventNode.putPropertyElement(
                     pathProp);
                  eventNode.putProperty("REUSE_WINDOW",
                     Boolean.FALSE);
               }

               final SGraphContext context = this;
               final MappedEvent theEvent = selectedEvent;
               final PBased theNode = productNode;
               final MutablePBased theEventNode = eventNode;

               // Marks the product node so that a topology update arriving before creation
               // redispatches its events.
               eventSelectionNode = productNode;

               // Create the new event node shortly afterwards on the event dispatch thread
               new Thread()
               {
                  @Override
                  public void run() {
                     try { 
                        // Waits briefly, then posts creation to the event dispatch thread under
                        // the context lock, keeping it apart from the other synchronized state
                        // changes.
                        sleep(100L);
                     } catch (Exception e) {
                     }

                     SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                           synchronized(context) {
                              context.createNewEventNode(theNode, theEvent, theEventNode);
                           }
                        }
                     });
                  }
               }.start();
            }
         }
      }
      func.exit();
   }

   /**
    * Attaches newEventNode under productNode when no existing node was located, then selects
    * newEventNode in every adapter. Every adapter is cast to TreeAdapter here.
    */
   private void selectEventNode(
                   PBased productNode,
                   MappedEvent eventToSelect,
                   MutablePBased locatedEventNode,
                   MutablePBased newEventNode)  {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
            "selectEventNode(PBased,MappedEvent,MutablePBased,MutablePBased)");

      // If event node not found, add the event node to the graph and nodeSet.
      PBasedModel topologyModel = getModel();
      if (locatedEventNode == null && newEventNode != null) {
         // Cached before the edge is added, so state events for the new node can find it straight
         // away.
         nodeSet.add(newEventNode);
         // populateEventNode sets -1600 before this runs, and its value becomes the edge key.
         Object graphKey = newEventNode.getProperty("-1600");
         ((PBasedGraph) getModel())
               .addEdge(productNode, newEventNode, null, new LessCollator(), null, graphKey);

         // Increment the product node child count
         updateCHILDCOUNT(productNode, 1);

         // Seed event node with current state from product node.
         if (eventToSelect != null) {
            // Copies the event and its current severity from the product node, so the new node
            // shows the right overlay before any new event arrives.
            seedEventNodeState(
               newEventNode, productNode, eventToSelect);
         }
         if (func.isTracing(classOf.Detail))
            func.print("Selected EventNode: " +
                       newEventNode.getProperty("-1020") +
                       ", connected to: "+
                       productNode.getProperty("-1020"));
      }

      // Select event node in all associated graph adapter(s)
      Enumeration adapterList = getAdapters();
      while(adapterList.hasMoreElements()) {

         TreeAdapter graphAdapter =
            (TreeAdapter) adapterList.nextElement();

         // The collapse/expand listener is detached while the model is reset and the node
         // selected, so the expansion that the selection causes does not start a topology request.
         if (graphAdapter instanceof CollapseExpandEventNotifier)
             ((CollapseExpandEventNotifier)
                  graphAdapter).removeCollapseExpandEventListener(this);

         graphAdapter.setModel(topologyModel, true);

         graphAdapter.selectObject(newEventNode, true);

         if (graphAdapter instanceof CollapseExpandEventNotifier)
             ((CollapseExpandEventNotifier)
                  graphAdapter).addCollapseExpandEventListener(this);

      }
      func.exit();
   }


   /**
    * Runs on the event dispatch thread after the delay set in eventSelected. It fills the node
    * from the event's extra data and then attaches it under the event's own resource node when
    * that is cached, or under the product node otherwise. An event whose table has no rows is
    * populated but never attached.
    */
   private void createNewEventNode(
                   PBased productNode,
                   MappedEvent eventToSelect,
                   MutablePBased newEventNode) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
            "createNewEventNode(PBasaed,MappedEvent,MutablePBased)");

      // Populate event node with additional attribute values contained in
      // event definition.
      newEventNode = populateEventNode(newEventNode, eventToSelect);
      if (func.isTracing(classOf.Detail)) func.print("EventNode: "+newEventNode.getProperty("-1020")+", has been created and populated.");

      PBasedTable eventTable = eventToSelect.mapDataToTable();

      if (eventTable != null && eventTable.getRowCount() > 0) {
         // expand to the event's base resource node, then select the
         // event under the resource node if it is found, otherwise
         // under the specified product node.
         expandBranchToNode((String) eventTable.getCell(0,2), false);
         // Columns 2 and 3 of the first row form the locator for the resource node, looked up in
         // the cache after the expansion above may have loaded it.
         Object systemId = eventTable.getCell(0,2);
         String siteId = (String) eventTable.getCell(0,3);
         PBasedModel model = new PBasedModel(systemId, siteId);
         Object resourceNode = nodeSet.get(model);
         PBased eventProductNode = productNode;
         if (resourceNode != null && resourceNode instanceof PBased)
            eventProductNode = (PBased) resourceNode;

         selectEventNode(
             eventProductNode, eventToSelect, null, newEventNode);
      }

      func.exit();
   }

   /**
    * Same as the two-argument form with collapseIt set to true.
    */
   public void expandBranchToNode(String branchRootNodeId) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "expandBranchToNode(String)");

      expandBranchToNode(branchRootNodeId, true);

      func.exit();
   }


   /**
    * Expands the branches leading to a node without paging. Expansion runs with paging off, and
    * afterwards the helper's page size is the adapter's; the adapter's warning threshold is saved
    * and turned off so no paging warning appears.
    */
   public void expandBranchToNode(String branchRootNodeId, boolean collapseIt) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "expandBranchToNode(String,boolean)");

      String[] branchRootNodeIds = new String[1];
      branchRootNodeIds[0] = branchRootNodeId;
      TreeAdapter adapter = ((TreeAdapter)getAdapter(0));
      // Saved so that the next willExpand or moreSelected can turn the warning back on.
      branchPageSize = adapter.getWarningThreshold();

      // These are the settings expandBranch saves and restores around the expansion, so they
      // remain in force afterwards.
      setPagingControls(null, adapter.getPageSize());
      adapter.setWarningThreshold(0);
      adapter.setWarningIssued();
      // preservePagingControls is true, so the expansion itself runs with paging off (null, 0).
      expandBranch(branchRootNodeIds, collapseIt, true);


      func.exit();

   }


   /**
    * Synchronous expansion of branchRoot under pathRoot; the adapter argument is not used. The
    * warning threshold is saved and turned off, as in expandBranchToNode, but paging controls are
    * left unchanged.
    */
   public PBasedTree expandSubtree(PBased branchRoot,
         PBased pathRoot, PresentationAdapter adapter,
         boolean expandFully){
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
             "expandSubtree(PBased,PBased,PresentationAdapter,boolean)");

      PBasedTree resultTree = null;
      // Disable the branch paging warning during node expansion.
      TreeAdapter treeAdapter = ((TreeAdapter)getAdapter(0));
      branchPageSize = treeAdapter.getWarningThreshold();
      treeAdapter.setWarningThreshold(0);

      // Serialized with topologyUpdateComplete and the other expansions through the helper's lock.
      synchronized(topologyHelper) {
         resultTree = topologyHelper.expandNode(branchRoot, pathRoot, expandFully);
      }
      return (PBasedTree) func.exitFunction(resultTree);
   }

   
   /**
    * Selects a node in every adapter, but only while the model's -1034 value is missing or true;
    * when it is false the call does nothing.
    */
   public void selectTargetedModel(PBased node){ 
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "selectTargetedModel(PBased)");
      PBased selectedRoot = getModel();
      if (selectedRoot != null) {
         Boolean modelEnabled = ( Boolean)selectedRoot.getProperty("-1034");
         if (modelEnabled == null || modelEnabled.booleanValue()) {
            Enumeration adapterList = getAdapters();
            while(adapterList.hasMoreElements()) {
               PresentationAdapter adapter = (PresentationAdapter)adapterList.nextElement();
               // Detached so the selection does not come back as an expansion request; failures in
               // one adapter do not stop the others.
               if (adapter instanceof CollapseExpandEventNotifier) ((CollapseExpandEventNotifier) adapter).removeCollapseExpandEventListener(this);
               try
               {
                  adapter.selectObject(node, true);              
               } catch (Exception ex) {}
               if (adapter instanceof CollapseExpandEventNotifier) ((CollapseExpandEventNotifier) adapter).addCollapseExpandEventListener(this);
            }
         }
      }
      func.exit(); 
   }

   /**
    * Expands the node two levels deep under the helper's lock; collapseIt is passed on to the
    * helper.
    */
   public void expandNode(PBased node, boolean collapseIt){

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
            "expandNode(PBased,boolean)");

      // Expand specified node with details to 2 sub-levels below it.
      synchronized(topologyHelper) {
         topologyHelper.expandNode(node, new Integer(2), collapseIt);
      }

      func.exit();

   }

   /**
    * Unlike the String[] variants, this one does not check for a missing helper.
    */
   public void expandBranch(PBased[] branchRootNodes, boolean collapseIt) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "expandBranch(PBased[],boolean)");

      topologyHelper.expandBranch(branchRootNodes, collapseIt);

      func.exit();

   }


   public void expandBranch(String[] branchRootNodeIds, boolean collapseIt) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "expandBranch(String[],boolean)");

      if (topologyHelper == null) {
         if (func.isTracing(classOf.Error)) {
            func.print("TopologyHelper not defined.");
         }
      } else {
         topologyHelper.expandBranch(branchRootNodeIds, collapseIt);
      }
      func.exit();

   }


   /**
    * When preservePagingControls is true, the helper's paging settings are saved, cleared to
    * (null, 0) for the expansion, and restored afterwards. For example, saved (null, 50) becomes
    * (null, 0) during the call and (null, 50) again afterwards; a saved null page size is restored
    * as 0.
    */
   public void expandBranch(String[] branchRootNodeIds,
          boolean collapseIt, boolean preservePagingControls) {

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public,
                    "expandBranch(String[],boolean,boolean)");

      if (preservePagingControls) {
         if (topologyHelper == null) {
            if (func.isTracing(classOf.Error)) {
               func.print("Error: TopologyHelper not " +
                          "defined. Expand branch " +
                          "operation will not be " +
                          "processed.");
            }
         } else {
            Pair pagingPreferences =
                 topologyHelper.getPagingControls();
            setPagingControls(null, 0);

            expandBranch(branchRootNodeIds, collapseIt);

            int pageSize = 0;
            if (pagingPreferences.second != null)
               pageSize = ((Integer) pagingPreferences.second).intValue();
            setPagingControls(
                (String) pagingPreferences.first, pageSize);
         }
      } else {
         expandBranch(branchRootNodeIds, collapseIt);
      }

      func.exit();

   }

   /**
    * Passes the request to the helper unchanged, including savePblArray; with no helper it only
    * traces.
    */
   public void expandBranchesFromRoot(String[] branchRootNodeIds, boolean collapseIt, boolean savePblArray) {

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public,
         "expandBranchesFromRoot(String[],boolean)");
      if (topologyHelper == null) {
         if (func.isTracing(classOf.Error)) {
            func.print("TopologyHelper not defined.");
         }
      } else {
         topologyHelper.expandBranchesFromRoot(branchRootNodeIds, collapseIt, savePblArray);
      }
      func.exit();
   }


   /**
    * Resets the first adapter to the current model and restores its expansion and selection. When
    * dispatchEvents is set, it then sends either the result tree's state or, during replay,
    * everything accumulated. Selection and expansion are restored before dispatching, so observers
    * see the refreshed tree.
    */
   public void refreshAdapters(PBasedTree resultTree, boolean dispatchEvents) {

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public,
            "refreshAdapters(PBasedTree,boolean)");

      TreeAdapter adapter =
         (TreeAdapter) getAdapter(0);
      // Detached so that the model reset and re-expansion below are not reported as user
      // expansions.
      if (adapter instanceof CollapseExpandEventNotifier)
         ((CollapseExpandEventNotifier)
            adapter).removeCollapseExpandEventListener(this);
      // Read before setModel because resetting the model loses the selection.
      Object selectedObject = adapter.getSelectedObject();
      adapter.setModel(getModel(), true);
      // The path is re-expanded only for a completed retrieval started by an expansion.
      if (resultTree != null && treePathBeingExpanded != null) {
         // Maps the old tree path onto the equivalent objects of the new model; null when they no
         // longer exist.
         Object[] path = (adapter).mapPathToModel(
                         treePathBeingExpanded.getPath());
         if (path != null) {
            try {
               // expand branch after retrieving current state info
               Array pathTo = new Array(1);
               pathTo.add(path);
               adapter.expandObjects(pathTo);
            } catch (Exception ex) {
               if (func.isTracing(classOf.Error)) {
                  func.print("EXCEPTION: Problem during navigator tree expansion: " + ex);
               }
            }
         }
      }
      if (selectedObject != null && selectedObject instanceof PBased) {
         // Current selection is lost when the model is set; try to
         // restore it with the equivalent node object.
         PBased rootNode =
            (PBased)((PBasedTree)getModel()).getRootNode();
         // The cached node equal to the old selection is selected without scrolling; if it has
         // disappeared, the root is selected instead.
         PBased equivO = (PBased) nodeSet.get(
                  (PBased) selectedObject);
         if (equivO != null) {
            adapter.selectObject(equivO, false, false);
         } else {
            adapter.selectObject(
                  ((PBasedTree)getModel()).getRootNode(),true);
         }
      }
      adapter.repaintComponent();
      if (adapter instanceof CollapseExpandEventNotifier)
         ((CollapseExpandEventNotifier)
            adapter).addCollapseExpandEventListener(this);
      if (dispatchEvents) {
         if (resultTree != null) {
            // The branch state is either a per-type holder (PBased) or a plain Sequence, and each
            // form has its own dispatch overload; Sequences are sent without scoping.
            Object tempStateList = resultTree.getProperty("-1029");
            if (tempStateList != null) {
               if (tempStateList instanceof PBased) {
                  dispatchAccumulatedEvents((PBased) tempStateList);
               } else {
                  dispatchAccumulatedEvents( (Sequence) tempStateList, null, null);
               }
               // Removed after dispatch so that a later refresh with the same tree does not send
               // it again.
               resultTree.removeProperty("-1029");
            }  
         } else if (processingQueuedEvents && accumulatedEventState.size() > 0) {
            // Reached only during refresh()'s replay; each stored item is dispatched by its form
            // and the list is then emptied.
            for (Enumeration e = accumulatedEventState.elements(); e.hasMoreElements();) {
               Object stateList = e.nextElement();
               if (stateList instanceof PBased) {
                  dispatchAccumulatedEvents((PBased)stateList);
               } else {
                  dispatchAccumulatedEvents( (Sequence)stateList, null, null);
               }
            }
            accumulatedEventState.clear();
         }
      }
      func.exit();
   }

   /**
    * Collapses and finished expansions need no work here; topology retrieval starts in willExpand.
    */
   public void willCollapse(CollapseExpandEvent theEvt) { }

   public void hasCollapsed(CollapseExpandEvent theEvt) { }

   public void hasExpanded(CollapseExpandEvent theEvt) { }

   /**
    * Handles a click on a MORE entry. After the warning threshold is restored and a short delay
    * passes, the entry is removed and its parent is expanded again on the event dispatch thread.
    * The parent path is saved so the completion callback re-expands it.
    */
   public void moreSelected(final CollapseExpandEvent theEvt) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "moreSelected(CollapseExpandEvent)");

      if (branchPageSize > 0)
          ((TreeAdapter)getAdapter(0)).setWarningThreshold(branchPageSize);

      // The delay and invokeLater let the adapter finish handling the click before the model
      // changes.
      new Thread()
      {
         @Override
         public void run() {
            try {
               sleep(100L);
            } catch (Exception ex) {}

            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  // Target of the MORE link selection and its parent
                  TreePath thePath = (TreePath) theEvt.getTarget();
                  TreePath theParentPath = thePath.getParentPath();
                  Object   theNode = thePath.getLastPathComponent();
                  Object   theParentNode = theParentPath.getLastPathComponent();
                  // Save tree path under which the new branch will be inserted
                  if (theParentNode instanceof PBased) {
                     // Set before the request, so topologyUpdateComplete knows which branch to
                     // re-expand and whose events to redispatch.
                     treePathBeingExpanded = theParentPath;
                     // Removal failures are ignored; the parent expansion runs anyway.
                     try {
                        ((PBasedTree)getModel()).removeNode(theNode);
                     } catch (Exception ex) { }

                     synchronized(topologyHelper) {
                        topologyHelper.expandNode((PBased) theParentNode);
                     }
                  }

                  // Shows the tree without the MORE entry at once; the retrieved nodes arrive
                  // later through topologyUpdateComplete.
                  refreshAdapters(null,false);
               }
            });
         }
      }.start();

      func.exit();
   }

   /**
    * Handles selection of a paging entry. When the node has -2107 information, paging is set from
    * it, using the integer in -2106 as the estimate or 0 otherwise, and the parent is expanded
    * again after a short delay on the event dispatch thread. Nodes without -2107 are ignored.
    */
   public void pageSelected(final CollapseExpandEvent theEvt) {
      Object traceMarker = null;

      Function func = unit.entry(entryOf.Public,
                                 "pageSelected(CollapseExpandEvent)");

      new Thread()
      {
         @Override
         public void run() {
            try {
               sleep(100L);
            } catch (Exception ex) {}

            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  TreePath thePath = (TreePath) theEvt.getTarget();
                  TreePath theParentPath = thePath.getParentPath();
                  Object   theNode = thePath.getLastPathComponent();
                  if (theNode instanceof PBased) {

                     Object relativeTopology =
                        ((PBased) theNode).getProperty("-2107");
                     int estimateSize = 0;
                     if (relativeTopology != null) {
                        Object theEstimateSize =
                           ((PBased)theNode).getProperty("-2106");
                        if (theEstimateSize instanceof Integer)
                           estimateSize = ((Integer)theEstimateSize).intValue();
                        setPagingControls(relativeTopology.toString(), estimateSize);
                        synchronized(topologyHelper) {
                           if (estimateSize == 0) {
                              setPagingControls(relativeTopology.toString(), estimateSize);
                           }
                           topologyHelper.expandNode(
                                 (PBased) theParentPath.getLastPathComponent());
                        }
                     }
                  }
               }
            });
         }
      }.start();

      func.exit();
   }

   /**
    * Starts retrieval for a node the user is expanding, unless fill-in is suspended by
    * removeObject. The warning threshold is restored first, and paging follows the adapter's page
    * size.
    */
   public void willExpand(CollapseExpandEvent theEvt) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "willExpand(CollapseExpandEvent)");
      if (allowTopologyFillIn()) {
         // Cleared first, so a target that is not a TreePath leaves no stale path for the
         // completion callback.
         treePathBeingExpanded = null;
         if (branchPageSize > 0)
            ((TreeAdapter)getAdapter(0)).setWarningThreshold(branchPageSize);

         Object toExpand = theEvt.getTarget();
         if (toExpand instanceof TreePath) {
             treePathBeingExpanded = (TreePath) toExpand;
             toExpand = ((TreePath)toExpand).getLastPathComponent();
             if (toExpand instanceof PBased) {
                setPagingControls(null, ((TreeAdapter)getAdapter(0)).getPageSize());
                synchronized(topologyHelper) {
                   topologyHelper.expandNode((PBased) toExpand);
                }
             }
         }
      }
      func.exit();
   }

   /**
    * Builds a second context over the same model. Properties are deep-copied only when a target
    * window name (-20002) is set, and then the name is also pushed into every adapter definition's
    * state. The clone shares this context's model and node cache, and gets its own feeds,
    * listeners and topology helper. Any failure cleans up the clone and returns null.
    */
   @Override
   public Object cloneDeep() throws CloneNotSupportedException
   {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "cloneDeep()");

      // Save list of currently-active adapters
      saveActiveAdapterList();
      SGraphContext c = new SGraphContext();

      try {
         String theWindowName = (String) getProperty("-20002");
         if (theWindowName == null) {
            if (func.isTracing(classOf.Detail))
               func.print("CNP Window Name is null");
            // Without a window name the clone is initialized with this context's own property
            // object, not a copy.
            c.initialize((MutablePBased) getProperties());
         } else {
            if (func.isTracing(classOf.Detail))
               func.print("Target CNP Window is: "+theWindowName);
            PropertySet cloneProps = (PropertySet)
                            ObjectCloneHelper.cloneDeep(getProperties());
            cloneProps.putProperty("-20002", theWindowName);
            // propagate the target window name to each adapter definition's state
            PBasedList adapterDefList = (PBasedList) cloneProps.getProperty("-1026");
            if (adapterDefList != null) {
               Enumeration adapterDefs = adapterDefList.elements();
               if (adapterDefs != null) {
                  while (adapterDefs.hasMoreElements()) {
                     // Each adapter definition's -1029 state receives the window name; definitions
                     // without state are only traced.
                     MutablePBased adapterState = (MutablePBased)
                                      ((MutablePBased)adapterDefs.nextElement()).getProperty("-1029");
                     if (adapterState != null) {
                        adapterState.putProperty("-20002",theWindowName);
                        continue;
                     }
                     if (func.isTracing(classOf.Detail)) 
                        func.print("AdapterDef State is null");
                  }
               }
            }
            c.initialize(cloneProps);
         }
         // The clone works on the same model and the same cache object, so node changes made
         // through either context are seen by both.
         c.setModel(getModel());
         c.nodeSet = nodeSet;
         // Start event feed from event queue(s) to adapter(s)
         if (c.eventRequestList != null) {
            // The clone opens its own feeds for its request list, each with the definition's -2016
            // accumulate flag.
            Enumeration e = c.eventRequestList.elements();
            while (e.hasMoreElements()) {
               PBased requestDef = (PBased) e.nextElement();
               c.startEventFeed(requestDef,
                     ((Boolean)requestDef.getProperty("-2016", Boolean.FALSE)).booleanValue());
            }
         }
         Enumeration adaptersList = c.getAdapters();
         Adapter adapt = null;
         while(adaptersList.hasMoreElements()) {
            adapt = (Adapter) adaptersList.nextElement();
            adapt.addEventSelectListener(c);
            if (adapt instanceof PresentationAdapter) {
               PresentationAdapter pAdapter =
                        (PresentationAdapter) adapt;
               // Register as 'collapse/expand' listener for navigator
               if (pAdapter.isNavigator() &&
                   (pAdapter instanceof CollapseExpandEventNotifier))
                  ((CollapseExpandEventNotifier)
                      pAdapter).addCollapseExpandEventListener(c);
            }
         }
         // Construct topology helper for the cloned context
         PBasedModel modelRequest =
                    c.getModelRequest();
         // Built over this context's model, the same graph the clone now holds, with the clone's
         // model request values.
         c.topologyHelper =
                    new PartialTopologyHelper(
                          (PBasedGraph) getModel(),
                          (String)
                             modelRequest.getProperty("-2002"),
                          (String)
                             modelRequest.getProperty("-2003"),
                             null,
                             false);
         c.topologyRequestor =
                   new SGraphTopologyRequestor(c);
         c.topologyHelper
                          .setTopologyRequestor(
                                c.topologyRequestor);
         c.topologyHelper.putRequestConstraint(
                                   "-2009", NO_EVENT_STATE);
         c.topologyHelper
               .setNodeReplaceMode(false);
      } catch (Exception ex) {
         if (func.isTracing(classOf.Error)) {
            func.print("EXCEPTION: SGraphContext initialization failed: " +
                       ex.toString());
            func.print("def: "+getProperties().toString());
         }
         // The half-built clone is cleaned up so that its feeds and listeners do not outlive the
         // failed copy.
         if (c != null)
            c.cleanup();
         c = null;
      }
      return func.exitFunction(c);
   }

   /**
    * Detaches this context from every adapter, cleans up each event request and the helper,
    * observers, handlers and refresh action, then lets the base class finish. nodeSet is left as
    * it is, which matters because cloneDeep shares it between contexts.
    */
   @Override
   public void cleanup() {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "cleanup()");
      Enumeration adaptersList = getAdapters();
      Adapter adapt = null;
      while(adaptersList.hasMoreElements())  {
         adapt = (Adapter) adaptersList.nextElement();
         adapt.removeEventSelectListener(this);

         if (adapt instanceof PresentationAdapter) {
            PresentationAdapter pAdapter =
               (PresentationAdapter) adapt;
            if (pAdapter instanceof CollapseExpandEventNotifier)
               ((CollapseExpandEventNotifier)
                  pAdapter).removeCollapseExpandEventListener(this);
         }
      }

      if (eventRequestList != null) {
         Enumeration e = eventRequestList.elements();
         PBased eventRequestDef;
         while (e.hasMoreElements()) {
            eventRequestDef = (PBased) e.nextElement();
            PBasedRequest eventRequest =
               (PBasedRequest) eventRequestDef.getProperty("-2010");
            // Cleaning up the request ends its feed.
            if (eventRequest!= null) eventRequest.cleanup();
         }
         eventRequestList.clear();
         eventRequestList = null;
      }

      if (topologyHelper != null) {
         topologyHelper.cleanup();
         topologyHelper = null;
      }

      if (defaultObserver != null) {
         defaultObserver.cleanup();
         defaultObserver = null;
      }

      if (handlerList != null) {
         handlerList.clear();
         handlerList = null;
      }

      if (applyAction != null) {
         applyAction.cleanup();
         applyAction= null;
      }
      defaultHandler  = null;
      topologyRequestor   = null;
      treePathBeingExpanded = null;
      super.cleanup();
      func.exit();
   }

   /**
    * Creates the model request object and the event requests for this
    * SGraphContext instance.
    */
   @Override
   protected PBasedRequest createModelRequest()
                      throws InvalidObjException
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "createModelRequest()");
      // Builds the model request in the base class first, then the event requests, which depend on
      // properties set up by then.
      PBasedRequest modelRequest = super.createModelRequest();

      eventRequestList =
         (PBasedArray) getProperty("-2013");
      if (eventRequestList != null && eventRequestList.size() > 0) {
         MutablePBased eventRequestDef = null;
         try {
            if (func.isTracing(classOf.Detail)) {
               // At detail trace level the uncloned definition list is dumped.
               eventRequestList.dump("EventRequestList", true);
            }
            // The event request list is cloned for each context.
            eventRequestList = (PBasedArray)
                      ((PBasedArray) getProperty("-2013"))
            .cloneDeep();
         } catch (CloneNotSupportedException ex) {
            if (func.isTracing(classOf.Error)) {
               func.print("EXCEPTION: Unable to clone event request list: " + ex.toString());
            }
            // A list that cannot be cloned makes the whole context invalid; the exception carries
            // -102 and the -2013 key.
            throw new InvalidObjException(-102,
                                          this, "-2013");
         }
         try {
            for (Enumeration e =
                      eventRequestList.elements();
                 e.hasMoreElements();) {
               eventRequestDef = (MutablePBased) e.nextElement();
               // State event definitions are rewritten to use TOPOLOGYEVENT as the -2001 value
               // before the request is built.
               if(((String) eventRequestDef.getProperty("-2002")).equals("STATEEVENT")) {
                  eventRequestDef.putProperty("-2001", "TOPOLOGYEVENT");
               }
               // Each request is built from the definition's -2001, -2030, -2002 and -2003 values
               // and stored back on it as -2010, where every later feed operation looks for it.
               eventRequestDef.putProperty("-2010",
                      RequestFactory.makeRequest(
                      (String) eventRequestDef.getProperty("-2001"),
                      ((Number) eventRequestDef.getProperty("-2030"))
                       .intValue(),
                      (String)
                        eventRequestDef.getProperty("-2002"),
                      eventRequestDef.getProperty("-2003")
                       )
               );
            }
         } catch (RequestNotSupportedException ex) {
            if (func.isTracing(classOf.Error)) {
               func.print(
                  "EXCEPTION: Invalid request reported creating event request object: " +
                  ex.toString());
               func.print("EXCEPTION: Request Definition: " +
                            eventRequestDef.toString());
            }
            // An unsupported definition fails the context as a whole.
            throw new InvalidObjException(eventRequestDef);
         } catch (Exception ex) {
            // Any other failure is only traced, but it ends the loop, so later definitions get no
            // -2010 request and the feed methods skip them.
            if (func.isTracing(classOf.Error)) {
               func.print("EXCEPTION: Unable to create event request object: " + ex.toString());
               func.print("EXCEPTION: Request Definition: " +
                            eventRequestDef.toString());
            }
         }
      }

      return (PBasedRequest) func.exitFunction(modelRequest);
   }

   /**
    * Opens the event channel for the specified event request definition,
    * creating the requested event observer and handler.
    */
   protected void startEventFeed(PBased eventRequestDef, boolean accumulate){

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
                       "startEventFeed(PBased,boolean)");

      // Opens one feed. It qualifies the request with an event channel id, sets it to operation 5
      // and executes it with an observer built from the definition, or with the shared fallback
      // observer when that build fails. A definition with no -2014 observer type opens nothing.
      if (eventRequestDef != null) {
         PBasedRequest eventRequest =
               (PBasedRequest) eventRequestDef.getProperty("-2010");
         if (eventRequest != null) {
            // Topology id and request type come from the context's -2000 state, and the site name
            // from the navigator view definition for that topology.
            PBased globalState = (PBased) getProperty("-2000");
            String topologyId = (String) globalState.getProperty("-2003");
            String requestType = (String) globalState.getProperty("-2002");
            String siteName = (String) Navigator.locateNavigatorViewDef(topologyId)
                                 .getProperty("-5004");

            // The channel constraint comes from a separate synchronous topology request; on
            // failure the bare event type is used.
            eventRequest.putConstraint("-2040", getEventChannelId(
                     topologyId,
                     siteName,
                     requestType,
                     eventRequest.getObjectType()));

            // State event feeds are further constrained to this topology and site, with pull and
            // page size set to 1.
            if(eventRequest.getObjectType().equals("STATEEVENT")) {
               eventRequest.putConstraint("-5001", topologyId);
               eventRequest.putConstraint("NODE", siteName);
               eventRequest.putConstraint("-1049",
                  new Integer(2));
               eventRequest.setPullSize(1);
               eventRequest.setPageSize(1);
            }
            eventRequest.setOperation(5);

            // Create an observer based on the registered event observer type
            String observerType = (String) eventRequestDef.getProperty("-2014");
            if(func.isTracing(classOf.Detail)) func.print("Event feed observer type= "+observerType);
            // The observer definition carries the accumulate flag, the request definition, the
            // global state and the model's -1020 id.
            if (observerType != null) {
               MutablePBased observerDef = new PropertySet();
               observerDef.putProperty("-1021", observerType);
               observerDef.putProperty("-2016", accumulate);
               observerDef.putProperty("-2010", eventRequestDef);
               observerDef.putProperty("-2000", getProperty("-2000"));
               observerDef.putProperty("-5001", getModel().getProperty("-1020"));
               try {
                  EventObserver eventObs =
                         (EventObserver) ObjectFactory.make(observerDef);
                  if(func.isTracing(classOf.Detail)) func.print("New event feed observer created: " + eventObs);
                  if (eventObs != null) {
                     // Instantiate the registered handler for the observer, if any
                     String handlerClass = (String) eventRequestDef.getProperty("-2015");
                     if (handlerClass != null) {
                        try {
                           // Each handler is stored by class name; a second feed with the same
                           // handler class replaces the earlier instance in the map but keeps its
                           // own observer's handler.
                           EventHandler eventHldr = (EventHandler)
                                 ObjectFactory.make(handlerClass);
                           if (handlerList == null) handlerList = new HashMap();
                           handlerList.put(handlerClass, eventHldr);
                           // the context must be set before the handler is assigned
                           eventHldr.setContext(this);
                           eventObs.setHandler(eventHldr);
                        } catch (Exception ex) {
                           func.print("Exception caught trying to instantiate the Event Handler: "+handlerClass);
                           func.print("Exception: "+ex);
                        }
                     }
                     try {
                        // The execute mode depends on the calling thread: 1 on the event dispatch
                        // thread and 0 elsewhere.
                        if (SwingUtilities.isEventDispatchThread()) {
                           eventRequest.execute(eventObs, 1);
                        } else
                           eventRequest.execute(eventObs, 0);
                     } catch (OperationException ex) {
                        if (func.isTracing(classOf.Error)) {
                           func.print("EXCEPTION: Unable to execute event open request: " + ex.toString());
                           func.print("EXCEPTION: Request definition: " +
                              eventRequest.toString());
                        }
                     }
                  }
               } catch (SecurityException ex) {
                  // A security failure leaves this feed closed; no fallback observer is used.
                  if (func.isTracing(classOf.Error)) {
                     func.print("SecurityException: " + ex + ", Observer ("+ observerType + ")  Not Established");
                  }
               } catch(Exception ex) {
                  if (func.isTracing(classOf.Error)) {
                     func.print("EXCEPTION: Unable to instantiate the EventObserver: " + observerType);
                     func.print("EXCEPTION: " + ex.toString());
                     func.print("Default Observer/handler will be used");
                  }
                  // The fallback observer and handler are created once and shared by every request
                  // that needs them.
                  if (defaultObserver == null) {
                     defaultHandler = new DefaultEventHandler();
                     try {
                        defaultHandler.setContext(this);
                     } catch (Exception e) {}
                     defaultObserver =
                                       new DefaultEventObserver(
                                          defaultHandler, true);
                  }
                  try {
                     // Executed with mode 1 whatever the thread; failures are ignored.
                     eventRequest.execute(defaultObserver, 1);
                  } catch (OperationException ex2) {}
               }
            }
         }
      }
      func.exit();
   }

   /**
    * Reflects the number of queued updates on the refresh action and button. A positive count also
    * beeps and shows the standalone button at the bottom of the first TreeAdapter's panel, whether
    * or not enable is set.
    */
   @Override
   protected void enableAdapterRefresh(boolean enable, int pendingUpdates)
   {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private,
                                    "enableAdapterRefresh(boolean,int)");
      StringBuffer theTextVal = new StringBuffer();

      if (applyAction != null)   {
         applyAction.setEnabled(enable);

         if (toolbar!=null){
            // setMessageCount resets the enabled state from the count, so
            // enableAdapterRefresh(true, 0) leaves the action disabled.
            toolbar.setMessageCount(applyAction, pendingUpdates);
         }

         // The button text depends on enable and the count: 0 gives the refresh text, 1 the
         // singular message and more the plural message with the count. For example, 3 is
         // formatted into EVENT_QUEUE_STATUS_TEXT_MANY as "3". When disabled the text is
         // APPLY_PENDING_UPDATES.
         if (enable){

            if (pendingUpdates == 0){

               theTextVal.append(bundle.getString("REFRESH_TEXT"));
            }
            else {
               String[] theObject = new String[1];
               theObject[0] =  new Integer(pendingUpdates).toString();

               if (pendingUpdates == 1){
                  theTextVal.append(FixMessageFormat.format(msgBundle.getString("EVENT_QUEUE_STATUS_TEXT_ONE"),theObject));
               }
               else{
                  theTextVal.append(FixMessageFormat.format(msgBundle.getString("EVENT_QUEUE_STATUS_TEXT_MANY"),theObject));
               }
            }
         }
         else
            theTextVal.append(msgBundle.getString("APPLY_PENDING_UPDATES"));
      }

      // When applyAction is null the text stays empty, but the beep and button placement still
      // depend only on the count.
      if (pendingUpdates > 0) {
         Toolkit.getDefaultToolkit().beep();
         if(applyButton != null) {
            applyButton.setText(theTextVal.toString());
            Adapter adapter = getAdapter(0);
            if(adapter instanceof TreeAdapter) {
               JPanel travelJPanel = (JPanel)adapter.getLayoutComponent();
               // Adding the button again on each call is harmless, since Swing moves a component
               // that already has this parent.
               travelJPanel.add(applyButton, BorderLayout.SOUTH);
               travelJPanel.revalidate();
               travelJPanel.repaint();
            }
         }
      }


      func.exit();
   }


   /**
    * Terminates an outstanding event feed request.
    */
   protected void stopEventFeed(PBased eventRequestDef){

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "stopEventFeed(PBased)");

      PBasedRequest eventRequest;

      if (eventRequestDef != null) {
         eventRequest = (PBasedRequest)
                           eventRequestDef.getProperty("-2010");
         // Stops only requests that have produced a result, or any request when the server is
         // unavailable, so a feed that never opened is not asked to close while the server is up.
         if (eventRequest != null &&
           (eventRequest.getResult() != null ||
            !SystemStateMgr.isServerAvailable())) {
            // Operation 6 turns the same request object into a stop request.
            eventRequest.setOperation(6);
            try {
               eventRequest.execute();
            } catch (OperationException ex) {
               if (func.isTracing(classOf.Error)) {
                  func.print("EXCEPTION: Unable to terminate outstanding event request: " + ex.toString());
               }
            }
         }
      }

      func.exit();
   }

   /**
    * Adds the event to the list for Severity, creating the entry if needed. It returns false only
    * when the event is older than the list's front entry and has the same id, source and text; an
    * older event that differs is still pushed to the front. For example, front at 10:05 and
    * incoming 10:00 with the same id, source and text gives false and leaves the list as it was.
    */
   protected boolean addEvent(MappedEvent stateEvent,
                              Integer Severity,
                              OrderedMap stateMap) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "addEvent(MappedEvent,Integer,OrderedMap)");
      boolean addSuccessful = true;
      synchronized(this) {
         SList stateEventList = null;
         // find returns an iterator at the end when there is no entry for the severity.
         OrderedMapIterator stateMapEntry =
                  (OrderedMapIterator) stateMap.find(Severity);
         if (!stateMapEntry.atEnd())
            stateEventList =
               (SList) ((Pair)stateMapEntry.value()).second;
         // A new severity entry is labeled with the event's state name.
         if (stateEventList == null) {
            stateEventList = new SList();
            stateMap.add(Severity,
               new Pair(stateEvent.stateName, stateEventList));
            stateEventList.pushFront(stateEvent);
            if (func.isTracing(classOf.Detail))
               func.print("StateMap after adding event: " + stateMap);
         } else if (stateEventList.size() > 0 ) {
            MappedEvent tempEvent =
               (MappedEvent) stateEventList.front();
            // An equal timestamp counts as not older, so such an event goes to the front.
            if (tempEvent.timeStamp.before(stateEvent.timeStamp) ||
                tempEvent.timeStamp.equals(stateEvent.timeStamp)) {
               // Event is not older than the most recent event in the list
               stateEventList.pushFront(stateEvent);
            } else {
               if (tempEvent.id.equals(stateEvent.id) &&
                   tempEvent.sourceId.equals(stateEvent.sourceId) &&
                   tempEvent.text.equals(stateEvent.text)) {
                  // Older copy of the most recent event; ignore it
                  if (func.isTracing(classOf.Detail)) {
                     func.print("Warning: Event being processed has earlier timestamp than most recent event; being ignored.");
                     func.print("Warning: Event being processed: ");
                     func.print(stateEvent.toString());
                     func.print("Warning: Event being matched: ");
                     func.print(tempEvent.toString());
                  }
                  addSuccessful = false;
               } else {
                  stateEventList.pushFront(stateEvent);
               }
            }
         } else
            stateEventList.pushFront(stateEvent);
      }
      return func.exitFunction(addSuccessful);
   }

   /**
    * Removes without saving a removed copy.
    */
   protected boolean removeEvent(MappedEvent stateEvent,
                                 OrderedMap stateMap,
                                 boolean criteriaIsId) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "removeEvent(MappedEvent,OrderedMap,boolean)");
      return func.exitFunction(removeEvent(stateEvent, stateMap, criteriaIsId, false));
   }

   /**
    * Removes copies of the event that are not newer than it. With criteriaIsId, every severity
    * entry is searched, including the reserved -1 entry, and the result reflects only the last
    * entry searched; otherwise only the entry for the event's own severity field is searched.
    * Emptied entries are dropped. Afterwards the event may be saved as removed, according to the
    * tep.save.removed.events option.
    */
   protected boolean removeEvent(MappedEvent stateEvent,
                                 OrderedMap stateMap,
                                 boolean criteriaIsId,
                                 boolean saveRemoved) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "removeEvent(MappedEvent,OrderedMap,boolean,boolean)");
      boolean removeSuccessful = true;
      synchronized(this) {
         // An empty map returns true without searching or saving.
         if (stateMap.size() > 0) {
            MappedEvent.EqualsComparator eventComparator =
               new MappedEvent.EqualsComparator();
            eventComparator.setCompareEvent(stateEvent, false);

            SList eventList = null;

            if (criteriaIsId) {
               OrderedMapIterator stateMapIterator =
                  (OrderedMapIterator) stateMap.start();
               while (stateMapIterator.hasMoreElements()) {
                  eventList =
                     (SList) ((Pair) stateMapIterator.value()).second;
                  // Returns false only when a matching copy is newer; finding no copy at all
                  // returns true.
                  removeSuccessful = removeEvent(stateEvent, eventList, eventComparator);
                  if (eventList.size() == 0)
                     stateMap.remove(stateMapIterator);
                  stateMapIterator.advance();
               }
            } else {
               // Uses the severity field of the event itself, which may differ from the severity
               // under which a copy was stored.
               Integer Severity = new Integer(stateEvent.severity);
               Pair eventListPair = (Pair) stateMap.get(Severity);
               if (eventListPair != null) {
                  eventList = (SList) eventListPair.second;
                  removeSuccessful = removeEvent(stateEvent, eventList, eventComparator);
                  if (eventList.size() == 0)
                     stateMap.remove(Severity, 1);
               } 
            }

            if (func.isTracing(classOf.Detail)) {
               func.print("saveRemovedEvents option= " +
                          saveRemovedEvents);
            }

            // Evaluate whether removed events are to be kept in the 'removed' entry.
            if (saveRemoved && !saveRemovedEvents.equals(SRE_NONE)) {
               // Stays false for ALL and for any unrecognized option value, so those always save.
               boolean allExpanded = false;

               // For NEEDED, all nodes on the impacted path must be fully expanded before the
               // saved copies can be deleted; a null path counts as not expanded.
               if (saveRemovedEvents.equals(SRE_NEEDED)) {
                  if (func.isTracing(classOf.Detail)) {
                     func.print("Building impact path for event: " + stateEvent);
                  }
                  Object[] nodePath = getImpactedNodePath(stateEvent);
                  if (nodePath != null) {
                     // Check nodes from leaf to root; all must be fully expanded.
                     allExpanded = true;
                     for (int x = nodePath.length - 1; x >= 0; x--){
                        PBased node = (PBased) nodePath[x];
                        if (func.isTracing(classOf.Detail)) {
                           func.print("Processing node: " + node);
                        }
                        if (!topologyHelper.isNodeFullyExpanded(node)) {
                           if (func.isTracing(classOf.Detail)) {
                              func.print("Node not fully expanded; exiting loop early");
                           }
                           allExpanded = false;
                           break;
                        }
                     }
                  }
               }
               if (func.isTracing(classOf.Detail)) {
                  func.print("allNodesExpanded=" + allExpanded);
               }
               // Fully expanded paths delete saved copies; anything else saves this event under
               // the reserved -1 entry of the same map.
               if (allExpanded) {
                  deleteSavedRemovedEvents(
                        stateEvent, stateMap);
               } else {
                  saveRemovedEvent(stateEvent, stateMap);
               }
            }
         }
      }
      return func.exitFunction(removeSuccessful);
   }
 
   
   /**
    * Walks the list with findIf, removing every match whose timestamp is not later than the
    * event's. A later match is kept and makes the result false. For example, matches at 09:00 and
    * 11:00 with the event at 10:00 remove the 09:00 copy, keep the 11:00 copy and return false.
    */
   private boolean removeEvent(
                      MappedEvent stateEvent,
                      SList eventList,
                      MappedEvent.EqualsComparator eventComparator) {

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private,
            "removeEvent(MappedEvent,SList,MappedEvent.EqualsComparator)");
      boolean removeSuccessful = true;
      synchronized(this) {
         InputIterator eventIterator = eventList.begin();
         while (!eventIterator.atEnd()) {
            eventIterator =
                 Finding.findIf(eventIterator, eventList.end(),
                                    eventComparator); 
            if (!eventIterator.atEnd()){
               MappedEvent matchedEvent = (MappedEvent) eventIterator.get();
               if (matchedEvent.timeStamp.before(stateEvent.timeStamp)
                    || matchedEvent.timeStamp.equals(stateEvent.timeStamp))
                  eventList.remove(eventIterator);
               else {
                  // Older copy of the matching event; keep the existing one
                  if (func.isTracing(classOf.Detail)) {
                     func.print("Warning: Event being processed has earlier timestamp than matching event; being ignored.");
                     func.print("Warning: Event being processed: ");
                     func.print(stateEvent.toString());
                     func.print("Warning: Event being matched: ");
                     func.print(matchedEvent.toString());
                  }
                  removeSuccessful = false;
               }
               eventIterator.advance(); 
            }
         }
      }
      return func.exitFunction(removeSuccessful);
   }  
   

   /**
    * Removes a node from the model and the cache, decrements its first parent's child count and
    * repaints the first adapter. The selection moves to the parent if the removed node was
    * selected, and otherwise the cursor is restored. Failures inside the try are ignored.
    */
   @Override
   public void removeObject(Object removeNode) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public, "removeObject(Object)");
      TreeAdapter adapter = (TreeAdapter) getAdapter(0);
      Object selectedNode =  adapter.getSelectedObject();
      PBasedTree model = (PBasedTree) getModel();
      PBased parentNode = null;
      // Only the first parent is used, and a node with no parent list skips the count update and
      // the adapter reset.
      Enumeration parentList = model.parentNodes(removeNode);
      if (parentList != null){
         parentNode = (PBased) parentList.nextElement();
      }
      
      // Fill-in is off while the model is edited, so the adapter reset below does not start
      // topology requests through willExpand; the finally block turns it back on.
      setAllowTopologyFillIn(false);
      try {
         model.removeNode(removeNode);
         nodeSet.remove(removeNode);
         if (parentNode != null) {
            updateCHILDCOUNT(parentNode, -1);    
            adapter.setModel(model,true);
            if (selectedNode == removeNode) {
               selectModel(parentNode);
            } else {
               adapter.setCursoredObject(selectedNode);
            }
         }
      } catch (Exception ex) { }
      
      finally {
         setAllowTopologyFillIn(true);
      } 
      func.exit();  
   }

   public PBasedArray getEventRequestList(){
      return eventRequestList;
   }


   /**
    * Asks the topology service for the channel id of an event type, returning the bare event type
    * when the result has none or the request fails. Static, so it needs no context.
    */
   public static String getEventChannelId(
                           String systemId,
                           String rootNodeName,
                           String requestType,
                           String eventType) {

      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Public,
                       "getEventChannelId(String,String,String,String)");
      String eventChannelId = eventType;
      PBasedRequest eventChannelIdRequest = null;
      try {
         PBased results;
         // A synchronous TOPOLOGY request for requestType and systemId, constrained by -2031, the
         // root node name and the event type.
         eventChannelIdRequest =
               RequestFactory.makeRequest(
                          "TOPOLOGY",
                          0,
                          requestType,
                          systemId);

         eventChannelIdRequest.putConstraint("-2031", new Integer(10));
         eventChannelIdRequest.putConstraint("NODE", rootNodeName);
         eventChannelIdRequest.putConstraint("-2040", eventType);
         eventChannelIdRequest.execute();
         // A null result keeps the initial value, the bare event type.
         results = (PBased) eventChannelIdRequest.getResult();
         if (results != null) {
            eventChannelId = (String) results.getProperty("-2040");
            if (eventChannelId != null) {
               if (func.isTracing(classOf.Detail))
                  func.print("Event Channel ID returned for topology <"+
                  systemId + ">, event type <" + eventType + ">, is " +
                  eventChannelId);
            } else {
               if (func.isTracing(classOf.Error)) {
                  func.print("ERROR: Event Channel ID not available for topology <" +
                  systemId + ">, event type <" + eventType + ">");
                  func.print("ERROR: Will use non-qualified event type to open event channel");
               }
               eventChannelId = eventType;
            }
         }
      } catch(Exception ex) {
         if (func.isTracing(classOf.Error)) {
            func.print(
              "EXCEPTION: Event Channel ID request unsuccessful: " +
              ex.toString());
            if (eventChannelIdRequest != null) {
               func.print("EXCEPTION: Request Definition: "+eventChannelIdRequest.toString());
            }
         }
      }
      return (String) func.exitFunction(eventChannelId);
   }

   /**
    * Seeks the specified event instance within the state list associated
    * with the specified node.
    * @param parentNodeRef The node whose state list is searched.
    * @param eventRef The event containing the details of the event
    * we're attempting to locate.
    *
    * @return MappedEvent instance containing event details or null if
    * the node has no state, or the specified event was not located.
    */
   MappedEvent locateEventInNode(PBased parentNodeRef, PBasedEvent eventRef) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "locateEventInNode(PBased,PBased)");

      MappedEvent locatedEvent = null;
      synchronized(this) {
         OrderedMap stateList = (OrderedMap)
                     parentNodeRef.getProperty("-1029");

         if (stateList != null && stateList.size() > 0) {
            // Searches only the entry for the severity in the event's -16505 property, parsed from
            // a string; a missing entry or a non-numeric value throws, and
            // eventSelected(ModelEvent) catches it.
            SList cses =
                       (SList)((Pair) stateList
                       .get(new Integer((String)eventRef.getProperty("-16505")))).second;

            MappedEvent event = new MappedEvent();
            event.id  = (String) eventRef.getProperty("-1020");
            event.CTtimeStamp = (String) eventRef.getProperty("-16500");
            event.sourceId = (String) eventRef.getProperty("-16502");
            event.text = (String) eventRef.getProperty("-16503");
            MappedEvent.EqualsComparator eventComparator =
               new MappedEvent.EqualsComparator();
            // The probe carries id, CT timestamp, source and text; the comparator is set with
            // true, unlike the other lookups, which pass false.
            eventComparator.setCompareEvent(event, true);
            InputIterator it = Finding.findIf(cses,eventComparator);

            if (!it.atEnd())
               locatedEvent = (MappedEvent) it.get(); 
         }
      }

      return (MappedEvent) func.exitFunction(locatedEvent);
   }

   /**
    * Locates the event with the specified event id and source id within
    * the state list associated with the specified node.
    *
    * @param parentNode The node whose state list is searched.
    * @param eventId The event id.
    * @param sourceId The source id of the event.
    */
   public MappedEvent locateEventInNode(PBased parentNode, String eventId,
                                               String sourceId)
   {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "locateEventInNode(PBased,String,String)");
      return (MappedEvent) func.exitFunction(
            locateEventInNode(parentNode, eventId, sourceId, null));
   }
   
   /**
    * Locates the event with the specified event id, source id and message
    * within the state list associated with the specified node.
    *
    * @param parentNode The node whose state list is searched.
    * @param eventId The event id.
    * @param sourceId The source id of the event.
    * @param message The event message; ignored when null or empty.
    */
   public MappedEvent locateEventInNode(PBased parentNode, String eventId, 
                                        String sourceId, String message){

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "locateEventInNode(PBased,String,String)");

      MappedEvent locatedEvent = null;
      synchronized(this) {
         OrderedMap stateList = (OrderedMap)
                     parentNode.getProperty("-1029");

         if (stateList != null && stateList.size() > 0) {
            MappedEvent event = new MappedEvent();

            event.id = eventId;
            event.sourceId = sourceId;
            if (message != null && message.length() > 0)
               event.text = message;
            MappedEvent.EqualsComparator eventComparator =
               new MappedEvent.EqualsComparator();
            eventComparator.setCompareEvent(event, false);

            OrderedMapIterator stateListIterator =
                           (OrderedMapIterator) stateList.start();
            // Walks severities from highest to lowest and stops at the first match; a non-empty
            // message is also compared.
            while (stateListIterator.hasMoreElements() && locatedEvent == null) {
               InputIterator cseIterator = Finding.findIf(
                                          (SList)((Pair)stateListIterator.value()).second,
                                          eventComparator);
               if (!cseIterator.atEnd()) {
                  locatedEvent = (MappedEvent) cseIterator.get();
               }
               stateListIterator.advance();
            }
         }
      }

      return (MappedEvent) func.exitFunction(locatedEvent);
   }

   /**
    * Duplicates are disallowed; initial capacity 257 and load ratio 0.75; then fills it from the
    * container.
    */
   private HashSet buildHashSet(Container set, BinaryPredicate p)
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "buildHashSet(Container,BinaryPredicate)");
      HashSet newNodeSet =
         new HashSet(p, false, 257, 0.75f);
      rebuildHashSet(newNodeSet, set, true);
      return (HashSet) func.exitFunction(newNodeSet);
   }

   /** 
    * @param nodeSet the set to be rebuilt
    * @param set the container whose elements are added to the set
    * @param clearFirst whether the set is cleared first
    */
   private HashSet rebuildHashSet(HashSet nodeSet, Container set,
                                  boolean clearFirst)
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "rebuildHashSet(HashSet,Container,boolean)");
   
      // An empty or null container leaves the set unchanged after the optional clear; the same set
      // object is returned.
      if (clearFirst && nodeSet != null)
         nodeSet.clear();

      if (set != null && set.size() > 0)
         for (Enumeration e = set.elements(); e.hasMoreElements();)
             nodeSet.add(e.nextElement());

      return (HashSet) func.exitFunction(nodeSet);
   }

   /**
    * Creates a node to which an event may be attached and subsequently
    * managed.
    */
   private MutablePBased createEventNode(MappedEvent event)
   {
      Object traceMarker = null;
      Function func =
            unit.entry(entryOf.Private, "createEventNode(MappedEvent,PBased)");

      StringBuffer eventUniqueId = new StringBuffer();
      String systemId = "";

      MutablePBased eventNode;
      // The system id comes from column 2 of the first data row; with no rows it stays empty.
      PBasedTable initialDetails = event.mapDataToTable();
      if( initialDetails != null && initialDetails.getRowCount() > 0){
         systemId = (String) initialDetails.getCell(0,2);
      }

      // The unique id joins id, source, system id and, if present, the text with '@'. For example,
      // id X, source S, system SYS, text t gives "X@S@SYS@t".
      eventUniqueId.append(event.id)
                   .append('@').append(event.sourceId)
                   .append('@').append(systemId);
      if (event.text != null && event.text.length() > 0)
         eventUniqueId.append('@').append(event.text);
      
      // Element 11 of the extra data is the header when present and non-empty; otherwise the event
      // id is used.
      String eventHeader = event.id;
      if(event.extra != null && (11 < event.extra.size())){
         eventHeader = (String)event.extra.at(11);
         if(eventHeader == null || eventHeader.length() == 0){
            eventHeader = event.id;
         }
      }

      StringBuffer eventHeaderText = new StringBuffer(eventHeader);
      if (event.text != null && event.text.length() > 0)
         eventHeaderText.append(" - ").append(event.text);

      // When element 7 of the extra data is 1, the timestamp is appended to both the id and the
      // header, so each occurrence gets its own node.
      if (((Integer)event.extra.at(7)).intValue() == 1) {
          eventUniqueId.append('@').append(event.timeStamp);
          eventHeaderText.append(" - ").append(event.timeStamp);
      }
      
      // The node has type EVENT, and -16506 carries element 0 of the extra data, just as
      // setModelObjectState does for nodes it updates.
      eventNode = new PBasedModel(eventUniqueId.toString(), "EVENT", eventHeaderText.toString());
      eventNode.putProperty("-16506",
                    event.extra.at(0));
      if (func.isTracing(classOf.Detail)) {
         func.print(
            "event Id: " +
            eventUniqueId.toString() +
            ", hash code:" + eventNode.hashCode()
            );
      }

      return (MutablePBased) func.exitFunction(eventNode);
   }
   
   /**
    * True when -1021 is EVENT; a null node throws instead of returning false.
    */
   public static boolean isEventNode (PBased eventNode){

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,"isEventNode(PBased)");

      if(eventNode == null) {
         throw new IllegalArgumentException("specified node argument is null");
      }

      boolean eventNodeFlag = false;
      String nodeTypeFlag = (String)
                    eventNode.getProperty("-1021");
      if(nodeTypeFlag != null &&
         nodeTypeFlag.equals("EVENT")) eventNodeFlag = true;

      return func.exitFunction(eventNodeFlag);

   }
   
   /**
    * True when -1021 is REPORT or -16002, the same two values setModelObjectAvailability uses for
    * report children; a null node throws.
    */
   public static boolean isReportNode (PBased eventNode){

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,"isReportNode(PBased)");

      if(eventNode == null) {
         throw new IllegalArgumentException("specified node argument is null");
      }

      boolean reportNodeFlag = false;
      String nodeTypeFlag = (String)
                    eventNode.getProperty("-1021");
      if(nodeTypeFlag != null &&
         (nodeTypeFlag.equals("REPORT") || nodeTypeFlag.equals("-16002"))) reportNodeFlag = true;

      return func.exitFunction(reportNodeFlag);

   }
   
   /**
    * Populates an event node with the details carried by the event.
    */
   private MutablePBased populateEventNode(MutablePBased eventNode, MappedEvent eventRef){
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private,"populateEventNode(MutablePBased,MappedEvent)");

      // Fixed properties first, then every column of the first extra row, so extra columns with
      // the same ids override them.
      eventNode.putProperty("-2003", eventRef.id);
      eventNode.putProperty("-1036", true);
      eventNode.putProperty("-3000", "SITUATION");
      eventNode.putProperty("-4058",new StringBuffer("!").append(eventRef.id));
      // -1600 holds the property id string -4058, which selectEventNode reads and uses as the edge
      // key.
      eventNode.putProperty("-1600", "-4058");

      PBasedTable eventDetails = eventRef.mapExtraToTable();
      if(eventDetails != null && eventDetails.getColumnCount() > 0 && eventDetails.getRowCount() > 0){
         // Each column's attribute -1020 id becomes the property name; null cells and columns that
         // throw are skipped one by one.
         for (int x = 0; x < eventDetails.getColumnCount(); x++) {
            try {
               String propId =
                    (String)((Attribute)eventDetails
                                .getColumn(x)).getProperty("-1020");
               Object propVal = eventDetails.getCell(0, x);
               if(propVal != null) {
                  eventNode.putProperty(propId, propVal);
               } else if (func.isTracing(classOf.Error)) {
                  func.print("Row cell value is null for column id: "+propId+
                             "; column being ignored");
               }
            } catch (Exception ex) {
               if (func.isTracing(classOf.Error))
                  func.print("EXCEPTION: Unable to extract column / row " +
                             "cell value from extra event data: "+ex.toString());
            }
         }
      } else if (func.isTracing(classOf.Detail)) {
         func.print("No extra data associated with selected event"+eventRef.toString());
      }

      return (MutablePBased) func.exitFunction(eventNode);
   }
   
   /**
    * Seeds the event node with the current state of the event from the
    * product node.
    * @param node the event node being considered.
    * @param productNode the product node which contains current state details.
    * @param eventRef the event that this node represents.
    * @return the event node with seeded state.
    */
   private MutablePBased seedEventNodeState(MutablePBased node,
               PBased productNode, MappedEvent eventRef){
      Object traceMarker = null;
      Function func =
            unit.entry(entryOf.Private, "seedEventNodeState(MutablePBased,PBased,MappedEvent)");

      // The severity under which the product node holds a matching event; -1 leaves the node
      // without state or overlay.
      int eventSeverity = getEventSeverity((OrderedMap)
                                        productNode.getProperty("-1029"),
                                           eventRef);
      // The event node gets its own map, ordered like every other state map, holding just this
      // event.
      if (eventSeverity != -1) {
         OrderedMap workingStateMap = new OrderedMap(
                                                      new GreaterNumber());
         node.putProperty("-1029", workingStateMap);
         addEvent(eventRef, new Integer(eventSeverity), workingStateMap);
         PBasedTable eventDetails = eventRef.mapExtraToTable();
         if(eventDetails != null) {
            // Only when the extra data has this status column is the overlay set. A, E and F map
            // to acknowledged, resurfaced and expired; any other value means not acknowledged.
            Pair stCol = eventDetails.locateColumn("ISITSTSH.DELTASTAT");
            if (stCol != null) {
               String ackState =
                  (String) eventDetails.getCell(0,
                                                ((Number)stCol.second).intValue());
               int ackType = StateEvent.NOT_ACKNOWLEDGED;
               if (ackState.equalsIgnoreCase("A"))
                  ackType = StateEvent.IS_ACKNOWLEDGED;
               else if (ackState.equalsIgnoreCase("E"))
                  ackType = StateEvent.IS_RESURFACED;
               else if (ackState.equalsIgnoreCase("F"))
                  ackType = StateEvent.IS_EXPIRED;
               // Put the icon into the node
               augmentNode(node, eventSeverity, ackType);
            }
         }
      }
      return (MutablePBased) func.exitFunction(node);
   }
   
   /**
    * Determines the severity under which an event matching the specified
    * event is kept in the specified state map.
    * @param stateMap the state map keyed by event severity.
    * @param eventRef the event we're looking for.
    * @return the matching severity, or -1 if no match was found.
    */
   private int getEventSeverity(OrderedMap stateMap, MappedEvent eventRef){
      Object traceMarker = null;
      Function func =
            unit.entry(entryOf.Private, "getEventSeverity(OrderedMap,MappedEvent)");
      int eventSeverity = -1;

      synchronized(this) {
         if (stateMap != null && stateMap.size() > 0) {
            MappedEvent event = new MappedEvent();
            event.id  = eventRef.id;
            event.sourceId = eventRef.sourceId;
            event.text = eventRef.text;
            MappedEvent.EqualsComparator eventComparator =
               new MappedEvent.EqualsComparator();
            eventComparator.setCompareEvent(event, false);
            OrderedMapIterator stateMapIterator =
              (OrderedMapIterator) stateMap.start();
            for(;
                stateMapIterator.hasMoreElements();
                stateMapIterator.advance()) {
               if (!Finding.findIf(
                                   (SList)((Pair)stateMapIterator.value()).second,
                                   eventComparator).atEnd()) {
                  eventSeverity =
                    ((Number)stateMapIterator.key()).intValue();
                  break;
               }
            }
         }
      }
      return func.exitFunction(eventSeverity);
   }

   /** 
    * Adjusts the child count of the specified node by the specified delta.
    * @param node the node whose child count is updated.
    * @param delta the amount added to the child count.
    * @return the resulting child count.
    */
   private int updateCHILDCOUNT(Object node, int delta) {
      Object traceMarker = null;
      Function func =                                
             unit.entry(entryOf.Private, "updateCHILDCOUNT(Object,int)");
      int count = 0;
      if (node != null && node instanceof MutablePBased) {
         Object nCC = ((MutablePBased) node)
                                    .getProperty("-1048");
         if (nCC != null && nCC instanceof Number){
            count = ((Number) nCC).intValue() + delta;
            if (count >= 0){
               ((MutablePBased) node)
                                       .putProperty("-1048", Integer.valueOf(count));
            }
         }
      }
      return func.exitFunction(count);

   }

   /**
    * Sets whether topology should be filled in as nodes are expanded.
    */
   private void setAllowTopologyFillIn(boolean tryToFillIn) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private,
                                 "setAllowTopologyFillIn(boolean)");

      fillInTopology = tryToFillIn;

      func.exit();

   }


   /**
    * Sets the paging controls used by the topology helper.
    */
   public void setPagingControls(String path, int pageSize){

      topologyHelper.setPagingControls(path,pageSize);

   }


   /**
    * Reports whether topology should be filled in as nodes are expanded.
    */
   private boolean allowTopologyFillIn() {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private,
                                 "allowTopologyFillIn()");

      return func.exitFunction(fillInTopology);

   }


   /**
    * Tracks unavailability and subsequent availability of the server;
    * on re-establishment the active context is refreshed.
    */
   @Override
   protected void handleServerAvailability(boolean serverWasLocated){

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private, "handleServerAvailability(boolean)");

      super.handleServerAvailability(serverWasLocated);
      Navigator theNavigator =
            CNPClientMgr.getNavigator(getAdapter(0).getAppContext());
      // With no navigator this context counts as active.
      boolean contextIActive = (theNavigator == null) ? true :
                                 theNavigator.getCurrentContext() ==
                                 (Context) this;
      if(!serverWasLocated) {
         if (topologyHelper != null) {
            topologyHelper.cleanup();
            topologyHelper = null;
         }
         // Marks the model as a placeholder for refresh() and adapterActivated.
         dummyModel = true;
         if (getModel() != null) {
            // The placeholder tree replaces the model on the event dispatch thread, posted when
            // this runs elsewhere.
            Runnable updateAction = new Runnable() {
               public void run() {
                  buildUnavailableTree("TREE_MODEL_UNAVAILABLE");
               }
            };
            if (!SwingUtilities.isEventDispatchThread())
               SwingUtilities.invokeLater(updateAction);
            else
               updateAction.run();
         }
         // Only the first adapter is detached, so events and expansions from it stop reaching this
         // context.
         PresentationAdapter adapter =
            (PresentationAdapter) getAdapter(0);
         if (adapter != null) {
            adapter.deregisterComponentListeners();
            adapter.removeEventSelectListener(this);
            if (adapter instanceof CollapseExpandEventNotifier)
               ((CollapseExpandEventNotifier)
                  adapter).removeCollapseExpandEventListener(this);
         }
         // Feeds are stopped while the server is unavailable, so stopEventFeed executes a stop for
         // each; failures are ignored.
         try {
            if (eventRequestList != null){
               Enumeration eventRequests = eventRequestList.elements();
               while (eventRequests.hasMoreElements()){
                  // Disable event retrieval
                  stopEventFeed((PBased) eventRequests.nextElement());
               }
            }
            // Accumulation is turned off on observers that do not accumulate by configuration.
            drainEventQueues();
         } catch (Exception ex) { }
         setContextSwitchInProgress(true);
      } else if (contextIActive) {
         refresh();
      }
      func.exit();
   }

   /**
    * Sets the -1034 availability flag on the cached node and on its REPORT children when the event
    * type applies to them. Only if something was set are the adapters repainted; an unknown node
    * drops the event.
    */
   @Override
   public void setModelObjectAvailability(
                        PBasedModel nodeLocator, boolean availabilityFlag, int eventType) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                    "setModelObjectAvailability()");
      MutablePBased pnode;
      Object matchingNode = nodeSet.get(nodeLocator);
      boolean modelWrapFlag = false;

      if (matchingNode == null) {
         // Node corresponding to the event is not (yet) known; drop the event.
         if (func.isTracing(classOf.Detail)) {
            func.print("Warning: No graph node corresponds to Availability Event received. Event ignored");
         }
      } else if (matchingNode instanceof MutablePBased) {
         pnode = (MutablePBased) matchingNode;
         if (func.isTracing(classOf.Detail)) {
            func.print("Graph node corresponding to branch root found: : "+pnode.toString());
         }
         PBasedGraph graphObj = (PBasedGraph) getModel(); 
         if (graphObj == null) {
            if (func.isTracing(classOf.Error)) func.print("Error: Could not get reference to the SGraphContext "+instanceID+" model");
         } else {
            // The graph's -5008 value is the default event type for nodes that have no override
            // list.
            Integer availabilityParticipation =  (Integer)graphObj.getProperty("-5008");
            // determine if this node is subject to the availability type
            if (isNodeSubjectToAvailability(pnode, availabilityParticipation, eventType)) {
               pnode.putProperty("-1034", availabilityFlag);
               modelWrapFlag = true;
            } 

            // Apply the availability to report child nodes as well
            int reportNodeCount =  graphObj.childNodeCount(pnode, true);  
            Object nodeSubtype = "";
            MutablePBased reportNode = null;

            // Children typed REPORT or -16002 are updated only if the event type applies to them;
            // other children are not touched.
            for (int x = 0; x < reportNodeCount; x++) {
               reportNode = (MutablePBased) graphObj.childNodeAt(pnode, x);	
               nodeSubtype = reportNode.getProperty("-1021", "");
               if ((nodeSubtype.equals("REPORT") || nodeSubtype.equals("-16002"))
                   && isNodeSubjectToAvailability(reportNode, availabilityParticipation, eventType)){
                  reportNode.putProperty("-1034", availabilityFlag);
                  modelWrapFlag = true;
               }
            }
         }
      } else if (func.isTracing(classOf.Error)) {
         func.print("Graph node found does not support MutablePBased interface. Unable to update operational state");
         func.print("Graph node found: "+matchingNode.toString());            
      }
      
      if (modelWrapFlag) repaintAdapters();                
      func.exit(); 
   }   
   
   /**
    * A node's own non-empty -5009 list overrides the graph default. With override [3, 4], type 4
    * applies; with override [3] and default 4, type 4 does not; with no override and default 4,
    * type 4 applies.
    */
   private boolean isNodeSubjectToAvailability(PBased node, Integer defaultSupportedEventType, int eventType){
       Object traceMarker = null;
       Function func = unit.entry(entryOf.Private, "isNodeSubjectToAvailability(PBased,Integer,int)");
       boolean nodeSubjectToAvailablityEvent = false;
       Array overrideEventArrayList  = (Array) node.getProperty("-5009");
       if (overrideEventArrayList != null && overrideEventArrayList.size() > 0) {
           for (int x = 0; x < overrideEventArrayList.size(); x++) {
                if (((Integer)overrideEventArrayList.at(x)).intValue() == eventType) {
                       nodeSubjectToAvailablityEvent = true; 
                       break;
                }
           }
       } else if (defaultSupportedEventType != null && defaultSupportedEventType.intValue() == eventType) {
           nodeSubjectToAvailablityEvent = true; 
       }
       
       return func.exitFunction(nodeSubjectToAvailablityEvent); 
    }

    
   /**
    * Applies a state event to the graph node identified by the node
    * locator and updates the node's state and icon.
    */
   @Override
   public void setModelObjectState(
             PBasedModel nodeLocator,
             MappedEvent stateEvent,
             int flag,
             int eventType,
             int operation,
             int eventSeverity,
             int ackState
             ){
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
         "setModelObjectState(PBasedModel, MappedEvent, int, int, int, int, int)");

      Object matchingNode = nodeSet.get(nodeLocator);
      boolean modelWrapFlag = false;

      if (matchingNode == null) {
         // Node corresponding to the event is not (yet) known; drop the event.
         if (func.isTracing(classOf.Detail)) {
            func.print("Warning: No graph node corresponds to State Event received. Event ignored");
         }
      } else if (matchingNode instanceof MutablePBased) {
         MutablePBased pnode = (MutablePBased) matchingNode;
         if (func.isTracing(classOf.Detail)) {
            func.print("Eligible graph node found: " + pnode.toString());
         }
         // Element 0 of the extra data is copied to -16506 before any operation.
         pnode.putProperty("-16506", stateEvent.extra.at(0));
         OrderedMap stateMap =
                  (OrderedMap) pnode.getProperty("-1029");
         // The map is created on first state, ordered by GreaterNumber so the highest severity
         // comes first.
         if (stateMap == null) {
            stateMap = new OrderedMap(
                                new GreaterNumber()
                                );
            pnode.putProperty("-1029", stateMap);
         }

         boolean augmentSkipped = false;
         switch(operation) {
            case StateEvent.STATE_ADDED:
               if (func.isTracing(classOf.Detail)) {
                  func.print("Node <"+pnode.getProperty("-1020")+"> STATE_ADDED operation being performed");
               }
               // Any older copy is removed first. If a newer copy exists the removal returns false
               // and the stale event is not added.
               if (removeEvent(stateEvent, stateMap, false))
                  addEvent(stateEvent, new Integer(eventSeverity), stateMap);
               if (func.isTracing(classOf.State)) {
                  dumpStateMap(pnode, stateMap, "State Map after STATE_ADDED event processed...");
               }
               // Event nodes are refreshed from the event's extra data.
               if (pnode.getProperty("-1021").equals("EVENT")) {
                  populateEventNode(pnode, stateEvent);
               }
               modelWrapFlag = true;
               break;

            case StateEvent.STATE_REMOVED:
               if (func.isTracing(classOf.Detail)) {
                  func.print("Node <"+pnode.getProperty("-1020")+"> STATE_REMOVED operation being performed");
               }
               // Removed events are saved only for non-event nodes
               if (pnode.getProperty("-1021").equals("EVENT")) {
                  // Only non-event nodes save removed copies; event nodes simply drop the event.
                  removeEvent(stateEvent, stateMap, false, false);
               } else {
                  removeEvent(stateEvent, stateMap, false, true);
               }
               modelWrapFlag = true; 
               break;

            case StateEvent.EVENT_DELETED:
               if (func.isTracing(classOf.Detail)) {
                  func.print("Node <"+pnode.getProperty("-1020")+"> EVENT_DELETED operation being performed");
               }
               if (pnode.getProperty("-1021").equals("EVENT")) {
                  // Deletion searches every severity, because the stored copy may sit under a
                  // different one.
                  removeEvent(stateEvent, stateMap, true, false);
               } else {
                  removeEvent(stateEvent, stateMap, true, true);
               }
               modelWrapFlag = true;
               // A deleted event's own node leaves the model, so there is no overlay to update and
               // no repaint.
               if (pnode.getProperty("-1021").equals("EVENT")){
                  // deleted event nodes are removed from the model
                  removeObject(pnode);
                  modelWrapFlag = false;
                  augmentSkipped = true;
               }
               break;

            default:
               break;
         }

         // The overlay uses the severity and acknowledgement given by the event, not the highest
         // severity left in the map.
         if (!augmentSkipped)
            augmentNode(pnode, eventSeverity, ackState);

         if (func.isTracing(classOf.Detail)) {
            func.print("SGraphContext " + instanceID + " Updated Graph node after event processing: "+pnode.toString());
         }
      } else if (func.isTracing(classOf.Error)) {
         func.print("SGraphContext "+instanceID+" Graph node found does not support MutablePBased interface. Unable to update operational state");
         func.print("Graph node found: "+matchingNode.toString());
      }
      // Unknown operations still update the overlay but do not repaint.
      if (modelWrapFlag) {
         repaintAdapters();
      }
      func.exit();
        
   }

   /**
    * Same as the four-argument form with refreshTree set to true.
    */
   public void setModelObjectTopologyChange(
         PBasedModel nodeId, PBasedModel parentNodeId, TopologyChangeEvent event)
   {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
         "setModelObjectTopologyChange(PBasedModel,PBasedModel,TopologyChangeEvent)");
      setModelObjectTopologyChange(nodeId, parentNodeId, event, true);
      func.exit();
   }
   
   /**
    * Applies a topology change by action code. Cached nodes are matched for the node and its
    * parent, the helper's NO_EVENT_STATE constraint is lifted so retrievals carry event state, and
    * the adapters are refreshed either now, through a deferred refresh, or by asking the topology
    * change handler. The finally block restores the constraint and fill-in even on error or an
    * unknown code.
    */
   public void setModelObjectTopologyChange(
         PBasedModel nodeId, PBasedModel parentNodeId, TopologyChangeEvent event, boolean refreshTree)
   {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
          "setModelObjectTopologyChange(PBasedModel,PBasedModel,TopologyChangeEvent,boolean)");

      if (func.isTracing(classOf.Detail)) {
         func.print("forceRefresh = "+refreshTree);
      }
      // Cleared so the next refresh does not treat this change as a user expansion.
      treePathBeingExpanded = null;
      PBasedGraph evolvingModel = (PBasedGraph) getModel();
      Object originatingNode = nodeSet.get(nodeId);
      Object parentNode = null;
      if (parentNodeId != null) {
         parentNode = nodeSet.get(parentNodeId);
      }
      PBasedTree resultSet = null;
      boolean refreshRequired = false;
      try {
         topologyHelper.removeRequestConstraint("-2009");
         switch (event.action) {
            case 1:   // branch added
               // A new branch is expanded one level under its node.
               refreshRequired = processBranchAddedEvent(event, parentNode, originatingNode, 1, evolvingModel);
               break;
            case 2:   // branch removed
               refreshRequired = processBranchRemovedEvent(event, originatingNode, parentNode, evolvingModel);
               break;
            case 3:   // topology removed
               processTopologyRemovedEvent(event);
               break;
            case 4:   // node updated
               // The refreshed node is retrieved without event state, and its properties are
               // copied onto the cached node.
               resultSet = topologyHelper.getNode(event.nodeId, false);
               if (resultSet != null) {
                  processNodeUpdatedEvent(event, originatingNode, parentNode,
                        (MutablePBased) resultSet.getRootNode(), evolvingModel);
                  // State returned with the node is dispatched per event type and then removed, so
                  // the later refresh does not send it again.
                  dispatchAccumulatedEvents((PBased) resultSet.getProperty("-1029"));
                  resultSet.removeProperty("-1029");
                  refreshRequired = true;
               }
               break;
            case 5:   // branch updated
               refreshRequired = processBranchUpdatedEvent(event, originatingNode, parentNode, evolvingModel);
               break;
            case 6:   // topology updated
               processTopologyUpdatedEvent(event, evolvingModel);
               break;
            case 7:   // branch reset
               if (func.isTracing(classOf.Detail)) {
                  evolvingModel.dumpModel("Underlying graph model before branch reset processing...");
               }
               processBranchResetEvent(event, originatingNode, evolvingModel);
               if (func.isTracing(classOf.Detail)) {
                  evolvingModel.dumpModel("Underlying graph model after branch reset processing...");
               }
               // After the reset removes the old descendants, the branch is loaded again two
               // levels deep.
               processBranchAddedEvent(event, parentNode, originatingNode, 2, evolvingModel);
               refreshRequired = true;
               break;
            default:
               if (func.isTracing(classOf.Error)) {
                  func.print("Error: unrecognized action code associated with Topology Change Event; event ignored");
                  func.print("Error: action code received: <"+event.action+">");
               }
               // An unknown code returns early; the finally block still restores the constraint.
               func.exit();
               return;
         }

         if (func.isTracing(classOf.Detail)) {
            evolvingModel.dumpModel("Underlying model after topology change event applied...:");
         }

         // refreshTree defers a full refresh with dispatch to the event dispatch thread; otherwise
         // a needed refresh is left to the topology change handler, looked up by class name.
         if (refreshTree)
            refreshListeningAdapters(resultSet, true);
         else if (refreshRequired) {
            TopologyChangeEventHandler handler =
               (TopologyChangeEventHandler)handlerList.get("candle.fw.pres.TopologyChangeEventHandler");
            if (handler != null)
               handler.requestAdapterRefresh();
         }
      } catch (Exception ex) {
         if (func.isTracing(classOf.Error)) {
            func.print("EXCEPTION: occurred while processing topology update:");
            func.print(ex, true);
         }
      } finally {
         setAllowTopologyFillIn(true);
         topologyHelper.putRequestConstraint("-2009", NO_EVENT_STATE);
      }

      func.exit();
   }
   
   /**
    * Loads the branch for the event's node with paging turned off, then puts it into the graph in
    * place of the cached node or as a new node. It links it to the parent when the branch came
    * with one, and expands it to toExtentDepth. Returns true when the branch had nodes.
    */
   private boolean processBranchAddedEvent(TopologyChangeEvent event, 
                                           Object parentNodeRef, 
                                           Object nodeBeingReplacedRef, 
                                           int toExtentDepth,
                                           PBasedGraph graph)
   {
      Object traceMarker = null;
      Function func = unit.entry(
            entryOf.Private,
            "processBranchAddedEvent(TopologyChangeEvent,Object,Object,int,PBasedGraph)");
      boolean branchAdded = false;

      // Retrieve the branch without paging, then restore the paging controls
      Pair pagingSettings = topologyHelper.getPagingControls();
      topologyHelper.setPagingControls(null, 0);
      PBasedTree branch = topologyHelper.getNode(event.nodeId, true);
      // A stored page size that is not an Integer is restored as 0.
      if (pagingSettings != null) {
         if (pagingSettings.second != null &&
               pagingSettings.second instanceof Integer) {
            topologyHelper.setPagingControls(
                  pagingSettings.first,
                  (Integer) pagingSettings.second);
         } else {
            topologyHelper.setPagingControls(
                  pagingSettings.first, 0);
         }
      }

      if (branch != null && branch.nodeCount() > 0) {
         MutablePBased intermediateNode = null;
         MutablePBased incomingNode;
         // A one-node branch is the node itself; a larger one has a copy of the parent at its
         // root, with the node as its first child.
         if (branch.nodeCount() == 1) {
            incomingNode = (MutablePBased) branch.getRootNode();
         } else {
            intermediateNode = (MutablePBased) branch.getRootNode();
            incomingNode = (MutablePBased) branch.childNodeAt(intermediateNode, 0);
         }

         if (func.isTracing(classOf.Detail)) {
            if (nodeBeingReplacedRef != null) {
               func.print("Current topology node...:");
               func.print(nodeBeingReplacedRef.toString());
            } else {
               func.print("No current topology node specified");
            }
            func.print("New topology node received...:");
            func.print(incomingNode.toString());
            if (parentNodeRef != null) {
               func.print("Current topology parent node...:");
               func.print(parentNodeRef.toString());
            } else {
               func.print("No current topology parent node specified");
            }
            if (intermediateNode != null) {
               func.print("New topology parent node received...:");
               func.print(intermediateNode.toString());
            }
         }

         // The sort key is made before the node enters the graph, so edges added below are ordered
         // by it.
         PartialTopologyHelper.createInternalSortKey(incomingNode);
         // An existing node is unlinked from its parent and replaced in place, and the new object
         // takes its place in the cache.
         if (nodeBeingReplacedRef != null) {
            if (parentNodeRef != null) {
               graph.removeAllEdges(parentNodeRef, nodeBeingReplacedRef);
            }
            graph.replaceNode(nodeBeingReplacedRef, incomingNode);
            nodeSet.put(incomingNode);
         } else {
            graph.addNode(incomingNode);
            nodeSet.add(incomingNode);
         }

         // The parent's child count is taken from the copied parent, and a new edge keyed by -1600
         // links the parent to the node.
         if (parentNodeRef != null && intermediateNode != null) {
            Object pCC = intermediateNode.getProperty("-1048");
            if (pCC != null && pCC instanceof Number) {
               ((MutablePBased)parentNodeRef).putProperty("-1048", pCC);
            }
            if (parentNodeRef != null)
               graph.addEdge(parentNodeRef,
                             incomingNode,
                             null,
                             sorter,
                             null,
                             incomingNode.getProperty("-1600"));
         }

         // -1051 is set only for this expansion and removed straight after.
         topologyHelper.putRequestConstraint("-1051", Boolean.TRUE);
         topologyHelper.expandNode(incomingNode, Integer.valueOf(toExtentDepth), false, true);
         topologyHelper.removeRequestConstraint("-1051");
         branchAdded = true;
      }
      return func.exitFunction(branchAdded);
   }

   /**
    * Removes a branch, unless it is the model root, which is refused with false. The branch is
    * collapsed in the first adapter, unlinked from the given parent, and its descendants that only
    * it reaches are removed. The node itself leaves the model and cache only when no other parent
    * still links to it.
    */
   private boolean processBranchRemovedEvent(
                               TopologyChangeEvent event, 
                               Object nodeToBeRemoved,
                               Object removalParent,
                               PBasedGraph model)
   {
      Object traceMarker = null;
      Function func = unit.entry(
            entryOf.Private,
            "processBranchRemovedEvent(TopologyChangeEvent,Object,Object,PBasedGraph)");

      boolean refreshTree = false;
      if (nodeToBeRemoved != null) {
         // The root is recognized by equal -1020 ids, not by object identity.
         if (((PBased) nodeToBeRemoved).getProperty("-1020")
                 .equals(((PBased) ((PBasedTree) model).getRootNode()).getProperty("-1020"))) {
            if (func.isTracing(classOf.Error)) {
               func.print("Error: Attempt to remove branch by specifying root node of topology -- operation ignored");
            }
            return func.exitFunction(refreshTree);
         }
         // Collapse the branch in the navigator before removing it
         Object[] nodePath = ((PBasedTree) model).getPathForNode(nodeToBeRemoved);
         if (nodePath != null) {
            Array treeToBeCollapsed = new Array(1);
            treeToBeCollapsed.put(0, nodePath);
            ((TreeAdapter)getAdapter(0)).collapseObjects(treeToBeCollapsed);
         }
         // The parent's child count drops by one only when a parent was given.
         if (removalParent != null && removalParent instanceof PBased) {
            model.removeAllEdges(removalParent, nodeToBeRemoved);
            updateCHILDCOUNT(removalParent, -1);
         }
         removeReachableChildren(nodeToBeRemoved, model);
         // Keep the node if it is still reachable via another parent
         if (model.parentNodeCount(nodeToBeRemoved) == 0) {
            // At most one equal entry is removed from the cache.
            nodeSet.remove(nodeToBeRemoved, 1);
            model.removeNode(nodeToBeRemoved);
         }
         refreshTree = true;
      } else if (func.isTracing(classOf.Detail)) {
         func.print("Warning: No graph node corresponds to Topology Change Event received; event being ignored");
      }

      return func.exitFunction(refreshTree);
   }

   /**
    * Replaces the node's branch by expanding it in replace mode, with a null depth, and always
    * reports that a refresh is needed.
    */
   private boolean processBranchUpdatedEvent(
                            TopologyChangeEvent event, 
                            Object nodeName,
                            Object parentName,
                            PBasedGraph model)
   {
      Object traceMarker = null;
      Function func = unit.entry(
                       entryOf.Private,
                       "processBranchUpdatedEvent(TopologyChangeEvent,Object,Object,PBasedGraph)");

      // replace mode makes the existing node be replaced by the new branch
      topologyHelper.setNodeReplaceMode(true);
      topologyHelper.expandNode((PBased) nodeName, null, false, true);
      topologyHelper.setNodeReplaceMode(false);

      return func.exitFunction(true);
   }

   /**
    * Collapses the node in the first adapter and removes the descendants it alone reaches, but
    * keeps the node; the caller then loads the branch again.
    */
   private boolean processBranchResetEvent(
                           TopologyChangeEvent event, 
                           Object nodeId,
                           PBasedGraph model)
   {
      Object traceMarker = null;
      Function func = unit.entry
             (entryOf.Private,
               "processBranchResetEvent(TopologyChangeEvent,Object,PBasedGraph)");
      boolean refreshTree = false;
      if (nodeId != null) {
         Object[] nodePath = ((PBasedTree) model).getPathForNode(nodeId);
         if (nodePath != null) {
            Array treeToBeCollapsed = new Array(1);
            treeToBeCollapsed.put(0,nodePath);
            ((TreeAdapter)getAdapter(0)).collapseObjects(
                                          treeToBeCollapsed);
         }
         removeReachableChildren(nodeId, model);
         refreshTree = true;
      }
      return func.exitFunction(refreshTree);
   }

   /**
    * Brings the cached node in line with the retrieved one. A mutable node has name and selected
    * fields copied and its event state emptied, so that redispatched events rebuild it; any other
    * node is replaced in the graph. The node is then linked to the parent if it is missing there.
    */
   private boolean processNodeUpdatedEvent(
                           TopologyChangeEvent event,
                           Object nodeBeingUpdated,
                           Object parentNodeRef,
                           MutablePBased updatedNode,
                           PBasedGraph graph)
   {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Private,
            "processNodeUpdatedEvent(TopologyChangeEvent,Object,Object,MutablePBased,PBasedGraph)");
      boolean nodeUpdated = false;
      if (nodeBeingUpdated != null && updatedNode != null) {
         if (func.isTracing(classOf.Detail)) {
            func.print("Updated node received...:");
            func.print(updatedNode.toString());
            func.print("Node being replaced...:");
            func.print(nodeBeingUpdated.toString());
         }
         PartialTopologyHelper.createInternalSortKey(updatedNode);
         if (nodeBeingUpdated instanceof MutablePBased) {
            // Copy the updated properties onto the existing node
            MutablePBased oldNode = (MutablePBased) nodeBeingUpdated;
            // The name is copied always, and the other fields only when the update carries them.
            oldNode.putProperty("-1022", updatedNode.getProperty("-1022"));
            if (updatedNode.containsProperty("-1023"))
               oldNode.putProperty("-1023", updatedNode.getProperty("-1023"));
            if (updatedNode.containsProperty("-1032"))
               oldNode.putProperty("-1032", updatedNode.getProperty("-1032"));
            if (updatedNode.containsProperty("-1048"))
               oldNode.putProperty("-1048", updatedNode.getProperty("-1048"));
            if (updatedNode.containsProperty("-1034"))
               oldNode.putProperty("-1034", updatedNode.getProperty("-1034"));
            // -1037 and -5015 are removed when the update lacks them, so fields dropped on the
            // server are dropped here too.
            if (updatedNode.containsProperty("-1037"))
               oldNode.putProperty("-1037", updatedNode.getProperty("-1037"));
            else
               oldNode.removeProperty("-1037");
            if (updatedNode.containsProperty("-5015"))
               oldNode.putProperty("-5015", updatedNode.getProperty("-5015"));
            else
               oldNode.removeProperty("-5015");
            // Clear the existing event state of the node
            if (oldNode.containsProperty("-1029"))
               ((OrderedMap) oldNode.getProperty("-1029")).clear();
         } else {
            graph.replaceNode(nodeBeingUpdated, updatedNode);
         }
         if (parentNodeRef != null) {
            // Connect the node to its parent unless already connected
            boolean edgeExists = false;
            // A child with the same -1020 id counts as already linked, so a duplicate edge is not
            // added.
            Enumeration children = graph.childNodes(parentNodeRef);
            if (children != null) {
               Object updatedId = updatedNode.getProperty("-1020");
               while (!edgeExists && children.hasMoreElements()) {
                  if (((PBased) children.nextElement()).getProperty("-1020").equals(updatedId))
                     edgeExists = true;
               }
            }
            if (!edgeExists)
               graph.addEdge(parentNodeRef, updatedNode, null, sorter, null,
                             updatedNode.getProperty("-1600"));
         }
         nodeUpdated = true;
      } else if (func.isTracing(classOf.Detail)) {
         func.print("Warning: No graph node corresponds to Topology Change Event received; event being ignored");
      }
      return func.exitFunction(nodeUpdated);
   }

   /**
    * Removes the view associated with a topology which the navigator's user
    * is no longer entitled to.
    */
   private void processTopologyRemovedEvent(TopologyChangeEvent event)
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "processTopologyRemovedEvent(TopologyChangeEvent)");
      Navigator navigator =
                     CNPClientMgr.getNavigator(getAppContext());
      if (navigator != null) {
         // When the navigator's selected model has no -5009 property, the workspace is marked
         // unchanged before the view is removed.
         if (!navigator.getSelectedModel().containsProperty("-5009")) {
            navigator.getCurrentWorkspace().
                      setWorkspaceChanged(false);
         }
         navigator.removeNavigatorView(event.entityId, true);
      }
      func.exit();
   }

   /**
    * Updates the name and description of the topology and its navigator view.
    */
   private void processTopologyUpdatedEvent(
                            TopologyChangeEvent event,
                            PBasedGraph model)
   {
      Object traceMarker = null;
      Function func =
         unit.entry(entryOf.Private, "processTopologyRemovedEvent(TopologyChangeEvent,PBasedGraph)");
      // The new name and description are copied to both the model and this context; missing values
      // leave the old ones in place.
      PBasedTree treeObject = topologyHelper.getNode(
                             event.nodeId, false);
      if (treeObject != null) {
         String newValue =
               (String) treeObject.getProperty("-1022");
         if (newValue != null) {
            model.putProperty("-1022", newValue);
            putProperty("-1022", newValue);
         }
         String newDescription =
               (String) treeObject.getProperty("-1023");
         if (newDescription != null) {
            model.putProperty("-1023", newDescription);
            putProperty("-1023", newDescription);
         }
      }
      Navigator navigator = CNPClientMgr.getNavigator(getAppContext());
      if (navigator != null) {
         navigator.updateNavigatorView(event.entityId);
      }
      func.exit();
   }


   /**
    * Removes the descendants of the specified node that are not reachable
    * through any node outside of the branch.
    * @return the number of nodes removed.
    */
   private int removeReachableChildren(Object branchRoot, PBasedGraph model) {

      Object traceMarker = null;
      Function func =
            unit.entry(entryOf.Private, "removeReachableChildren(Object,PBasedGraph)");

      int removedCount = 0;
      // A childless root returns 0 without any work.
      if (model.childNodeCount(branchRoot) > 0) {
         HashSet removableNodes = new HashSet(JR_Utility.EqualTo, false, 257, 0.75f);
         HashSet sharedNodes = null;
         removableNodes.add(branchRoot);

         PBasedGraph.Iterator traversal =
                             new PBasedGraph.Iterator(model, branchRoot, PBasedGraph.Iterator.BREADTH_FIRST);
         // The traversal starts at the root, so this skips the root itself.
         traversal.advance();
         while (traversal.hasMoreElements()) {
            Object node = traversal.get();
            Enumeration parents = model.parentNodes(node);
            if (parents != null) {
               boolean otherParent = false;
               while (parents.hasMoreElements()) {
                  Object parent = parents.nextElement();
                  // Edges from parents already known to be removable are cut as they are found; a
                  // parent outside the set marks the node as shared.
                  if (removableNodes.get(parent) != null) {
                     model.removeAllEdges(parent, node);
                     continue;
                  }
                  otherParent = true;
               }
               if (otherParent) {
                  if (sharedNodes == null)
                     sharedNodes = new HashSet(JR_Utility.EqualTo, false, 257, 0.75f);
                  sharedNodes.add(node);
               } else {
                  removableNodes.add(node);
               }
            }
            traversal.advance();
         }

         // Re-check nodes that had parents outside the branch
         if (sharedNodes != null && sharedNodes.size() > 0) {
            // The second pass checks shared nodes again, because parents found removable later in
            // the traversal may now cover them.
            Enumeration candidates = sharedNodes.elements();
            while (candidates.hasMoreElements()) {
               Object node = candidates.nextElement();
               Enumeration parents = model.parentNodes(node);
               if (parents != null) {
                  boolean otherParent = false;
                  while (parents.hasMoreElements()) {
                     Object parent = parents.nextElement();
                     if (removableNodes.get(parent) != null) {
                        model.removeAllEdges(parent, node);
                        continue;
                     }
                     otherParent = true;
                  }
                  if (!otherParent)
                     removableNodes.add(node);
               }
            }
         }

         // Every removable node except the root leaves both the model and the cache, keeping the
         // cache in step.
         Enumeration removals = removableNodes.elements();
         while (removals.hasMoreElements()) {
            Object node = removals.nextElement();
            if (!node.equals(branchRoot)) {
               model.removeNode(node);
               nodeSet.remove(node, 1);
               removedCount++;
            }
         }
         removableNodes.clear();
         if (sharedNodes != null)
            sharedNodes.clear();
      }
      return func.exitFunction(removedCount);
   }


   /**
    * Places a request on the AWT event queue to refresh the listening
    * adapters.
    */
   public void refreshListeningAdapters(final PBasedTree resultTree,
                                        final boolean dispatchEvents) {

      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                 "refreshListeningAdapters(PBasedTree,boolean)");

      // Runs refreshAdapters later on the event dispatch thread, so callers on feed threads do not
      // touch Swing directly. Failures are traced, and treePathBeingExpanded is cleared afterwards
      // in every case.
      SwingUtilities.invokeLater(
         new Runnable() {
            public void run() {
               Object innerTraceMarker = null;
               Function innerFunc =
                     unit2.entry(entryOf.Public, "refreshMyAdapters(PBasedTree,PBased,boolean)");
               try {
                  refreshAdapters(resultTree, dispatchEvents);
               } catch (Exception ex) {
                  if (innerFunc.isTracing(classOf.Error)) {
                     innerFunc.print("EXCEPTION: In SGraphContext " + instanceID + " occurred while processing topology update: " + ex.toString());
                  }
                  return;
               } finally {
                  treePathBeingExpanded = null;
               }
            }
         });
      func.exit();
   }

   /**
    * Prints without checking any trace level, so callers gate it themselves, as
    * setModelObjectState does with classOf.State.
    */
   public void dumpStateMap(PBased targetNode, OrderedMap stateMap, String operation) {
      Object traceMarker = null;
      Function func = unit.entry(entryOf.Public,
                                  "dumpStateMap(PBased,OrderedMap,String)");

      if (operation != null) {
         func.print(operation);
      }
      func.print("Dumping state map for model id <"+
                 targetNode.getProperty("-1020", "unknown")+
                 ">, name <"+
                 targetNode.getProperty("-1022", "no name")+
                 ">");
      if (stateMap != null && stateMap.size() > 0) {
         OrderedMapIterator stateEntry =
              (OrderedMapIterator) stateMap.begin();
         for(;!stateEntry.atEnd();
             stateEntry.advance()) {
            func.print(
                     "SEVERITY = "+((Number)stateEntry.key())
                     .intValue());
            SList eventList = (SList) ((Pair) stateEntry.value()).second;
            if (eventList != null) {
               for (Enumeration eStates = eventList.elements();
                           eStates.hasMoreElements();)
                  func.print(
                        eStates.nextElement().toString());
            }
         }
      }
      func.exit();
   }

   /**
    * Returns the observer of the first request whose -2002 class equals eventClass and whose
    * request exists, or null when none matches or there are no requests.
    */
   public EventObserver getEventObserver(String eventClass) {
      EventObserver eventObs = null;
      if (eventRequestList != null) {
         Enumeration e = eventRequestList.elements();
         while (eventObs == null && e.hasMoreElements()) {
            PBased eventRequestDef = (PBased) e.nextElement();
            String requestClass = (String) eventRequestDef.getProperty("-2002", "");
            PBasedRequest eventRequest = (PBasedRequest) eventRequestDef.getProperty("-2010");
            if (requestClass.equals(eventClass) && eventRequest != null) {
               eventObs = (EventObserver) eventRequest.getOperationObserver();
            }
         }
      }
      return eventObs;
   }

   /**
    * Fallback observer that declines every table and dispatches nothing, so feeds opened with it
    * deliver no events.
    */
   private static class DefaultEventObserver extends EventObserver {
      public DefaultEventObserver(EventHandler handler, boolean accumulate) {
         super(handler, accumulate);
      }

      @Override
      public void dispatchEvents(PBasedTable table) {}

      @Override
      public boolean willProcess(PBasedTable table) {
         return false;
      }
   }

   /**
    * Fallback handler that ignores its context and every event, while reporting that it will
    * process any table.
    */
   private static class DefaultEventHandler implements EventHandler {
      public DefaultEventHandler() {}

      public void setContext(Object context) {}

      public Object getContext() {
         return null;
      }

      public void processEvent(AbstractEvent event) {}

      public void eventQueueUpdated(int count) {}

      public boolean willProcess(PBasedTable table) {
         return true;
      }
   }

   /**
    * Toolbar holding the refresh and application-support actions, drawn transparent and without
    * border. It listens to the application-support handler so the message badge follows count
    * changes.
    */
   class StatusToolBar extends ToolBarAdapter implements PropertyChangeListener {
      public StatusToolBar(CNPAppContext appContext) {
         super(appContext);
         getToolBar().setOpaque(false);
         getToolBar().setBorder(BorderFactory.createEmptyBorder());
         ApplicationSupportEventHandler.getHandler().addPropertyChangeListener(this);
      }

      /**
       * Each added action starts with an empty count badge.
       */
      @Override
      public JButton addAction(ActionAdapter adapter) {
         adapter.putValue(JToolBarAdapter.BUTTON_COUNT, "");
         return super.addAction(adapter);
      }

      /**
       * A count of 0 clears the badge and disables the action; for example 4 shows "4" and enables
       * it.
       */
      protected void setMessageCount(ActionAdapter adapter, int count) {
         boolean hasMessages = count > 0;
         adapter.putValue(JToolBarAdapter.BUTTON_COUNT, hasMessages ? String.valueOf(count) : "");
         adapter.setEnabled(hasMessages);
      }

      /**
       * Changes both the stored icon and the SmallIcon action value so every button bound to the
       * shared action updates.
       */
      protected void setAppSyncActionUpdated(boolean updated) {
         ImageIcon icon = updated ? APPSUPPORTUPDATEDICON : APPSUPPORTICON;
         appSyncAction.setIcon(icon);
         appSyncAction.putValue("SmallIcon", icon);
      }

      /**
       * Only COUNTCHANGED events update the badge and switch to the updated icon.
       */
      public void propertyChange(PropertyChangeEvent event) {
         if (event != null && "COUNTCHANGED".equals(event.getPropertyName())) {
            setMessageCount(appSyncAction, (Integer) event.getNewValue());
            setAppSyncActionUpdated(true);
         }
      }
   }

   /**
    * Ids passed to ActionAdapter and switched on in actionPerformed.
    */
   public interface Action {
      int REFRESH = 1000;
      int SHOW_APP_SUPPORT = 2000;
   }
}
