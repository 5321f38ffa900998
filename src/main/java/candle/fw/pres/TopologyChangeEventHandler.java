/*
 * Receives events for one context, passing each TopologyChangeEvent on as node and parent
 * PBasedModel locators to the SGraphContext it was bound to, and decides whether a table of
 * topology changes applies to the current graph model. setContext must be called first:
 * processEvent and willProcess use myContext with no null check, and processEvent and the
 * event-queue callback cast it to SGraphContext. When the event queue empties, eventQueueUpdated
 * schedules on the Swing event thread the removal of the apply action and, if
 * requestAdapterRefresh has set the flag, a single refresh of listening adapters.
 */
package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.TopologyChangeEvent;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import javax.swing.SwingUtilities;

public class TopologyChangeEventHandler implements EventHandler
{
    public static final String IBMCopyright = 
	 "Licensed Materials-Property of Exemplar Corp\n" +
	"5724-C04\n" +
	"Copyright Exemplar Corp 1998,2021 All Rights Reserved\n" +
	"US Govt Users Restricted Rights-Use,duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract w/Exemplar Corp";
    /**
    * Unit trace object variable
    */
    static Unit unit = null;

    static
    {
        unit = new Unit("TopologyChangeEventHandler", "candle.fw.pres", "1.5.1.4");
    }
    /**
     * Set by setContext, which accepts only a Context instance.
     */
    private transient Context myContext;
    /**
     * Set by requestAdapterRefresh and cleared on the Swing event thread once the refresh has run.
     */
    private transient boolean adapterRefreshRequested;

    /**
     * Numbered from a static counter, so the first handler created gets 1; in this class the
     * number appears only in trace messages.
     */
    public transient int handlerID;
    private static int handlerIDCounter = 0;

    public TopologyChangeEventHandler()
    {
        final Function function =
            unit.entry(entryOf.Public,"TopologyChangeEventHandler()");

        handlerID = ++handlerIDCounter;
        if(function.isTracing(classOf.Detail))
        {
            function.print("Constructing TopologyChangeEventHandler " + handlerID);
        }

        function.exit();
    }

    /**
    * Notification that the event queue has been updated.  The number in the
    * queue is passed so implementing classes can initiate appropriate action.
    */
    public void eventQueueUpdated(int theQueueDepth)
    {
        final Function function =
            unit.entry(entryOf.Public,"eventQueueUpdated()");
        if(function.isTracing(classOf.Detail))
        {
            function.print("Input QueueDepth: " + theQueueDepth);
        }
        if(myContext != null)
        {
            // A depth of 3 calls enableAdapterRefresh(true, 3) and schedules nothing; a depth of 0
            // passes false and schedules the Runnable below.
            boolean refreshAdapters = (theQueueDepth > 0);
            myContext.enableAdapterRefresh(refreshAdapters, theQueueDepth);
            if(!refreshAdapters)
            {
                // invokeLater runs the Runnable later on the Swing event dispatch thread, which
                // reads the refresh flag there rather than here.
                SwingUtilities.invokeLater(
                        new Runnable()
                        {
                            public void run()
                            {
                                ((SGraphContext) myContext).removeApplyAction();
                                if(adapterRefreshRequested)
                                {
                                    ((SGraphContext) myContext).refreshListeningAdapters(null, true);
                                    // Clearing the flag after the refresh makes one request
                                    // produce one refresh.
                                    adapterRefreshRequested = false;
                                }
                            }
                        }
                );
            }

        }
        function.exit();
    }

    public void setContext(Object theContext)
    {
        final Function function =
            unit.entry(entryOf.Public,"setContext()");
        // Both checks throw before the assignment, so an invalid argument leaves the previous
        // context in place.
        if(theContext == null)
        {
            throw new IllegalArgumentException ("Input Context is null");
        }
        if(!(theContext instanceof Context))
        {
            throw new IllegalArgumentException ("Input Object is not Context: "
                                                        + theContext.getClass().getName());
        }
        myContext = (Context) theContext;
        if(function.isTracing(classOf.Detail))
        {
            function.print("Input Context is " +
                                theContext.getClass().getName() +
                                "  " +
                                myContext.instanceID);
        }
        function.exit();
    }

    public Object getContext()
    {
        final Function function =
            unit.entry(entryOf.Public,"getContext()");
        function.exitFunction(myContext);
        return myContext;
    }

    /**
    * Process event
    */
    public void processEvent(AbstractEvent theEvent)
    {
        final Function function = unit.entry(entryOf.Private,
        "processEvent(TopologyChangeEvent)");
        // Null events are traced and ignored; events of other types fall through without any
        // action.
        if (theEvent == null)
        {
            if(function.isTracing(classOf.Detail))
                function.print("TopologyChangeEventHandler "+handlerID+
                " received a null event. Ignored");
        }
        else if(theEvent instanceof TopologyChangeEvent)
        {
            // Builds a locator for the changed node and, when available, its parent, then hands
            // both with the event to the context's setModelObjectTopologyChange.
            TopologyChangeEvent myTopologyEvent = (TopologyChangeEvent) theEvent;

            if(function.isTracing(classOf.Detail))
            {
                function.print(
                        "Topology Event being processed: ");
                function.print(theEvent.toString());
            }

            //construct node locator to be updated
            PBasedModel nodePBM = new PBasedModel(myTopologyEvent.nodeId,
                                                  myTopologyEvent.nodeType);
            PBasedModel parentNodePBM = null;
            // A parent locator is built only when both parent id and type are non-null; otherwise
            // null is passed on as the parent.
            if(myTopologyEvent.parentId != null &&
               myTopologyEvent.parentType != null)
            {
                parentNodePBM = new PBasedModel(myTopologyEvent.parentId,
                                                myTopologyEvent.parentType);
            }

            if(function.isTracing(classOf.Detail))
            {
                function.print(
                        "TopologyChangeEventHandler "+handlerID+" Hash value of locator argument: " +
                        "       " + nodePBM.hashCode());
                if(parentNodePBM != null)
                {
                    function.print(
                            "TopologyChangeEventHandler "+handlerID+" Hash value of parent locator argument: " +
                            parentNodePBM.hashCode());
                }
                else
                {
                    function.print(
                            "TopologyChangeEventHandler "+handlerID+" No parent node locator constructed");
                }
            }

            ((SGraphContext) myContext).setModelObjectTopologyChange(nodePBM, parentNodePBM, myTopologyEvent, false);
        }
        function.exit();
    }

    /**
     * Determines whether the topology changes in the table should be processed.
     * @param table PBasedTable
     * @return boolean
     */

    public boolean willProcess(PBasedTable table)
    {
        final Function function =
            unit.entry(entryOf.Public,"willProcess(PBasedTable)");

        // A null or empty table yields true without touching the context.
        boolean retCode = true;

        if(table != null && table.size() > 0)
        {

            PBasedGraph model = null;
            Sequence nextRow = null;
            String nodeId = null;
            String nodeType = null;
            String nodeIdToDelete = null;
            String nodeTypeToDelete = null;
            int changeType = 0;


            PBasedModel node = null;
            PBasedModel parentNode = null;


            model = (PBasedGraph)myContext.getModel();

            // The loop stops at the first accepted row, so the result is true if any row is
            // accepted and false only when every row is rejected; for example, a type 4 row whose
            // locator is absent followed by a type 3 row returns true.
            for (int i = 0; i < table.size(); i++)
            {
                nextRow = table.getRow(i);

                // Columns are read by position: 6 holds the change type as a Number, 2 and 3 the
                // node id and type, 4 and 5 the second id and type.
                changeType = ((Number)nextRow.at(6)).intValue();
                nodeId = (String)nextRow.at(2);
                nodeType = (String)nextRow.at(3);
                nodeIdToDelete = (String)nextRow.at(4);
                nodeTypeToDelete = (String)nextRow.at(5);

                // A null or empty id or type yields no locator, which the checks below treat
                // differently per change type.
                if(nodeId != null && nodeId.length() > 0  &&
                        nodeType != null && nodeType.length() > 0)
                    node = new PBasedModel(nodeId, nodeType);
                else
                    node = null;

                if(nodeIdToDelete != null && nodeIdToDelete.length() > 0  &&
                        nodeTypeToDelete != null && nodeTypeToDelete.length() > 0)
                    parentNode =
                        new PBasedModel(nodeIdToDelete, nodeTypeToDelete);
                else
                    parentNode = null;

                //depending on event type
                switch (changeType)
                {
                    // For types 1 and 2 a second locator, when present, must be in the model and
                    // must not have a dummy node as its only child; with no second locator the row
                    // passes this stage.
                    case  1:
                    case  2:
                        if(parentNode != null)
                        {
                            //make sure the parent node is in the model
                            if(((PBasedGraph) myContext.getModel()).containsNode(parentNode))
                            {
                                //make sure parent does not contain dummy node
                                if(model.childNodeCount(parentNode) == 1)
                                {
                                    Object kid = model.childNodeAt(parentNode, 0);
                                    if(kid != null && TreeAdapter.isDummyNode(kid))
                                    {
                                        retCode = false;

                                        break;
                                    }
                                    retCode = true;
                                }
                                else
                                    retCode = true;
                            }
                            else
                            {
                                retCode = false;
                                break;
                            }
                        }
                        else
                            retCode = true;

                        // Type 2 further requires the first locator to exist and be in the model;
                        // a missing locator rejects the row.
                        if(changeType == 2)
                        {
                            //make sure the node is in the model
                            if(node != null)
                            {
                                if(((PBasedGraph) myContext.getModel()).containsNode(node))
                                    retCode = true;
                                else
                                {
                                    retCode = false;
                                    break;
                                }
                            }
                            else
                                retCode = false;
                        }
                    break;

                    // Types 4 and 5 require the second locator to exist and be in the model; a
                    // missing locator rejects the row.
                    case 4:
                    case 5:
                        if(parentNode != null)
                        {
                            //make sure node to delete is in model
                            if(((PBasedGraph) myContext.getModel()).containsNode(parentNode))
                            {
                                retCode = true;
                            }
                            else
                            {
                                retCode = false;
                                break;
                            }
                        }
                        else
                            retCode = false;
                        break;

                    // Any other change type is accepted without checking the model.
                    default:
                        retCode = true;
                        break;
                    }

                // The breaks inside the switch leave only the switch, so this test is what ends
                // the loop on an accepted row.
                if(retCode)
                {
                    break;
                }
            }
        }
        function.exitFunction(retCode);
        return retCode;
    }

    public void requestAdapterRefresh()
    {
        final Function function =
            unit.entry(entryOf.NoTrace,"requstAdapterRefresh()");
        // Only the flag is set; the refresh happens the next time eventQueueUpdated sees a depth
        // of 0 while a context is set.
        this.adapterRefreshRequested = true;
        function.exit();
    }
}
