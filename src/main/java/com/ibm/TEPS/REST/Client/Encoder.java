/*
 * Converts framework property-based objects, JGL containers, arrays and boxed primitives into JSON
 * Any values. objectToAny is the dispatcher: it picks a branch by runtime type, and the container,
 * array and PBased helpers call back into it for every element or property value, so nested
 * structures are encoded recursively. PBased objects become property sequences headed by a
 * TYPE_MARKER property. Tables and graphs, and lists and arrays when types are requested, are
 * first copied into fresh objects that carry their contents as $COLUMNS$, $DATA$, $NODES$ or
 * $EDGES$ properties. Serializable objects are Java-serialized, deflated and stored as a blob
 * property, and mapEvent applies the same conversion to every value of an event.
 */
package com.ibm.TEPS.REST.Client;

import candle.fw.FW_Utility;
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
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_PARAM;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.TEPS.JSON.CTEvent.Event;
import com.ibm.TEPS.JSON.CTProperty.Property;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceHelper;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceListHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeSequenceHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.IntegerSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.OctetSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.SerializedObjectHelper;
import com.ibm.TEPS.JSON.CTUtility.StringSequenceHelper;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.Sequence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.omg.CORBA.CompletionStatus;

/**
 * This is a collection of static methods that convert framework objects (PBased types,
 * JGL containers, arrays and wrapped primitives) into JSON Any values.
 */

@SuppressWarnings("unchecked")
public final class Encoder
{
	public static final String copyright = "Licensed Materials - Property of Example Corp";

	/**
	 * Trace unit shared by every method. Each method opens a Function from it on entry and leaves
	 * through exit or exitFunction, and trace output is printed only when the matching trace class
	 * is enabled.
	 */
	static Unit unit = new Unit("Encoder", "com.ibm.TEPS.REST.Client", "1.10");

    /**
     * Name of the property that carries the encoded kind of a PBased value, such as PBasedList or
     * PropertySet, so a receiver can tell the kinds apart.
     */
    private final static String TYPE_MARKER = "TYPE_MARKER";
    /**
     * Property names under which copied tables, sequences and graphs carry their contents: $DATA$
     * holds elements or row cells, $COLUMNS$ the table columns, and $NODES$ and $EDGES$ the graph
     * node and edge sequences.
     */
    private final static String DATA = "$DATA$";
    private final static String COLUMNS = "$COLUMNS$";
    private final static String NODES = "$NODES$";
    private final static String EDGES = "$EDGES$";
    
    /**
     * This is mapper method. It convert a Java Object to an Any. 
     * <p>
     * @param <p> anObject is an Object to be convert into an Any.
     * <p>
     * @exception BAD_PARAM if the input Object is not of the supported data type.
     */
    public static Any objectToAny(Object anObject) throws BAD_PARAM {
        // Encodes without type information, so no objectType is set and property attribute strings
        // are left null.
        return objectToAny(anObject, false);
    }

    /**
     * This is mapper method. It convert a Java Object to an Any.  It can create an Any with or without the type.
     * <p>
     * @param <p> anObject is an Object to be convert into an Any.
     * @param <p> withType is a boolean.  Set to true to create an Any with type info.  Set to false to create an Any without type info.
     * <p>
     * @exception BAD_PARAM if the input Object is not of the supported data type.
     */
    
    public static Any objectToAny(Object anObject, boolean withType) throws BAD_PARAM
    {
        Function F = unit.entry(entryOf.NoTrace, "objectToAny(Object)");

        // A null argument is rejected before any branch runs, with NullPointerException rather
        // than BAD_PARAM.
        if(anObject == null) throw new NullPointerException();
        
        // an Any is passed through unchanged
        if (anObject instanceof Any) {
           return (Any) anObject;
        }

        // This is the same Any used in Serializable Object procedure
        Any anAny = new Any();

        //add special logic for SerializablePBased type
        if((anObject instanceof SerializablePBased)){
        	// SerializablePBased is tested before PBased so serializable objects take the blob
        	// path. On this path objectType is left unset whatever withType is.
        	insert_SerializablePBased((SerializablePBased)anObject, anAny, withType);
        }
        else
        //add special logic for all PBased types
        if((anObject instanceof PBased)) {
            // PBased values become a property sequence, or a list of property sequences for
            // containers; see insert_PBased.
            insert_PBased((PBased)anObject, anAny, withType);
            if (withType) {
                anAny.objectType = anObject.getClass().getName();
            }
        }
        else
        if (anObject instanceof  Affinity) { 
           // Affinity values are encoded as their string form, recursing once into the String
           // branch.
           return objectToAny(anObject.toString(), withType);
        }
        else
        if(anObject instanceof String)
            anAny.insert_String((String) anObject);
        else
        if(anObject instanceof Long)
            anAny.insert_Long((Long) anObject);
        else
        if(anObject instanceof Short)
            anAny.insert_Short((Short) anObject);
        else
        if(anObject instanceof Integer)
            anAny.insert_Int((Integer) anObject);
        else
        if(anObject instanceof Float)
            anAny.insert_Float((Float) anObject);
        else
        if(anObject instanceof Double)
            anAny.insert_Double((Double) anObject);
        else
        if(anObject instanceof Boolean)
            anAny.insert_Boolean((Boolean) anObject);
        else
        if(anObject instanceof Character)
            anAny.insert_Char((Character) anObject);
        else
        if(anObject instanceof Byte)
            anAny.insert_Byte((Byte) anObject);
        else
        if(anObject instanceof String[]){
            // String[] is tested before the generic Object[] branch further down, since a String[]
            // is also an Object[] and would otherwise be encoded element by element.
            StringSequenceHelper.insert(anAny, (String[]) anObject);
        	if (withType) {
            	anAny.objectType = anObject.getClass().getName();
            }
        }
        else
        if(anObject instanceof int[]){
            IntegerSequenceHelper.insert(anAny, (int[]) anObject);
        	if (withType) {
            	anAny.objectType = anObject.getClass().getName();
            }
        }
        else
        if(anObject instanceof byte[])
            OctetSequenceHelper.insert(anAny, (byte[]) anObject);
        else
        if(anObject instanceof com.objectspace.jgl.Sequence){
           // The Sequence branch comes before the Container branch. Both convert each element with
           // objectToAny into an Any[] of the same size and store it as an Any sequence.
           AnySequenceHelper.insert(anAny, (Any[]) mapElementsToSequence((Sequence) anObject, withType));
           	if (withType) {
               anAny.objectType = anObject.getClass().getName();
            }
        }
        else
        if (anObject instanceof  com.objectspace.jgl.Container)
        {
           AnySequenceHelper.insert(anAny, (Any[]) mapElementsToSequence((Container) anObject, withType));
           if (withType) {
           	anAny.objectType = anObject.getClass().getName();
           }
        }
        else
        if (anObject instanceof Object[])
        {
            // Any other object array is encoded element by element, and elements that cannot be
            // converted are dropped rather than failing the whole array.
            insert_ObjectArray((Object[])anObject, anAny, withType);
            if (withType) {
               anAny.objectType = anObject.getClass().getName();
            }
        }
        else
        {
        	// Unsupported types are traced only at detail level, with a stack trace, and then
        	// rejected with BAD_PARAM.
        	if (F.isTracing (classOf.Detail)) {
	            F.print("Unrecognized or unsupported object type: " + anObject.getClass().getName() + anObject.toString());
	            F.print(new Exception("Unrecognized or unsupported object type"), true);
        	}
                                     
            throw (new BAD_PARAM("Unable to convert Object argument to CORBA.Any type"));
        }

        return((Any) F.exitFunction(anAny));
    }

    /**
     * Renders a BitSet as a string of '0' and '1' characters, one per bit of BitSet.size(), index
     * 0 first. size() counts allocated bits rather than the highest set bit, so bits {0, 2} in a
     * 64-bit BitSet yield "101" followed by 61 zeros, 64 characters in all. A null BitSet gives
     * null.
     */
    private static String BitSet2String(BitSet aBitSet)
    {
    	String returnValue = null;
        Function F = unit.entry(entryOf.NoTrace, "BitSet2String()");

    	if(aBitSet != null){
    		int aBitSetSize = aBitSet.size();
    		StringBuffer temp = new StringBuffer(aBitSetSize);
			for(int i=0;i<aBitSetSize;i++){
			  if(aBitSet.get(i)){
			  	temp.append('1');
			  }
			  else{
			  	temp.append('0');
			  }
			}
			returnValue = temp.toString();
        }

        return((String) F.exitFunction(returnValue));
    }

    /**
	* This function creates a Blob out of a given Object.
	*/
	public static Any createBlobAny(Object theObject, int aMaxLengthInBytes) throws org.omg.CORBA.BAD_PARAM {
		// Serializes the object with Java serialization through a deflate stream at best
		// compression and wraps the bytes as a serialized-object Any. aMaxLengthInBytes caps the
		// compressed length, and -1 or any other negative value disables the check.
		Any result = null;
		Function F = unit.entry(entryOf.NoTrace, "createBlobAny(Object,int)");

		try {
			ObjectOutputStream os = null;

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				// The Deflater is created with nowrap set, so the output is a bare deflate stream
				// with no zlib header or checksum, written through a 4096-byte buffer.
				DeflaterOutputStream dos = new DeflaterOutputStream(bos,new Deflater(Deflater.BEST_COMPRESSION,true), 4096);

				os = new ObjectOutputStream(dos);

				// If theObject is PBased and holds the "-2051" property, only that value is
				// serialized, not the wrapper.
				if(theObject instanceof PBased && ((PBased)theObject).containsProperty("-2051"))
					os.writeObject(((PBased)theObject).getProperty("-2051"));
				else
					os.writeObject(theObject);
			}
			catch (Exception ex) {
				//serialization failure is reported as BAD_PARAM; the partial blob is not used
				if(F.isTracing(classOf.Error)){
					F.print("EXCEPTION: Object serialization has failed in write block, object may not be serializable");
					F.print("           " + ex.toString());
					F.print(ex, true);
				}
				throw new BAD_PARAM("Unable to convert SerializedPBased object argument to JSON.Any type");
			}
			finally {
				// Closing the object stream also finishes the deflate stream and flushes its
				// remaining compressed bytes into bos, so the byte array is read only after this
				// block.
				if(os != null){
					try{os.close();}
					catch(IOException ex){
						if(F.isTracing(classOf.Error)){
							F.print(ex.toString());
						}
					}
					os = null;
				}
			}

			// ser holds the compressed bytes, so the limit applies to the compressed size, not to
			// the size of the uncompressed serialized form.
			byte[] ser = bos.toByteArray();

			if(F.isTracing(classOf.Detail)){
				F.print("Serialized object length: " + ser.length);
			}
			// With a limit of 65536, a 70000-byte result is rejected with a CORBA BAD_PARAM marked
			// COMPLETED_NO.
			if(aMaxLengthInBytes > -1 && ser.length > aMaxLengthInBytes){
				if(F.isTracing(classOf.Error)){
					F.print("EXCEPTION: Serialized object length exceeds maximum size: " + ser.length);
					F.print("EXCEPTION: Maximum size allowed for serialized objects: " + aMaxLengthInBytes);
				}
				throw new org.omg.CORBA.BAD_PARAM("Object exceeds maximum size; cannot be successfully serialized",-1,CompletionStatus.COMPLETED_NO);
			}

			Any ret = new Any();
			SerializedObjectHelper.insert(ret, ser);
			result = ret;
		}
		catch (org.omg.CORBA.BAD_PARAM ex) {
			if(F.isTracing(classOf.Error)){
				F.print("EXCEPTION: Object serialization has failed, serialized object may be too large");
				F.print("           " + ex.toString());
				F.print(ex, true);
			}
			// The size-limit BAD_PARAM is traced and rethrown unchanged, keeping its minor code
			// and completion status.
			throw ex;
		}
		catch (Exception ex) {
			//any other failure is reported as BAD_PARAM
			if(F.isTracing(classOf.Error)){
				F.print("EXCEPTION: Object serialization has failed, serialized object may be too large");
				F.print("           " + ex.toString());
				F.print(ex, true);
			}
			throw new BAD_PARAM("Unable to convert SerializedPBased object argument to JSON.Any type");
		}

		return((Any) F.exitFunction(result));
	}

	/**
	 * Replaces the object's "-2051" property with a compressed blob of its content and then
	 * encodes the object as a property sequence. The input is changed in place: any "-10115" limit
	 * property is removed, and "-2051" ends up holding the blob Any.
	 */
	public static void insert_SerializablePBased(SerializablePBased aSerializablePBased, Any retVal, boolean withType)throws BAD_PARAM{
		Function F = unit.entry(entryOf.NoTrace, "insert_SerializablePBased(SerializablePBased,Any,boolean)");

		//retrieve length if specified in object; will be "-1" if not found
		int maxLength = -1;
		// The limit is read from the object itself first, and only otherwise from the value held
		// in "-2051". In both cases it is removed before serialization so it is not part of the
		// blob. The casts require the value to be a Number and its holder to be a MutablePBased.
		if(aSerializablePBased instanceof PBased){
			if(((PBased)aSerializablePBased).containsProperty("-10115")){
				//maximum length is expressed in terms of kb
				maxLength = ((Number)((PBased)aSerializablePBased).getProperty("-10115")).intValue();
				((MutablePBased)aSerializablePBased).removeProperty("-10115");
			}
			else if(((PBased)aSerializablePBased).containsProperty("-2051")){
				//look inside of actual serialized property to look for max length; if it exists then use it instead
				Object serializedPBased = ((PBased)aSerializablePBased).getProperty("-2051");
				if(serializedPBased instanceof PBased && ((PBased)serializedPBased).containsProperty("-10115")){
					maxLength = ((Number)((PBased)serializedPBased).getProperty("-10115")).intValue();
					((MutablePBased)serializedPBased).removeProperty("-10115");
				}
			}
		}

		Any pbasedAny;
		// When "-2051" is present only its value is serialized; otherwise the whole object is. A
		// limit of 64 becomes 65536 bytes, and no limit stays -1.
		if(((PBased)aSerializablePBased).containsProperty("-2051")){
			//take out pbased object and store that instead
			pbasedAny = createBlobAny(((PBased)aSerializablePBased).getProperty("-2051"),(maxLength > -1 ? maxLength*1024 : -1));
		}
		else{
			pbasedAny = createBlobAny(aSerializablePBased,(maxLength > -1 ? maxLength*1024 : -1));
		}
		// The old value is removed before the blob is stored under the same name.
		if(((MutablePBased)aSerializablePBased).containsProperty("-2051")){
			((MutablePBased)aSerializablePBased).removeProperty("-2051");
		}
		((MutablePBased)aSerializablePBased).putProperty("-2051", pbasedAny);

		//map new PBased object to property sequence of CORBA.Any type
		insert_PBased(new PropertySet().addProperties((PBased)aSerializablePBased), retVal, withType);
		F.exit();
	}

	/**
	 * Encodes a PBased into retVal. Tables are encoded fully by insert_PBasedTable and return
	 * early. Graphs always, and lists and arrays only when withType is set, are first copied into
	 * a fresh object whose properties carry the contents, and that copy is what gets encoded.
	 * Everything else is encoded from its own properties.
	 */
	public static void insert_PBased(PBased aPBased, Any retVal, boolean withType) throws BAD_TYPECODE{
		PBased actualPBased = null;
		Function F = unit.entry(entryOf.NoTrace, "insert_PBased(PBased,Any)");

		if((aPBased instanceof PBasedGraph)){
			actualPBased = new PBasedGraph();
			// insert_PBasedGraph fills actualPBased with the graph's properties plus $NODES$ and
			// $EDGES$; it does not write retVal itself.
			insert_PBasedGraph((PBasedGraph)aPBased, (PBasedGraph) actualPBased,retVal, withType);
		}
		else
		if((aPBased instanceof PBasedTable)){
			insert_PBasedTable((PBasedTable)aPBased, retVal , withType);
			F.exit();
			return;
		}
                else
                if(aPBased instanceof PBasedList ) {
                	if (withType) {
                        actualPBased = new PBasedList();
                        // The copy gets the list's properties plus a $DATA$ property holding its
                        // elements as an Any[]. Without withType the original list is encoded as
                        // is.
                        insert_PBasedSequence((PBasedSequence)aPBased, (PBasedSequence) actualPBased,retVal, withType);
                	} else {
                		actualPBased = aPBased;
                	}
                } else
                if(aPBased instanceof PBasedArray ) {
                	if (withType) {
                        actualPBased = new PBasedArray();
                        insert_PBasedSequence((PBasedSequence)aPBased, (PBasedSequence) actualPBased,retVal, withType);
                	} else {
                		actualPBased = aPBased;
                	}                	
                }
		else {
			actualPBased = aPBased;
		}
		
		Vector propertys = new Vector();
		// The type marker is added first, so it precedes the other properties. makeTypeMarker
		// returns null only for objects that are not PBased.
		Property temp= makeTypeMarker(actualPBased);
		if(temp != null){
			propertys.addElement(temp);
		}
		if(propertys.size()==0){
			if(F.isTracing(classOf.Detail))F.print("No properties found in PBased argument; returning zero length sequence");
			PropertySequenceHelper.insert(retVal, new Property[0]);
			F.exit();
			return;
		}
		Object anObject;
		Enumeration anEnumeration = actualPBased.propertyNames();
		String aName = null; 
		boolean goodEnumElement = false;
		// A property whose conversion throws is logged and skipped. Because the enumeration has
		// already moved past it, the outer loop restarts the inner loop at the next name, and it
		// stops once the enumeration is exhausted.
		while (!goodEnumElement) { // keep reading elements until the enumeration is exhausted
			try { // try to put the objects into the Property vector   
				while(anEnumeration.hasMoreElements()){
					aName = (String) anEnumeration.nextElement(); 
					if(F.isTracing(classOf.Detail)){
						F.print("Property being mapped to CORBA.Any = " + aName);
					}
					anObject= actualPBased.getProperty(aName);
					PropertyElement tempPE = actualPBased.getPropertyElement(aName);
					// With withType each Property carries the element's attribute bits as a 0/1
					// string; without it the attribute field is null. Values that are already Any
					// are stored without conversion.
					if(withType) {
						if(anObject instanceof Any){
							propertys.addElement(new Property(aName,(Any)tempPE.getValue(),BitSet2String(tempPE.getAttributes())));
						}
						else{
							propertys.addElement(new Property(aName,objectToAny(tempPE.getValue(), withType),BitSet2String(tempPE.getAttributes())));
						}
					} else {
						if(anObject instanceof Any){
							propertys.addElement(new Property(aName,(Any)tempPE.getValue(),null));
						}
						else{
							propertys.addElement(new Property(aName,objectToAny(tempPE.getValue(), withType),null));
						}
					}
				}  
			}  
			catch(BAD_PARAM bad_param){
				if(F.isTracing(classOf.Error)){
					F.print("EXCEPTION: BAD_PARAM - Unable to map property: " + aName);
					F.print(bad_param, true);
				}
			} 
			catch(Exception ex){
				if(F.isTracing(classOf.Error)){
					F.print("EXCEPTION: Unknown exception. Unable to map property: " + aName);
					F.print("EXCEPTION: " + ex);
					F.print(ex, true);
				}
			} 
			if(!anEnumeration.hasMoreElements())goodEnumElement=true;
		}//while 
		// A null result, as for PropertySets, models and graphs, leads to a single property
		// sequence. For other containers the result holds one property sequence per element and is
		// stored instead of the collected properties.
		Object sequence = mapElementsToSequence(actualPBased, withType);
		if (sequence == null) { 
			Property returnArray[] = new Property[propertys.size()];
			for(int i=0, j = returnArray.length; i<j; i++)
				returnArray[i] = (Property) propertys.elementAt(i);
			PropertySequenceHelper.insert(retVal, returnArray);  
		}
		else {
			Any tempAny = new Any(); 
			PropertySequenceListHelper.insert(retVal, (Property[][]) sequence);
		}
		F.exit();
	}

	/**
	 * Chooses the TYPE_MARKER value by the first matching test in this order, so subclasses are
	 * tested before their parents. Any other PBased falls back to "PropertySet", and a non-PBased
	 * argument gives null.
	 */
	private static Property makeTypeMarker(PBased aPBased) {
		Function F = unit.entry(entryOf.NoTrace, "makeTypeMarker(PBased)");
		Property returnValue = null;
	    if ((aPBased instanceof PropertySet)) { 
           Any anAny = new Any();
           anAny.insert_String("PropertySet");
           returnValue = new Property(TYPE_MARKER, anAny, null);
        }
        else if ((aPBased instanceof PBasedList)) {
           Any anAny = new Any();
           anAny.insert_String("PBasedList");
           returnValue = new Property(TYPE_MARKER, anAny, null);
        }
        else if ((aPBased instanceof PBasedArray)) {
           Any anAny = new Any();
           anAny.insert_String("PBasedArray");
           returnValue = new Property(TYPE_MARKER, anAny, null);
        }
        else if ((aPBased instanceof PBasedTable)) {
           Any anAny = new Any();
           anAny.insert_String("PBasedTable");
           returnValue = new Property(TYPE_MARKER, anAny, null);
        }
        else if ((aPBased instanceof PBasedTree)) {
           Any anAny = new Any();
           anAny.insert_String("PBasedTree");
           returnValue = new Property(TYPE_MARKER, anAny, null);
        }
        else if ((aPBased instanceof PBasedGraph)) {
           Any anAny = new Any();
           anAny.insert_String("PBasedGraph");
           returnValue = new Property(TYPE_MARKER, anAny, null);
        }
        else if ((aPBased instanceof PBasedModel)) {
           Any anAny = new Any();
           anAny.insert_String("PBasedModel");
           returnValue = new Property(TYPE_MARKER, anAny, null);
        }
        else if ((aPBased instanceof PBased)) {
           Any anAny = new Any();
           anAny.insert_String("PropertySet");
           returnValue = new Property(TYPE_MARKER, anAny, null);
        }
		return (Property) F.exitFunction(returnValue);
    }

	/**
	* This when given a PBased, maps the properties into a CORBA Sequence
	* of Property class.
	*/
	public static Property[] mapPBasedToPropertySequence(PBased aPBased, boolean withType)throws BAD_TYPECODE{
		// Each property becomes a Property whose value is converted by objectToAny, with the
		// attribute string only when withType is set. A PBasedSequence's elements follow as one
		// extra $DATA$ property holding an Any sequence, so a list with two properties and three
		// elements yields three Property entries.
		Property returnValue[]= null;
		Function F = unit.entry(entryOf.NoTrace, "mapPBasedToPropertySequence(PBased)");

		// Null is rejected with IllegalArgumentException, unlike objectToAny, which throws
		// NullPointerException.
		if(aPBased==null)
			throw new IllegalArgumentException();

		ArrayList propertys = new ArrayList();
		int i = 0;
		if (aPBased.propertyCount()>0) {
			String name = null;
			Enumeration anEnumeration = aPBased.propertyNames();
			while(anEnumeration.hasMoreElements()){
				name = (String) anEnumeration.nextElement();
				if(F.isTracing(classOf.Detail)){
					F.print("Property being mapped to property object = " + name);
				}
				PropertyElement tempPE = aPBased.getPropertyElement(name);

				if (withType) {
					propertys.add(new Property(name, objectToAny(tempPE.getValue(), withType), BitSet2String(tempPE.getAttributes())));
				}
				else {
					propertys.add(new Property(name, objectToAny(tempPE.getValue(), withType), null));					
				}

				i++;
			}
		}
		if((aPBased instanceof PBasedSequence)){
			Any anAny = new Any();
			//take any elements in sequence and map them out as well
			PBasedSequence temp = (PBasedSequence)aPBased;
			Any[] aSequence = new Any[temp.size()];
			for(int n=0;n<aSequence.length;n++){
				aSequence[n] = objectToAny(temp.at(n), withType);
			}
			AnySequenceHelper.insert(anAny,aSequence);

			propertys.add(new Property(DATA,anAny,null));
		}

		returnValue = new Property[propertys.size()];
		returnValue = (Property[]) propertys.toArray(returnValue);
		
		return((Property[]) F.exitFunction(returnValue));
	}
	
	/**
	 * Picks the element encoding for a PBased by runtime type: null for PropertySets, models,
	 * graphs and unlisted types, an Any[] for tables and a Property[][] for other
	 * PBasedContainers. Overloads are chosen by static type, so callers holding a PBased reference
	 * land here first.
	 */
	private static Object mapElementsToSequence(PBased aPBased, boolean withType) throws BAD_TYPECODE {
	Function F = unit.entry(entryOf.NoTrace, "mapElementsToSequence_PBased(PBased)");
	Object returnValue = null;
		if(aPBased instanceof PropertySet){
			returnValue = null;
		}                          
		else if(aPBased instanceof PBasedTable) {
			returnValue = mapElementsToSequence((PBasedTable)aPBased,withType);
		}    
		else if(aPBased instanceof PBasedGraph) {
			returnValue = mapElementsToSequence((PBasedGraph)aPBased,withType);
		}                      
		else if(aPBased instanceof PBasedContainer) {
			returnValue = mapElementsToSequence((PBasedContainer)aPBased,withType);
		}                     
		else if(aPBased instanceof PBasedModel) {
			returnValue = null;
		}
		return F.exitFunction(returnValue);
	}

	/**
	 * Produces one Property[] per element, in enumeration order. An element that is not PBased
	 * leaves its slot null, and an empty container gives null rather than an empty array.
	 */
	private static Object mapElementsToSequence(PBasedContainer aPBasedContainer, boolean withType) throws BAD_TYPECODE {
	Function F = unit.entry(entryOf.Public, "mapElementsToSequence(PBasedContainer)");
	Property[][] sequenceData = null;
	if(aPBasedContainer.size() > 0) {

		sequenceData = new Property[aPBasedContainer.size()][];
		Enumeration anEnumeration = aPBasedContainer.elements();
		Object anObject;
		int i=0;

			while(anEnumeration.hasMoreElements()){
				anObject = anEnumeration.nextElement();
				if(anObject instanceof PBased){
					sequenceData [i] = mapPBasedToPropertySequence((PBased)anObject, withType);
				}else if(F.isTracing(classOf.Error)){
                    F.print("PBasedContainer element not of PBased type; not being added to sequence" + anObject.getClass().getName());
                    F.print("Non-PBased element found: " + anObject.toString());
                }
				i++;
			}
		}
		return F.exitFunction(sequenceData);
    }

	/**
	 * Sequences are encoded exactly as plain containers, and the cast to Any[] matches what the
	 * Container overload returns.
	 */
	private static Object mapElementsToSequence(Sequence aSequence, boolean withType) throws BAD_TYPECODE {
		Function F = unit.entry(entryOf.Public, "mapElementsToSequence(Sequence)");
		return(F.exitFunction((Any [])mapElementsToSequence((Container)aSequence,withType)));
	}

	/**
	 * An empty container yields an empty Any[] rather than null.
	 */
	private static Object mapElementsToSequence(Container aContainer, boolean withType) throws BAD_TYPECODE {
	Function F = unit.entry(entryOf.Public, "mapElementsToSequence(Container)");
		Object sequenceData = new Any[aContainer.size()];
		if(aContainer.size() > 0) {
			sequenceData = mapElementsToSequence(aContainer,new Any[aContainer.size()], 0, withType);
		}
	return F.exitFunction(sequenceData);
	}

	/**
	 * Converts each element with objectToAny into toAny, starting at index counter, and returns
	 * the same array. insert_PBasedTable passes 1 to keep slot 0 for the table's properties, so
	 * the array needs room for counter plus the container's size.
	 */
	private static Object mapElementsToSequence(Container aContainer, Any[] toAny, int counter, boolean withType) throws BAD_TYPECODE {
	Function F = unit.entry(entryOf.Public, "mapElementsToSequence(Container, Any[], int)");
	if(aContainer.size() > 0) {
			Enumeration anEnumeration = aContainer.elements();
			Object anObject = null;
			int i=counter;
				while(anEnumeration.hasMoreElements()){
					anObject = anEnumeration.nextElement();
					toAny [i] = objectToAny(anObject, withType);
					i++;
				}
			}
			return F.exitFunction(toAny);
    }

	/**
	 * Returns null, so a graph's contents reach the output only through the $NODES$ and $EDGES$
	 * properties set by insert_PBasedGraph.
	 */
	private static Object mapElementsToSequence(PBasedGraph aPBasedGraph, boolean withType){
	Function F = unit.entry(entryOf.NoTrace, "mapElementsToSequence(PBasedGraph)");
		return(F.exitFunction(null));
	}

	private static Object mapElementsToSequence(PBasedTable aPBasedTable, boolean withType) {
	Function F = unit.entry(entryOf.NoTrace, "mapElementsToSequence(PBasedTable)");
		return F.exitFunction((Any [])mapElementsToSequence((Container)aPBasedTable,withType));
	}

	/**
	 * Returns null whatever the sequence holds.
	 */
	private static Object mapElementsToSequence(PBasedSequence aPBasedSequence, boolean withType){
	Function F = unit.entry(entryOf.NoTrace, "mapElementsToSequence(PBasedSequence)");
		return(F.exitFunction(null));
					}

    /**
     * Encodes each element with objectToAny into an Any sequence. An element that raises BAD_PARAM
     * is traced and left out, so later elements move down and ["a", new Object(), 5] yields two
     * Anys. A null element raises NullPointerException from objectToAny, which is not caught here.
     */
    public static void insert_ObjectArray(Object[] objects, Any retVal, boolean withType) throws BAD_PARAM{
        Function F = unit.entry(entryOf.NoTrace, "insert_ObjectArray(Object[],Any)");

        // An empty array yields an empty Any sequence.
        if(objects.length==0){
            if(F.isTracing(classOf.Detail))F.print("No objects found in Object[] argument; returning zero length any object");
            AnySequenceHelper.insert(retVal, new Any[0]);
            F.exit();
            return;
        }

        Vector anyVector = new Vector(objects.length);
        Any temp = null;
        Object anObject = null;
        for(int i=0,j=objects.length;i<j;i++){
            anObject = objects[i];
            try{
                temp = objectToAny(anObject, withType);
                anyVector.addElement(temp);
            }
            catch(BAD_PARAM bp){
                if(F.isTracing(classOf.Error)){
                    F.print("No objectToAny map for element #" + i + ", class=" + anObject.getClass());
                }
            }
        }

        Any returnValue[] = new Any[anyVector.size()];
        for(int i=0;i<anyVector.size();i++){
            returnValue[i] = (Any) anyVector.elementAt(i);
        }
        AnySequenceHelper.insert(retVal, returnValue);

        F.exit();
    }

    //insert a PBasedGraph object into CORBA.Any form
	public static void insert_PBasedGraph(PBasedGraph aPBasedGraph, PBasedGraph actualGraph, Any retVal, boolean withType){
		// Fills actualGraph, not retVal. It copies the graph's properties and adds $NODES$ and
		// $EDGES$ sequences, which insert_PBased then encodes as ordinary properties.
		Function F = unit.entry(entryOf.NoTrace, "insert_PBasedGraph(PBasedGraph,PBasedGraph,Any)");

		//first retrieve all properties of graph and insert them
		PropertySet props = (PropertySet)aPBasedGraph.getProperties();
		PropertySet actualProps = new PropertySet(props,false);
		actualGraph.setProperties(actualProps);

		Vector nodesWrapper = new Vector();
		Vector edgesWrapper = new Vector();
		GraphNodeDef theNode[] = null;
		GraphEdgeDef theEdge[] = null;

		Enumeration anEnumeration = aPBasedGraph.getNodes();
		if(anEnumeration == null){
			if(F.isTracing(classOf.Detail))F.print("No nodes found in PBasedGraph argument");
		}
		else{

			//put elements into an array, we can then reference them using array indexes
			ArrayList elements = new ArrayList();
            // Nodes are copied into a list so that their positions can serve as the node indexes
            // recorded in each edge.
            while(anEnumeration.hasMoreElements()) {
                elements.add(anEnumeration.nextElement());
            }

			int elementCount = elements.size();
			Object firstNode = null;
			Object secondNode = null;
			Object tempKey = null;
			String tempNodeType = null;

			for(int n=0;n<elementCount;n++){
				firstNode = elements.get(n);

				if(firstNode instanceof PBased){
					// A PBased node's key and type name come from its "-1020" and "-1021"
					// properties, defaulting to the hex hash code and the class name. Other nodes
					// use the decimal hash code as key.
					tempKey = ((PBased)firstNode).getProperty("-1020", Integer.toHexString(firstNode.hashCode()));
					tempNodeType = (String)((PBased)firstNode).getProperty("-1021", firstNode.getClass().getName());
				}
				else{
					tempKey = String.valueOf(firstNode.hashCode());
					tempNodeType = firstNode.getClass().getName();
				}

				nodesWrapper.addElement(new GraphNodeDef(objectToAny(tempKey, withType),tempNodeType,objectToAny(firstNode, withType)));

				// Every ordered pair of distinct nodes is queried, so n nodes cost n*(n-1)
				// getEdges calls and edges from a node to itself are never collected. An edge from
				// node 0 to node 2 is recorded as GraphEdgeDef(0, 2, ...).
				for(int m=0;m<elementCount;m++){

					if(n != m){

						secondNode = elements.get(m);

						Enumeration edgeEnumeration = aPBasedGraph.getEdges(firstNode,secondNode);
						if(edgeEnumeration != null){
							while(edgeEnumeration.hasMoreElements()){
								//we got edges, map to actualGraph
								Object anObject = edgeEnumeration.nextElement();

								Object edgeKey = null;
								String edgeClassName = null;
								if(anObject instanceof PBased){
									edgeKey = ((PBased)anObject).getProperty("-1020", Integer.toHexString(anObject.hashCode()));
									edgeClassName = (String)((PBased)anObject).getProperty("-1021", anObject.getClass().getName());
								}
								else{
									edgeKey = Integer.toHexString(anObject.hashCode());
									edgeClassName = anObject.getClass().getName();
								}

								//now place in array
								edgesWrapper.addElement(new GraphEdgeDef(n, m,objectToAny(edgeKey, withType),edgeClassName,objectToAny(anObject, withType)));
							}//while edgeEnumeration
						}
					}//if(n != m)
				}//for (m)
			}//for (n)

			//convert vectors to arrays
			theNode = new GraphNodeDef[nodesWrapper.size()];
			for(int c=0,d=theNode.length;c<d;c++){
				theNode[c] = (GraphNodeDef)nodesWrapper.elementAt(c);
			}
			theEdge = new GraphEdgeDef[edgesWrapper.size()];
			for(int c=0,d=theEdge.length;c<d;c++){
				theEdge[c] = (GraphEdgeDef)edgesWrapper.elementAt(c);
			}

			// These properties are set only when getNodes returned an enumeration. A null
			// enumeration leaves the copy with just the graph's own properties.
			Any nodeAny = new Any();
			GraphNodeSequenceHelper.insert(nodeAny, theNode);
			actualGraph.putProperty(NODES,nodeAny);

			Any edgeAny = new Any();
			GraphEdgeSequenceHelper.insert(edgeAny, theEdge);
			actualGraph.putProperty(EDGES,edgeAny);
		}
		F.exit();
	}

	//insert a PBasedTable object into CORBA.Any form
	public static void insert_PBasedTable(PBasedTable aPBasedTable, Any retVal, boolean withType){
		// Encodes the table as an Any sequence. Slot 0 holds the property sequence of a copy that
		// carries TYPE_MARKER and $COLUMNS$, and each later slot holds one non-empty row encoded
		// as a PBasedArray whose $DATA$ is an Array of the row's cells.
		Function F = unit.entry(entryOf.NoTrace, "insert_PBasedTable(PBasedTable,Any)");

		//perform standard property to CORBA.Any map first
		PBasedTable actualTable = new PBasedTable();

		PropertySet props = (PropertySet)aPBasedTable.getProperties();
		PropertySet actualProps = new PropertySet(props,false);
		actualTable.setProperties(actualProps);

		//retain type identifier
		actualTable.putProperty(TYPE_MARKER,"PBasedTable");

		//explicitly map out columns; rows are copied below as PBasedArray elements
		if (withType) {
			// With withType a null column set is omitted; without it $COLUMNS$ is stored even when
			// null.
			if (null != aPBasedTable.getColumns()) {
			    actualTable.putProperty(COLUMNS,aPBasedTable.getColumns());
			} 
		} else {
			actualTable.putProperty(COLUMNS,aPBasedTable.getColumns());
		}

		if(aPBasedTable.getRowCount() > 0){
			for(int index=0;index<aPBasedTable.getRowCount();index++){
				Sequence tempSequence = aPBasedTable.getRow(index);

				// Empty rows are skipped, so a table with rows of sizes 3, 0 and 2 produces two
				// row entries and a sequence of length 3.
				if(tempSequence.size() > 0){
					Array tempContainer = new Array(tempSequence.size());
					for(int n=0;n<tempSequence.size();n++){
						tempContainer.put(n, tempSequence.at(n));
					}
					PBasedArray p = new PBasedArray();
					p.putProperty(DATA,tempContainer);
					actualTable.add(p);
				}
			}
		}

		// Sized from the copy's row count, which counts only the non-empty rows added above, plus
		// one for the property slot.
		Any[] aSequence = new Any[actualTable.getRowCount() + 1];

		//process first element in sequence which represents extra properties of this object
		Property[] tempProps = mapPBasedToPropertySequence(actualTable, withType);
		Any tempAny = new Any();
		PropertySequenceHelper.insert(tempAny, tempProps);
		aSequence[0] = tempAny;

		//fill in rest of array with other elements
		if(actualTable.getRowCount() > 0){
			// Rows are converted through objectToAny starting at index 1, each PBasedArray row
			// becoming its own property sequence.
			mapElementsToSequence(actualTable, aSequence, 1,  withType);
		}

		AnySequenceHelper.insert(retVal,aSequence);
		F.exit();
	}

	/**
	 * Fills actualSequence, not retVal. It copies the source's properties and, for a non-empty
	 * source, adds $DATA$ holding every element converted by objectToAny as an Any[]. An empty
	 * source gets no $DATA$ property.
	 */
	public static void insert_PBasedSequence(PBasedSequence aPBasedSequence, PBasedSequence actualSequence, Any retVal, boolean withType){
		Function F = unit.entry(entryOf.NoTrace, "insert_PBasedSequence(PBasedSequence,PBasedSequence,Any)");

		//perform standard property to CORBA.Any map
		PropertySet props = (PropertySet)aPBasedSequence.getProperties();
		PropertySet actualProps = new PropertySet(props,false);
		actualSequence.setProperties(actualProps);

		if(aPBasedSequence.size() > 0){
			actualSequence.putProperty(DATA,mapElementsToSequence((Sequence)aPBasedSequence, withType));
		}
		F.exit();
	}

	/**
	 * Copies an event's scalar fields into a JSON Event and converts its extra, extraMap and data
	 * values with objectToAny. Empty or absent extra and extraMap collections become zero-length
	 * arrays.
	 */
	public static Event mapEvent(MappedEvent anEvent, boolean withType)throws BAD_TYPECODE{
		Function F = unit.entry(entryOf.NoTrace, "mapEvent(Event)");

		Event event =  new Event();
		event.id = anEvent.id;

		// A null date falls back to the event's CT timestamp; otherwise the date is converted.
		if (null == anEvent.timeStamp) { 
		  // no date available; use the event's CT timestamp
		  event.timeStamp = anEvent.CTtimeStamp;
		} else {
		  // convert the date to a CT timestamp
  	          event.timeStamp = FW_Utility.ctTimeStampFromDate(anEvent.timeStamp, true);
		}

			event.type = anEvent.type;
			event.supplierId = anEvent.supplierId;
			event.sourceId = anEvent.sourceId;
			event.text = anEvent.text;
			event.stateName = anEvent.stateName;
			event.severity = anEvent.severity;

			//must contain some length for extraType if extra is to contain any elements
			event.extraType = anEvent.extraType;
			// A null extraType is sent as an empty string.
			if(event.extraType == null){
				event.extraType = "";
			}


			// The extra values are sent only when extraType is non-empty, so an event with values
			// but an empty extraType sends none.
			if (anEvent.extraType != null && anEvent.extraType.length()>0 && anEvent.extra.size() > 0) {
				event.extra = new Any[anEvent.extra.size()];
				for(int n=0;n < event.extra.length;n++){
					event.extra[n] = objectToAny(anEvent.extra.at(n), withType);
				}
			}
            else {
				event.extra = new Any[0];
			}
	
			if (anEvent.extraMap != null && anEvent.extraMap.size() > 0) {
				event.extraMap = new Any[anEvent.extraMap.size()];
				for(int n=0;n < event.extraMap.length;n++){
					event.extraMap[n] = objectToAny(anEvent.extraMap.at(n), withType);
				}
			}
			else {
				event.extraMap = new Any[0];
			}

		// The column count is taken from the first row and applied to all rows, so every row must
		// have at least that many cells, and cells beyond that count are not sent. Two rows of
		// three cells give an Any[2][3]; no rows give an Any[0][0].
		int dataRows = anEvent.data.size();
		int dataCols = 0;
		if(dataRows > 0){
			dataCols = ((Sequence)anEvent.data.at(0)).size();
		}
		event.data = new Any[dataRows][dataCols];
		for(int r=0;r<dataRows;r++){
			Sequence row = (Sequence)anEvent.data.at(r);
			for(int c=0;c<dataCols;c++){
				event.data[r][c] = objectToAny(row.at(c), withType);
			}
		}

		return (Event) F.exitFunction(event);
	}
}
