package com.ibm.TEPS.JSON.CTEvent;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceHelper;
import com.ibm.TEPS.JSON.CTUtility.AnySequenceListHelper;
import com.ibm.json.java.JSONObject;

/**
 *
 * Helper class for : Event
 *
 **/
public final class EventHelper
{
	//
	//  Trace attributes and methods
	//
	static Unit unit = null;
	static
	{
		unit = new Unit("EventHelper","com.ibm.TEPS.JSON.CTEvent", "1.1");
	}
	
	/**
	 * Type code 26 is written as KFWEXTTYPE by write and checked by assertTypeCode in read and by
	 * extract, so all three must agree.
	 */
	private static int _type = 26;
	
	//--------------------------------------------------------------------
	// Read the IDL event out of the job object
	//--------------------------------------------------------------------
	public static Event read(JSONObject in_)
	{
		@SuppressWarnings("unused")
		JSONObject out = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"read()");
		

		//
		// Extract type from supplied job object
		//
		Any.assertTypeCode(in_,_type);
		

		// A missing key gives null here, not the empty-string default of Event. A value that is
		// not a string throws ClassCastException.
		String id = (String) in_.get("id");
		String timeStamp = (String) in_.get("timeStamp");
		String type = (String) in_.get("type");
		String supplierId = (String) in_.get("supplierId");
		String sourceId = (String) in_.get("sourceId");
		String text = (String) in_.get("text");
		String stateName = (String) in_.get("stateName");
		// severity must be present and numeric. A missing key throws NullPointerException on
		// intValue, and a fractional number is truncated, so 3.7 becomes 3.
		int severity = ((Number)in_.get("severity")).intValue();
		String extraType = (String) in_.get("extraType");
		
		// Each nested sequence is read from its own sub-object. A missing key passes null to the
		// sequence helper.
		JSONObject sub1 = (JSONObject)in_.get("extra");
		Any[] extra = AnySequenceHelper.read(sub1);
		
		sub1 = (JSONObject)in_.get("extraMap");
		Any[] extraMap = AnySequenceHelper.read(sub1);
	
		sub1 = (JSONObject)in_.get("data");
		// The list helper's result is cast straight to a two-dimensional Any array.
		Any[][] data = AnySequenceListHelper.read(sub1);
			
      //
      // Return final Event
      //
      return (Event) func.exitFunction(new Event(id,timeStamp,type,supplierId,sourceId,text,stateName,severity,extraType,extra,extraMap,data));
	}

	//--------------------------------------------------------------------
	// Write the IDL Event into the job object supplied
	//--------------------------------------------------------------------
	public static void write(JSONObject out_,Event val_)
	{
		@SuppressWarnings("unused")
		JSONObject in = null;

		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"write()");
		
		

		//
		// Add the type field to be passed back to the client
		//
		out_.put("KFWEXTTYPE",new Integer(_type));
		
		out_.put("id", val_.id);
		out_.put("timeStamp", val_.timeStamp);
		out_.put("type", val_.type);
		out_.put("supplierId", val_.supplierId);
		out_.put("sourceId", val_.sourceId);
		out_.put("text", val_.text);
		out_.put("stateName", val_.stateName);
		out_.put("severity", new Integer(val_.severity));
		out_.put("extraType",val_.extraType);
		
		// Each nested sequence is written into its own object, so the keys it writes cannot clash
		// with the event's own fields or its KFWEXTTYPE.
		JSONObject sub1 = new JSONObject();
		AnySequenceHelper.write(sub1,val_.extra);
		out_.put("extra",sub1);
		
		JSONObject sub2 = new JSONObject();
		AnySequenceHelper.write(sub2,val_.extraMap);
		out_.put("extraMap",sub2);	
		
		JSONObject sub3 = new JSONObject();
		AnySequenceListHelper.write(sub3,val_.data);
		out_.put("data",sub3);
		
      //
      // Trace exit
      //
      func.exit();
	}

	//--------------------------------------------------------------------
	// Insert the IDL Event into the Any supplied
	//--------------------------------------------------------------------
	public static void insert(  Any   any_,
			Event  val_)
{
@SuppressWarnings("unused")
Object out = null;

//
//Trace entry
//
Function func = unit.entry(entryOf.Public,"insert()");

//
//Transform value to any
//
any_.setData(val_,_type);

//
//Trace exit
//
func.exit();
}

//--------------------------------------------------------------------
// Extract the IDL Event from the Any supplied
//--------------------------------------------------------------------
public static Event extract(Any any_)
{
@SuppressWarnings("unused")
Object in = null;

//
//Trace entry
//
Function func = unit.entry(entryOf.Public,"extract()");

//
//Return the Event in the Any
//
if (any_.getType() != _type)
{
if (func.isTracing(classOf.Error)) func.print("Any object does not contain expected type");
throw new BAD_TYPECODE();
}
return (Event) func.exitFunction((Event) any_.getData());
}


//--------------------------------------------------------------------
// Return the type code
//--------------------------------------------------------------------
public static int type()
{
//
// Return the type
//
return _type;
}

}
