package candle.fw.corba;

import candle.fw.FW_Utility;
import candle.fw.corba.CTEvent.Event;
import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertyHelper;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTProperty.PropertySequenceListHelper;
import candle.fw.corba.CTPublisherTypes.GraphEdgeDef;
import candle.fw.corba.CTPublisherTypes.GraphEdgeSequenceHelper;
import candle.fw.corba.CTPublisherTypes.GraphNodeDef;
import candle.fw.corba.CTPublisherTypes.GraphNodeSequenceHelper;
import candle.fw.corba.CTUtility.AnySequenceHelper;
import candle.fw.corba.CTUtility.IntegerSequenceHelper;
import candle.fw.corba.CTUtility.JavaSerializedObjectHolder;
import candle.fw.corba.CTUtility.OctetSequenceHelper;
import candle.fw.corba.CTUtility.StringSequenceHelper;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.Sequence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.CompletionStatus;

/**
 * This class provides the mechanism for encoding objects into CORBA.Any types; the methods
 * of this class perform mapping between class types, especially between object--&gt;Any,
 * Sequence/Container--&gt;Any[], PBased--&gt;Property[], and the like.<br>
 * The Decoder performs similar functions in the reverse direction.<p>
 *
 * ONLY the following non-PBased objects can be stored in a CORBA.Any type:
 * <ul>
 * <li>String</li>
 * <li>Long</li>
 * <li>Short</li>
 * <li>Integer</li>
 * <li>Float</li>
 * <li>Double</li>
 * <li>Boolean</li>
 * <li>Character</li>
 * <li>Byte</li>
 * <li>CORBA.Object</li>
 * <li>String[]</li>
 * <li>int[]</li>
 * <li>byte[]</li>
 * <li>Sequence and Container (each element mapped in turn)</li>
 * <li>Object[] (each element mapped in turn)</li>
 * </ul>
 * SerializablePBased objects are serialized, compressed and carried as a
 * JavaSerializedObjectHolder streamable.<br>
 * Strings are sent as their UTF-8 bytes read back as ISO-8859-1 characters.
 */

public final class Encoder {
	
public static final String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/*
	 * Unit instance
	 */
	static Unit unit = null;

	/*
	 * class static initialization
	 */
	static {
		unit = new Unit("Encoder", "candle.fw.corba", "1.30");
	};

	private static final String TYPE_MARKER = "TYPE_MARKER";
	private static final String DATA = "$DATA$";
	private static final String COLUMNS = "$COLUMNS$";
	private static final String NODES = "$NODES$";
	private static final String EDGES = "$EDGES$";
	
	/**
	 * Converts an Object to an equivalent CORBA.Any object.<br>
	 * If the Any object is provided as the argument, then the Any will be returned
	 * by this method unchanged.  SerializablePBased objects are serialized into a blob
	 * property; other PBased objects are mapped to property sequences.
	 *
	 * @param object the object
	 * @return Any - equivalent object as a CORBA Any
	 * @exception BAD_PARAM the object type is not supported or cannot be encoded
	 * @exception NullPointerException the object is null
	 */
	public static Any objectToAny(final Object object) throws BAD_PARAM {

		Any any = null;
		
		Function ta = unit.entry(entryOf.NoTrace, "objectToAny(Object)");
		
		if (object == null) {
			throw new NullPointerException();
		}
		// An Any is passed back as the same instance, not copied, so a caller that changes it
		// changes the value already placed in any enclosing sequence.
		if (object instanceof Any) {
			return (Any)object;
		}
		
		any = SharedORB.getORB().create_any();
		
		// SerializablePBased must be tested before PBased, or a serializable object would be
		// mapped property by property instead of being carried as a blob.
		if (object instanceof SerializablePBased) {
			Encoder.insert_SerializablePBased((SerializablePBased)object, any);
		} else if (object instanceof PBased) {
			insert_PBased((PBased)object, any);
		} else if (object instanceof Affinity) {
			// An Affinity is carried as its toString() text, so it goes through the String branch,
			// including the UTF-8/ISO-8859-1 conversion.
			return objectToAny(object.toString()); //result represents the equivalent object as a CORBA Any
		} else if (object instanceof String) {
			try {
				// The UTF-8 bytes are reread as ISO-8859-1 so every byte becomes one char in the
				// range 0-255; for example "é" (UTF-8 bytes C3 A9) goes out as the two chars
				// U+00C3 U+00A9, and the receiver must reverse the same step.
				any.insert_string(new String(((String)object).getBytes("UTF-8"), "ISO-8859-1"));
			} catch (UnsupportedEncodingException ue) {
				if (ta.isTracing(classOf.Error)) {
					ta.print("Unable to encode a String into a byte sequence: "+ue.toString());
				}
				throw new BAD_PARAM("Unable to convert Object argument to CORBA.Any type");
			}
		} else if (object instanceof Long) {
			any.insert_longlong(((Long)object).longValue());
		} else if (object instanceof Short) {
			any.insert_short(((Short)object).shortValue());
		} else if (object instanceof Integer) {
			any.insert_long(((Integer)object).intValue());
		} else if (object instanceof Float) {
			any.insert_float(((Float)object).floatValue());
		} else if (object instanceof Double) {
			any.insert_double(((Double)object).doubleValue());
		} else if (object instanceof Boolean) {
			any.insert_boolean(((Boolean)object).booleanValue());
		} else if (object instanceof Character) {
			any.insert_char(((Character)object).charValue());
		} else if (object instanceof Byte) {
			any.insert_octet(((Byte)object).byteValue());
		} else if (object instanceof org.omg.CORBA.Object) {
			any.insert_Object((org.omg.CORBA.Object)object);
		} else if (object instanceof String[]) {
			try {
				String[] strings = new String[((String[])object).length];
				for (int ct=0; ct<strings.length; ct++) {
					strings[ct] =
							new String(((String[])object)[ct].getBytes("UTF-8"), "ISO-8859-1");
				}
				StringSequenceHelper.insert(any, strings);
			} catch (Throwable t) {
				if (ta.isTracing(classOf.Error)) {
					ta.print(t, true);
					ta.print("Unable to encode a String[] into a byte sequence:"+t.toString());
				}
				throw new BAD_PARAM("Unable to convert Object argument to CORBA.Any type");
			}
		} else if (object instanceof int[]) {
			IntegerSequenceHelper.insert(any, (int[])object);
		} else if (object instanceof byte[]) {
			OctetSequenceHelper.insert(any, (byte[])object);
		} else if (object instanceof Sequence) {
			AnySequenceHelper.insert(any, (Any[])Encoder.mapElementsToSequence((Sequence)object));
		} else if (object instanceof Container) {
			AnySequenceHelper.insert(any, (Any[])Encoder.mapElementsToSequence((Container)object));
		} else if (object instanceof Object[]) { //Must come after String[], which is also an Object[]
			insert_ObjectArray((Object[]) object, any);
		} else {
			if (ta.isTracing(classOf.Detail)) {
				ta.print("Unrecognized or unsupported object type: "+object.getClass().getName()
					+ object.toString());
				ta.print(new Exception(
					"Unrecognized or unsupported object type"), true);
			}
			throw new BAD_PARAM("Unable to convert Object argument to CORBA.Any type");
		}


		return (Any)ta.exitFunction(any);
	}

	/**
	 * Creates a CORBA.Any holding the serialized form of the provided object,
	 * with no limit on the serialized size.
	 *
	 * @see #createBlobAny(Object, int)
	 */
	public static Any createBlobAny(final Object object) throws BAD_PARAM {
		
		Function ta = unit.entry(entryOf.NoTrace, "createBlobAny(Object)");
		return (Any)ta.exitFunction(createBlobAny(object, -1));
	}

	/**
	 * Creates a CORBA.Any holding the serialized form of the provided object.<br>
	 * If the object is a PBased holding the "-2051" property, that property value is
	 * serialized instead of the object itself.  The object is written through an
	 * ObjectOutputStream into a raw (no zlib header) DeflaterOutputStream at best
	 * compression, and the resulting bytes are inserted as a JavaSerializedObjectHolder.
	 * <p>
	 * <b>Note:</b> Serialization must be supported by the object to be encoded,
	 * and all child objects that the object contains.  A failure while writing
	 * the object ends in BAD_PARAM.
	 *
	 * @param object the object
	 * @param maxBlobSize maximum number of compressed bytes allowed, or -1 for no limit
	 * @exception BAD_PARAM the serialized object exceeds maxBlobSize, or the Any cannot be built
	 */
	public static Any createBlobAny(final Object object, final int maxBlobSize) throws BAD_PARAM {

		Any any = null;

		Function ta = unit.entry(entryOf.NoTrace, "createBlobAny(Object,int)");

		try {
			ObjectOutputStream dataStream = null;
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			try {
				// The second Deflater argument (nowrap = true) writes raw deflate data with no
				// zlib header or checksum, so the reader has to inflate with nowrap as well.
				DeflaterOutputStream deflaterStream =
					new DeflaterOutputStream(byteStream,
					new Deflater(Deflater.BEST_COMPRESSION, true),
					4*1024);

				dataStream = new ObjectOutputStream(deflaterStream);
				// Only a PBased object is checked for the "-2051" property; any other object is
				// written as it is. A write failure is caught just below and ends in BAD_PARAM, so
				// no blob is built from the bytes written before it.
				if (object instanceof PBased && ((PBased)object).containsProperty("-2051")) {
					dataStream.writeObject(((PBased)object).getProperty("-2051"));
				} else {
					dataStream.writeObject(object);
				}
			} catch (Exception e) {
				if (ta.isTracing(classOf.Error)) {
					ta.print("EXCEPTION: Object serialization has failed in write block, "
							+"object may not be serializable");
					ta.print("           "+e.toString());
					ta.print(e, true);
				}
				throw new BAD_PARAM("Unable to convert SerializedPBased object"+
					" argument to CORBA.Any type");
			} finally {
				// The stream is closed before the bytes are read because closing finishes the
				// deflater and flushes its 4 KB buffer; reading byteStream first would give
				// incomplete compressed data.
				if (dataStream != null) {
					try {
						dataStream.close();
					} catch (IOException e) {
						if (ta.isTracing(classOf.Error)) {
							ta.print(e.toString());
						}
					}
				}
			}
			final byte[] bytes = byteStream.toByteArray();
			if (ta.isTracing(classOf.Detail)) {
				ta.print("Serialized object length: "+bytes.length);
			}
			// The limit counts compressed bytes, and -1 (or any negative value) turns the check
			// off; a limit of 0 rejects every non-empty blob.
			if (maxBlobSize > -1 && bytes.length > maxBlobSize) {
				if (ta.isTracing(classOf.Error)) {
					ta.print("EXCEPTION: Serialized object length exceeds maximum size: "+bytes.length);
					ta.print("EXCEPTION: Maximum size allowed for serialized objects: "+maxBlobSize);
				}
				throw new BAD_PARAM("Object exceeds maximum size; cannot be successfully serialized"
					, -1, CompletionStatus.COMPLETED_NO);
			}

			final JavaSerializedObjectHolder jsoh = new JavaSerializedObjectHolder(bytes);

			any = SharedORB.getORB().create_any();
			any.insert_Streamable(jsoh);
		} catch (BAD_PARAM x) {
			if (ta.isTracing(classOf.Error)) {
				ta.print("EXCEPTION: Object serialization has failed, "
					+"serialized object may be too large");
				ta.print("           "+x.toString());
				ta.print(x, true);
			}
			throw x;
			
		} catch (Exception e) {
			if (ta.isTracing(classOf.Error)) {
				ta.print("EXCEPTION: Object serialization has failed, "
					+"serialized object may be too large");
				ta.print("           "+e.toString());
				ta.print(e, true);
			}
			throw new BAD_PARAM("Unable to convert SerializedPBased object"+
				" argument to CORBA.Any type");

		}

		return (Any)ta.exitFunction(any);
	}


	/**
	 * Converts SerializablePBased objects to equivalent CORBA.Any objects.<br>
	 * The object (or its "-2051" property value) is serialized into a blob Any, which
	 * replaces the "-2051" property; a maximum size in KB may be given by the "-10115"
	 * property of the object or of its "-2051" value, and is removed once read.
	 * The properties are then copied into a PropertySet and inserted as a PBased.
	 * <p>
	 * <b>Note:</b> Serialization must be supported by the PBased object
	 * to be encoded, and all child objects that it contains.<p>
	 *
	 * @param object the object
	 * @param any the CORBA.Any object to insert the object into
	 *
	 * @exception BAD_PARAM serialization has failed
	 */
	public static void insert_SerializablePBased(final SerializablePBased object,
		final org.omg.CORBA.Any any) throws BAD_PARAM {
	 	Any blobAny = null;
		Function ta = unit.entry(entryOf.NoTrace, "insert_SerializablePBased(PBased,Any)");

		int maxSize = -1;
		
		// The "-10115" limit is read from the object first and from its "-2051" value only when
		// the object has none; either way it is removed, so encoding the same object a second time
		// runs with no limit.
		if (object instanceof PBased && ((PBased)object).containsProperty("-10115")) {
			// The value must be a Number; any other type throws ClassCastException out of this
			// method.
			maxSize = ((Number)((PBased)object).getProperty("-10115")).intValue();
			((MutablePBased)object).removeProperty("-10115");
		} else if ((object instanceof PBased)			
			&& ((PBased)object).containsProperty("-2051")) {
			Object oo = ((PBased)object).getProperty("-2051");
			if (oo instanceof PBased && ((PBased)oo).containsProperty("-10115")) {
				maxSize = ((Number)((PBased)oo).getProperty("-10115")).intValue();
				((MutablePBased)oo).removeProperty("-10115");
			}
			oo = null;
		}
		
		// The limit is in KB: for example "-10115" = 64 allows 64 * 1024 = 65536 compressed bytes.
		blobAny = createBlobAny( ((PBased)object).containsProperty("-2051")
			? ((PBased)object).getProperty("-2051")
			: object, (maxSize > -1) ? maxSize * 1024 : -1);
			
		// The original "-2051" value is replaced by its blob Any, so after this call the caller's
		// object no longer holds the unserialized value.
		if (((MutablePBased)object).containsProperty("-2051")) {
			((MutablePBased)object).removeProperty("-2051");
		}
			
		((MutablePBased)object).putProperty("-2051", blobAny);
		
		// The properties are copied into a new PropertySet so the blob is sent with a PropertySet
		// type marker and without element mapping; that mapping applies only to containers.
		Encoder.insert_PBased((PBased)new PropertySet().addProperties((PBased)object), any);

		ta.exit();
	}

	/**
	 * Converts PBased objects to equivalent CORBA.Any objects.<br>
	 * Tables are inserted through insert_PBasedTable; graphs are first converted to
	 * a PBasedGraph holding node and edge sequences.  The properties, preceded by a
	 * type marker, are inserted as a Property sequence, or, for containers, the elements
	 * are inserted as a list of Property sequences.
	 *
	 * @param object the object
	 * @param any the CORBA.Any object to insert the object into
	 */
	public static void insert_PBased(PBased object, Any any) throws BAD_TYPECODE {

		Object tmp = null;
		Function ta = unit.entry(entryOf.NoTrace, "insert_PBased(PBased,Any)");

		// A graph is swapped for a new PBasedGraph whose $NODES$ and $EDGES$ properties hold the
		// encoded nodes and edges; the property loop below then encodes that copy instead of the
		// original.
		if (object instanceof PBasedGraph) {
			PBasedGraph graph = new PBasedGraph();
			insert_PBasedGraph((PBasedGraph)object, graph, any);
			object = graph;
			graph = null;
		} else if (object instanceof PBasedTable) {
			// Tables return early because insert_PBasedTable builds the whole Any itself, as an
			// Any sequence rather than a Property sequence.
			insert_PBasedTable((PBasedTable)object, any);

			ta.exit();
			return;
		}

		Vector vect = new Vector();
		// The type marker is always the first Property, ahead of the object's own properties.
		Property marker = makeTypeMarker(object);
		if (marker != null) {
			vect.addElement(marker);
		}
		
		if (vect.size() == 0) {  //Should always be a marker, else bug
			if (ta.isTracing(classOf.Detail)) {
				ta.print("No properties found in PBased argument; returning zero length sequence");
			}
			PropertySequenceHelper.insert(any, new Property[]{});
			ta.exit();
			return;
		}
		
		boolean done = false;

		// Map Properties to CORBA  objects
		String property = null;
		Enumeration pNames = object.propertyNames();

		// A property that cannot be mapped is skipped; mapping resumes with the next name
		while (done == false) {
			try {
				while (pNames.hasMoreElements()) {

					property = (String)pNames.nextElement();
					if (ta.isTracing(classOf.Detail)) {
						ta.print("Property being mapped to CORBA.Any = " + property);
					}

					tmp = object.getProperty(property);
					if (tmp instanceof Any) {
						vect.addElement(new Property(property, (Any)tmp));
					} else {
						// Nested values go back through objectToAny, so a PBased value is encoded
						// recursively; an object that contains itself would not terminate.
						vect.addElement(new Property(property, objectToAny(tmp)));
					}
				}
			} catch (BAD_PARAM bp) {
				if (ta.isTracing(classOf.Error)) {
					ta.print("EXCEPTION: BAD_PARAM - Unable to map property: "
						+ property);
				}

			} catch (Exception e) {
				if (ta.isTracing(classOf.Error)) {
					ta.print("EXCEPTION: Unknown exception. Unable to map "
						+ "property: " + property);
					ta.print("EXCEPTION: " + e);
					ta.print(e, true);
				}
				e.printStackTrace();
			}

			if (pNames.hasMoreElements() == false) {
				done = true;
			}
		}

		// Containers send their elements as a Property[][], and their own properties, including
		// the marker, are not sent in that case; other types send the flat Property list.
		if ((tmp = Encoder.mapElementsToSequence(object)) == null) {
			Property[] propArray = new Property[vect.size()];

			for (int i=0; i<propArray.length; i++) {
				propArray[i] = (Property)vect.elementAt(i);
			}
	
			PropertySequenceHelper.insert(any, propArray);
			propArray = null;
		} else {
			Any manyAny = SharedORB.getORB().create_any();
	
			// An empty container maps to null, so it is sent as a flat Property list, not an empty
			// list of sequences.
			PropertySequenceListHelper.insert(any, (Property[][])tmp);

		}

		vect = null;
		tmp = null;

		ta.exit();
	}
	
	private static Property makeTypeMarker(final PBased pBased) {
		Property prop = null;
		
		Function ta = unit.entry(entryOf.NoTrace, "makeTypeMarker(PBased)");
		
		if (pBased instanceof PropertySet) {
			Any readerAny = SharedORB.getORB().create_any();
			readerAny.insert_string("PropertySet");
			prop = new Property(TYPE_MARKER, readerAny);
		} else if (pBased instanceof PBasedList) {
			Any readerAny = SharedORB.getORB().create_any();
			readerAny.insert_string("PBasedList");
			prop = new Property(TYPE_MARKER, readerAny);
		} else if (pBased instanceof PBasedArray) {
			Any readerAny = SharedORB.getORB().create_any();
			readerAny.insert_string("PBasedArray");
			prop = new Property(TYPE_MARKER, readerAny);
		} else if (pBased instanceof PBasedTable) {
			Any readerAny = SharedORB.getORB().create_any();
			readerAny.insert_string("PBasedTable");
			prop = new Property(TYPE_MARKER, readerAny);
		} else if (pBased instanceof PBasedTree) {
			Any readerAny = SharedORB.getORB().create_any();
			readerAny.insert_string("PBasedTree");
			prop = new Property(TYPE_MARKER, readerAny);
		} else if (pBased instanceof PBasedGraph) {
			Any readerAny = SharedORB.getORB().create_any();
			readerAny.insert_string("PBasedGraph");
			prop = new Property(TYPE_MARKER, readerAny);
		}  else if (pBased instanceof PBasedModel) {
			Any readerAny = SharedORB.getORB().create_any();
			readerAny.insert_string("PBasedModel");
			prop = new Property(TYPE_MARKER, readerAny);
		} else if (pBased instanceof PBased) {
			Any readerAny = SharedORB.getORB().create_any();
			readerAny.insert_string("PropertySet");
			prop = new Property(TYPE_MARKER, readerAny);
		}

		return (Property)ta.exitFunction(prop);
	}

	/**
	 * Converts the properties of a PBased object to an array of CORBA.Any objects,
	 * each holding one Property (name and value mapped by objectToAny).
	 *
	 * @param pBased the object
	 * @return Any[] - equivalent Property Any representations
	 * @exception IllegalArgumentException the object is null
	 */
	public static Any[] mapPBasedToAnySequence(final PBased pBased) throws BAD_TYPECODE {

		Any[] seq = null;

		Function ta = unit.entry(entryOf.NoTrace, "mapPBasedToAnySequence(PBased)");


		if (pBased == null) {
			throw new IllegalArgumentException();
		}

		if (pBased.propertyCount() == 0) {
			
			seq = new Any[0];
			
		} else {

			// This relies on propertyCount() matching the number of names enumerated; more names
			// than the count would overflow the array.
			seq = new Any[pBased.propertyCount()]; //Final number of elements we're returning

			Any any = null; //Container

				String property = null;
				
				Enumeration pNames = pBased.propertyNames();

				int i = 0;
				while(pNames.hasMoreElements()) {
					property = (String)pNames.nextElement();
					if (ta.isTracing(classOf.Detail)) {
						ta.print("Property being mapped to CORBA.Any = " + property);
					}

					any = SharedORB.getORB().create_any();
	
                    PropertyHelper.insert(
                            any, //container of the Property
                            new Property(property,
                            Encoder.objectToAny(pBased.getProperty(property)))); //name=value

					seq[i] = any;
					any = null;
					
					i++;
				}

		}

		return (Any[])(ta.exitFunction(seq));
	}
	
	/**
	 * Converts the properties of a PBased object to an equivalent array of
	 * Property objects (name and value mapped by objectToAny).
	 *
	 * @param pBased the object
	 * @return Property[] - equivalent Property representations
	 * @exception IllegalArgumentException the object is null
	 */
	public static Property[] mapPBasedToPropertySequence(final PBased pBased) throws BAD_TYPECODE {

		Property[] seq = null;
		
		Function ta = unit.entry(entryOf.NoTrace, "mapPBasedToPropertySequence(PBased)");

		if (pBased == null) {
			throw new IllegalArgumentException();
		}

		if (pBased.propertyCount() == 0) {
			
			seq = new Property[0];
			
		} else {
			
			seq = new Property[pBased.propertyCount()]; //Final number of elements we're returning

			String property = null;
			
			Enumeration pNames = pBased.propertyNames();
			
			int i = 0;
			while(pNames.hasMoreElements()) {
				property = (String)pNames.nextElement();
				if (ta.isTracing(classOf.Detail)) {
					ta.print("Property being mapped to property object = " + property);
				}

				seq[i] = new Property(property, objectToAny(pBased.getProperty(property)));
				i++;
			}


		}

		return (Property[])(ta.exitFunction(seq));
	}
	
	/*
	 * Maps the elements of a PBased container type; returns null for
	 * PropertySet, PBasedModel and other objects without mapped elements.
	 */
	private static Object mapElementsToSequence(final PBased pBased) throws BAD_TYPECODE {
		Object obj = null;		
		
		Function ta = unit.entry(entryOf.NoTrace, "mapElementsToSequence_PBased(PBased)");
		
		// PropertySet is tested first because a PropertySet may also match a later branch, and it
		// must never have its elements mapped.
		if (pBased instanceof PropertySet) {
			obj = null;
		} else if (pBased instanceof PBasedTable) {
			obj = mapElementsToSequence((PBasedTable)pBased);
		} else if (pBased instanceof PBasedGraph) {
			obj = mapElementsToSequence((PBasedGraph)pBased);
		} else if (pBased instanceof PBasedContainer) {
			obj = mapElementsToSequence((PBasedContainer)pBased);
		} else if (pBased instanceof PBasedModel) {
			obj = null;
		}
		
		return ta.exitFunction(obj);
	}

	/*
	 * Maps each PBased element of the container to a Property[]; the result
	 * is a Property[][], or null when the container is empty.  Non-PBased
	 * elements are skipped.
	 */
	private static Object mapElementsToSequence(final PBasedContainer pBased) throws BAD_TYPECODE {
		
		Property[][] propSeq = null;
		
		Function ta = unit.entry(entryOf.Public, "mapElementsToSequence(PBasedContainer)");
		
		if (pBased.size() > 0) {
			// The array is sized from size(), so the enumeration must not return more elements
			// than that.
			propSeq = new Property[pBased.size()][];
			Enumeration e = pBased.elements();
			int ct = 0;
			
			Object elem = null;
			
			while (e.hasMoreElements()) {
				elem = e.nextElement();
				if (elem instanceof PBased) {
					propSeq[ct] = mapPBasedToPropertySequence((PBased)elem);
					ct++;

				} else {
					// A non-PBased element is skipped, so later elements move down by one.
					if (ta.isTracing(classOf.Error)) {
						ta.print("PBasedContainer element not of PBased type; not being added to sequence");
						ta.print("Non-PBased element found: "+elem.toString());
					}
				}
			}
			if (ct < propSeq.length) {
				propSeq = java.util.Arrays.copyOf(propSeq, ct);
			}
		}

		return ta.exitFunction(propSeq);
	}
	
	/**
	 * Maps the elements of a Sequence into an Any[], each element
	 * converted by objectToAny.
	 */
	private static Object mapElementsToSequence(final Sequence sequence) throws BAD_TYPECODE {
		
		Function ta = unit.entry(entryOf.Public, "mapElementsToSequence(Sequence)");
		
		return ta.exitFunction(
			(Any[])Encoder.mapElementsToSequence((Container)sequence));
	}
	
	/**
	 * Maps the elements of a Container into an Any[], each element
	 * converted by objectToAny.
	 */
	private static Object mapElementsToSequence(final Container container) throws BAD_TYPECODE {
		
		Object seq = null;
		
		Function ta = unit.entry(entryOf.Public, "mapElementsToSequence(Container)");
		
		// The first empty array is the result only when the container is empty; otherwise a second
		// array of the same size is filled and returned.
		seq = new Any[container.size()];
		
				
		if (container.size() > 0) {
			seq = Encoder.mapElementsToSequence(container, new Any[container.size()], 0);
		}

		return ta.exitFunction(seq);
	}
	
	/*
	 * Maps the elements of a Container into the given Any[], starting at index.
	 */
	private static Object mapElementsToSequence(final Container container, final Any[] propSeq, final int index) throws BAD_TYPECODE {

		Function ta = unit.entry(entryOf.Public, "mapElementsToSequence(Container, Any[], int)");
		
		if (container.size() > 0) {
			Enumeration e = container.elements();
			int ct = index;
			
			while (e.hasMoreElements()) {
				// The array must have room from index onward for every element, so its length must
				// be at least index + container.size().
				propSeq[ct] = Encoder.objectToAny(e.nextElement());

				ct++;
			}
		}
		
		return ta.exitFunction(propSeq);
	}

	/*
	 * Graph elements are carried in the $NODES$ and $EDGES$ properties
	 * (see insert_PBasedGraph), so no element sequence is produced.
	 */
	private static Object mapElementsToSequence(final PBasedGraph graph) {
		
		Function ta = unit.entry(entryOf.NoTrace, "mapElementsToSequence(PBasedGraph)");

		return ta.exitFunction(null);
	}

	/*
	 * Maps the rows of a PBasedTable into an Any[].
	 */
	private static Object mapElementsToSequence(final PBasedTable table) {

		Function ta = unit.entry(entryOf.NoTrace, "mapElementsToSequence(PBasedTable)");

		return ta.exitFunction((Any[])Encoder.mapElementsToSequence((Container)table));
	}

	/*
	 * Sequence elements are carried in the $DATA$ property
	 * (see insert_PBasedSequence), so no element sequence is produced.
	 */
	private static Object mapElementsToSequence(final PBasedSequence sequence) {

		Function ta = unit.entry(entryOf.NoTrace, "mapElementsToSequence(PBasedSequence)");

		return ta.exitFunction(null);
	}

	/**
	 * Converts any Object[] to an equivalent CORBA.Any holding an Any sequence.<br>
	 * All Objects types recognized by the objectToAny method are supported
	 * in the array; elements which cannot be mapped are left out.
	 *
	 * @param objects is the Object array
	 * @param any is the CORBA Any where the objects will be inserted
	 * @see Encoder#objectToAny
	 */
	public static void insert_ObjectArray(final Object[] objects, final Any any) throws BAD_PARAM {
		
		Vector vector = null;
		Object object = null;

		Function ta = unit.entry(entryOf.NoTrace, "insert_ObjectArray(Object[],Any)");

		if (objects.length == 0) {
			if (ta.isTracing(classOf.Detail)) {
				ta.print("No objects found in Object[] argument; "
					+"returning zero length any object");
			}

			AnySequenceHelper.insert(any, new Any[]{});

			ta.exit();
			return;
		}

		vector = new Vector(objects.length);
		object = null;

		for (int i=0; i<objects.length; i++) {
			object = objects[i];
			try {
				vector.addElement(objectToAny(object));
			} catch (BAD_PARAM bp) {
				if (ta.isTracing(classOf.Error)) {
					// Only BAD_PARAM is caught; a null element throws NullPointerException from
					// objectToAny and ends the whole call.
					ta.print("No objectToAny map for element #"+i+", class="+
						object.getClass());
				}
			}
		}

		final Any[] anys = new Any[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			anys[i] = (Any)vector.elementAt(i);
		}

		// Elements that could not be mapped are dropped, so the result can be shorter than the
		// input and indexes shift; for example, if element 1 of 3 fails, the old element 2 ends up
		// at index 1.
		AnySequenceHelper.insert(any, anys);

		ta.exit();
	}

	/**
	 * Copies the properties of pBasedGraph (shallow) into graph1 and stores the
	 * graph's nodes and edges in graph1 as the $NODES$ and $EDGES$ properties.<br>
	 * Each node and edge records a written id (its "-1020" property, or its hash code
	 * in hex), a class name (its "-1021" property, or its class name) and the object
	 * itself; each edge also records the indexes of its from and to nodes.
	 *
	 * @param pBasedGraph the graph to encode
	 * @param graph1 the graph receiving the properties, nodes and edges
	 * @param any not used
	 */
	public static void insert_PBasedGraph(final PBasedGraph pBasedGraph, final PBasedGraph graph1, 
									final Any any) {

		Function ta = unit.entry(entryOf.NoTrace, "insert_PBasedGraph(PBasedGraph,PBasedGraph,Any)");

		PropertySet props = ((PropertySet)pBasedGraph.getProperties());
		graph1.setProperties(new PropertySet(props, false));
		props = null;

		Vector nodes = new Vector();
		Vector edges = new Vector();

		Object nodeObj = null;
		Object nodeId = null;
		Object linkObj = null;
		Object linkId = null;
		String className = null;

		Enumeration e = pBasedGraph.getNodes();
		if (e == null) {
			if (ta.isTracing(classOf.Detail)) {
				ta.print("No nodes found in PBasedGraph argument");
			}
		} else {
			nodeObj = null;

			// Nodes are gathered into a list first so each node has a fixed index; GraphEdgeDef
			// records edges by these indexes (ct, cct).
			ArrayList keys = new ArrayList();
			while (e.hasMoreElements()) {
				nodeObj = e.nextElement();
				keys.add(nodeObj);
				nodeObj = null;
			}

			e = null;
			for (int ct=0,ctCt=keys.size(); ct<ctCt; ct++) {
				nodeObj = keys.get(ct);

				if (nodeObj instanceof PBased) {
					// The written id defaults to the hash code in hex; for example hash code 255
					// gives "ff". Hash codes do not have to be unique, so two nodes without
					// "-1020" can share an id.
					nodeId = ((PBased)nodeObj).getProperty("-1020", Integer.toHexString(nodeObj.hashCode()));
					className = (String)((PBased)nodeObj).getProperty("-1021", nodeObj.getClass().getName());

				} else {
					nodeId = Integer.toHexString(nodeObj.hashCode());
					className = nodeObj.getClass().getName();
				}

				nodes.addElement(
					new GraphNodeDef(
						Encoder.objectToAny(nodeId) //writtenID
						, className //writtenClass
						, Encoder.objectToAny(nodeObj)
					)
				);

				// Every ordered pair of nodes, including a node with itself, is checked for edges,
				// so the cost grows with the square of the node count.
				for (int cct=0; cct<ctCt; cct++) {
					e = pBasedGraph.getEdges(nodeObj, keys.get(cct));
					if (e != null) {
						while (e.hasMoreElements()) {
							linkObj = e.nextElement();

							if (linkObj instanceof PBased) {
								linkId = ((PBased)linkObj).getProperty("-1020", Integer.toHexString(linkObj.hashCode()));
								className = (String)((PBased)linkObj).getProperty("-1021", linkObj.getClass().getName());

							} else {
								linkId = Integer.toHexString(linkObj.hashCode());
								className = linkObj.getClass().getName();
							}

							edges.addElement(
								new GraphEdgeDef(ct, cct,
									Encoder.objectToAny(linkId) //writtenID
									, className //writtenClass
									, Encoder.objectToAny(linkObj)
								)
							);
						}
					}
				}
			}
			keys = null;

			GraphNodeDef[] nodeDefs = new GraphNodeDef[nodes.size()];
			for (int ct=0,ctCt=nodeDefs.length; ct<ctCt; ct++) {
				nodeDefs[ct] = (GraphNodeDef)nodes.elementAt(ct);
			}
			GraphEdgeDef[] edgeDefs = new GraphEdgeDef[edges.size()];
			for (int ct=0,ctCt=edgeDefs.length; ct<ctCt; ct++) {
				edgeDefs[ct] = (GraphEdgeDef)edges.elementAt(ct);
			}

			Any any1 = SharedORB.getORB().create_any();
			GraphNodeSequenceHelper.insert(any1, nodeDefs);
			graph1.putProperty(Encoder.NODES, any1);

			Any any2 = SharedORB.getORB().create_any();
			GraphEdgeSequenceHelper.insert(any2, edgeDefs);
			graph1.putProperty(Encoder.EDGES, any2);

			nodeDefs = null;
			edgeDefs = null;
		}

		nodes = null;
		edges = null;

		ta.exit();
	}

	/**
	 * Inserts the columns and values from the PBasedTable object
	 * into a single Any holding an Any sequence.
	 * <p>
	 * The first element holds, as a Property sequence, the table's properties
	 * together with the type marker and the $COLUMNS$ property.  Each following
	 * element holds one non-empty row as a PBasedArray whose $DATA$ property is
	 * an Array of the row's values.
	 *
	 * @param table the table
	 * @param any the CORBA Any where the table will be inserted
	 */
	public static void insert_PBasedTable(final PBasedTable table, final Any any) {

        PBasedTable newTable = null;

        Any any1 = null;

		Function ta = unit.entry(entryOf.NoTrace, "insert_PBasedTable(PBasedTable,Any)");

		newTable = new PBasedTable();
		PropertySet props = (PropertySet)table.getProperties();
		props = new PropertySet(props, false); //Shallow copy
		newTable.setProperties(props);
		// The marker is set here as a plain String and is later mapped by objectToAny along with
		// the other properties.
		newTable.putProperty(TYPE_MARKER, "PBasedTable");
		newTable.putProperty(COLUMNS, table.getColumns());

		//Map each row's values into an Array in the new Table, in the same sequence
		if (table.getRowCount() > 0) {
			for (int ct=0; ct<table.getRowCount(); ct++) { //For each row, put an Array
				Sequence sequence = table.getRow(ct);
				// Empty rows are left out, so row positions after an empty row move down by one in
				// the encoded table.
				if (sequence.size() > 0) {
					Array array = new Array(sequence.size());
					for (int cct=0; cct<sequence.size(); cct++) {
						array.put(cct, sequence.at(cct));
					}
					PBasedArray pBasedArray = new PBasedArray();
					pBasedArray.putProperty(Encoder.DATA, array);
					newTable.add(pBasedArray);
				}
			}
		}
		
		// The array is sized from the new table's row count, which leaves out skipped empty rows.
		Any[] anys = new Any[newTable.getRowCount()+1];
        Property[] props0 = null;
        props0 = mapPBasedToPropertySequence(newTable);
        any1 = SharedORB.getORB().create_any();
        PropertySequenceHelper.insert(any1, props0);
		anys[0] = any1;
		any1 = null;
		
		if (newTable.getRowCount() > 0) {
			// Rows are placed from index 1 because slot 0 holds the table properties.
			mapElementsToSequence(newTable, anys, 1);
		}
		
		AnySequenceHelper.insert(any, anys);
		anys = null;
		
		ta.exit();
	}

	/**
	 * Copies the properties of pSeq (shallow) into newSeq and, if pSeq has
	 * elements, stores them in newSeq as an Any[] under the $DATA$ property.
	 *
	 * @param pSeq the sequence to encode
	 * @param newSeq the sequence receiving the properties and elements
	 * @param any not used
	 */
	public static void insert_PBasedSequence(final PBasedSequence pSeq
		, final PBasedSequence newSeq
		, final Any any) {

		Function ta = unit.entry(entryOf.NoTrace, "insert_PBasedSequence(PBasedSequence,PBasedSequence,Any)");

		PropertySet props = ((PropertySet)pSeq.getProperties());
		props = new PropertySet(props, false); //Shallow copy
		newSeq.setProperties(props);

		// An empty sequence gets no $DATA$ property at all, rather than an empty array.
		if (pSeq.size() > 0) {
			

			newSeq.putProperty(DATA, mapElementsToSequence((Sequence)pSeq));
		}

		ta.exit();
	}

    /**
     * Map a MappedEvent to a CORBA event
     *
     * @param mappedEvent The event to map
     * @return Event The output event
     * @exception BAD_TYPECODE This will be thrown if a property cannot be mapped to
     * an object to be written to the CORBA Any forms
     */
    public static Event mapEvent(final MappedEvent mappedEvent) throws BAD_TYPECODE {
        Event outputEvent = null;

        Function ta = unit.entry(entryOf.NoTrace, "mapEvent(Event)");

		outputEvent = new Event();
		outputEvent.id = mappedEvent.id;

        //Dates cannot pass through, so need FW_Utility to map it in.
        if (mappedEvent.timeStamp == null) {
            outputEvent.timeStamp = mappedEvent.CTtimeStamp;
        } else {
            outputEvent.timeStamp = FW_Utility.ctTimeStampFromDate(mappedEvent.timeStamp, true);
        }

        outputEvent.type = mappedEvent.type;
        outputEvent.supplierId = mappedEvent.supplierId;

		//Strings are sent as their UTF-8 bytes read as ISO-8859-1 characters
		try {
			// A null sourceId or text is sent as an empty string, because the CORBA string fields
			// cannot carry null.
			outputEvent.sourceId = (mappedEvent.sourceId == null) ? "" : new String(mappedEvent.sourceId.getBytes("UTF-8"), "ISO-8859-1");
			outputEvent.text = (mappedEvent.text == null) ? "" : new String(mappedEvent.text.getBytes("UTF-8"), "ISO-8859-1");
		} catch (Throwable t) {
			throw new RuntimeException("Encoding String code conversion error", t);
		}

		outputEvent.stateName = mappedEvent.stateName;
		outputEvent.severity = mappedEvent.severity;
		outputEvent.extraType = mappedEvent.extraType;
		if (outputEvent.extraType == null) {
			outputEvent.extraType = "";
		}

		//Event.extra
		if (mappedEvent.extraType != null && mappedEvent.extraType.length() > 0 && mappedEvent.extra.size() > 0) {
			outputEvent.extra = new Any[mappedEvent.extra.size()];

			for (int i = 0; i < outputEvent.extra.length; i++) {
				outputEvent.extra[i] =
					Encoder.objectToAny(mappedEvent.extra.at(i));
			}
        } else {
	        //An empty array rather than null
            outputEvent.extra = new Any[0];
        }

        //Event.extraMap
        if (mappedEvent.extraMap != null && mappedEvent.extraMap.size() > 0) {
            outputEvent.extraMap = new Any[mappedEvent.extraMap.size()];

            for (int i = 0; i < outputEvent.extraMap.length; i++) {
                outputEvent.extraMap[i] = Encoder.objectToAny(mappedEvent.extraMap.at(i));
            }
        } else {
            outputEvent.extraMap = new Any[0];
        }

        //Event.data; the column count is taken from the first row
        int rows = mappedEvent.data.size();
        int cols = 0;

        if (rows > 0)
        {
            // Every row is read with the first row's width, so a shorter later row makes
            // srcArray.at(c) go out of range, and extra columns in a longer row are dropped.
            cols = ((Sequence)mappedEvent.data.at(0)).size();
        }

        // With no rows this builds an empty Any[0][0] array, not null.
        outputEvent.data = new Any[rows][cols];

		Sequence srcArray = null;

        for (int r = 0; r < rows; r++)
        {
            srcArray = (Sequence)mappedEvent.data.at(r);

            for (int c = 0; c < cols; c++)
            {
                outputEvent.data[r][c] = Encoder.objectToAny(srcArray.at(c));
            }
        }

		return (Event)ta.exitFunction(outputEvent);
    }
	
}
