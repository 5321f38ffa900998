package candle.fw.pres;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.AvailabilityEventObserver;
import candle.fw.model.EventObserver;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.TopologyChangeEventObserver;
import candle.fw.pres.adapters.TreeAdapter;

import com.objectspace.jgl.Array;

import org.junit.jupiter.api.Test;

/**
 * The navigator's availability and topology change feeds: rows in the form the portal sends
 * them, through the observer and handler the view's event definitions name.
 */
class NavigatorFeedsTest
{
    private final PBasedModel hosts = new PBasedModel("HOSTS", "PLATFORM");
    private final PBasedModel hostA = new PBasedModel("hostA", "HOST");

    /** The Physical view's navigator (view index 0) holding Enterprise > Host Systems > hostA. */
    private SGraphContext navigator()
    {
        final PBasedTree tree = new PBasedTree();
        tree.putProperty("-5008", Integer.valueOf(0));
        PBasedModel root = new PBasedModel("ENTERPRISE", "ENTERPRISE");
        tree.addNode(root);
        tree.addNode(hosts);
        tree.addNode(hostA);
        tree.addEdge(root, hosts, null);
        tree.addEdge(hosts, hostA, null);
        PBasedRequest request = new PBasedRequest() {
            public void execute()
            {
            }

            public Object getResult()
            {
                return tree;
            }
        };
        request.putProperty("-2002", "STATEFUL");
        request.putProperty("-2003", "Physical");
        SGraphContext context = new SGraphContext();
        context.addAdapter(new TreeAdapter());
        context.restoreModel(request, 0);
        return context;
    }

    private static PBasedTable event(String type, Object... row)
    {
        MappedEvent e = new MappedEvent();
        e.type = type;
        PBasedTable table = new PBasedTable(new Array());
        table.putProperty("-1025", e);
        table.add(new Array(row));
        return table;
    }

    /**
     * A system going offline greys its item, a row for another view (context 1) leaves it, and
     * the system coming back (action 2) makes it available again.
     */
    @Test
    void availabilityRowsMarkTheItemOfflineAndOnline()
    {
        SGraphContext context = navigator();
        AvailabilityEventHandler handler = new AvailabilityEventHandler();
        handler.setContext(context);
        AvailabilityEventObserver observer = new AvailabilityEventObserver(handler, false);
        observer.dispatchEvents(event("AVAILEVENT", "hostA", "HOST", Integer.valueOf(0), Integer.valueOf(1)));
        assertEquals(Boolean.FALSE, hostA.getProperty("-1034"));
        observer.dispatchEvents(event("AVAILEVENT", "hostA", "HOST", Integer.valueOf(1), Integer.valueOf(2)));
        assertEquals(Boolean.FALSE, hostA.getProperty("-1034"));
        observer.dispatchEvents(event("AVAILEVENT", "hostA", "HOST", Integer.valueOf(0), Integer.valueOf(2)));
        assertEquals(Boolean.TRUE, hostA.getProperty("-1034"));
    }

    /**
     * A removal for this view waits in the queue (the feed accumulates) until the pending
     * updates are applied, then takes the item out of the navigator; one for another view is
     * left out.
     */
    @Test
    void topologyRemovalIsAppliedFromTheQueue()
    {
        SGraphContext context = navigator();
        TopologyChangeEventHandler handler = new TopologyChangeEventHandler();
        handler.setContext(context);
        PropertySet def = new PropertySet();
        def.putProperty("-2016", Boolean.TRUE);
        def.putProperty("-2000", context.getModelRequest());
        EventObserver observer = new TopologyChangeEventObserver();
        observer.initialize(def);
        observer.setHandler(handler);
        PBasedRequest pushed = new PBasedRequest();
        pushed.setResult(event("TOPOCHANGEEVENT", "Logical", "STATEFUL", "hostA", "HOST", "HOSTS", "PLATFORM", Integer.valueOf(2)));
        observer.operationCompleted(pushed);
        pushed.setResult(event("TOPOCHANGEEVENT", "Physical", "STATEFUL", "hostA", "HOST", "HOSTS", "PLATFORM", Integer.valueOf(2)));
        observer.operationCompleted(pushed);
        assertEquals(1, observer.getQueueDepth());
        assertTrue(((PBasedTree) context.getModel()).containsNode(hostA));

        observer.accumulateEvents(false);
        assertFalse(((PBasedTree) context.getModel()).containsNode(hostA));
        assertEquals(0, ((PBasedTree) context.getModel()).childNodeCount(hosts));
    }
}
