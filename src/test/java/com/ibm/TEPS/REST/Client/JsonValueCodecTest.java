/*
 * Round-trips model objects through the REST client's JSON value codec in the order
 * Encoder.objectToAny, AnyHelper.write, serialize, JSON.parse, AnyHelper.read,
 * Decoder.anyToObject. The helper overTheWire runs this whole path. Tests send property sets
 * holding several number types, a boolean and a nested set, then tables with columns and rows, and
 * graphs with nodes and an edge. The remaining tests check that unserializable values raise
 * BAD_PARAM and that unknown type codes or markers raise BAD_TYPECODE. assertSameProperties
 * compares recursively and lets a decoded object carry one extra TYPE_MARKER property.
 */
package com.ibm.TEPS.REST.Client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePropertySet;

import com.ibm.TEPS.JSON.AnyHelper;
import com.ibm.TEPS.JSON.BAD_PARAM;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.objectspace.jgl.Array;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The JSON value codec of the REST data bus: Encoder.objectToAny, AnyHelper.write, the JSON text
 * as sent, then AnyHelper.read and Decoder.anyToObject.
 */
class JsonValueCodecTest
{
    private static Object overTheWire(Object value) throws Exception
    {
        // A real JSON text sits between encoding and decoding, so anything not written into that
        // text is lost. The cast assumes the top-level encoding is a JSON object.
        String text = ((JSONObject)AnyHelper.write(Encoder.objectToAny(value))).serialize();
        return Decoder.anyToObject(AnyHelper.read(JSON.parse(text)));
    }

    /** Every property of expected is in actual with an equal value; actual adds only TYPE_MARKER. */
    private static void assertSameProperties(PBased expected, PBased actual)
    {
        int count = 0;
        // count rises once per expected property, giving the number of properties expected.
        for (Enumeration<?> e = expected.propertyNames(); e.hasMoreElements(); count++) {
            String name = (String)e.nextElement();
            Object want = expected.getProperty(name);
            // Nested sets are compared property by property, not with equals.
            if (want instanceof PBased) {
                assertSameProperties((PBased)want, (PBased)actual.getProperty(name));
            }
            else {
                assertEquals(want, actual.getProperty(name), name);
            }
        }
        // If expected has 8 properties and actual has a TYPE_MARKER, actual must hold exactly 9,
        // so any extra or dropped property fails.
        assertEquals(count + (actual.containsProperty("TYPE_MARKER") ? 1 : 0), actual.propertyCount());
    }

    @Test
    void propertySetComesBackEqual() throws Exception
    {
        PropertySet set = new PropertySet();
        // The accented character checks that non-ASCII text survives serializing and parsing.
        set.putProperty("-1020", "Primary:Sys\u00e9me:NT");
        set.putProperty("-1021", "MANAGED_SYSTEM");
        set.putProperty("count", Integer.valueOf(42));
        // 1L << 40 is 1099511627776, beyond int range. This and the Short check fail if a value
        // comes back as another number type, since assertEquals compares Long or Short with
        // equals.
        set.putProperty("big", Long.valueOf(1L << 40));
        set.putProperty("small", Short.valueOf((short)7));
        set.putProperty("ratio", Double.valueOf(0.25));
        set.putProperty("flag", Boolean.TRUE);
        PropertySet inner = new PropertySet();
        inner.putProperty("-1022", "inner");
        set.putProperty("nested", inner);

        Object back = overTheWire(set);

        assertInstanceOf(PropertySet.class, back);
        assertSameProperties(set, (PBased)back);
    }

    @Test
    void tableComesBackWithItsColumnsAndRows() throws Exception
    {
        PBasedTable table = new PBasedTable();
        table.putProperty("-1020", "NT_Processor");
        for (String id : new String[] {"SERVER", "BUSY"}) {
            PropertySet column = new PropertySet();
            column.putProperty("-1020", id);
            table.addColumn(column);
        }
        table.addRow(new Array(new Object[] {"host1", Integer.valueOf(12)}));
        table.addRow(new Array(new Object[] {"host2", Integer.valueOf(34)}));

        // assertInstanceOf also returns the value cast to PBasedTable.
        PBasedTable back = assertInstanceOf(PBasedTable.class, overTheWire(table));

        assertEquals("NT_Processor", back.getProperty("-1020"));
        assertEquals(2, back.getColumnCount());
        // Column 1 being BUSY shows column order is kept.
        assertEquals("BUSY", ((PBased)back.getColumn(1)).getProperty("-1020"));
        assertEquals(2, back.getRowCount());
        assertEquals("host1", back.getCell(0, 0));
        // Cell (1, 1) is row host2, column BUSY, so 34.
        assertEquals(Integer.valueOf(34), back.getCell(1, 1));
    }

    @Test
    void graphComesBackWithItsNodesAndEdges() throws Exception
    {
        PBasedGraph graph = new PBasedGraph();
        PBasedModel hub = new PBasedModel("HUB", "NODE");
        PBasedModel agent = new PBasedModel("AGENT1", "NODE");
        agent.putProperty("-1022", "Agent one");
        graph.addNode(hub);
        graph.addNode(agent);
        PropertySet link = new PropertySet();
        link.putProperty("-1020", "L1");
        graph.addEdge(hub, agent, link);

        PBasedGraph back = assertInstanceOf(PBasedGraph.class, overTheWire(graph));

        // Decoded nodes are new objects, so they are keyed by their "-1020" value and the edge is
        // looked up between these decoded nodes.
        Map<Object, PBased> nodes = new HashMap<>();
        for (Enumeration<?> e = back.getNodes(); e.hasMoreElements();) {
            PBased node = (PBased)e.nextElement();
            nodes.put(node.getProperty("-1020"), node);
        }
        assertEquals(2, nodes.size());
        assertEquals("Agent one", nodes.get("AGENT1").getProperty("-1022"));
        Enumeration<?> edges = back.getEdges(nodes.get("HUB"), nodes.get("AGENT1"));
        // getEdges is checked for null before it is read.
        assertTrue(edges != null && edges.hasMoreElements());
        assertEquals("L1", ((PBased)edges.nextElement()).getProperty("-1020"));
    }

    @Test
    void aSerializedSetHoldingAValueThatCannotBeSerializedIsRefused()
    {
        SerializablePropertySet set = new SerializablePropertySet();
        set.putProperty("-1020", "WS1");
        // A plain Object is not serializable, so encoding must refuse the whole set.
        set.putProperty("-4001", new Object());

        assertThrows(BAD_PARAM.class, () -> Encoder.objectToAny(set));
    }

    @Test
    void anUnknownTypeCodeIsRefused() throws Exception
    {
        // Type code 99 must not be accepted when the JSON is read.
        Object json = JSON.parse("{\"KFWEXTTYPE\":99,\"KFWEXTVAL\":1}");

        assertThrows(BAD_TYPECODE.class, () -> AnyHelper.read(json));
    }

    @Test
    void aSequenceWithAnUnknownTypeMarkerIsRefused() throws Exception
    {
        // Only the TYPE_MARKER value is unknown here. Reading and decoding run in one call, so the
        // BAD_TYPECODE may come from either step.
        Object json = JSON.parse("{\"KFWEXTTYPE\":33,\"TYPE_MARKER\":\"PBasedBogus\",\"-1020\":\"x\"}");

        assertThrows(BAD_TYPECODE.class, () -> Decoder.anyToObject(AnyHelper.read(json)));
    }
}
