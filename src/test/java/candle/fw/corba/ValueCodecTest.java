/*
 * Round-trips values through the codec. Each test builds a value: a property set, a table, a
 * graph, a serialized set or a hand-made Any. The value is encoded with Encoder.objectToAny unless
 * the test already has an Any, and overTheWire writes it to an ORB output stream, reads it back
 * and decodes it with Decoder.anyToObject. The ORB created once before all tests is shared by
 * overTheWire and serialized. Refusals are checked as CORBA system exceptions: BAD_PARAM from
 * encoding and BAD_TYPECODE from decoding. Decoded property sets are compared with
 * assertSameProperties, which descends into nested PBased values.
 */
package candle.fw.corba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTUtility.JavaSerializedObjectHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePropertySet;

import com.objectspace.jgl.Array;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.portable.OutputStream;

/**
 * The CORBA value codec of the IIOP data bus: Encoder.objectToAny, the Any sent through a CDR
 * stream as on the wire, then Decoder.anyToObject.
 */
class ValueCodecTest
{
    /**
     * Created in startOrb before any test runs. Both helpers depend on it, so they cannot be used
     * from a static initializer that runs earlier.
     */
    private static ORB orb;

    @BeforeAll
    static void startOrb()
    {
        orb = ORBHolder.initORB(null);
    }

    private static Object overTheWire(Any any)
    {
        OutputStream out = orb.create_output_stream();
        // Writing the Any out and reading a fresh one back makes the decoder work on the
        // unmarshalled form, as a receiver would. An exception from marshalling or from the
        // decoder reaches the calling test unchanged.
        out.write_any(any);
        return Decoder.anyToObject(out.create_input_stream().read_any());
    }

    /** The set as the server sends a serialized object: its plain Java serialization in an Any. */
    private static Any serialized(PropertySet set) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Plain ObjectOutputStream needs every value in the set to be Serializable, or writeObject
        // throws and the test fails here rather than at decode.
        out.writeObject(set);
        // Closing flushes the stream's buffer, so the byte array holds the whole serialized form.
        out.close();
        Any any = orb.create_any();
        // Inserting through the helper gives the Any that helper's type code. As
        // uncompressedSerializedSetComesBack shows, the decoder restores such an Any by reading
        // the bytes back into a PBased.
        JavaSerializedObjectHelper.insert(any, bytes.toByteArray());
        return any;
    }

    /** Every property of expected is in actual with an equal value; actual adds only TYPE_MARKER. */
    static void assertSameProperties(PBased expected, PBased actual)
    {
        // Counts the properties of expected so that the final size check can fail if actual holds
        // extra properties.
        int count = 0;
        for (Enumeration<?> e = expected.propertyNames(); e.hasMoreElements(); count++) {
            String name = (String)e.nextElement();
            Object want = expected.getProperty(name);
            if (want instanceof PBased) {
                // Nested PBased values are compared property by property through recursion, not
                // with equals. A decoded nested set therefore passes when its contents match,
                // whatever its own equals does.
                assertSameProperties((PBased)want, (PBased)actual.getProperty(name));
            }
            else {
                // The property name is the assertion message, so a failure names the property that
                // differed.
                assertEquals(want, actual.getProperty(name), name);
            }
        }
        // In propertySetComesBackEqual, expected holds 8 properties, so the decoded set must hold
        // 8, or 9 when it also carries TYPE_MARKER.
        assertEquals(count + (actual.containsProperty("TYPE_MARKER") ? 1 : 0), actual.propertyCount());
    }

    @Test
    void propertySetComesBackEqual()
    {
        PropertySet set = new PropertySet();
        // The string holds a non-ASCII character, so the test checks that text outside ASCII
        // survives the wire.
        set.putProperty("-1020", "Primary:Sys\u00e9me:NT");
        set.putProperty("-1021", "MANAGED_SYSTEM");
        set.putProperty("count", Integer.valueOf(42));
        // 1L << 40 is 1099511627776, which is beyond int range. Because assertEquals uses equals,
        // each value here must come back in its own wrapper class: Long, Short, Double and Boolean
        // are not equal to an Integer of the same number.
        set.putProperty("big", Long.valueOf(1L << 40));
        set.putProperty("small", Short.valueOf((short)7));
        set.putProperty("ratio", Double.valueOf(0.25));
        set.putProperty("flag", Boolean.TRUE);
        PropertySet inner = new PropertySet();
        inner.putProperty("-1022", "inner");
        set.putProperty("nested", inner);

        Object back = overTheWire(Encoder.objectToAny(set));

        assertInstanceOf(PropertySet.class, back);
        assertSameProperties(set, (PBased)back);
    }

    @Test
    void tableComesBackWithItsColumnsAndRows()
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

        PBasedTable back = assertInstanceOf(PBasedTable.class, overTheWire(Encoder.objectToAny(table)));

        assertEquals("NT_Processor", back.getProperty("-1020"));
        assertEquals(2, back.getColumnCount());
        assertEquals("BUSY", ((PBased)back.getColumn(1)).getProperty("-1020"));
        assertEquals(2, back.getRowCount());
        assertEquals("host1", back.getCell(0, 0));
        // getCell takes the row and then the column: row 1 is host2's row and column 1 is BUSY,
        // giving 34.
        assertEquals(Integer.valueOf(34), back.getCell(1, 1));
    }

    @Test
    void tableWithAnEmptyRowComesBackWithItsOtherRows()
    {
        PBasedTable table = new PBasedTable();
        PropertySet column = new PropertySet();
        column.putProperty("-1020", "SERVER");
        table.addColumn(column);
        table.addRow(new Array(new Object[] {"host1"}));
        // An empty row between two filled ones. The decoded table keeps only the two filled rows,
        // so host2 moves up to row 1.
        table.addRow(new Array());
        table.addRow(new Array(new Object[] {"host2"}));

        PBasedTable back = assertInstanceOf(PBasedTable.class, overTheWire(Encoder.objectToAny(table)));

        assertEquals(2, back.getRowCount());
        assertEquals("host2", back.getCell(1, 0));
    }

    @Test
    void uncompressedSerializedSetComesBack() throws Exception
    {
        PropertySet set = new PropertySet();
        set.putProperty("-1020", "plain");

        PBased back = assertInstanceOf(PBased.class, overTheWire(serialized(set)));

        assertEquals("plain", back.getProperty("-1020"));
    }

    @Test
    void serializedSetHoldingAClassTheProtocolDoesNotCarryIsNotRestored() throws Exception
    {
        PropertySet set = new PropertySet();
        // java.io.File serializes without error, so the null comes from decoding, where this class
        // is not restored.
        set.putProperty("-1020", new java.io.File("plain"));

        assertNull(overTheWire(serialized(set)));
    }

    @Test
    void graphComesBackWithItsNodesAndEdges()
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

        PBasedGraph back = assertInstanceOf(PBasedGraph.class, overTheWire(Encoder.objectToAny(graph)));

        // Nodes are keyed by their decoded "-1020" value. The edge lookup below uses these decoded
        // nodes, not the ones put into the graph.
        Map<Object, PBased> nodes = new HashMap<>();
        for (Enumeration<?> e = back.getNodes(); e.hasMoreElements();) {
            PBased node = (PBased)e.nextElement();
            nodes.put(node.getProperty("-1020"), node);
        }
        assertEquals(2, nodes.size());
        assertEquals("Agent one", nodes.get("AGENT1").getProperty("-1022"));
        // The hub was given no "-1022" value, yet the decoded node reports "HUB" for it, the same
        // as its "-1020" value.
        assertEquals("HUB", nodes.get("HUB").getProperty("-1022"));
        Enumeration<?> edges = back.getEdges(nodes.get("HUB"), nodes.get("AGENT1"));
        assertTrue(edges != null && edges.hasMoreElements());
        assertEquals("L1", ((PBased)edges.nextElement()).getProperty("-1020"));
    }

    @Test
    void aSerializedSetHoldingAValueThatCannotBeSerializedIsRefused()
    {
        SerializablePropertySet set = new SerializablePropertySet();
        set.putProperty("-1020", "WS1");
        // A plain Object is not Serializable, so encoding fails with BAD_PARAM before anything
        // reaches a stream.
        set.putProperty("-4001", new Object());

        assertThrows(BAD_PARAM.class, () -> Encoder.objectToAny(set));
    }

    @Test
    void anUnknownTypeCodeIsRefused()
    {
        Any any = orb.create_any();
        // The Any's own kind is a type code, which the decoder refuses directly, without a trip
        // over the wire.
        any.insert_TypeCode(orb.get_primitive_tc(TCKind.tk_long));

        assertThrows(BAD_TYPECODE.class, () -> Decoder.anyToObject(any));
    }

    @Test
    void aSequenceWithAnUnknownTypeMarkerIsRefused()
    {
        Any marker = orb.create_any();
        marker.insert_string("PBasedBogus");
        Any any = orb.create_any();
        // A well-formed property sequence whose TYPE_MARKER names an unknown type. It goes through
        // overTheWire, so the refusal happens after unmarshalling, in the decoder.
        PropertySequenceHelper.insert(any, new Property[] {new Property("TYPE_MARKER", marker)});

        assertThrows(BAD_TYPECODE.class, () -> overTheWire(any));
    }
}
