/*
 * Converts Any values to and from their JSON forms, in both directions. write switches on the
 * Any's numeric type code: strings, ints and booleans go out as bare Java values. Every other
 * handled code becomes a JSONObject tagged with KFWEXTTYPE and usually KFWEXTVAL, or one filled in
 * by that type's own helper. read reverses this, choosing first by the Java class of its input and
 * then by KFWEXTTYPE, and recurses for nested Any values. All methods share the trace unit and the
 * fixed code 20, which insert, extract and type use for an Any held inside another Any.
 */
package com.ibm.TEPS.JSON;

import candle.fw.util.Base64;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.CTDataBus.InvalidRequest;
import com.ibm.TEPS.JSON.CTDataBus.InvalidRequestHelper;
import com.ibm.TEPS.JSON.CTDataBus.NoDataReady;
import com.ibm.TEPS.JSON.CTDataBus.NoDataReadyHelper;
import com.ibm.TEPS.JSON.CTDataBus.NoMoreData;
import com.ibm.TEPS.JSON.CTDataBus.NoMoreDataHelper;
import com.ibm.TEPS.JSON.CTDataBus.NotImplemented;
import com.ibm.TEPS.JSON.CTDataBus.NotImplementedHelper;
import com.ibm.TEPS.JSON.CTDataBus.ProcessingError;
import com.ibm.TEPS.JSON.CTDataBus.ProcessingErrorHelper;
import com.ibm.TEPS.JSON.CTDataBus.PublisherNotFound;
import com.ibm.TEPS.JSON.CTDataBus.PublisherNotFoundHelper;
import com.ibm.TEPS.JSON.CTDataBus.ServerUnavailable;
import com.ibm.TEPS.JSON.CTDataBus.ServerUnavailableHelper;
import com.ibm.TEPS.JSON.CTEvent.Event;
import com.ibm.TEPS.JSON.CTEvent.EventHelper;
import com.ibm.TEPS.JSON.CTEvent.EventSequenceHelper;
import com.ibm.TEPS.JSON.CTProperty.Property;
import com.ibm.TEPS.JSON.CTProperty.PropertyBasedException;
import com.ibm.TEPS.JSON.CTProperty.PropertyBasedExceptionHelper;
import com.ibm.TEPS.JSON.CTProperty.PropertyHelper;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceHelper;
import com.ibm.TEPS.JSON.CTProperty.PropertySequenceListHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphDefHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphDefSequenceHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeDefHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphEdgeSequenceHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeDef;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeDefHelper;
import com.ibm.TEPS.JSON.CTPublisherTypes.GraphNodeSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceListHelper;
import com.ibm.TEPS.JSON.CTUtility.IntegerSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.OctetSequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.SerializedObjectHelper;
import com.ibm.TEPS.JSON.CTUtility.StringSequenceHelper;
import com.ibm.json.java.JSONObject;

public class AnyHelper
{
  /**
   * Trace unit built once when the class loads. Every method opens its trace Function from it, so
   * it must exist before any call, which the static block ensures.
   */
  static Unit unit = null;
  static
  {
    unit = new Unit("AnyHelper","com.ibm.TEPS.JSON","1.2");
  }
  
  /**
   * Type code for an Any that holds another Any. write and read use it for case 20, insert stamps
   * it and extract demands it.
   */
  private static int _type = 20;
  
  /**
   * Returns a bare String, Integer or Boolean for codes 4, 2 and 3, and a new JSONObject for every
   * other handled code. A null argument throws NullPointerException before the switch, and an
   * unhandled code such as 36 throws BAD_TYPECODE.
   */
  public static Object write(Any any)
  {
    Object jsonType = null;
    
    Function fn = unit.entry(entryOf.NoTrace, "read()");
    if (any == null)
      throw new NullPointerException();
    
    Object ret = null;
    switch (any.getType()) 
    {
    // Short, long, float and double are wrapped with their type code rather than returned bare,
    // because read turns every bare Number into an int. For example, a long 4294967297 written
    // bare would come back as the int 1.
    case 1: 
      JSONObject jobj = new JSONObject();
      jobj.put("KFWEXTVAL", any.extract_Short());
      jobj.put("KFWEXTTYPE", new Integer(any.getType()));
      ret = jobj;
      break;
    case 2: 
      // Ints and booleans go out bare, and read recognises them by Java class alone, which is why
      // read has no JSONObject case for codes 2 and 3.
      ret = any.extract_Int();
      break;
    case 3: 
      ret = any.extract_Boolean();
      break;
    case 4: 
      ret = any.extract_String();
      break;
    case 5: 
      JSONObject jobj2 = new JSONObject();
      jobj2.put("KFWEXTVAL", any.extract_Long());
      jobj2.put("KFWEXTTYPE", new Integer(any.getType()));
      ret = jobj2;
      break;
    case 6: 
      JSONObject jobj3 = new JSONObject();
      jobj3.put("KFWEXTVAL", any.extract_Float());
      jobj3.put("KFWEXTTYPE", new Integer(any.getType()));
      ret = jobj3;
      break;
    case 7: 
      JSONObject jobj4 = new JSONObject();
      jobj4.put("KFWEXTVAL", any.extract_Double());
      jobj4.put("KFWEXTTYPE", new Integer(any.getType()));
      ret = jobj4;
      break;
    // A single byte travels as the Base64 text of a one-element array. read decodes it and keeps
    // only the first byte.
    case 8: 
      JSONObject jobj5 = new JSONObject();
      byte[] res = new byte[1];
      res[0] = any.extract_Byte().byteValue();
      jobj5.put("KFWEXTVAL", Base64.base64Encode(res));
      jobj5.put("KFWEXTTYPE", new Integer(any.getType()));
      ret = jobj5;
      break;
    case 9: 
      // A char travels as a one-character string.
      JSONObject jobj6 = new JSONObject();
      jobj6.put("KFWEXTVAL", any.extract_Char().toString());
      jobj6.put("KFWEXTTYPE", new Integer(any.getType()));
      ret = jobj6;
      break;
    // The null value carries only its type code and no KFWEXTVAL.
    case 10: 
      JSONObject jobj7 = new JSONObject();
      jobj7.put("KFWEXTTYPE", new Integer(10));
      ret = jobj7;
      break;
    // Codes 11 to 19 and 22 to 26 hand an empty JSONObject to the type's own helper to fill. read
    // looks up KFWEXTTYPE on these objects, so the helper's output has to carry it for the value
    // to read back. If getData holds a class other than the one the code implies, the cast throws
    // ClassCastException.
    case 11: 
      JSONObject jobj8 = new JSONObject();
      InvalidRequestHelper.write(jobj8, (InvalidRequest)any.getData());
      ret = jobj8;
      break;
    case 12: 
      JSONObject jobj9 = new JSONObject();
      NoDataReadyHelper.write(jobj9, (NoDataReady)any.getData());
      ret = jobj9;
      break;
    case 13: 
      JSONObject jobj10 = new JSONObject();
      NotImplementedHelper.write(jobj10, (NotImplemented)any.getData());
      ret = jobj10;
      break;
    case 14: 
      JSONObject jobj11 = new JSONObject();
      NoMoreDataHelper.write(jobj11, (NoMoreData)any.getData());
      ret = jobj11;
      break;
    case 15: 
      JSONObject jobj12 = new JSONObject();
      ProcessingErrorHelper.write(jobj12, (ProcessingError)any.getData());
      ret = jobj12;
      break;
    case 16: 
      JSONObject jobj13 = new JSONObject();
      PublisherNotFoundHelper.write(jobj13, (PublisherNotFound)any.getData());
      ret = jobj13;
      break;
    case 17: 
      JSONObject jobj14 = new JSONObject();
      ServerUnavailableHelper.write(jobj14, (ServerUnavailable)any.getData());
      ret = jobj14;
      break;
    case 18: 
      JSONObject jobj15 = new JSONObject();
      // Code 18 uses the ProcessingError types from CTProperty, which are separate from the
      // CTDataBus ones under code 15; hence the fully qualified names.
      com.ibm.TEPS.JSON.CTProperty.ProcessingErrorHelper.write(jobj15, (com.ibm.TEPS.JSON.CTProperty.ProcessingError)any.getData());
      ret = jobj15;
      break;
    case 19: 
      JSONObject jobj16 = new JSONObject();
      PropertyBasedExceptionHelper.write(jobj16, (PropertyBasedException)any.getData());
      ret = jobj16;
      break;
    // A nested Any is written recursively: KFWEXTVAL holds whatever write returns for the inner
    // value. So an inner int ends up as a bare number inside this wrapper object.
    case 20: 
      JSONObject jobj17 = new JSONObject();
      jobj17.put("KFWEXTTYPE", new Integer(_type));
      Any anyVal = (Any)any.getData();
      jobj17.put("KFWEXTVAL", write(anyVal));
      ret = jobj17;
      break;
    case 21: 
      JSONObject jobj18 = new JSONObject();
      // The raw byte array is passed unchanged to SerializedObjectHelper. This case and the
      // sequence codes also record objectType under KFWEXTOT, but only when it is set.
      byte[] tmp = (byte[])any.getData();
      SerializedObjectHelper.write(jobj18, tmp);
      if (any.objectType != null)
        jobj18.put("KFWEXTOT", any.objectType);
      ret = jobj18;
      break;
    case 22: 
      JSONObject jobj19 = new JSONObject();
      GraphDefHelper.write(jobj19, (GraphDef)any.getData());
      ret = jobj19;
      break;
    case 23: 
      JSONObject jobj20 = new JSONObject();
      GraphNodeDefHelper.write(jobj20, (GraphNodeDef)any.getData());
      ret = jobj20;
      break;
    case 24: 
      JSONObject jobj21 = new JSONObject();
      GraphEdgeDefHelper.write(jobj21, (GraphEdgeDef)any.getData());
      ret = jobj21;
      break;
    case 25: 
      JSONObject jobj22 = new JSONObject();
      PropertyHelper.write(jobj22, (Property)any.getData());
      ret = jobj22;
      break;
    case 26: 
      JSONObject jobj23 = new JSONObject();
      EventHelper.write(jobj23, (Event)any.getData());
      ret = jobj23;
      break;
    // Cases are grouped by handler, not ordered by number. Codes 37 and 38 hold an array of Any
    // and an array of Any arrays.
    case 37: 
      JSONObject jobj24 = new JSONObject();
      AnySequenceHelper.write(jobj24, (Any[])any.getData());
      if (any.objectType != null)
        jobj24.put("KFWEXTOT", any.objectType);
      ret = jobj24;
      break;
    case 38: 
      JSONObject jobj25 = new JSONObject();
      AnySequenceListHelper.write(jobj25, (Any[][])any.getData());
      if (any.objectType != null)
        jobj25.put("KFWEXTOT", any.objectType);
      ret = jobj25;
      break;
    case 28: 
      JSONObject jobj26 = new JSONObject();
      IntegerSequenceHelper.write(jobj26, (int[])any.getData());
      if (any.objectType != null)
        jobj26.put("KFWEXTOT", any.objectType);
      ret = jobj26;
      break;
    case 27: 
      JSONObject jobj27 = new JSONObject();
      StringSequenceHelper.write(jobj27, (String[])any.getData());
      if (any.objectType != null)
        jobj27.put("KFWEXTOT", any.objectType);
      ret = jobj27;
      break;
    case 29: 
      JSONObject jobjOctets = new JSONObject();
      OctetSequenceHelper.write(jobjOctets, (byte[])any.getData());
      if (any.objectType != null)
        jobjOctets.put("KFWEXTOT", any.objectType);
      ret = jobjOctets;
      break;
    case 30: 
      JSONObject jobj28 = new JSONObject();
      GraphDefSequenceHelper.write(jobj28, (GraphDef[])any.getData());
      ret = jobj28;
      break;
    case 31: 
      JSONObject jobj29 = new JSONObject();
      GraphEdgeSequenceHelper.write(jobj29, (GraphEdgeDef[])any.getData());
      ret = jobj29;
      break;
    case 32: 
      JSONObject jobj30 = new JSONObject();
      GraphNodeSequenceHelper.write(jobj30, (GraphNodeDef[])any.getData());
      ret = jobj30;
      break;
    case 34: 
      JSONObject jobj31 = new JSONObject();
      Property[][] propSS = (Property[][])any.getData();
      PropertySequenceListHelper.write(jobj31, propSS);
      if (any.objectType != null)
        jobj31.put("KFWEXTOT", any.objectType);
      ret = jobj31;
      break;
    case 33: 
      JSONObject jobj32 = new JSONObject();
      Property[] propS = (Property[])any.getData();
      PropertySequenceHelper.write(jobj32, propS);
      if (any.objectType != null)
        jobj32.put("KFWEXTOT", any.objectType);
      ret = jobj32;
      break;
    case 35: 
      JSONObject jobj33 = new JSONObject();
      Event[] eventS = (Event[])any.getData();
      EventSequenceHelper.write(jobj33, eventS);
      if (any.objectType != null)
        jobj33.put("KFWEXTOT", any.objectType);
      ret = jobj33;
      break;
    default: 
      // The message is traced only when error tracing is enabled, but the exception is thrown
      // regardless.
      if (fn.isTracing(classOf.Error))
        fn.print("Error: Unreconginzed object type: " + any.getType());
      throw new BAD_TYPECODE("Error: Unreconginzed object type: " + any.getType());
    }
    //return
    return (Object)fn.exitFunction(ret);
  }
  
  /**
   * Accepts what write produces: a String, any Number (narrowed to int), a Boolean, or a
   * JSONObject tagged with KFWEXTTYPE. Null throws NullPointerException, and any other class
   * throws BAD_TYPECODE.
   */
  public static Any read(Object obj)
  {
    Object jsonType = null;
    
    Function fn = unit.entry(entryOf.NoTrace, "read()");
    Any ret = null;
    
    //begin read
    if (obj == null)
    {
      if (fn.isTracing(classOf.Error))
        fn.print("Error: Can not read from null input");
      throw new NullPointerException();
    }
    
    // The checks run in this order, and only the JSONObject branch consults KFWEXTTYPE. A bare
    // String, Number or Boolean is typed by its Java class alone.
    if ((obj instanceof String)) {
      ret = new Any();
      ret.insert_String((String)obj);
    } else if ((obj instanceof Number)) {
      ret = new Any();
      // intValue drops any fraction and keeps only the low 32 bits, so 3.7 becomes 3.
      int xobj = ((Number)obj).intValue();
      ret.insert_Int(new Integer(xobj));
    } else if ((obj instanceof Boolean)) {
      ret = new Any();
      ret.insert_Boolean((Boolean)obj);
    } else if ((obj instanceof JSONObject)) {
      JSONObject jobj = (JSONObject)obj;
      // A JSONObject without KFWEXTTYPE makes get return null, and this line throws
      // NullPointerException. A non-numeric tag throws ClassCastException instead.
      int type = ((Number)jobj.get("KFWEXTTYPE")).intValue();
      switch (type) {
      case 1: 
        ret = new Any();
        // Numeric payloads are read through Number, so whatever numeric class holds the value is
        // narrowed to the width its code declares.
        ret.insert_Short(new Short(((Number)jobj.get("KFWEXTVAL")).shortValue()));
        break;
      case 5: 
        ret = new Any();
        ret.insert_Long(new Long(((Number)jobj.get("KFWEXTVAL")).longValue()));
        break;
      case 6: 
        ret = new Any();
        ret.insert_Float(new Float(((Number)jobj.get("KFWEXTVAL")).floatValue()));
        break;
      case 7: 
        ret = new Any();
        ret.insert_Double(new Double(((Number)jobj.get("KFWEXTVAL")).doubleValue()));
        break;
      case 8: 
        ret = new Any();
        // Only x[0] is used: extra decoded bytes are ignored, and an empty result is rejected just
        // below.
        byte[] x = Base64.base64Decode((String)jobj.get("KFWEXTVAL"));
        if (x.length < 1)
          throw new BAD_PARAM("byte data has less than one length");
        ret.insert_Byte(new Byte(x[0]));
        break;
      case 9: 
        ret = new Any();
        // Only the first character is kept, so "ab" reads as 'a'. An empty string throws
        // BAD_PARAM.
        String y = (String)jobj.get("KFWEXTVAL");
        if (y.length() < 1)
          throw new BAD_PARAM("character data has less than one length");
        ret.insert_Char(new Character(y.charAt(0)));
        break;
      case 10: 
        ret = new Any();
        ret.insert_Null(new Null());
        break;
      case 11: 
        ret = new Any();
        InvalidRequestHelper.insert(ret, InvalidRequestHelper.read(jobj));
        break;
      case 12: 
        ret = new Any();
        NoDataReadyHelper.insert(ret, NoDataReadyHelper.read(jobj));
        break;
      case 13: 
        ret = new Any();
        NotImplementedHelper.insert(ret, NotImplementedHelper.read(jobj));
        break;
      case 14: 
        ret = new Any();
        NoMoreDataHelper.insert(ret, NoMoreDataHelper.read(jobj));
        break;
      case 15: 
        ret = new Any();
        ProcessingErrorHelper.insert(ret, ProcessingErrorHelper.read(jobj));
        break;
      case 16: 
        ret = new Any();
        PublisherNotFoundHelper.insert(ret, PublisherNotFoundHelper.read(jobj));
        break;
      case 17: 
        ret = new Any();
        ServerUnavailableHelper.insert(ret, ServerUnavailableHelper.read(jobj));
        break;
      case 18: 
        ret = new Any();
        com.ibm.TEPS.JSON.CTProperty.ProcessingErrorHelper.insert(ret, com.ibm.TEPS.JSON.CTProperty.ProcessingErrorHelper.read(jobj));
        break;
      case 19: 
        ret = new Any();
        PropertyBasedExceptionHelper.insert(ret, PropertyBasedExceptionHelper.read(jobj));
        break;
      case 20: 
        // The inner value is read first by recursing through this method. It is then stored under
        // code 20 directly with setData.
        Any anyVal = read(jobj.get("KFWEXTVAL"));
        ret = new Any();
        ret.setData(anyVal, _type);
        break;
      case 21: 
        ret = new Any();
        SerializedObjectHelper.insert(ret, SerializedObjectHelper.read(jobj));
        break;
      case 22: 
        ret = new Any();
        GraphDef ss = GraphDefHelper.read(jobj);
        GraphDefHelper.insert(ret, ss);
        break;
      case 23: 
        ret = new Any();
        GraphNodeDef ss2 = GraphNodeDefHelper.read(jobj);
        GraphNodeDefHelper.insert(ret, ss2);
        break;
      case 24: 
        ret = new Any();
        GraphEdgeDef ss3 = GraphEdgeDefHelper.read(jobj);
        GraphEdgeDefHelper.insert(ret, ss3);
        break;
      case 25: 
        ret = new Any();
        Property ss4 = PropertyHelper.read(jobj);
        PropertyHelper.insert(ret, ss4);
        break;
      case 26: 
        ret = new Any();
        Event ss5 = EventHelper.read(jobj);
        EventHelper.insert(ret, ss5);
        break;
      case 37: 
        ret = new Any();
        AnySequenceHelper.insert(ret, AnySequenceHelper.read(jobj));
        break;
      case 38: 
        ret = new Any();
        AnySequenceListHelper.insert(ret, AnySequenceListHelper.read(jobj));
        break;
      case 28: 
        ret = new Any();
        IntegerSequenceHelper.insert(ret, IntegerSequenceHelper.read(jobj));
        break;
      case 27: 
        ret = new Any();
        StringSequenceHelper.insert(ret, StringSequenceHelper.read(jobj));
        break;
      case 29: 
        ret = new Any();
        OctetSequenceHelper.insert(ret, OctetSequenceHelper.read(jobj));
        break;
      case 30: 
        ret = new Any();
        GraphDefSequenceHelper.insert(ret, GraphDefSequenceHelper.read(jobj));
        break;
      case 31: 
        ret = new Any();
        GraphEdgeSequenceHelper.insert(ret, GraphEdgeSequenceHelper.read(jobj));
        break;
      case 32: 
        ret = new Any();
        GraphNodeSequenceHelper.insert(ret, GraphNodeSequenceHelper.read(jobj));
        break;
      case 34: 
        ret = new Any();
        PropertySequenceListHelper.insert(ret, PropertySequenceListHelper.read(jobj));
        break;
      case 33: 
        ret = new Any();
        PropertySequenceHelper.insert(ret, PropertySequenceHelper.read(jobj));
        break;
      case 35: 
        ret = new Any();
        EventSequenceHelper.insert(ret, EventSequenceHelper.read(jobj));
        break;
      // Codes 2 and 3 are never written as objects, so here they are rejected like any unknown
      // code.
      case 2: 
      case 3: default: 
        if (fn.isTracing(classOf.Error))
          fn.print("Error: Unrecognized JSONObject type: " + type);
        throw new BAD_TYPECODE("Unable to convert JSONObject type to Java Object. Unrecognized type.");
      }
      // Runs after every successful JSONObject case. It overwrites objectType with whatever get
      // returns for KFWEXTOT, including for codes whose write never sets that key.
      ret.objectType = ((String)jobj.get("KFWEXTOT"));
    }
    else
    {
      if (fn.isTracing(classOf.Error))
        fn.print("Error: Unrecognized object type:" + obj.getClass().getName());
      throw new BAD_TYPECODE("Error: Unrecognized object type:" + obj.getClass().getName());
    }
    //return
    return (Any)fn.exitFunction(ret);
  }
  
  /**
   * Stores that inside a as a nested Any under code 20, replacing a's previous content. A null a
   * throws NullPointerException.
   */
  public static void insert(Any a, Any that)
  {
    Object jsonType = null;
    
    Function fn = unit.entry(entryOf.NoTrace, "insert()");
    //begin insert
    a.setData(that, _type);
    //return
    fn.exit();
  }
  
  /**
   * Returns the nested Any stored by insert or read. If a holds any other type code, BAD_TYPECODE
   * is thrown before its data is touched.
   */
  public static Any extract(Any a)
  {
    Object jsonType = null;
    
    Function fn = unit.entry(entryOf.NoTrace, "extract()");
    //begin extract
    if (a.getType() != _type)
      throw new BAD_TYPECODE();
    //return
    return (Any)fn.exitFunction((Any)a.getData());
  }
  
  /**
   * Code 20, the value insert stamps and extract checks.
   */
  public static int type()
  {
    return _type;
  }
}
