/*
 * Converts the JSON-layer Any values received by the REST client into Java objects: boxed
 * primitives, jgl Arrays, PropertySet and other PBased model objects, tables, graphs, trees,
 * mapped events and Java-serialized objects. anyToObject is the entry point. It switches on the
 * Any's numeric type code and hands sequences to extract_sequence and Event structs to
 * extract_event; each sequence element is decoded by calling anyToObject again. When an Any
 * carries an objectType class name, createObjectFor instantiates that class by reflection and the
 * decoder fills it; otherwise a property sequence's TYPE_MARKER entry chooses what
 * sequenceToPBased builds. Reserved keys for data, columns, nodes and edges are held back while
 * ordinary properties are copied, then turned into elements, rows, columns or graph structure.
 * Every Decoder method is static, and state is limited to the trace unit, the edge sorter and the
 * isClient flag.
 */
package com.ibm.TEPS.REST.Client;

import candle.fw.FW_Utility;
import candle.fw.FW_i18n;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.util.Null;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.TEPS.JSON.CTEvent.Event;
import com.ibm.TEPS.JSON.CTEvent.EventHelper;
import com.ibm.TEPS.JSON.CTEvent.EventSequenceHelper;
import com.ibm.TEPS.JSON.CTProperty.Property;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceHelper;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceListHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeSequenceHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceListHelper;
import com.ibm.TEPS.JSON.CTUtility.IntegerSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.OctetSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.SerializedObjectHelper;
import com.ibm.TEPS.JSON.CTUtility.StringSequenceHelper;
import com.ibm.TEPS.JSON.SystemException;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.predicates.LessCollator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class Decoder {
    /**
     * Licence text kept as a public constant; none of the decoding methods read it.
     */
    public static final String copyright = "Licensed Materials-Property of Sample Vendor\n" +
            "5724-C04\n" +
            "Copyright Sample Vendor 1998,2021 All Rights Reserved\n" +
            "US Govt Users Restricted Rights-Use,duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract w/Sample Vendor";
    /**
     * Collation-based ordering predicate that initPBasedGraph passes to every PBasedGraph.addEdge
     * call; created once in the static initializer and shared by all threads that decode graphs.
     */
    static BinaryPredicate sorter;
    /**
     * Set once in the static initializer from the presence of the KFW_DATA system property; none
     * of the decoding methods here read it.
     */
    static boolean isClient = false;

    //Trace unit
    static Unit unit = null;

    static {
        // Runs when the class loads, before any static method can execute, so unit is already set
        // whenever a method opens its trace entry with unit.entry.
        unit = new Unit("Decoder", "com.ibm.TEPS.REST.Client", "1.7");
        sorter = new LessCollator();

        // The flag depends only on whether KFW_DATA is defined, not on its value: with
        // -DKFW_DATA=anything isClient stays false, and with the property absent it becomes true.
        if (System.getProperty("KFW_DATA") != null) {
            isClient = false;
        } else {
            isClient = true;
        }
    }

    /**
     * Converts JSON.Any to Java Object
     *
     * @param JSON.Any a
     * @return Object java Object equivalent to JSON.Any
     * @throws BAD_TYPECODE
     */
    public static Object anyToObject(Any a) throws BAD_TYPECODE {
        Object obj = null;

        // Opened with entryOf.NoTrace, as is mapEvent; all other methods in this class open their
        // entries with entryOf.Public.
        Function fw = unit.entry(entryOf.NoTrace, "anyToObject(Any)");

        // A null Any is reported as NullPointerException, not BAD_TYPECODE, so a caller that
        // catches only BAD_TYPECODE will not intercept it.
        if (a == null) {
            if (fw.isTracing(classOf.Error))
                fw.print("EXCEPTION: anyToObject received null");
            throw new NullPointerException();
        }

        int type = a.getType();

        // The numeric codes are the Any type codes named in the case comments; each primitive case
        // boxes the extracted value, e.g. code 2 yields an Integer and code 4 a String.
        switch (type) {

            case 3: // boolean
                obj = a.extract_Boolean();
                break;
            case 8: // byte
                obj = a.extract_Byte();
                break;
            case 9: // char
                obj = a.extract_Char();
                break;
            case 7: // double
                obj = a.extract_Double();
                break;
            case 6: // float
                obj = a.extract_Float();
                break;
            case 2: // int
                obj = a.extract_Int();
                break;
            case 5: // long
                obj = a.extract_Long();
                break;
            case 1: // short
                obj = a.extract_Short();
                break;
            case 4: // string
                obj = a.extract_String();
                break;
            // sequence types
            case 21:
            case 27:
            case 28:
            case 29:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                // Every code in this group goes to extract_sequence, which switches on the same
                // code again. Codes 31, 32 and 36 have no branch there, so they reach its default
                // and come back as null instead of raising BAD_TYPECODE.
                obj = extract_sequence(a);
                break;
            case 26: // struct (Event)
                // Code 26 is decoded only as an Event; whatever BAD_TYPECODE EventHelper.extract
                // raises for the struct is passed back to the caller.
                obj = extract_event(a);
                break;
            case 10: // null
                // An explicit null value becomes a framework Null object rather than Java null,
                // which keeps it distinct from the null that some failed sequence conversions
                // return.
                obj = new Null();
                break;
            default:
                if (fw.isTracing(classOf.Error))
                    fw.print("Error: Unrecognized JSON type: " + type);
                // Unknown codes are traced at Error level and always end the conversion with
                // BAD_TYPECODE; no partial result is returned.
                throw new BAD_TYPECODE(
                        "Unable to convert JSON.Any type to Java Object. Unrecognized type.");
        }

        return fw.exitFunction(obj);
    }

    /**
     * Converts JSON.Any representing an Event struct to Java MappedEvent object
     *
     * @param JSON.Any a  the Any object containing the Event
     * @return Object  MappedEvent created from the Event
     * @throws BAD_TYPECODE
     */
    public static Object extract_event(Any a) throws BAD_TYPECODE {
        Object retEvent = null;
        Function fw = unit.entry(entryOf.Public, "extract_struct(Any)");

        // Attempt to Convert Any containing Event to JSON Event type
        MappedEvent mappedEvent = null;
        try {
            // If EventHelper.extract yields null, mapEvent is skipped and the method returns null
            // instead of an empty MappedEvent.
            Event evt = EventHelper.extract(a);
            if (evt != null)
                mappedEvent = mapEvent(evt, a.objectType);
        } catch (BAD_TYPECODE bt) {
            if (fw.isTracing(classOf.Error))
                fw.print("Extraction of Event failed; unrecognized struct type");
            throw bt;
        }
        retEvent = mappedEvent;
        return fw.exitFunction(retEvent);
    }

    /**
     * Converts JSON.Any representing a Sequence to Java object
     *
     * @param JSON.Any anySrc  the Any object containing the Sequence
     * @return Object  representing the Sequence
     * @throws BAD_TYPECODE
     */
    public static Object extract_sequence(Any anySrc) throws BAD_TYPECODE {
        Object retSeq = null;
        Function fw = unit.entry(entryOf.Public, "extract_sequence(Any)");

        // Attempt to Convert Any containing Sequence to String Sequence
        int seqType = anySrc.getType();
        // Each branch returns at once when its extractor gives a non-null result; a null result
        // breaks out of the switch and falls through to the final return, so the caller receives
        // null rather than an exception.
        switch (seqType) {
            case 27: // StringSequence
                try {
                    retSeq = extractStringSequence(anySrc);
                    if (retSeq != null)
                        return fw.exitFunction(retSeq);
                } catch (SystemException ste) {
                    // Extractor failures are traced with their stack and rethrown unchanged; the
                    // branch adds only trace output, and the same pattern repeats in each case
                    // below.
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of StringSequence failed...");
                        fw.print(ste, true);
                    }
                    throw ste;
                }
                break;

                // Attempt to Convert Any containing Sequence to Integer Sequence
            case 28: // IntegerSequence
                try {
                    retSeq = extractIntegerSequence(anySrc);
                    if (retSeq != null)
                        return fw.exitFunction(retSeq);
                } catch (SystemException ste) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of IntegerSequence failed...");
                        fw.print(ste, true);
                    }
                    throw ste;
                }
                break;

                // Attempt to Convert Any containing Sequence to String
            case 29: // OctetSequence
                try {
                    retSeq = extractOctetSequence(anySrc);
                    if (retSeq != null)
                        return fw.exitFunction(retSeq);
                } catch (SystemException ste) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of OctetSequence failed...");
                        fw.print(ste, true);
                    }
                    throw ste;
                }
                break;

                // Attempt to Convert Any containing Sequence to Property Sequence type
            case 33: // PropertySequence
                try {
                    retSeq = extractPropertySequence(anySrc);
                    if (retSeq != null)
                        return fw.exitFunction(retSeq);
                } catch (SystemException ste) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of PropertySequence failed...");
                        fw.print(ste, true);
                    }
                    throw ste;
                }
                break;

                // Attempt to Convert Any containing Sequence to Property Sequence List type
            case 34: // PropertySequenceList
                try {
                    retSeq = extractPropertySequenceList(anySrc);
                    if (retSeq != null)
                        return fw.exitFunction(retSeq);
                } catch (SystemException ste) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of PropertySequenceList failed...");
                        fw.print(ste, true);
                    }
                    throw ste;
                }
                break;


                // Attempt to Convert Any containing Sequence to Event Sequence type
            case 35: // EventSequence
                try {
                    retSeq = extractEventSequence(anySrc);
                    if (retSeq != null)
                        return fw.exitFunction(retSeq);
                } catch (SystemException ste) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of EventSequence failed...");
                        fw.print(ste, true);
                    }
                    throw ste;
                }
                break;

                // Attempt to Convert Any containing Sequence to Any Sequence type
            case 37: // AnySequence
                try {
                    retSeq = extractAnySequence(anySrc);
                    if (retSeq != null)
                        return fw.exitFunction(retSeq);
                } catch (SystemException ste) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of AnySequence failed...");
                        fw.print(ste, true);
                    }
                    throw ste;
                }
                break;
            case 38: // AnySequenceList
                try {
                    retSeq = extractAnySequenceList(anySrc);
                    if (retSeq != null)
                        return fw.exitFunction(retSeq);
                } catch (SystemException e) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of AnySequenceList failed...");
                        fw.print(e, true);
                    }
                    throw e;
                }
                break;
            case 21: // Java serialized object
                try {
                    // extractSerializedPBasedObject catches the exceptions raised while decoding
                    // and returns null, so this branch usually ends with a null result rather than
                    // reaching the catch below.
                    retSeq = extractSerializedPBasedObject(anySrc);
                    if (retSeq != null) {
                        if (fw.isTracing(classOf.Detail)) {
                            fw.print("unserialized obj is:" + retSeq.toString());
                        }
                        return fw.exitFunction(retSeq);
                    } else {
                        fw.print("unserialized obj is null");
                    }
                } catch (SystemException ste) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of Java serialized object failed...");
                        fw.print(ste, true);
                    }
                    throw ste;
                }
                break;
            // Sequence codes that anyToObject forwards but this switch does not list end here and
            // return null after an Error trace.
            default:
                if (fw.isTracing(classOf.Error)) {
                    fw.print("Error: Unknown sequence type --> " + seqType);
                    fw.print("Error: null result being returned...");
                }
        }
        return fw.exitFunction(retSeq);
    }

    /**
     * Converts a Property sequence to PBased Object
     *
     * @param Property[] properties the array of properties to include in PBased Object
     * @return PBased  the PBased Object created from the Properties
     * @throws BAD_TYPECODE
     */
    public static PBased sequenceToPBased(Property[] properties, String objectType) throws BAD_TYPECODE {
        PBased ret = null;
        Function fw = unit.entry(entryOf.Public, "sequenceToPBased(Property[])");

        // Without an objectType, the String value of the TYPE_MARKER property decides the class,
        // and a missing marker means PropertySet. With an objectType, the named class decides and
        // any TYPE_MARKER entry is only skipped later.
        if (objectType == null) {
            String classType = null;

            // get the actual PBased type marker from the property sequence
            for (int i = 0; i < properties.length; i++) {
                // Only the first TYPE_MARKER entry counts; its decoded value is cast to String, so
                // a non-String marker throws ClassCastException.
                if (properties[i].key.equals(TYPE_MARKER)) {
                    classType = (String) anyToObject(properties[i].value);
                    break;
                }
            }

            // For example, a marker of "PBasedList" leads to makePBasedList, while an unknown
            // marker such as "Foo" falls to the final else and throws BAD_TYPECODE.
            if (classType == null || classType.equals("PropertySet"))
                ret = makePropertySet(properties, objectType);
            else if (classType.equals("PBasedModel"))
                ret = makePBasedModel(properties, objectType);
            else if (classType.equals("PBasedList"))
                ret = makePBasedList(properties, objectType);
            else if (classType.equals("PBasedArray"))
                ret = makePBasedArray(properties, objectType);
            else if (classType.equals("PBasedTable"))
                ret = makePBasedTable(properties, objectType);
            else if (classType.equals("PBasedGraph"))
                ret = makePBasedGraph(properties, objectType);
            else if (classType.equals("PBasedTree"))
                ret = makePBasedTree(properties, objectType);
            else {
                if (fw.isTracing(classOf.Error)) {
                    fw.print("TYPE_MARKER property value not recognized: " + classType);
                }
                throw new BAD_TYPECODE();
            }
        } else {
            // This instance is created only to test its type; each make method called below calls
            // createObjectFor again and fills that second instance.
            Object obj = createObjectFor(objectType);

            // PBasedTree is tested before PBasedGraph because a tree is also a graph
            // (makePBasedTree hands one to initPBasedGraph), so the reverse order would build
            // trees as plain graphs. A named type that passes none of these tests, such as a
            // Container that is not PBased, leaves ret null.
            if (obj instanceof PropertySet)
                ret = makePropertySet(properties, objectType);
            else if (obj instanceof PBasedTree)
                ret = makePBasedTree(properties, objectType);
            else if (obj instanceof PBasedGraph)
                ret = makePBasedGraph(properties, objectType);
            else if (obj instanceof PBasedList)
                ret = makePBasedList(properties, objectType);
            else if (obj instanceof PBasedArray)
                ret = makePBasedArray(properties, objectType);
            else if (obj instanceof PBasedTable)
                ret = makePBasedTable(properties, objectType);
            else if (obj instanceof PBasedModel)
                ret = makePBasedModel(properties, objectType);
        }
        return (PBased) fw.exitFunction(ret);
    }

    /**
     * Add elements from Any array to PBased Object
     *
     * @param PBased pbased  the PBased Object to add elements to
     * @param Any[]  a       the Array of Any's to convert and add to PBased Object
     * @param int    startAt the index of the a[] array to begin extracting data at
     * @throws BAD_TYPECODE
     */
    public static void addElementsToPBased(PBased pbased, Any[] a, int startAt) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "addElementsToPBased(PBased, Any[], int)");

        // Dispatch works by static type: once pbased is cast to PBasedTable or PBasedSequence, the
        // call binds to the matching overload instead of recursing into this one. A PropertySet
        // takes no elements and is left unchanged.
        if (!(pbased instanceof PropertySet)) {
            if (pbased instanceof PBasedTable) {
                PBasedTable t = (PBasedTable) pbased;
                addElementsToPBased(t, a, startAt);
            } else if (pbased instanceof PBasedSequence) {
                PBasedSequence s = (PBasedSequence) pbased;
                addElementsToPBased(s, a, startAt);
            } else {
                // The parameter is declared as PBased, so this test fails only for a null pbased,
                // which is the sole case that reaches the trace below.
                if (pbased instanceof PBased) {
                    // ignore, since we ONLY know about PropertySet not Sequence or Table
                } else {
                    if (fw.isTracing(classOf.Error))
                        fw.print("Not a known PBased object");
                }
            }
        }
        fw.exit();
    }

    /**
     * Makes a new PropertySet (PBased) Object
     *
     * @param Property[] properties the List of properties to include in the PropertySet
     * @throws BAD_TYPECODE
     */
    public static PBased makePropertySet(Property[] properties, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "makePropertySet(Property[])");

        PropertySet pbased = null;
        // Without an objectType the set is presized to the full property count, TYPE_MARKER
        // included, since that entry is skipped only later in addPropertiesToPBased. An empty
        // property array uses the default constructor instead.
        if (objectType == null) {
            if (properties.length > 0)
                pbased = new PropertySet(properties.length);
            else
                pbased = new PropertySet();

        } else {
            // The named class must be a PropertySet, or this cast throws ClassCastException;
            // sequenceToPBased only calls here after checking that.
            pbased = (PropertySet) createObjectFor(objectType);
        }

        // process the properties
        return (PBased) fw.exitFunction(addPropertiesToPBased(pbased, properties, objectType));
    }

    /**
     * Makes a new PBasedModel Object
     *
     * @param Property[] properties the List of properties to include in the PBasedModel
     * @throws BAD_TYPECODE
     */
    public static PBased makePBasedModel(Property[] properties, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "makePBasedModel(Property[])");

        PBasedModel pbased = null;
        // Same pattern as makePropertySet: either a default PBasedModel or a fresh instance of the
        // named class, then the shared property copy and model conversion.
        if (objectType == null) {
            pbased = new PBasedModel();
        } else {
            pbased = (PBasedModel) createObjectFor(objectType);
        }

        return (PBased) fw.exitFunction(addPropertiesToPBased(pbased, properties, objectType));
    }

    /**
     * Adds the properties (except the type marker) to the PBased Object and,
     * when its class type names a model class, converts it to that model object
     *
     * @param MutablePBased pbased     the PBased Object to add the properties to
     * @param Property[]    properties the List of properties to add
     * @return PBased  the populated (or converted) PBased Object
     * @throws BAD_TYPECODE
     */
    public static PBased addPropertiesToPBased(MutablePBased pbased, Property[] properties, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "addPropertiesToPBased(MutablePBased,Property[])");

        // TYPE_MARKER only selected the class and is not stored. Every other value is decoded
        // recursively through anyToObject, and its attribute string becomes a BitSet of flags,
        // e.g. "01" sets bit 1.
        for (int k = 0; k < properties.length; k++) {
            if (!properties[k].key.equals(TYPE_MARKER)) {
                pbased.putPropertyElement(new PropertyElement(properties[k].key, anyToObject(properties[k].value), StringToBitSet(properties[k].attribute)));
            }
        }

        PBased ret = pbased;
        // The class-type property is read back after the copy, so it comes from the decoded input
        // itself. A name containing "candle.fw.model" is cut after the last dot, e.g.
        // "candle.fw.model.User" becomes "User".
        String classType = (String) pbased.getProperty("-1021");
        if (classType != null && classType.length() > 0) {
            // strip the package from fully qualified model class names
            if (classType.indexOf("candle.fw.model", 0) > -1) {
                classType = classType.substring(classType.lastIndexOf('.') + 1);
            }
            // The framework's own container class names leave the object as it is; only other
            // names go on to the reserved-name test and possible conversion.
            if (!classType.equals("PropertySet") && !classType.equals("PBasedModel") && !classType.equals("PBasedList")
                    && !classType.equals("PBasedTable") && !classType.equals("PBasedGraph")
                    && !classType.equals("PBasedTree")) {
                // reserved keys ("-...") and all upper case names are not model class names
                boolean reservedName = true;
                // A name counts as reserved when it starts with '-' or when every character is an
                // upper-case ASCII letter or '_'; e.g. "AGENT" and "-5" are reserved, "User" is
                // not. The earlier length check ensures chars[0] exists.
                char[] chars = classType.toCharArray();
                if (chars[0] != '-') {
                    for (int j = 0; j < chars.length; j++) {
                        if (chars[j] != '_' && (chars[j] < 'A' || chars[j] > 'Z')) {
                            reservedName = false;
                            break;
                        }
                    }
                }
                // Only "Attribute" and "User" are converted. ObjectFactory.make receives the
                // already filled pbased, and its result replaces pbased only when it is itself a
                // PBased.
                if (!reservedName && (classType.equals("Attribute") || classType.equals("User"))) {
                    if (fw.isTracing(classOf.Detail)) {
                        fw.print("TypeMade:candle.fw.model." + classType);
                    }
                    try {
                        Object modelObj = ObjectFactory.make("candle.fw.model." + classType, pbased);
                        if (modelObj instanceof PBased) {
                            ret = (PBased) modelObj;
                        }
                    } catch (Exception e) {
                        // A failed model construction is traced at Detail level only, and the
                        // caller receives the filled pbased instead of a model object.
                        if (fw.isTracing(classOf.Detail)) {
                            fw.print("EXCEPTION: Unable to create model object: " + e.toString());
                            fw.print("EXCEPTION: Model object type: " + classType);
                        }
                    }
                }
            }
        }
        return (PBased) fw.exitFunction(ret);
    }

    /**
     * Makes a new PBasedList Object
     *
     * @param Property[] properties the List of properties to include in the PBasedList
     * @throws BAD_TYPECODE
     */
    public static PBasedList makePBasedList(Property[] properties, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "makePBasedList(Property[])");

        PBasedList pbased = null;
        // Either a default PBasedList or an instance of the named class, which must be a
        // PBasedList or the cast throws ClassCastException.
        if (objectType == null) {
            pbased = new PBasedList();
        } else {
            pbased = (PBasedList) createObjectFor(objectType);
        }

        // process the PBasedSequence properties
        populatePBasedSequence(pbased, properties);

        return (PBasedList) fw.exitFunction(pbased);
    }

    /**
     * Makes a new PBasedArray Object
     *
     * @param Property[] properties the List of properties to include in the PBasedArray
     * @throws BAD_TYPECODE
     */
    public static PBasedArray makePBasedArray(Property[] properties, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "makePBasedArray(Property[])");

        PBasedArray pbased = null;
        // Same as makePBasedList but for arrays; both hand the object to populatePBasedSequence
        // for properties and elements.
        if (objectType == null) {
            pbased = new PBasedArray();
        } else {
            pbased = (PBasedArray) createObjectFor(objectType);
        }

        // process the PBasedSequence properties
        populatePBasedSequence(pbased, properties);

        return (PBasedArray) fw.exitFunction(pbased);
    }

    /**
     * Populates a PBasedSequence from a Property sequence
     *
     * @param Property[] properties the List of properties to include in the PBasedSequence
     * @throws BAD_TYPECODE
     */
    public static void populatePBasedSequence(PBasedSequence pbased, Property[] properties) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "populatePBasedSequence(PBasedSequence,Property[])");

        Any dataAny = null;
        // The $DATA$ entry is held back while every other property is copied; if several $DATA$
        // entries appear, only the last one is used as element data.
        for (int k = 0; k < properties.length; k++) {
            if (properties[k].key.equals(DATA)) {
                dataAny = properties[k].value;
            } else {
                pbased.putPropertyElement(new PropertyElement(properties[k].key, anyToObject(properties[k].value), StringToBitSet(properties[k].attribute)));
            }
        }

        // Without a $DATA$ entry the sequence keeps only its properties and gets no elements.
        if (dataAny != null) {
            Sequence seq = null;

            Any[] vectorAnys = null;
            try {
                // The data is first read as a generic Any sequence and each element is decoded
                // through anyToObject. A successful extraction, even one yielding null, ends the
                // method here without trying the typed sequences.
                vectorAnys = AnySequenceHelper.extract(dataAny);
                if (vectorAnys != null) {
                    addElementsToPBased(pbased, vectorAnys, 0);
                }
                fw.exit();
                return;
            } catch (BAD_TYPECODE bt) {
                if (fw.isTracing(classOf.Detail))
                    fw.print("Extraction of Any sequence failed; trying all other sequence types...");
            }

            // Only when the data is not an Any sequence is it decoded as a typed sequence such as
            // strings or integers; a BAD_TYPECODE here means neither form matched and is rethrown.
            try {
                seq = (Sequence) extract_sequence(dataAny);
            } catch (BAD_TYPECODE bt2) {
                if (fw.isTracing(classOf.Error))
                    fw.print("PBasedSequence DATA element not a recognized sequence type");
                throw bt2;
            }
            // The typed sequence already holds Java objects, so its elements go through the
            // Sequence overload and are added without further conversion.
            addElementsToPBased(pbased, seq, 0);
        }
        fw.exit();
    }

    /**
     * Add elements from Any[] array to PBasedSequence
     *
     * @param PBasedSequence pbased     the PBasedSequence to add Elements to
     * @param Any[]          sourceArray the Array of Any's to add to PBasedSequence
     * @param int            startIdx   the index to start adding elements, default = 0
     * @throws BAD_TYPECODE
     */
    public static void addElementsToPBased(PBasedSequence pbased, Any[] sourceArray, int startIdx) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "addElementsToPBased(PBasedSequence,Any[],int)");
        // Elements are converted and appended in array order from startIdx; a startIdx at or
        // beyond the array length adds nothing.
        for (int i = startIdx; i < sourceArray.length; i++)
            pbased.add(anyToObject(sourceArray[i]));
        fw.exit();
    }

    /**
     * Add elements from Sequence to PBasedSequence
     *
     * @param PBasedSequence pbased     the PBasedSequence to add Elements to
     * @param Sequence       sourceArray the Sequence of elements to add to PBasedSequence
     * @param int            startIdx   the index to start adding elements, default = 0
     */
    public static void addElementsToPBased(PBasedSequence pbased, Sequence sourceArray, int startIdx) {
        Function fw = unit.entry(entryOf.Public, "addElementsToPBased(PBasedSequence,Sequence,int)");
        // Elements are appended as they are, in the order the source Sequence enumerates them.
        Enumeration enumeration = sourceArray.elements();
        while (enumeration.hasMoreElements()) {
            pbased.add(enumeration.nextElement());
        }
        fw.exit();
    }

    /**
     * Makes new PBasedTable Object populated from Property Sequence
     *
     * @param Property[] properties the List of properties to include in the PBasedTable
     * @throws BAD_TYPECODE
     */
    public static PBasedTable makePBasedTable(Property[] properties, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "makePBasedTable(Property[])");
        PBasedTable pbased = null;
        // Either a default PBasedTable or an instance of the named class, which must be a
        // PBasedTable or the cast throws ClassCastException.
        if (objectType == null) {
            pbased = new PBasedTable();
        } else {
            pbased = (PBasedTable) createObjectFor(objectType);
        }
        Any columnAny = null;
        // The $COLUMNS$ entry is held back while all other properties are copied; a later
        // $COLUMNS$ entry replaces an earlier one.
        for (int k = 0; k < properties.length; k++) {
            if (properties[k].key.equals(COLUMNS)) {
                columnAny = properties[k].value;
            } else {
                pbased.putPropertyElement(new PropertyElement(properties[k].key, anyToObject(properties[k].value), StringToBitSet(properties[k].attribute)));
            }
        }

        // The column definitions must decode to a jgl Sequence or BAD_TYPECODE is thrown.
        if (columnAny != null) {
            Object columnObj = anyToObject(columnAny);
            if (!(columnObj instanceof Sequence)) {
                if (fw.isTracing(classOf.Error))
                    fw.print("COLUMNS property not mappable to type Sequence");
                throw new BAD_TYPECODE();
            }
            pbased.setColumns((Sequence) columnObj);
        } else {
            // A table without column data is only traced, not rejected, so it is returned with its
            // properties and no columns set.
            if (fw.isTracing(classOf.Error))
                fw.print("No Column data found in property sequence");
        }
        return (PBasedTable) fw.exitFunction(pbased);
    }

    /**
     * Add elements from Any array to PBasedTable
     *
     * @param PBasedTable pbased     the PBasedTable to add Elements to
     * @param Any[]       sourceArray the Array of Any's to add to PBasedTable
     * @param int         startIdx   the index to start adding elements, default = 0
     * @throws BAD_TYPECODE
     */
    public static void addElementsToPBased(PBasedTable pbased, Any[] sourceArray, int startIdx) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "addElementsToPBased(PBasedTable,Any[],int)");
        // Reserves one row slot per Any from startIdx onward; e.g. four Anys with startIdx 1
        // reserve three rows.
        pbased.ensureRowCapacity((sourceArray.length - startIdx));
        // Class name recorded on every PBasedArray row that this method builds around a bare jgl
        // Array.
        String rowPBasedClassName = "candle.fw.model.PBasedArray";
        for (int j = startIdx; j < sourceArray.length; j++) {
            Object pbasedRow = anyToObject(sourceArray[j]);
            if (pbasedRow != null) {
                // A row may arrive wrapped in a PBased whose $DATA$ property holds the real row
                // data; that value replaces the wrapper before the type checks.
                if (pbasedRow instanceof PBased && ((PBased) pbasedRow).containsProperty(DATA)) {
                    pbasedRow = ((PBased) pbasedRow).getProperty(DATA);
                }
                if (pbasedRow != null) {
                    if (pbasedRow instanceof Array) {
                        // Row ids count up to Integer.MAX_VALUE: id = MAX_VALUE - (length - 1) +
                        // j. With four Anys, rows j = 1, 2, 3 get MAX_VALUE-2, MAX_VALUE-1 and
                        // MAX_VALUE, and since j never exceeds length - 1 the sum never overflows.
                        // A bare Array row is wrapped in a new PBasedArray carrying that id.
                        pbased.add(new PBasedArray(new Integer(Integer.MAX_VALUE - (sourceArray.length - 1) + j), rowPBasedClassName, (Array) pbasedRow));
                    } else if (pbasedRow instanceof PBasedArray) {
                        ((MutablePBased) pbasedRow).putProperty("-1020", new Integer(Integer.MAX_VALUE - (sourceArray.length - 1) + j));
                        // An existing PBasedArray row has just been given the same computed id
                        // under key "-1020" and is added as the same object.
                        pbased.add(pbasedRow);
                    } else {
                        // Rows of any other type are traced and dropped, so the table can end with
                        // fewer rows than were reserved.
                        if (fw.isTracing(classOf.Error)) {
                            fw.print("Error: extracted row data is not an Array as expected; skipping row: Row Element<" + j + ">");
                            fw.print("Error: class of extracted row data: " + pbasedRow.getClass().getName());
                            fw.print("Error: extracted row: " + pbasedRow.toString());
                        }
                    }
                } else {
                    if (fw.isTracing(classOf.Error))
                        fw.print("Error: extracted DATA property value from PBased row is null; skipping row: Row Element<" + j + ">");
                }
            } else {
                if (fw.isTracing(classOf.Error))
                    fw.print("Error: extracted row data is null; skipping row: Row Element<" + j + ">");
            }
        }
        fw.exit();
    }

    /**
     * Constructs PBasedGraph from property Sequence
     *
     * @param Property[] properties  the list of properties to construct graph from
     * @throws BAD_TYPECODE
     */
    public static PBasedGraph makePBasedGraph(Property[] properties, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "makePBasedGraph(Property[])");
        PBasedGraph pbased = null;
        if (objectType == null) {
            pbased = new PBasedGraph();
        } else {
            pbased = (PBasedGraph) createObjectFor(objectType);
        }
        // Graphs and trees are populated by the same initPBasedGraph, which adds nodes and edges
        // to the object already created here.
        initPBasedGraph(pbased, properties);
        return (PBasedGraph) fw.exitFunction(pbased);
    }

    /**
     * Constructs PBasedTree from property Sequence
     *
     * @param Property[] properties  the list of properties to construct tree from
     * @throws BAD_TYPECODE
     */
    public static PBasedTree makePBasedTree(Property[] properties, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "makePBasedTree(Property[])");

        PBasedTree pbased = null;
        if (objectType == null) {
            pbased = new PBasedTree();
        } else {
            pbased = (PBasedTree) createObjectFor(objectType);
        }
        // A PBasedTree is passed where a PBasedGraph is expected, so every graph rule, including
        // node defaults and edge lookup, applies equally to trees.
        initPBasedGraph(pbased, properties);
        return (PBasedTree) fw.exitFunction(pbased);
    }

    /**
     * Constructs PBasedGraph from property Sequence
     *
     * @param Property[] properties  the list of properties to construct graph from
     * @throws BAD_TYPECODE
     */
    public static void initPBasedGraph(PBasedGraph pbased, Property[] properties) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "initPBasedGraph(PBasedGraph,Property[])");
        Any nodesSequenceAny = null;
        Any edgesSequenceAny = null;
        Array nodeArray = null;

        /**
         * cycle thru properties, ignoring Nodes & Edges for now, and
         * handle them specially later.
         */

        for (int k = 0; k < properties.length; k++) {
            // Nodes and edges are only remembered in this pass, so that, wherever they sit in the
            // property array, every node exists before any edge refers to it.
            if (properties[k].key.equals(NODES)) {
                nodesSequenceAny = properties[k].value;
            } else if (properties[k].key.equals(EDGES)) {
                edgesSequenceAny = properties[k].value;
            } else {
                try {
                    // On graphs, the $DATA$ value is stored under key "-1029" instead of being
                    // treated as sequence data.
                    if (properties[k].key.equals(DATA))
                        pbased.putPropertyElement(new PropertyElement("-1029", anyToObject(properties[k].value), StringToBitSet(properties[k].attribute)));
                    else
                        pbased.putPropertyElement(new PropertyElement(properties[k].key, anyToObject(properties[k].value), StringToBitSet(properties[k].attribute)));
                } catch (Exception ex) {
                    // A property that fails to decode is traced and skipped; unlike the other
                    // builders, one bad property does not abort the whole graph.
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("EXCEPTION: Extraction of Graph property failed: Key=" + properties[k].key.toString() +
                                ", Value=" + properties[k].value.toString());
                        fw.print("EXCEPTION: " + ex.toString());
                    }
                }
            }
        }

        if (nodesSequenceAny != null) {
            // nodeArray keeps nodes in $NODES$ order, and the edges below address nodes by these
            // positions.
            GraphNodeDef[] nodeArray2 = GraphNodeSequenceHelper.extract(nodesSequenceAny);
            nodeArray = new Array(nodeArray2.length);

            for (int i = 0; i < nodeArray2.length; i++) {
                Object nodeIdObj = anyToObject(nodeArray2[i].id);
                // String ids are trimmed, so " n1 " and "n1" identify the same node.
                if (nodeIdObj instanceof String)
                    nodeIdObj = ((String) nodeIdObj).trim();

                MutablePBased node = null;
                // Node data without an objectType gives a fresh PBasedModel built from the id and
                // type; data with an objectType is decoded and used as the node itself, and must
                // then be a MutablePBased or the cast throws ClassCastException.
                if (nodeArray2[i].data.objectType == null) {
                    node = new PBasedModel(nodeIdObj, nodeArray2[i].type);
                } else {
                    node = (MutablePBased) anyToObject(nodeArray2[i].data);
                }

                // Ids starting with "KFWNOID" have the "-1020" property removed from the node,
                // which also stops the "-1022" default below from copying it.
                if (nodeIdObj instanceof String && ((String) nodeIdObj).startsWith("KFWNOID")) {
                    node.removeProperty("-1020");
                }

                // The node data is decoded a second time and each of its property elements is put
                // onto the node, with String values trimmed first.
                Object propertySet = anyToObject(nodeArray2[i].data);
                if (propertySet instanceof PBased) {
                    Enumeration enumTest = ((PBased) propertySet).propertyElements();
                    while (enumTest.hasMoreElements()) {
                        PropertyElement pe = (PropertyElement) enumTest.nextElement();
                        if (pe.getValue() instanceof String)
                            pe.setValue((((String) pe.getValue()).trim()));
                        node.putPropertyElement(pe);
                    }
                }

                // Defaults for missing keys: "-3000" takes the "-1021" value, or "AGENT" when that
                // is absent too; "-1022" is copied from "-1020" only when "-1022" is missing and
                // "-1020" exists.
                if (!node.containsProperty("-3000"))
                    node.putProperty("-3000", node.getProperty("-1021", "AGENT"));

                if ((!node.containsProperty("-1022")) && (node.containsProperty("-1020")))
                    node.putProperty("-1022", node.getProperty("-1020"));

                // The node is added to the graph only after all its properties are final, so the
                // graph sees the completed node.
                pbased.addNode(node);

                if (fw.isTracing(classOf.Detail)) {
                    fw.print("Node added to PBasedGraph; hash value = " + node.hashCode());
                    fw.print(node.toString());
                }

                // Position i matches the node's index in the $NODES$ sequence, which is what edge
                // fromNode and toNode values refer to.
                nodeArray.put(i, node);
            }
        }

        if (edgesSequenceAny != null) {
            GraphEdgeDef[] edgeArray = GraphEdgeSequenceHelper.extract(edgesSequenceAny);
            for (int i = 0; i < edgeArray.length; i++) {
                // fromNode and toNode are positions in nodeArray, which exists only when $NODES$
                // was present; e.g. fromNode 0 and toNode 2 link the first node to the third. Each
                // edge also receives its decoded data, the shared sorter and the target node's
                // "-1600" property.
                pbased.addEdge(nodeArray.at(edgeArray[i].fromNode),
                        nodeArray.at(edgeArray[i].toNode),
                        anyToObject(edgeArray[i].data),
                        sorter, null, ((PBased) nodeArray.at(edgeArray[i].toNode)).
                                getProperty("-1600"));

                if (fw.isTracing(classOf.Detail)) {
                    fw.print("Edge added to PBasedGraph: \n" +
                            "fromNode : " + (nodeArray.at(edgeArray[i].fromNode)) + "\n" +
                            "toNode   : " + (nodeArray.at(edgeArray[i].toNode)));
                }
            }
        }
        fw.exit();
    }

    /**
     * Converts CT Event Object to Java Object (MappedEvent)
     *
     * @param CT Event  the Event to map to MappedEvent
     * @return MappedEvent  the Java Object equivalent to the CT Event
     * @throws BAD_TYPECODE
     */
    public static MappedEvent mapEvent(Event eventToMap, String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.NoTrace, "mapEvent(Event)");

        MappedEvent mappedEvent = new MappedEvent();

        // copy primitive String attribs from event to mappedEvent
        mappedEvent.id = eventToMap.id;
        // CTtimeStamp keeps the raw string from the event, while timeStamp below receives the
        // parsed Date.
        mappedEvent.CTtimeStamp = eventToMap.timeStamp;
        mappedEvent.type = eventToMap.type;
        mappedEvent.supplierId = eventToMap.supplierId;
        mappedEvent.sourceId = eventToMap.sourceId;
        mappedEvent.text = eventToMap.text;
        mappedEvent.stateName = eventToMap.stateName;
        mappedEvent.severity = eventToMap.severity;
        mappedEvent.extraType = eventToMap.extraType;

        // map the timeStamp from CT format to JAVA Date object
        try {
            // The raw stamp is trimmed and parsed by FW_Utility.calendarFromCTTimeStamp. Any
            // failure, including a null stamp, becomes BAD_TYPECODE, so an event is never returned
            // without a parsed time.
            mappedEvent.timeStamp = FW_Utility.calendarFromCTTimeStamp(eventToMap.timeStamp.trim(), true).getTime();
        } catch (Exception e) {
            if (fw.isTracing(classOf.Error)) {
                fw.print("EXCEPTION: Unable to map event timestamp: " + e.toString());
                fw.print("EXCEPTION: CT time stamp value delivered: " + eventToMap.timeStamp);
            }
            throw new BAD_TYPECODE("Unable to map CT time stamp to Java Date object");
        }

        // Construct an Any to convert the CT arrays to Sequence objects
        Any a = new Any();

        // One Any is reused for all three conversions; each insert replaces its content before
        // anyToObject reads it. extra is decoded only when extraType is non-empty and extra has
        // elements; otherwise it keeps whatever MappedEvent's constructor set.
        if (eventToMap.extraType != null && eventToMap.extraType.length() > 0) {
            if (eventToMap.extra.length > 0) {
                AnySequenceHelper.insert(a, eventToMap.extra);
                mappedEvent.extra = (Sequence) anyToObject(a);
            }
        }

        // extraMap is decoded only when it is non-null and non-empty, independent of extraType.
        if (eventToMap.extraMap != null && eventToMap.extraMap.length > 0) {
            AnySequenceHelper.insert(a, eventToMap.extraMap);
            mappedEvent.extraMap = (Sequence) anyToObject(a);
        }

        // data is always converted, as a list of Any sequences, so the event's data field is set
        // on every successful mapping.
        AnySequenceListHelper.insert(a, eventToMap.data);
        mappedEvent.data = (Sequence) anyToObject(a);

        return (MappedEvent) fw.exitFunction(mappedEvent);

    }

    private static PBased extractPropertySequence(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractPropertySequence(Any)");
        PBased pbased = null;
        Property[] properties = PropertySequenceHelper.extract(anySrc);

        // A null extraction yields null; an empty sequence yields an empty PropertySet even when
        // anySrc names an objectType; otherwise sequenceToPBased chooses the class.
        if (properties != null) {
            if (properties.length > 0) {
                pbased = sequenceToPBased(properties, anySrc.objectType);
            } else {
                if (fw.isTracing(classOf.Detail))
                    fw.print("Empty PropertySequence being processed; returning empty PropertySet as placeholder");
                pbased = new PropertySet();
            }
        }
        return (PBased) fw.exitFunction(pbased);
    }

    private static BitSet StringToBitSet(String bitString) throws NumberFormatException {
        Function fw = unit.entry(entryOf.Public, "StringToBitSet(String)");

        BitSet retVal = null;
        if (bitString != null) {
            int len = bitString.length();
            // Bit i is set where character i is '1'; any other character counts as 0. For example,
            // "0101" sets bits 1 and 3, while null, "" or "000" all yield null rather than an
            // empty BitSet.
            for (int i = 0; i < len; i++) {
                if (bitString.charAt(i) == '1') {
                    if (retVal == null)
                        retVal = new BitSet();
                    retVal.set(i);
                }
            }
        }
        return (BitSet) fw.exitFunction(retVal);
    }

    private static Object extractSerializedPBasedObject(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractSerializedPBasedObject(Any)");
        PBased ret = null;

        try {
            // SerializedObjectHelper.extract supplies the raw blob bytes; both read attempts below
            // use these same bytes.
            byte[] data = SerializedObjectHelper.extract(anySrc);
            ObjectInputStream oin = null;

            // first attempt to read and uncompress a compressed serialized object
            try {
                ByteArrayInputStream bin = new ByteArrayInputStream(data);
                // The compressed form is tried first: Inflater(true) expects raw deflate data with
                // no zlib header, read through a buffer 20 times the blob size. An empty blob
                // makes that size 0, which InflaterInputStream rejects with
                // IllegalArgumentException; the generic catch then leaves ret null without the
                // uncompressed retry.
                InflaterInputStream iin = new InflaterInputStream(bin, new Inflater(true), 20 * data.length);
                oin = newFilteredObjectInputStream(iin);
                ret = (PBased) oin.readObject();
            } catch (IOException exc) {
                // next attempt to read uncompressed serialized object
                try {
                    // Only an IOException from the compressed attempt, such as corrupt deflate
                    // data, a bad stream header or a class rejected by the filter, leads to this
                    // second read of the same bytes as an uncompressed stream.
                    ByteArrayInputStream bin = new ByteArrayInputStream(data);
                    oin = newFilteredObjectInputStream(bin);
                    ret = (PBased) oin.readObject();
                } catch (Exception exc1) {
                    if (fw.isTracing(classOf.Error)) {
                        fw.print("Error decoding java Serialized Object: " + exc1.toString());
                        fw.print(exc1, true);
                        fw.print("Not a java Serialized object type");
                    }
                }
            } catch (Exception e) {
                // Other failures, such as a ClassCastException when the decoded object is not a
                // PBased, are traced and leave ret null with no retry.
                if (fw.isTracing(classOf.Error)) {
                    fw.print("Error decoding java Serialized Object from compressed BLOB: " + e.toString());
                    fw.print(e, true);
                }
            } finally {
                // The object stream is closed whenever one was opened, which also closes the
                // stream it wraps; a failure while closing is ignored.
                if (oin != null) {
                    try {
                        oin.close();
                    } catch (IOException io) {
                    }
                    oin = null;
                }
            }
        } catch (Exception clsExc) {
        }

        // The outer catch swallows any remaining exception, including one from
        // SerializedObjectHelper.extract, so callers receive either a decoded PBased or null.
        return fw.exitFunction(ret);
    }

    /**
     * Builds an ObjectInputStream whose class resolution admits only names under java.lang.,
     * java.util., java.math. and the three application prefixes tested below. Any other class
     * makes readObject fail with InvalidClassException before the class is resolved. The
     * constructor reads the stream header and can itself throw IOException.
     */
    public static ObjectInputStream newFilteredObjectInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Array descriptors are reduced to their element name first:
                // "[[Ljava.lang.String;" loses both '[' characters and the L...; wrapper to give
                // java.lang.String, which passes, while "[I" reduces to "I".
                while (name.startsWith("["))
                    name = name.substring(1);
                if (name.startsWith("L") && name.endsWith(";"))
                    name = name.substring(1, name.length() - 1);
                // One-character names are primitive type codes left over from array descriptors,
                // so the length test lets them through unchecked.
                if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")
                        && !name.startsWith("java.math.") && !name.startsWith("candle.")
                        && !name.startsWith("com.objectspace.jgl.") && !name.startsWith("com.ibm.TEPS.")) {
                    throw new InvalidClassException(desc.getName(), "class not permitted for deserialization");
                }
                return super.resolveClass(desc);
            }
        };
    }

    private static Object extractPropertySequenceList(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractPropertySequenceList(Any)");
        Object retVal = null;
        Property[][] properties = PropertySequenceListHelper.extract(anySrc);

        if (properties != null) {
            if (properties.length > 0) {
                // Each inner property sequence is built with a null objectType, so its own
                // TYPE_MARKER picks its class; the outer objectType names only the container that
                // holds them.
                if (anySrc.objectType == null) {
                    Array retArray = new Array();
                    for (int i = 0; i < properties.length; i++)
                        retArray.add(sequenceToPBased(properties[i], null));

                    retVal = retArray;
                } else {
                    retVal = createObjectFor(anySrc.objectType);
                    // The named container must be a PBasedContainer; any other type ends the
                    // conversion with BAD_TYPECODE.
                    if (retVal instanceof PBasedContainer) {
                        for (int i = 0; i < properties.length; i++)
                            ((PBasedContainer) retVal).add(sequenceToPBased(properties[i], null));
                    } else {
                        throw new BAD_TYPECODE("unknown container type for PropertySequenceList:" + anySrc.objectType);
                    }
                }
            } else {
                if (fw.isTracing(classOf.Detail))
                    fw.print("Empty PropertySequenceList being processed; returning empty Array as placeholder");
                // An empty list still respects objectType and returns an empty instance of the
                // named class instead of an Array.
                if (anySrc.objectType == null)
                    retVal = new Array();
                else
                    retVal = createObjectFor(anySrc.objectType);
            }
        }
        return fw.exitFunction(retVal);
    }

    private static Object extractStringSequence(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractStringSequence(Any)");
        Object retVal = null;

        try {
            String[] elements = StringSequenceHelper.extract(anySrc);
            if (elements != null) {
                if (anySrc.objectType == null) {
                    if (elements.length > 0) {
                        Array retArray = new Array();
                        for (int i = 0; i < elements.length; i++)
                            retArray.add(elements[i]);

                        retVal = retArray;
                    } else {
                        if (fw.isTracing(classOf.Detail))
                            fw.print("Empty StringSequence being processed; returning empty Array as placeholder");
                        retVal = new Array();
                    }
                } else {
                    retVal = createObjectFor(anySrc.objectType);
                    // A named array type such as "[Ljava.lang.String;" comes back from
                    // createObjectFor as a zero-length array, so toArray allocates a new array of
                    // that runtime type sized to the elements. A jgl Container is instead filled
                    // in place.
                    if (retVal instanceof Object[]) {
                        ArrayList list = new ArrayList();
                        for (int i = 0; i < elements.length; i++)
                            list.add(elements[i]);
                        retVal = list.toArray((Object[]) retVal);
                    } else if (retVal instanceof Container) {
                        for (int i = 0; i < elements.length; i++) {
                            ((Container) retVal).add(elements[i]);
                        }
                    } else {
                        throw new BAD_TYPECODE("string sequence mapped to unknown type");
                    }
                }
            }
        } catch (Throwable e) {
            // Reached for any Throwable in this method, including the BAD_TYPECODE thrown just
            // above; the original reason is kept only in the trace, and callers always see the
            // fixed message.
            if (fw.isTracing(classOf.Error)) {
                fw.print("Error decoding string sequence: " + e);
                fw.print(e, true);
            }
            throw new BAD_TYPECODE("string sequence failed to extract");
        }

        return fw.exitFunction(retVal);
    }

    private static Object extractIntegerSequence(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractIntegerSequence(Any)");
        Object retVal = null;
        // Same shape as extractStringSequence, with each int boxed as an Integer; unlike it,
        // failures here are not wrapped and propagate as thrown.
        int[] elements = IntegerSequenceHelper.extract(anySrc);
        if (elements != null) {
            if (anySrc.objectType == null) {
                if (elements.length > 0) {
                    Array retArray = new Array();
                    for (int i = 0; i < elements.length; i++)
                        retArray.add(new Integer(elements[i]));
                    retVal = retArray;
                } else {
                    if (fw.isTracing(classOf.Detail))
                        fw.print("Empty IntegerSequence being processed; returning empty Array as placeholder");
                    retVal = new Array();
                }
            } else {
                retVal = createObjectFor(anySrc.objectType);
                // For a named array type the boxed Integers are copied into a new array of that
                // runtime type; a jgl Container is filled in place.
                if (retVal instanceof Object[]) {
                    ArrayList retList = new ArrayList();
                    for (int i = 0; i < elements.length; i++)
                        retList.add(new Integer(elements[i]));
                    retVal = retList.toArray((Object[]) retVal);
                } else if (retVal instanceof Container) {
                    for (int i = 0; i < elements.length; i++) {
                        ((Container) retVal).add(new Integer(elements[i]));
                    }
                } else {
                    throw new BAD_TYPECODE("integer sequence mapped to unknown type");
                }
            }
        }
        return fw.exitFunction(retVal);
    }

    private static Object extractOctetSequence(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractOctetSequence(Any)");
        String result = null;
        try {
            byte[] elements = OctetSequenceHelper.extract(anySrc);
            // The bytes are decoded as text in FW_i18n.DEFAULT_ENCODING, so the result is a
            // String, not a Sequence; an unsupported encoding is traced and gives null.
            result = new String(elements, FW_i18n.DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            if (fw.isTracing(classOf.Error)) {
                fw.print("Error decoding octet sequence: " + e);
            }
        }
        return fw.exitFunction(result);
    }

    private static Object extractAnySequence(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractAnySequence(Any)");
        Object retVal = null;
        Any[] ANYelements = AnySequenceHelper.extract(anySrc);
        if (ANYelements != null) {
            if (ANYelements.length > 0) {
                if (anySrc.objectType == null) {
                    Object firstObj = anyToObject(ANYelements[0]);
                    // When the first element decodes to a PBasedTable, the sequence is read as a
                    // table followed by its rows: elements from index 1 are added as rows and the
                    // table itself is returned. For example, [table, r1, r2] yields the table with
                    // rows r1 and r2.
                    if (firstObj instanceof PBasedTable) {
                        addElementsToPBased((PBased) firstObj, ANYelements, 1);
                        retVal = firstObj;
                    } else {
                        Array retArray = new Array();
                        for (int i = 0; i < ANYelements.length; i++)
                            retArray.add(anyToObject(ANYelements[i]));
                        retVal = retArray;
                    }
                } else {
                    // A named array type receives the decoded elements through toArray; a named
                    // jgl Sequence is filled in place; any other named type is traced and
                    // rejected.
                    retVal = createObjectFor(anySrc.objectType);
                    if (retVal instanceof Object[]) {
                        ArrayList retArray = new ArrayList();
                        for (int i = 0; i < ANYelements.length; i++)
                            retArray.add(anyToObject(ANYelements[i]));
                        retVal = retArray.toArray((Object[]) retVal);
                    } else if (retVal instanceof Sequence) {
                        Sequence retSequence = (Sequence) retVal;
                        for (int i = 0; i < ANYelements.length; i++)
                            retSequence.add(anyToObject(ANYelements[i]));
                    } else {
                        if (fw.isTracing(classOf.Error))
                            fw.print("AnySequence has unknown objectType:" + anySrc.objectType);
                        throw new BAD_TYPECODE("AnySequence has unknown objectType:" + anySrc.objectType);
                    }
                }
            } else {
                if (fw.isTracing(classOf.Detail))
                    fw.print("Empty AnySequence being processed; returning empty Array as placeholder");

                if (anySrc.objectType == null)
                    retVal = new Array();
                else
                    retVal = createObjectFor(anySrc.objectType);
            }
        }
        return fw.exitFunction(retVal);
    }

    private static Object extractEventSequence(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractEventSequence(Any)");
        Array retArray = null;
        // Each event is mapped with a null objectType; an empty sequence gives an empty Array and
        // a null extraction gives null.
        Event[] EVElements = EventSequenceHelper.extract(anySrc);
        if (EVElements != null) {
            if (EVElements.length > 0) {
                retArray = new Array();
                for (int i = 0; i < EVElements.length; i++)
                    retArray.add(mapEvent(EVElements[i], null));
            } else {
                if (fw.isTracing(classOf.Detail)) {
                    fw.print("Empty EventSequence being processed; returning empty Array as placeholder");
                }
                retArray = new Array();
            }
        }
        return fw.exitFunction(retArray);
    }

    private static Array extractAnySequenceList(Any anySrc) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "extractAnySequenceList(Any)");
        Array retArray = null;
        Any[][] elements = AnySequenceListHelper.extract(anySrc);
        if (elements != null) {
            if (elements.length > 0) {
                retArray = new Array();
                Any a = new Any();
                // One Any is reused for every inner list; extract_sequence finishes reading it
                // before the next insert, and each decoded inner list is appended in order.
                for (int i = 0; i < elements.length; i++) {
                    AnySequenceHelper.insert(a, elements[i]);
                    retArray.add(extract_sequence(a));
                }
            } else {
                if (fw.isTracing(classOf.Detail))
                    fw.print("Empty AnySequenceList being processed; returning empty Array as placeholder");

                retArray = new Array();
            }
        }
        return (Array) fw.exitFunction(retArray);
    }

    /**
     * Create an Object for the named class
     *
     * @param objectType  the name of the Object's class
     * @return Object (new instance) of the named class
     * @throws BAD_TYPECODE
     */
    public static Object createObjectFor(String objectType) throws BAD_TYPECODE {
        Function fw = unit.entry(entryOf.Public, "createObjectFor()");
        Object theObj = null;
        try {
            // Class.forName with initialize set to false loads the class through Decoder's own
            // class loader without running its static initializers. A null or unknown name throws,
            // and the catch below turns that into BAD_TYPECODE.
            Class theClass = Class.forName(objectType, false, Decoder.class.getClassLoader());
            if (theClass.isArray()) {
                int dim = 0;
                // count the array dimensions down to the component type
                while (theClass.isArray()) {
                    theClass = theClass.getComponentType();
                    ++dim;
                }
                int[] dims = new int[dim];
                for (int i = 0; i < dim; i++) {
                    dims[i] = 0;
                }
                return java.lang.reflect.Array.newInstance(theClass, dims);
            } else {
                // Non-array classes must be PBased or jgl Container types; newInstance then needs
                // an accessible no-argument constructor, and any failure there also becomes
                // BAD_TYPECODE.
                if (!PBased.class.isAssignableFrom(theClass) && !Container.class.isAssignableFrom(theClass)) {
                    throw new BAD_TYPECODE("Named type is not a supported object type:" + objectType);
                }
                theObj = theClass.newInstance();
            }
        } catch (Throwable ex) {
            // This catch also replaces the unsupported-type BAD_TYPECODE above with one carrying
            // the generic message, so callers see a single failure form.
            if (fw.isTracing(classOf.Error))
                fw.print(ex, true);
            throw new BAD_TYPECODE("Can not create Object for named type:" + objectType);
        }
        return fw.exitFunction(theObj);
    }

    /**
     * Reserved keys in incoming property sequences. TYPE_MARKER names the class to build; the
     * $-wrapped keys carry sequence elements, table columns, graph nodes and graph edges, which
     * the builders take out of the ordinary property copy and handle separately.
     */
    private final static String TYPE_MARKER = "TYPE_MARKER";
    private final static String DATA = "$DATA$";
    private final static String COLUMNS = "$COLUMNS$";
    private final static String NODES = "$NODES$";
    private final static String EDGES = "$EDGES$";
}
