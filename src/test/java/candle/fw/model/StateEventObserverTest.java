package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A situation's state event names each navigator item it touches in a row; the observer hands on
 * one state event per row and one for the event itself.
 */
class StateEventObserverTest
{
    /** Keeps the state events handed on. */
    static class Kept implements EventHandler
    {
        final List<StateEvent> events = new ArrayList<StateEvent>();

        public void processEvent(AbstractEvent event) { events.add((StateEvent) event); }

        public void setContext(Object context) { }

        public Object getContext() { return null; }

        public void eventQueueUpdated(int queueDepth) { }

        public boolean willProcess(PBasedTable event) { return true; }
    }

    /** An event of a situation on hostA touching two navigator items, with the delta status given. */
    private static PBasedTable event(String deltaStatus)
    {
        MappedEvent event = new MappedEvent();
        event.id = "HOST_CPU_HIGH|hostA:HM";
        event.sourceId = "HOST_CPU_HIGH";
        event.type = "STATEEVENT";
        PBasedTable rows = new PBasedTable();
        for (String item : new String[] { "hostA:HM", "hostA" }) {
            rows.addRow(new PBasedArray(new Array(new Object[] {
                "HOST_CPU_HIGH", Integer.valueOf(4), item, "NODE", item, Integer.valueOf(1),
                Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(4) })));
        }
        rows.putProperty("-1025", event);
        event.dataTable = rows;
        PropertySet column = new PropertySet();
        column.putProperty("-16002", "ISITSTSH");
        column.putProperty("-1020", "DELTASTAT");
        Array columns = new Array();
        columns.add(column);
        event.extraTable = new PBasedTable(columns);
        event.extraTable.addRow(new Array(new Object[] { deltaStatus }));
        return rows;
    }

    @Test
    void deltaStatusHoldsForEveryRow()
    {
        Kept kept = new Kept();
        StateEventObserver observer = new StateEventObserver(kept, false);

        observer.dispatchEvents(event("D"));
        observer.dispatchEvents(event("F"));

        assertEquals(6, kept.events.size());
        assertEquals(3, kept.events.get(0).operation);
        assertEquals(3, kept.events.get(1).operation);
        assertEquals(2, kept.events.get(4).acknowledged);
        assertEquals(2, kept.events.get(4).stateAcknowledged);
    }
}
