package candle.fw.corba;

import candle.fw.FW_Utility;
import candle.fw.FW_i18n;
import candle.fw.corba.CTEvent.Event;
import candle.fw.corba.CTEvent.EventHelper;
import candle.fw.corba.CTEvent.EventSequenceHelper;
import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTProperty.PropertySequenceListHelper;
import candle.fw.corba.CTPublisherTypes.GraphEdgeDef;
import candle.fw.corba.CTPublisherTypes.GraphEdgeSequenceHelper;
import candle.fw.corba.CTPublisherTypes.GraphNodeDef;
import candle.fw.corba.CTPublisherTypes.GraphNodeSequenceHelper;
import candle.fw.corba.CTUtility.AnySequenceHelper;
import candle.fw.corba.CTUtility.AnySequenceListHelper;
import candle.fw.corba.CTUtility.IntegerSequenceHelper;
import candle.fw.corba.CTUtility.JavaSerializedObjectHelper;
import candle.fw.corba.CTUtility.OctetSequenceHelper;
import candle.fw.model.Attribute;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.util.Null;
import candle.kjr.JR_AppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.predicates.LessCollator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;
import org.omg.CORBA.portable.InputStream;

/**
* This class contains routines to unmarshall data encapsulated in CORBA <b>Any</b> types.<br></br>
*/

public final class Decoder 
{
	public static final String copyright = 
	"Licensed Materials-Property of Acme Systems\n" +
    "5724-C04\n" +
    "Copyright Acme Systems 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +   
    "disclosure restricted by GSA ADP Schedule Contract w/Acme Systems";  

    //tracing support
	static Unit unit = null;
	static
	{
		unit = new Unit("Decoder", "candle.fw.corba", "1.14.2.33");
	}

	/**character collator used to order nodes by type in a graph*/
	static BinaryPredicate sorter = new LessCollator();
	
	 static boolean isClient = false;

	 static {
		 	
		         // isClient is true exactly when the KFW_DATA system property is unset. It is
		         // fixed when the class loads.
		         if (System.getProperty("KFW_DATA") != null) {
		             isClient = false;
		         } else {
		             isClient = true;
		         }
			  
	 }

  //property def names for creating objects by helper methods
  private static final String TYPE_MARKER = "TYPE_MARKER";
  /**
   * The make and populate methods set these keys apart from ordinary properties, because they
   * carry structure rather than values.
   */
  private static final String DATA = "$DATA$";
  private static final String COLUMNS = "$COLUMNS$";
  private static final String NODES = "$NODES$";
  private static final String EDGES = "$EDGES$";


    /**
     * Method anyToObject: This method accepts an input Any argument and returns a
     * Java object extracted from the Any type loosely based on its CORBA type
     * <P>
     * Types are converted as follows (given CORBA type on the left):
     * <UL>
     * <LI>tk_char = Character
     * <LI>tk_wchar = Character
     * <LI>tk_boolean = Boolean
     * <LI>tk_octet = Byte
     * <LI>tk_long = Integer
     * <LI>tk_ulong = Long
     * <LI>tk_longlong = Long
     * <LI>tk_ulonglong = Long
     * <LI>tk_double = Double
     * <LI>tk_float = Float
     * <LI>tk_short = Short
     * <LI>tk_ushort = Short
     * <LI>tk_string = String
     * <LI>tk_wstring = String
     * <LI>tk_null = Null
     * <LI>tk_struct = candle.fw.model.MappedEvent (valid for an Event struct only)
     * <LI>tk_objref = org.omg.CORBA.Object
     * <LI>sequence = Structs are mapped based on sequence name (see
     * extract_sequence)
     * </UL>
     *
     * Examples:
     * <OL>
     * A sequence typed Any is delivered, call
     * <CODE>AnySequenceHelper.extract(Any)</CODE>, and then convert all elements
     * of Any[] to java objects. If it is a Property sequence a PBased object is
     * returned. Store all Java objects into an Array. Return an array data
     * structure.
     * <P>
     * A string typed Any is delivered. Return a String object.
     * <BR>
     * </OL>
     *
     * @param input CORBA.Any type containing a CORBA type
     * @return Object The return type depends on the CORBA convert type entered
     *         above.
     * @exception CORBA.Bad_Typecode thrown if the CORBA type is not recognized.
     */
	public static Object anyToObject(Any input) throws BAD_TYPECODE {
		Function function = null;
		function = unit.entry(entryOf.NoTrace, "anyToObject(Any)");

		// A null Any is rejected with NullPointerException, not BAD_TYPECODE.
		if (input == null){
			throw new NullPointerException();
		}

		Object result = null;
		String temp = "";
		TCKind tc = null;

		try {
			// getKind resolves aliases, so an aliased type maps like its base kind.
			tc = getKind(input.type());
			if (function.isTracing(classOf.Detail)) {
				function.print("TCKind about to be mapped is: " + tc.value());
			}
		} catch (BadKind bk) {
			if (function.isTracing(classOf.Error)) {
				function.print("Error getting TCKind object: " + bk);
			}
			// BadKind is reported as BAD_TYPECODE, so callers handle a single CORBA exception
			// type.
			throw new BAD_TYPECODE("Unable to convert CORBA.Any type to Java Object."); 
		}

		switch (tc.value()) {
		case TCKind._tk_null:
			result = new Null();
			break;
		case TCKind._tk_boolean:
			result = input.extract_boolean();
			break;
		case TCKind._tk_char:
			temp = input.extract_char() + "";
			result = new Character(temp.charAt(0));
			break;
		case TCKind._tk_wchar:
			temp = input.extract_wchar() + "";
			result = new Character(temp.charAt(0));
			break;
		case TCKind._tk_double:
			result = new Double(input.extract_double());
			break;
		case TCKind._tk_float:
			result = new Float(input.extract_float());
			break;
		case TCKind._tk_ulong:
			// extract_ulong yields the 32 bits in a signed int. toHexString reads them as
			// unsigned, so the Long spans 0 to 4294967295. For example, an int of -1 gives
			// "ffffffff" and then 4294967295.
			result = Long.valueOf(Integer.toHexString(input.extract_ulong()), 16);
			break;
		case TCKind._tk_long:
			result = new Integer(input.extract_long());
			break;
		case TCKind._tk_longlong:
			result = new Long(input.extract_longlong());
			break;
		case TCKind._tk_ulonglong:
			result = new Long(input.extract_ulonglong());
			break;
		case TCKind._tk_ushort:
			result = new Short(input.extract_ushort());
			break;
		case TCKind._tk_short:
			result = new Short(input.extract_short());
			break;
		case TCKind._tk_string:
			// Narrow strings go through extract_string for the pseudo UTF-8 decoding. Wide strings
			// use the ORB's own extraction.
			result = extract_string(input);
			break;
		case TCKind._tk_wstring:
			result = input.extract_wstring();
			break;
		case TCKind._tk_octet:
			result = new Byte(input.extract_octet());
			break;
		case TCKind._tk_sequence:
			result = extract_sequence(input);
			break;
		case TCKind._tk_struct:
			// Only Event structs are understood here; see extract_struct.
			result = extract_struct(input);
			break;
		case TCKind._tk_objref:
			result = input.extract_Object();
			break;
		default:
			if (function.isTracing(classOf.Error)) {
				function.print("Error: Unrecognized CORBA type: " + tc.value());
			}

			// Any other kind, such as arrays, unions or enums, is rejected.
			throw new BAD_TYPECODE("Unable to convert CORBA.Any type to Java Object. Unrecognized type."); 
		}

		return(Object)function.exitFunction(result);
	}

    /**
     * Method isAbbreviatedColumnList: private helper method to determine if the
     * type is a "StringSequence".
     *
     * @param data CORBA.Any type containing a CORBA type
     * @return boolean true if a StringSequence.
     */
    private static boolean isAbbreviatedColumnList(Any data) {
      String typeName = "";
      boolean valid = false;
      Function function = null;
      function = unit.entry(entryOf.NoTrace, "isAbbreviatedColumnList(Any)");
      try {
          // The decision rests on the type name alone. If the name can't be read, typeName stays
          // "" and the answer is false.
          typeName = data.type().name();
      } catch (BadKind bk) {
          if (function.isTracing(classOf.Error)) {
              function.print("Error extracting type name: " + bk);
          }
      }
      if (typeName.equals("StringSequence")){
          valid = true;
      }
      return(boolean)function.exitFunction(valid);
  }

	/**
	 * This method extracts a struct type Any. The only Struct is the Event struct.
	 * 
	 * @param input
	 *            CORBA Any object potentially containing a struct
	 * @return an object containing the data from the struct. It will be a
	 *         MappedEvent object
	 */
	public static Object extract_struct(Any input) throws BAD_TYPECODE {
		Function function = null;
		function = unit.entry(entryOf.Public, "extract_struct(Any)");
		Event event;
		MappedEvent mappedEvent = null;
		try {
			event = EventHelper.extract(input);

			// A null Event yields a null result.
			if (event != null) {
				mappedEvent = mapEvent(event);
			}
		} catch (BAD_TYPECODE e1) {
			if (function.isTracing(classOf.Error)) {
				function.print("Extraction of Event failed; unrecognized struct type");
			}

			throw e1;
		}

		return(Object)function.exitFunction(mappedEvent);
	}

    /**
     * Method getKind: recursive method to get the base kind of a TypeCode. If the
     * TypeCode is tk_alias recursive calls are made to drill down the chain of
     * tk_alias objects until a true kind root is found.
     *
     * @param data org.omg.CORBA.TypeCode to inspect
     * @return TCKind of CORBA TypeCode
     */
    static TCKind getKind(TypeCode data) throws BadKind {
        TCKind result = null;
        Function function = null;
        function = unit.entry(entryOf.Restricted, "getKind(TypeCode)");
        result = data.kind();
        // An alias's content type is the aliased type. The recursion ends at the first kind that
        // is not tk_alias.
        if (result == TCKind.tk_alias) {
            result = getKind(data.content_type());
        }
        return(TCKind)function.exitFunction(result);
    }

    /**
     * Method extract_sequence: This method extracts a sequence of data from a
     * received Any. A number of sequence types are understood and the resulting
     * data is converted to a PBased object or an Array depending on its
     * original form. The data is unmarshalled here.
     *
     * @param input CORBA.Any object potentially containing a sequence type
     * @return an Object containing data extracted from the sequence. The object
     *         can be of several types depending on the original data.
     */
    public static Object extract_sequence(Any input) throws BAD_TYPECODE {
        Function function = null;
        function = unit.entry(entryOf.Public, "extract_sequence(Any)");
        Object result = null;
        String sequenceType = "";
        try {
            // Dispatch is on the type name of the sequence, so the Any must carry its named IDL
            // typedef. If the name can't be read, it stays "" and the result is null.
            sequenceType = input.type().name();
            if (function.isTracing(classOf.Detail)) {
                function.print("Sequence type about to be mapped is: " + sequenceType);
            }
        } catch (BadKind bk) {
            if (function.isTracing(classOf.Error)) {
                function.print("Error extracting type name: " + bk);
            }
        }
        if (sequenceType.equals("PropertySequence")) {
            try {
                result = extractPropertySequence(input);
                // A null result from any helper falls through to the final return, which also
                // yields null.
                if (result != null) {
                    return(Object)function.exitFunction(result);
                }
            } catch (SystemException se) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of PropertySequence failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
        } else if (sequenceType.equals("AnySequence")) {
            try {
                result = extractAnySequence(input);
                if (result != null) {
                    return(Object)function.exitFunction(result);
                }
            } catch (SystemException se) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of AnySequence failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
        } else if (sequenceType.equals("JavaSerializedObject")) {
            try{            	
            	 
            	result = extractSerializedPBasedObject(input);
            	if (result != null) {

                    return(Object)function.exitFunction(result);
                }
            	 // Reached only when the serialized bytes could not be restored.
            	 function.print(new Exception("serialized restored to:" + result), true);

            } catch (SystemException se) {
               
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of Java serialized object failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
}
 
        else if (sequenceType.equals("EventSequence")) {
            try {
                result = extractEventSequence(input);
                if (result != null) {
                    return(Object)function.exitFunction(result);
                }
            } catch (SystemException se) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of EventSequence failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
        } else if (sequenceType.equals("OctetSequence")) {
            try {
                result = extractOctetSequence(input);
                if (result != null) {
                    return(Object)function.exitFunction(result);
                }
            } catch (SystemException se) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of OctetSequence failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
        } else if (sequenceType.equals("AnySequenceList")) {
            try {
                result = extractAnySequenceList(input);
                if (result != null) {
                    return(Object)function.exitFunction(result);
                }
            } catch (SystemException se) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of AnySequenceList failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
        } else if (sequenceType.equals("PropertySequenceList")) {
            try {
                result = extractPropertySequenceList(input);
                if (result != null) {
                    return(Object)function.exitFunction(result);
                }
            } catch (SystemException se) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of PropertySequenceList failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
        } else if (sequenceType.equals("StringSequence")) {
            try {
                result = extractStringSequence(input);
                if (result != null) {
                    return(Object)function.exitFunction(result);
                }
            } catch (SystemException se) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of StringSequence failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
        } else if (sequenceType.equals("IntegerSequence")) {
            try {
                result = extractIntegerSequence(input);
                if (result != null) {
                    return(Object)function.exitFunction(result);
                }
            } catch (SystemException se) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: Extraction of IntegerSequence failed...");
                    function.print("EXCEPTION: " + se);
                }
                throw se;
            }
        } else {
            // An unknown sequence name gives null rather than an exception.
            if (function.isTracing(classOf.Error)) {
                function.print("Error: Unknown sequence type --> " + sequenceType);
                function.print("Error: null result being returned...");
            }
        }
        return(Object)function.exitFunction(result);
    }
    

    /**
     * Method sequenceToPBased: This method determines which type of PBased object
     * is represented in the sequence based on a type marker and then populates and
     * returns the appropriate PBased object.
     *
     * @param input array of Property objects extracted from an Any
     * @return a PBased object
     * @exception CORBA.Bad_Typecode thrown if object type can not be determined
     */
    public static PBased sequenceToPBased(Property[] input) throws BAD_TYPECODE {
      PBased result = null;
      String type = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "sequenceToPBased(Property[])");

      for (int i = 0; i < input.length; i++) {
          // Only the first TYPE_MARKER counts, and its value must decode to a String.
          if (input[i].key.equals(TYPE_MARKER)) {
              type = (String) anyToObject(input[i].value);
              break;
          }
      }

      // With no marker, the properties form a plain PropertySet. A marker not listed here is an
      // error.
      if ((type == null) || type.equals("PropertySet")) {
          result = makePropertySet(input);
      } else if (type.equals("PBasedModel")) {
          result = makePBasedModel(input);
      } else if (type.equals("PBasedList")) {
          result = makePBasedList(input);
      } else if (type.equals("PBasedArray")) {
          result = makePBasedArray(input);
      } else if (type.equals("PBasedTable")) {
          result = makePBasedTable(input);
      } else if (type.equals("PBasedGraph")) {
          result = makePBasedGraph(input);
      } else if (type.equals("PBasedTree")) {
          result = makePBasedTree(input);
      } else {
          if (function.isTracing(classOf.Error)) {
              function.print("TYPE_MARKER property value not recognized: " + type);
          }

          throw new BAD_TYPECODE(); 
      }

      return(PBased)function.exitFunction(result);
  }

    /**
     * Method addElementsToPBased: This method accepts a input PBased object and an
     * array of elements to add into the input data object. Normally the array
     * contains a list of Properties, Models, or Blobs.
     *
     * @param obj object to add elements to
     * @param data array of Anys containing the elements to add
     * @exception CORBA.Bad_Typecode thrown if object type can not be determined
     */
    public static void addElementsToPBased(PBased obj, Any[] data, int start) throws BAD_TYPECODE {
   
        Function function = null;
        function = unit.entry(entryOf.Public, "addElementsToPBased(PBased, Any[], int)");
        // PropertySet is tested first, so a PropertySet never receives elements. Any other PBased
        // that is neither a table nor a sequence is ignored too.
        if (obj instanceof PropertySet) {
            // This object should not have any elements added to it;
            // ignore it
            function.exit();
            return;
        } else if (obj instanceof PBasedTable) {
            // The casts choose the typed overloads. Without them the call would resolve to this
            // same method and recurse without end.
            addElementsToPBased((PBasedTable) obj, data, start);
        } else if (obj instanceof PBasedSequence) {
            addElementsToPBased((PBasedSequence) obj, data, start);
        } else if (obj instanceof PBased) {
            function.exit();
            return;
        } else {
            // obj is declared PBased, so only a null obj reaches this branch.
            if (function.isTracing(classOf.Error)) {
                function.print("Not a known PBased object");
            }

        }
          function.exit();
    }

    /**
     * Method makePropertySet: This method create and populates and returns a
     * PropertySet object. It is called from a number of other methods to populate
     * specialized PropertySet based objects like MappedModel.
     *
     * @param input array of Properties extracted from an Any sent to CT
     * @return a PBased object populated with data from the sequence
     * @exception CORBA.Bad_Typecode thrown if object type can not be determined
     */
    public static PBased makePropertySet(Property[] input) throws BAD_TYPECODE {
      PBased result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "makePropertySet(Property[])");
      // The set is sized to the property count; an empty array uses the default size.
      if (input.length > 0) result = new PropertySet(input.length);
      else result = new PropertySet();

      result = addPropertiesToPBased((PropertySet) result, input);

      return(PBased)function.exitFunction(result);
  }

    /**
     * Method makePBasedModel: This method create and populates and returns a
     * PBasedModel object. It is called from a number of other methods to populate
     * specialized PropertySet based objects like MappedModel.
     *
     * @param input array of Properties extracted from an Any sent to CT
     * @return a PBased object populated with data from the sequence
     * @exception CORBA.Bad_Typecode thrown if object type can not be determined
     */
    public static PBased makePBasedModel(Property[] input) throws BAD_TYPECODE {
      Function function = null;
      function = unit.entry(entryOf.Public, "makePBasedModel(Property[])");
      return(PBased)function.exitFunction(addPropertiesToPBased(new PBasedModel(), input));
  }

    /**
     * Method addPropertiesToPBased: This method populates an PBased object with
     * data from a Property array.
     *
     * @param base PBased object to populate
     * @param input array of Properties extracted from an Any sent to CT
     * @return a PBased object populated with data from the sequence
     * @exception CORBA.Bad_Typecode thrown if an error occurs in adding data
     */
    public static PBased addPropertiesToPBased(MutablePBased base, Property[] input) throws BAD_TYPECODE {
        PBased result = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "addPropertiesToPBased(MutablePBased,Property[])");
        for (int i = 0; i < input.length; i++) {
            // Every property is copied, including TYPE_MARKER. base is fully populated before any
            // model object is made from it.
            base.putProperty(input[i].key, anyToObject(input[i].value));
        }
        result = base;

        // The -1021 property, when present, must hold a String. It names a class in
        // candle.fw.model to build from base.
        String modelType = (String) base.getProperty("-1021");
        if (modelType != null) {
            // Strip a fully qualified package prefix
            if (modelType.indexOf("candle.fw.model", 0) > -1) {
                // Keeps the part after the last dot, so "candle.fw.model.PBasedList" becomes
                // "PBasedList".
                modelType = modelType.substring(modelType.lastIndexOf('.') + 1);
            }

            // Built-in PBased types are kept as they are
            if (modelType.equals("PropertySet") || modelType.equals("PBasedModel") || modelType.equals("PBasedList")
                    || modelType.equals("PBasedTable") || modelType.equals("PBasedGraph")
                    || modelType.equals("PBasedTree")) {
                // Ignore PBased model type properties
            } else {
                boolean blnNotModelClass = true;
                char[] model = modelType.toCharArray();
                // Types starting with '-' or made only of uppercase letters and
                // underscores are not model classes
                if (model[0] != '-') {
                    // Codes 65 to 90 are 'A' to 'Z'. "ABC_D" is therefore left alone, while "AbcD"
                    // is built as candle.fw.model.AbcD.
                    for (int j = 0; j < model.length; j++) {
                        if (!(model[j] == '_') && (model[j] < 65 || model[j] > 90)) {
                            blnNotModelClass = false;
                            break;
                        }
                    }
                }

                if (blnNotModelClass == false) {
                    Object object;
                    try {
                        object = null;
                        // The factory receives the populated base. If it throws or returns
                        // something that is not PBased, base itself is returned.
                        object = ObjectFactory.make("candle.fw.model." + modelType, base);
                        if (object instanceof PBased) result = (PBased) object;
                    } catch (Exception ex) {
                        if (function.isTracing(classOf.Detail)) {
                            function.print("EXCEPTION: Unable to create model object: " + ex.toString());
                            function.print("EXCEPTION: Model object type: " + modelType);
                        }
                    }
                }
            }
        }

        return(PBased)function.exitFunction(result);
    }

    /**
     * Method makePBasedList: This method populates a PBasedList object with data
     * from a Property array.
     *
     * @param input array of Properties extracted from an Any sent to CT
     * @return a PBasedList object populated with data from the sequence
     * @exception CORBA.Bad_Typecode thrown if an error occurs in adding data
     */
    public static PBasedList makePBasedList(Property[] input) throws BAD_TYPECODE {
      PBasedList result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "makePBasedList(Property[])");
      result = new PBasedList();
      populatePBasedSequence(result, input);
      return(PBasedList)function.exitFunction(result);
  }

    /**
     * Method makePBasedArray: This method populates a PBasedArray object with data
     * from a Property array.
     *
     * @param input array of Properties extracted from an Any sent to CT
     * @return a PBasedArray object populated with data from the sequence
     * @exception CORBA.Bad_Typecode thrown if an error occurs in adding data
     */
    public static PBasedArray makePBasedArray(Property[] input) throws BAD_TYPECODE {
      PBasedArray result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "makePBasedArray(Property[])");
      result = new PBasedArray();
      populatePBasedSequence(result, input);
      return(PBasedArray)function.exitFunction(result);
  }

    /**
     * Method populatePBasedSequence helper method to populate a PBased sequence
     * object. This object is never instantiated directly, rather a descendant is
     * created and then populated here.
     *
     * @param base PBasedSequence object to populate
     * @param input array of Properties extracted from an Any sent to CT
     * @exception CORBA.Bad_Typecode thrown if object type can not be determined
     */
    public static void populatePBasedSequence(PBasedSequence base, Property[] input) throws BAD_TYPECODE {
        Object result = null;
        Any data = null;
        Function function = null;
        function = unit.entry(entryOf.Public, "populatePBasedSequence(PBasedSequence,Property[])");

        for (int i = 0; i < input.length; i++) {
            // DATA carries the elements rather than a property, so it is kept apart. If it appears
            // twice, the last one wins.
            if (input[i].key.equals(DATA)) {
                data = input[i].value;
            } else {
                base.putProperty(input[i].key, anyToObject(input[i].value));
            }
        }

        if (data != null) {
            Sequence seq = null;
            Any[] anseq = null;
            try {
                // An Any-sequence payload is tried first. Once it extracts, even as null, the
                // method returns without trying the name-based route.
                anseq = AnySequenceHelper.extract(data);
                if (anseq != null) {
                    // The declared type PBasedSequence selects the Any[] overload for sequences
                    // directly, not the PBased dispatcher.
                    addElementsToPBased(base, anseq, 0);
                }
                function.exit();
                return;
            } catch (BAD_TYPECODE e) {
                if (function.isTracing(classOf.Detail)) {
                    function.print("Extraction of Any sequence failed; trying all other sequence types...");
                }
            }

            // Otherwise the DATA payload is decoded by its sequence type name, and the result has
            // to be a jgl Sequence. Its elements are added as already decoded.
            try {
                result = extract_sequence(data);
                seq = (Sequence) result;
            } catch (BAD_TYPECODE e1) {
                if (function.isTracing(classOf.Error)) {
                    function.print("PBasedSequence DATA element not a recognized sequence type");
                }

                throw e1;
            }
            addElementsToPBased(base, seq, 0);
        }

        function.exit();
    }

    /**
     * Method addElementsToPBased: This method accepts a input PBasedSequence
     * object and an array of Everything sequence elements to add into the input
     * data object.
     *
     * @param obj object to add elements to
     * @param data array of Anys containing ordered elements to add
     * @param start integer indicating where to begin the process in the input
     *          Any array
     * @exception CORBA.Bad_Typecode thrown if object type can not be determined
     */
    public static void addElementsToPBased(PBasedSequence obj, Any[] data, int start) throws BAD_TYPECODE {
      Function function = null;
      function = unit.entry(entryOf.Public, "addElementsToPBased(PBasedSequence,Any[],int)");
      for (int i = start; i < data.length; i++) {
          // Elements before start are skipped, and each remaining Any is decoded recursively.
          obj.add(anyToObject(data[i]));
      }
      function.exit();
  }

    /**
     * Method addElementsToPBased: This method accepts a input PBasedSequence
     * object and a Sequence of elements to add into the input data object.
     *
     * @param obj object to add elements to
     * @param data Sequence of elements to add
     */

    public static void addElementsToPBased(PBasedSequence obj, Sequence data, int start) {
      Function function = null;
      function = unit.entry(entryOf.Public, "addElementsToPBased(PBasedSequence,Sequence,int)");
      // Elements are added as they are, without further decoding.
      Enumeration elements = data.elements();
      while (elements.hasMoreElements()) {
          obj.add(elements.nextElement());
      }
      function.exit();
  }

    /**
     * Method makePBasedTable: A new PBasedTable object is populated with data
     * contained in the input Property array.
     *
     * @param input array of Property elements to add to the object
     * @return newly created PBasedTable object
     * @exception CORBA.Bad_Typecode thrown if object type can not be determined
     */
    public static PBasedTable makePBasedTable(Property[] input) throws BAD_TYPECODE {
      PBasedTable result = null;
      Any colData = null;
      Object columns = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "makePBasedTable(Property[])");
      result = new PBasedTable();
      for (int i = 0; i < input.length; i++) {
          // COLUMNS is kept apart from the other properties. Rows are not added here but later, as
          // extractAnySequence does.
          if (input[i].key.equals(COLUMNS)) {
              colData = input[i].value;
          } else {
              result.putProperty(input[i].key, anyToObject(input[i].value));
          }
      }

      // Without COLUMNS the table is returned with no columns set and no exception.
      if (colData != null) {
          // A StringSequence holds the columns in the short form that buildAbbreviatedColumnList
          // expands. Any other form must decode to a Sequence.
          if (isAbbreviatedColumnList(colData)) {
              columns = buildAbbreviatedColumnList(colData);
          } else {
              columns = anyToObject(colData);
          }
          if (columns instanceof Sequence) {
              result.setColumns((Sequence) columns);
          } else {
              if (function.isTracing(classOf.Error)) {
                  function.print("COLUMNS property not mappable to type Sequence");
              }

              throw new BAD_TYPECODE(); 
          }
      } else {
          // no column data element;
          if (function.isTracing(classOf.Error)) {
              function.print("No Column data found in property sequence");
          }
      }

      return(PBasedTable)function.exitFunction(result);
  }

    /**
     * Method addElementsToPBased: This method accepts a input PBased object and an
     * array of Any elements to add into the input data object.
     *
     * @param obj object to add elements to
     * @param data array of Anys containing the rows to add
     * @exception CORBA.Bad_Typecode thrown if object type can not be determined
     */
    public static void addElementsToPBased(PBasedTable obj, Any[] data, int start) throws BAD_TYPECODE {
        Object anyObject = null;
        PBasedArray array = null;
        Object temp = null;
        String arrayType = "candle.fw.model.PBasedArray";
        Function function = null;
        function = unit.entry(entryOf.Public, "addElementsToPBased(PBasedTable,Any[],int)");
        // Capacity is reserved for data.length - start rows, the most that can be added. Skipped
        // rows leave part of it unused.
        obj.ensureRowCapacity(data.length - start);
        for (int i = start; i < data.length; i++) {
            anyObject = anyToObject(data[i]);
            if (anyObject == null) {
                if (function.isTracing(classOf.Error)) {
                    function.print("Error: extracted row data is null; skipping row: Row Element<" + i + ">");
                }
            } else {
                // A PBased row that holds $DATA$ is replaced by that value, so the row content is
                // what gets wrapped. A null value there is skipped below.
                if (anyObject instanceof PBased && ((PBased) anyObject).containsProperty("$DATA$")) {
                    anyObject = ((PBased) anyObject).getProperty("$DATA$");
                }

                if (anyObject != null) {
                    if (anyObject instanceof Array) {
                        // Row ids are Integer.MAX_VALUE - (data.length - 1) + i, so the last
                        // element of data gets Integer.MAX_VALUE and ids rise by one per position
                        // without overflowing. With data.length 4 and start 1, rows 1, 2 and 3 get
                        // MAX_VALUE-2, MAX_VALUE-1 and MAX_VALUE.
                        array = new PBasedArray(new Integer((Integer.MAX_VALUE - (data.length - 1)) + i), arrayType, (Array) anyObject);
                        obj.add(array);
                    } else if (anyObject instanceof PBasedArray) {
                        // An existing PBasedArray row keeps its own object and only has its -1020
                        // property set to the same position-based id that Array rows get.
                        temp = anyObject;
                        ((MutablePBased) temp).putProperty("-1020",
                                new Integer((Integer.MAX_VALUE - (data.length - 1)) + i));
                        obj.add(temp);
                    } else {
                        if (function.isTracing(classOf.Error)) {
                            function.print("Error: extracted row data is not an Array as expected; skipping row: Row Element<" + i + ">");
                            function.print("Error: class of extracted row data: " + anyObject.getClass().getName());
                            function.print("Error: extracted row: " + anyObject.toString());
                        }
                    }
                } else if (function.isTracing(classOf.Error)) {
                    function.print("Error: extracted DATA property value from PBased row is null; skipping row: Row Element<" + i + ">");
                }
            }
        }

        function.exit();
    }

    /**
     * Method makePBasedGraph: This method populates a new PBasedGraph object with
     * data from a property array.
     *
     * @param input array of property objects from an Any
     * @return new PBasedGraph object
     * @exception CORBA.Bad_Typecode thrown if an error occurs in adding data
     */
    public static PBasedGraph makePBasedGraph(Property[] input) throws BAD_TYPECODE {
      PBasedGraph result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "makePBasedGraph(Property[])");
      result = new PBasedGraph();
      initPBasedGraph(result, input);
      return(PBasedGraph)function.exitFunction(result);
  }

  /**
   * Method makePBasedTree: This method populates a new PBasedTree object with
   * data from a property array.
   *
   * @param input array of property objects from an Any
   * @return new PBasedTree object
   * @exception CORBA.Bad_Typecode thrown if an error occurs in adding data
   */
  public static PBasedTree makePBasedTree(Property[] input) throws BAD_TYPECODE {
      PBasedTree result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "makePBasedTree(Property[])");
      result = new PBasedTree();
      initPBasedGraph(result, input);
      return(PBasedTree)function.exitFunction(result);
  }

  /**
   * Method initPBasedGraph: helper method used to init PBasedGraph and its
   * subclasses with data from the input array.
   *
   * @param base PBasedGraph object to populate
   * @param input property object array from an Any
   * @exception CORBA.Bad_Typecode thrown if an error occurs in adding data
   */
  public static void initPBasedGraph(PBasedGraph base, Property[] input) throws BAD_TYPECODE {
      Any nodesSeq = null;
      Any edgesSeq = null;
      Array array = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "initPBasedGraph(PBasedGraph,Property[])");

      for (int i = 0; i < input.length; i++) {
          if (input[i].key.equals(NODES)) {
              nodesSeq = input[i].value;
          } else if (input[i].key.equals(EDGES)) {
              edgesSeq = input[i].value;
          } else {
              // A property that fails to decode is traced and skipped, so the rest of the graph
              // still loads.
              try {
                  if (input[i].key.equals(DATA)) {
                      // The graph's DATA payload is stored under -1029 rather than as $DATA$.
                      base.putProperty("-1029", anyToObject(input[i].value));
                  } else {
                      base.putProperty(input[i].key, anyToObject(input[i].value));
                  }
              } catch (Exception ex) {
                  if (function.isTracing(classOf.Error)) {
                      function.print("EXCEPTION: Extraction of Graph property failed: "
                              + "Key=" + input[i].key.toString()
                              + ", Value=" + input[i].value.toString());
                      function.print("EXCEPTION: " + ex.toString());
                  }

              }
          }

      }

      if (nodesSeq != null) {
          GraphNodeDef[] nodes = GraphNodeSequenceHelper.extract(nodesSeq);
          // Nodes are kept by their position in the node sequence, because edges refer to nodes by
          // that index.
          array = new Array(nodes.length);
          for (int i = 0; i < nodes.length; i++) {
              Object id = anyToObject(nodes[i].id);
              // String ids are trimmed before the model is made.
              if (id instanceof String) id = ((String) id).trim();
              PBasedModel model = new PBasedModel(id, nodes[i].type);
              Object temp = anyToObject(nodes[i].data);
              if (temp instanceof PBased) {
                  // Only PBased node data is copied. Its String values are trimmed in place, and
                  // the elements are moved onto the new model.
                  Enumeration e = ((PBased) temp).propertyElements();
                  while (e.hasMoreElements()) {
                      PropertyElement elem = (PropertyElement) e.nextElement();
                      if (elem.getValue() instanceof String) {
                          elem.setValue(((String) elem.getValue()).trim());
                      }

                      model.putPropertyElement(elem);
                  }
              }

              // These defaults run after the node data is copied, so explicit -3000 or -1022
              // values in the data take precedence. On a client host, -3000 falls back to -1021,
              // or to "AGENT" when -1021 is absent.
              if (JR_AppContext.isClientHosted() && !model.containsProperty("-3000")) {
                  model.putProperty("-3000", model.getProperty("-1021", "AGENT"));
              }

              // -1022 takes the -1020 value when not given.
              if (!model.containsProperty("-1022")) {
                  model.putProperty("-1022", model.getProperty("-1020"));
              }

              base.addNode(model);
              if (function.isTracing(classOf.Detail)) {
                  function.print("Node added to PBasedGraph; hash value = " + model.hashCode());
                  function.print(model.toString());
              }
              array.put(i, model);
          }

      }

      if (edgesSeq != null) {
          GraphEdgeDef[] edges = GraphEdgeSequenceHelper.extract(edgesSeq);

          for (int i = 0; i < edges.length; i++) {
              // fromNode and toNode are positions in the NODES sequence, so edges require the node
              // sequence to be present.
              base.addEdge(array.at(edges[i].fromNode), array.at(edges[i].toNode), anyToObject(edges[i].data),
                      sorter, null, ((PBased) array.at(edges[i].toNode)).getProperty("-1600"));
              if (function.isTracing(classOf.Detail)) {
                  function.print("Edge added to PBasedGraph: \n" + "fromNode : " + array.at(edges[i].fromNode) + "\n"
                          + "toNode   : " + array.at(edges[i].toNode));
              }

          }

      }

      array = null;
      function.exit();
  }

  /**
   * Copies an Event into a MappedEvent. sourceId and text pass through reDecoder. The timestamp
   * must parse, or the whole event fails with BAD_TYPECODE.
   */
  public static MappedEvent mapEvent(Event event) throws BAD_TYPECODE {
      MappedEvent mapped = null;
      Function function = null;
      function = unit.entry(entryOf.NoTrace, "mapEvent(Event)");
      mapped = new MappedEvent();
      mapped.id = event.id;
      mapped.CTtimeStamp = event.timeStamp;
      mapped.type = event.type;
      mapped.supplierId = event.supplierId;
      mapped.sourceId = reDecoder(event.sourceId);
      mapped.text = reDecoder(event.text);
      mapped.stateName = event.stateName;
      mapped.severity = event.severity;
      mapped.extraType = event.extraType;
      try {
          // The stamp is trimmed before parsing, and any parse failure is reported as
          // BAD_TYPECODE.
          mapped.timeStamp = FW_Utility.calendarFromCTTimeStamp(event.timeStamp.trim(), true).getTime();
      } catch (Exception ex) {
          if (function.isTracing(classOf.Error)) {
              function.print("EXCEPTION: Unable to map event timestamp: " + ex.toString());
              function.print("EXCEPTION: CT time stamp value delivered: " + event.timeStamp);
          }

          throw new BAD_TYPECODE("Unable to map CT time stamp to Java Date object"); 
      }

      // One Any is reused for extra, extraMap and data. Each value is decoded before the next
      // insert replaces the Any's content.
      Any data = SharedORB.getORB().create_any();
      // extra is mapped only when extraType is non-empty and extra has elements. Otherwise
      // mapped.extra keeps whatever MappedEvent gives it.
      if ((event.extraType != null) && (event.extraType.length() > 0) && (event.extra.length > 0)) {
          AnySequenceHelper.insert(data, event.extra);
          mapped.extra = (Sequence) anyToObject(data);
      }

      if ((event.extraMap != null) && (event.extraMap.length > 0)) {
          AnySequenceHelper.insert(data, event.extraMap);
          mapped.extraMap = (Sequence) anyToObject(data);
      }

      // data is always decoded, as a list of Any sequences, so each of its rows goes through
      // extract_sequence.
      AnySequenceListHelper.insert(data, event.data);
      mapped.data = (Sequence) anyToObject(data);
      return(MappedEvent)function.exitFunction(mapped);
  }

  /**
   * Method extractPropertySequence: helper method for extracting objects from
   * property sequences. Objects sent contain keys and value Anys and are defined
   * in the the property type module. The Java objects stored in the value Anys
   * must be pulled out by calling the associated extractor method found in the
   * generated IDL class for each sequence type.
   *
   * @param input object to extract property sequence from
   * @return a PBased object built from the Property array, or an empty
   *         PropertySet if the array is empty.
   * @exception CORBA.Bad_Typecode thrown if object type can not be determined
   */
  private static PBased extractPropertySequence(Any input) throws BAD_TYPECODE {
      Property[] property = null;
      PBased result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "extractPropertySequence(Any)");
      property = PropertySequenceHelper.extract(input);
      if (property != null) {
          // An empty sequence gives an empty PropertySet, so null is returned only when the helper
          // gives null.
          if (property.length > 0) {
              result = sequenceToPBased(property);
          } else {
              if (function.isTracing(classOf.Detail)) {
                  function.print("Empty PropertySequence being processed; "
                          + "returning empty PropertySet as placeholder");
              }

              result = new PropertySet();
          }

      }
      return(PBased)function.exitFunction(result);
  }

	/**
	 * Method extractSerializedPBasedObject: helper method for extracting an
	 * object that was converted to bits using
	 * java.io.ObjectOutputStream.writeObject(). The data may be deflate
	 * compressed or plain.
	 *  
	 * @param input
	 *            object to extract the serialized object from
	 * @return the deserialized PBased object, or null if it could not be
	 *         restored
	 */
	private static Object extractSerializedPBasedObject(Any input) throws BAD_TYPECODE {
		PBased result = null;
		byte[] buf = null;
		ObjectInputStream oin = null;
		ByteArrayInputStream bis = null;

		Function function = null;
		function = unit.entry(entryOf.Public, "extractSerializedPBasedObject(Any)");
		try {
			buf = JavaSerializedObjectHelper.extract(input);

			InflaterInputStream inflaterInputStream = null;

			try {
				bis = new ByteArrayInputStream(buf);
				// Inflater(true) reads raw deflate data with no zlib header or checksum. The
				// buffer is 20 times the input size. An empty input gives a size of 0, which
				// InflaterInputStream rejects with an IllegalArgumentException. The catch further
				// down absorbs it and leaves the result null.
				inflaterInputStream = new InflaterInputStream(bis, new Inflater(true), 20 * buf.length);
				// The factory is named in full because its class is also called Decoder, and the
				// simple name would resolve to this class.
				oin = com.ibm.TEPS.REST.Client.Decoder.newFilteredObjectInputStream(inflaterInputStream);
				// Data that is not deflate fails here with an IOException and is retried as plain
				// serialized bytes. Any other failure, such as an object that is not PBased, skips
				// the retry and leaves result null.
				result = (PBased) oin.readObject();
			}
              catch (IOException ioce) {
        	 // Fall back to reading the data as uncompressed
			try { 
				// A fresh stream over buf is needed because the inflater has already consumed part
				// of the first one.
				bis = new ByteArrayInputStream(buf);
				oin = com.ibm.TEPS.REST.Client.Decoder.newFilteredObjectInputStream(bis);
     	        result = (PBased) oin.readObject();

			}
			catch (Exception e) {
				if (function.isTracing(classOf.Error)) {
					function.print(
							"Error decoding java Serialized Object: "  +e.toString());
					function.print(e, true);
					
				function.print("Not a java Serialized object type"); 
				}
			
			}	
			}catch (Exception e) {
	
					if (function.isTracing(classOf.Error)) {
						function.print(
								"Error decoding java Serialized Object from compressed BLOB: "  +e.toString());
						function.print(e, true);
					
				}
	
			}finally {
				// Closes whichever object stream was opened last, whether reading succeeded or
				// not.
				if (oin != null)
					try {oin.close(); }catch(IOException ioe) {/* ignore */ }
					oin = null;
				
			}	;
		} catch (Exception e) {
			// extraction failures yield a null result
		}

		return(Object)function.exitFunction(result);
	}

	/**
	 * Method extractPropertySequenceList: These sequences contain arrays of
	 * Property arrays.
	 * 
	 * @param input
	 *            object to extract sequence from
	 * @return an Array type containing the sequence of PBased objects contained
	 *         in the sequence
	 * @exception CORBA.Bad_Typecode
	 *                thrown if the item can not be converted to a PBased type
	 */
	private static Array extractPropertySequenceList(Any input) throws BAD_TYPECODE {
		Property[][] data = null;
		Array result = null;
		Function function = null;
		function = unit.entry(entryOf.Public, "extractPropertySequenceList(Any)");
		data = PropertySequenceListHelper.extract(input);
		if (data != null) {
			if (data.length > 0) {
				Array temp = new Array();
				for (int i = 0; i < data.length; i++) {
					// Each inner array is typed by its own TYPE_MARKER. An empty one becomes an
					// empty PropertySet.
					temp.add(sequenceToPBased(data[i]));
				}
				result = temp;
			} else {
				if (function.isTracing(classOf.Detail)) {
					function.print("Empty PropertySequenceList being processed; " + 
							"returning empty Array as placeholder");
				}

				result = new Array();
			}
		}
		return(Array)function.exitFunction(result);
	}

	/**
	 * Method extractStringSequence: This method extracts a string sequence from
	 * the input Any sent from the TWE.
	 * 
	 * @param input
	 *            object to extract sequence from
	 * @return an Array object containing the data from the sequence. An array of
	 *         Strings is returned
	 * @exception CORBA.Bad_Typecode
	 *                thrown if the input could not be cast to string type
	 */
	private static Array extractStringSequence(Any input) throws BAD_TYPECODE {
		Array result = null;
		String[] data = null;
		Function function = null;
		function = unit.entry(entryOf.Public, "extractStringSequence(Any)");

		try {  
			// The CDR encoding is read by hand so the bytes are decoded with DEFAULT_ENCODING. It
			// consists of a count, then per string a length that includes the closing NUL, the
			// bytes, and the NUL. For example, "ab" arrives as length 3, then 'a', 'b', 0. The
			// type is not checked here; callers pass only StringSequence Anys.
			InputStream in = input.create_input_stream();
			int length = in.read_long();

			// A count of 0 gives an empty Array.
			if (length == 0) {
				data = new String[] {};
			} else {
				byte[] pseudoUTF8DString = null;// byte[] because Java has no
												// Unsigned data type
				data = new String[length];
				length = 0;

				for (int i = 0; i < data.length; i++) {// forall 0..length-1
					length = in.read_long();// Get length of current string
					length--;// -1 to account for NULL termination of
								// string
					pseudoUTF8DString = new byte[length];// Get the
															// Pseudo UTF-8
															// String
					in.read_octet_array(pseudoUTF8DString, 0, length);

					// The NUL must follow the counted bytes. Any other byte means the stream is
					// misaligned, and the whole sequence is rejected.
					if (in.read_octet() == 0) {
						data[i] = new String(pseudoUTF8DString, FW_i18n.DEFAULT_ENCODING);
					} else {
						throw new BAD_TYPECODE("String not terminated by NUL char"); 
					}
				}
			}
			if (data != null) {
				if (data.length > 0) {
					Array temp = new Array();
					for (int i = 0; i < data.length; i++) {
						temp.add(data[i]);
					}
					result = temp;
				} else {
					if (function.isTracing(classOf.Detail)) {
						function.print("Empty StringSequence being processed; " +
								"returning empty Array as placeholder");
					}

					result = new Array();
				}
			}
		}
		catch (UnsupportedEncodingException e1) {
			if (function.isTracing(classOf.Error)) {
				function.print("Error decoding string sequence: " + e1);
				function.print(e1, true);
			}

			throw new BAD_TYPECODE("string sequence failed to extract");

		}

		return(Array)function.exitFunction(result);
	}
	
    /**
     * Method buildAbbreviatedColumnList: This method extracts a short fixed list
     * of column names sent from the TWE and then builds a more complex Attribute
     * enhanced column list to reduce the footprint in comm streams. If any of the
     * attributes are unknown private attribute types are created as part of this
     * process.
     *
     * @param input object to extract sequence from
     * @return an Array object containing the data from the sequence. An array of
     *         Attributes is returned
     */
    private static Array buildAbbreviatedColumnList(Any input) {
      Array result = null;
      Attribute attribute = null;
      Function function = null;
      function = unit.entry(entryOf.NoTrace, "buildAbbreviatedColumnList(Any)");
      result = new Array();
      // The short column list is read with the same manual string decoding as any StringSequence.
      Enumeration e = extractStringSequence(input).elements();
      while (e.hasMoreElements()) {
          String colDef = (String) e.nextElement();
          // Each entry is "model.attribute" with an optional third part. For example, "T.A.5"
          // gives model T, attribute A and 5. A dot inside an attribute name would split it.
          StringTokenizer st = new StringTokenizer(colDef, ".");
          String modelType = st.nextToken();
          String attrName = st.nextToken();
          attribute = null;
          try {
              attribute = Attribute.getAttribute(modelType + "." + attrName);
          } catch (Exception ex) {
              // unknown attribute; a private one is created below
          }

          // An unknown attribute is built from the model, the name and the third token parsed as a
          // long, so such an entry must have a third part.
          if (attribute == null) {
              PropertySet temp = new PropertySet();
              temp.putProperty("-16002", modelType);
              temp.putProperty("-16003", attrName);
              temp.putProperty("-16005", Long.valueOf(st.nextToken()));
              try {
                  attribute = new Attribute(temp);
              } catch (Exception ex) {
                  if (function.isTracing(classOf.Error)) {
                      function.print("EXCEPTION: Failed to create a new attribute; " + ex.toString());
                  }

              }
          }

          // Entries whose attribute can't be made are dropped, so the list can be shorter than the
          // string sequence.
          if (attribute != null) result.add(attribute);
      }

      return(Array)function.exitFunction(result);
  }

    /**
     * Method extractIntegerSequence: This method extracts an integer sequence
     * from the input Any sent from the TWE.
     *
     * @param input object to extract sequence from
     * @return an Array object containing the data from the sequence. An array of
     *         Integers is returned
     */
    private static Array extractIntegerSequence(Any input) throws BAD_TYPECODE {
      int[] data = null;
      Array result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "extractIntegerSequence(Any)");
      data = IntegerSequenceHelper.extract(input);
      if (data != null) {
          if (data.length > 0) {
              Array temp = new Array();
              for (int i = 0; i < data.length; i++) {
                  temp.add(new Integer(data[i]));
              }
              result = temp;
          } else {
              if (function.isTracing(classOf.Detail)) {
                  function.print("Empty IntegerSequence being processed; "
                          + "returning empty Array as placeholder");
              }

              result = new Array();
          }
      }

      return(Array)function.exitFunction(result);
  }

    /**
     * Method extractOctetSequence: This method extracts an octet sequence from the
     * input Any sent from the TWE.
     *
     * @param input object to extract sequence from
     * @return a String object containing the data from the sequence.
     */
    private static Object extractOctetSequence(Any input) throws BAD_TYPECODE {
      String result = null;
      byte[] data = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "extractOctetSequence(Any)");
      try {
          data = OctetSequenceHelper.extract(input);
          // The octets are returned as text in DEFAULT_ENCODING, not as bytes. If that encoding is
          // unsupported, the result is null.
          result = new String(data, FW_i18n.DEFAULT_ENCODING);
      } catch (UnsupportedEncodingException e1) {
          if (function.isTracing(classOf.Error)) {
              function.print("Error decoding octet sequence: " + e1);
          }

      }
      return(Object)function.exitFunction(result);
  }

    /**
     * Method extractAnySequence: This method extracts an Any sequence from the
     * input Any sent from the TWE. Objects are extracted and then inserted into an
     * Array container.
     *
     * @param input object to extract sequence from
     * @return an Object containing the data from the sequence. Result will either
     *         be a populated PBasedTable object, if the first element in the
     *         array contains a PBasedTable, or an Array object containing a mixed
     *         collection of TWE data objects
     * @exception CORBA.Bad_Typecode thrown if the AnySequence can not be
     *              converted to a populated list of objects
     */
    private static Object extractAnySequence(Any input) throws BAD_TYPECODE {
      Object result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "extractAnySequence(Any)");
      Any[] t = AnySequenceHelper.extract(input);
      if (t != null) {
          if (t.length > 0) {
              Object rootModel = anyToObject(t[0]);
              // A leading table turns the rest of the sequence into its rows. t[1] onward are
              // added to it, and the table itself is returned.
              if (rootModel instanceof PBasedTable) {
                  // The cast to PBased routes through the dispatcher, which picks the PBasedTable
                  // overload.
                  addElementsToPBased((PBased) rootModel, t, 1);
                  result = rootModel;
              } else {
                  Array temp = new Array();
                  // Here t[0] is decoded a second time along with the others. The first result
                  // only served the table test.
                  for (int i = 0; i < t.length; i++) {
                      temp.add(anyToObject(t[i]));
                  }

                  result = temp;
              }
          } else {
              if (function.isTracing(classOf.Detail)) {
                  function.print("Empty AnySequence being processed; " + "returning empty Array as placeholder");
              }

              result = new Array();
          }
      }

      return(Object)function.exitFunction(result);
  }

	/**
	 * Method extractEventSequence: This method will take the events buffer passed
	 * in the Any and extract the contents to a Struct[] and then map them into
	 * MappedEvent objects stored in an Array container.
	 * 
	 * @param input
	 *            object to extract sequence from
	 * @return an Array containing populated MappedEvent objects
	 * @exception CORBA.Bad_Typecode
	 *                thrown if the input Any can not extracted to MappedEvent
	 *                objects
	 */
	private static Object extractEventSequence(Any input) throws BAD_TYPECODE {
		Object result = null;
		Event[] t = null;
		Function function = null;
		function = unit.entry(entryOf.Public, "extractEventSequence(Any)");
		t = EventSequenceHelper.extract(input);
		if (t != null) {
			if (t.length > 0) {

				Array temp = new Array();
				for (int i = 0; i < t.length; i++) {
					// One event that fails to map aborts the whole sequence with BAD_TYPECODE.
					MappedEvent obj = mapEvent(t[i]);
					temp.add(obj);
				}
				result = temp;
			} else {
				if (function.isTracing(classOf.Detail)) {
					function.print("Empty EventSequence being processed; " + "returning empty Array as placeholder");
				}

				result = new Array();
			}
		}
		return(Object)function.exitFunction(result);
	}

    /**
     * Method extractAnySequenceList: This method extracts a sequence of Any
     * sequences sent from the TWE. It is very much like the Any sequence, however
     * one more nesting level is found. Objects are extracted and then inserted
     * into an Array container.
     *
     * @param input object to extract sequence from
     * @return an Object containing the data from the sequence. An Array object
     *         containing a mixed collection of TWE data objects is always
     *         returned.
     * @exception CORBA.Bad_Typecode thrown if the AnySequence can not be
     *              converted to a populated list of objects
     */
    private static Array extractAnySequenceList(Any input) throws BAD_TYPECODE {
      Array result = null;
      Function function = null;
      function = unit.entry(entryOf.Public, "extractAnySequenceList(Any)");
      Any anySeq = null;
      Any[][] t = AnySequenceListHelper.extract(input);
      if (t != null) {
          if (t.length > 0) {
              Array temp = new Array();
              anySeq = SharedORB.getORB().create_any();
              for (int i = 0; i < t.length; i++) {
                  // Each inner Any[] is put into the one shared Any with the AnySequence type, so
                  // extract_sequence decodes it as an AnySequence. A row can thus become a table
                  // or an Array. Each row is decoded before the next insert overwrites the Any.
                  AnySequenceHelper.insert(anySeq, t[i]);
                  temp.add(extract_sequence(anySeq));
              }

              result = temp;
          } else {
              if (function.isTracing(classOf.Detail)) {
                  function.print("Empty AnySequenceList being processed; " +
                          "returning empty Array as placeholder");
              }

              result = new Array();
          }
      }

      return(Array)function.exitFunction(result);
  }

	/**
	 * This method takes the "ISO-8859-1" bytes of a string and decodes them
	 * with the default encoding in order to remove the possible incorrect
	 * encoding of the data in CT.
	 * 
	 * @param inputString
	 *            string to be decoded
	 * @return the re-decoded string, or the input if it could not be re-decoded
	 */
	static String reDecoder(String inputString) {
		String resultString = inputString;
		Function function = null;
		function = unit.entry(entryOf.Public, "reDecoder(String)");
		try {
			// Each char is turned back into its ISO-8859-1 byte, and the bytes are decoded with
			// DEFAULT_ENCODING. If that encoding is UTF-8, "Ã©" (bytes C3 A9) becomes "é". Chars
			// above U+00FF cannot be encoded and become '?'. If the encoding is unsupported, the
			// input is returned unchanged.
			resultString = new String(inputString.getBytes("ISO-8859-1"), FW_i18n.DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e1) {
			if (function.isTracing(classOf.Detail)) {
				function.print("String could not be re-encoded");
			}

		}
		return(String)function.exitFunction(resultString);
	}

	  /**
	   * Method extract_string:  This method is necessary to adequately extract
	   * a string sent by CT.  It is sent using a pseudo UTF-8 format, which Java
	   * does not know how to extract during casting.
	   *
	   * @param input CORBA.Any containing a UTF-8 char* AKA String to be extracted.
	   * @return java.lang.String decoded using the default encoding, or the
	   *         failover encoding if that fails
	   */
	  static String extract_string(Any input) {
	      String result = null;
	      boolean err = false;
	      Function function = null;
	      function = unit.entry(entryOf.Public, "extract_string(Any)");
	      InputStream in = input.create_input_stream();
	      if (function.isTracing(classOf.Input)) {
	          function.print("Input Stream =" + in.toString());
	      }
	      // The length counts the closing NUL, so one is subtracted and the NUL is left unread. An
	      // empty string arrives as 1 and reads no bytes.
	      int length = in.read_long();
	      length--;
	      if (function.isTracing(classOf.Detail)) {
	          function.print("Input Stream length=" + length);
	      }
	      byte[] pseudoUTF8DString = new byte[length];
	      in.read_octet_array(pseudoUTF8DString, 0, length);
	      try {
	          result = FW_Utility.getDecoder(FW_i18n.DEFAULT_ENCODING).decode(ByteBuffer.wrap(pseudoUTF8DString)).toString();
	          if (function.isTracing(classOf.Output)) {
	              function.print("Input Stream byte array successfully decoded:");
	              function.print("Input Stream byte array string value after decoding=" + result);
	          }

	      }
	      catch (MalformedInputException e1) {
	          err = true;
	          function.print("UTF8 Decoding exception:" + e1);

	      } catch (UnmappableCharacterException e2) {
	          err = true;
	          function.print("UTF8 Decoding exception:" + e2);

	      } catch (Exception e2) {
	          function.print("UTF8 Decoding exception:" + e2);
	      }

	      // Only malformed or unmappable input is retried with the failover encoding. Any other
	      // decoding exception leaves result null.
	      if (err) {
	          try {
	              result = new String(pseudoUTF8DString, FW_i18n.DEFAULT_FAILOVER_ENCODING);
	              if (function.isTracing(classOf.Output)) {
	                  function.print("Input Stream byte array successfully re-encoded using ISO-8859-1: " + result);
	              }

	          } catch (UnsupportedEncodingException e1) {
	              // Attempt an emergency recovery
	              result = input.extract_string();
	              if (function.isTracing(classOf.Error)) {
	                  function.print("String could not be re-encoded using " + FW_i18n.DEFAULT_FAILOVER_ENCODING
	                          + ": " + e1);
	              }
	          }
	      }
	      return (String) function.exitFunction(result);
	  }
	}//End of file
