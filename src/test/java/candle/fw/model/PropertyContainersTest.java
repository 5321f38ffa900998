package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The property containers: PropertySet, the PBasedModel family, PBasedTable and PBasedGraph. */
class PropertyContainersTest
{
    @Test
    void propertySetKeepsAttributesAndOverridingLayer() throws Exception
    {
        PropertySet set = new PropertySet();
        set.putProperty("-1020", "id");
        set.putProperty("-1022", "name");
        set.setPropertyAttribute("-1022", 2);
        assertThrows(IllegalAccessError.class, () -> set.putProperty("-1022", "other"));
        set.setPropertyAttribute("-1020", 1);
        assertEquals(Collections.singletonList("-1022"), Collections.list(set.propertyNames()));
        assertEquals(2, set.propertyCount());
        set.putProperty("-1023", "over", true);
        assertEquals("over", set.getProperty("-1023", true));
        assertNull(set.getProperty("-1023"));
        PropertySet copy = (PropertySet)set.cloneDeep();
        assertEquals("id", copy.getProperty("-1020"));
    }

    @Test
    void modelReportsChangesAndIsFoundByIdAndType() throws Exception
    {
        PBasedModel model = new PBasedModel("N1", "AGENT", "Node one");
        List<String> events = new ArrayList<>();
        model.addPBasedListener(new PBasedModel.Listener() {
            public void propertyChanged(PBasedEvent e) { events.add("changed " + e.getProperty("-15030")); }
            public void propertyAdded(PBasedEvent e) { events.add("added " + e.getProperty("-15030")); }
            public void propertyRemoved(PBasedEvent e) { events.add("removed " + e.getProperty("-15030")); }
        });
        model.putProperty("-1023", "desc");
        model.putProperty("-1022", "Node 1");
        model.removeProperty("-1023");
        assertEquals(List.of("added -1023", "changed -1022", "removed -1023"), events);
        assertEquals(new PBasedModel("N1", "AGENT"), model);
        assertFalse(new PBasedModel("N1", "SITUATION").equals(model));
        PBasedModel copy = (PBasedModel)ObjectCloneHelper.cloneDeep(model);
        assertEquals("Node 1", copy.getProperty("-1022"));
        assertEquals(model, copy);
    }

    @Test
    void tableAndGraphHoldTheirElements()
    {
        PropertySet column = new PropertySet();
        column.putProperty("-1020", "NAME");
        column.putProperty("-16005", 4L);
        Array columns = new Array();
        columns.add(column);
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { "first" }));
        table.add(new Array(new Object[] { "second" }));
        assertEquals(2, table.getRowCount());
        com.objectspace.jgl.ForwardIterator row = table.start();
        row.advance();
        assertEquals("second", table.getValue("NAME", row));

        PBasedGraph graph = new PBasedGraph();
        PBasedModel root = new PBasedModel("R", "ROOT");
        PBasedModel leaf = new PBasedModel("L", "LEAF");
        graph.addNode(root).addNode(leaf);
        graph.addEdge(root, leaf, new PBasedModel("E", "EDGE"));
        assertTrue(graph.isRootNode(root));
        assertSame(leaf, graph.childNodes(root).nextElement());
        assertSame(leaf, graph.findFirstNode(new PBasedModel("L", "LEAF")));
        assertThrows(IllegalArgumentException.class, () -> graph.addNode(new PBasedModel("L", "LEAF")));
    }
}
