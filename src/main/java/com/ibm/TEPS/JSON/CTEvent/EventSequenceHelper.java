package com.ibm.TEPS.JSON.CTEvent;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BAD_TYPECODE;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 *
 * Helper class for : EventSequence
 *
 **/
public final class EventSequenceHelper
{
	//
	//  Trace attributes and methods
	//
	static Unit unit = null;
	static
	{
		unit = new Unit("EventSequenceHelper","com.ibm.TEPS.JSON.CTEvent", "1.1");
	}
	
	/**
	 * Code 35 tags the sequence as a whole. Each element still carries the event code written by
	 * EventHelper.
	 */
	private static int _type = 35;
	

	
	//--------------------------------------------------------------------
	// Write the IDL EventSequence into the job object supplied
	//--------------------------------------------------------------------
	public static void write(
										JSONObject out_,
										Event[] val_)
								{
		@SuppressWarnings("unused")
		EventHelper in = null;
		
		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"write()");
		
		//
		// Create JSON array representation of Event sequence
		//
		JSONArray seqRep = new JSONArray();
		// val_ must be non-null with no null elements, because every element's fields are read
		// while writing.
		for(int i = 0; i < val_.length; i++)
		{
			// A fresh object per element, so each entry carries its own KFWEXTTYPE of 26 next to
			// the sequence's 35.
			JSONObject entry = new JSONObject();
			EventHelper.write(entry,val_[i]);
			seqRep.add(entry);
		}
	
		//
		// Add the JSONArray to the JSONObject
		//
		out_.put("KFWEXTVAL",seqRep);
			  
		//
		// Add the type field to be passed back to the client
		//
		out_.put("KFWEXTTYPE",new Integer(_type));
	
		//
		// Trace exit
		//
		func.exit();
	}
	
	//--------------------------------------------------------------------
	// Read the EventSequence out of the job object
	//--------------------------------------------------------------------
	public static Event[] read(JSONObject in_)
	{
		@SuppressWarnings("unused")
		EventSequenceHelper out = null;
		
		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"read()");
		
		//
		// Extract type from supplied job object
		//
		Any.assertTypeCode(in_,_type);
		
		//
		// Extract the array
		//
		JSONArray array = (JSONArray) in_.get("KFWEXTVAL");
		
		//
		// Create the event array
		//
		Event ret[] = new Event[array.size()];
		int index = 0;
		// Unchecked cast: an entry that is not an object throws ClassCastException. Array order is
		// kept in the result.
		for(JSONObject nxt : (Iterable<JSONObject>)array)
		{
			ret[index++] = EventHelper.read(nxt);
		}
		  
		//
		// Return final array
		//
		return (Event[]) func.exitFunction(ret);
	}

	//--------------------------------------------------------------------
	// Insert the IDL EventSequence into the Any supplied
	//--------------------------------------------------------------------
	public static void insert(  Any   any_,
									 Event[] val_)
							{
		@SuppressWarnings("unused")
		Object out = null;
		
		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"insert()");

		//
		// Transform value to any
		//
		any_.setData(val_,_type);
	
		//
		//Trace exit
		//
		func.exit();
	}
	
	//--------------------------------------------------------------------
	// Extract the IDL EventSequence from the Any supplied
	//--------------------------------------------------------------------
	public static Event[] extract(Any any_)
	{
		@SuppressWarnings("unused")
		Object in = null;
		
		//
		// Trace entry
		//
		Function func = unit.entry(entryOf.Public,"extract()");
		
		//
		// Return the EventSequence in the Any
		//
		if (any_.getType() != _type)
		{
			if (func.isTracing(classOf.Error)) func.print("Any object does not contain expected type");
			throw new BAD_TYPECODE();
		}
	
		return (Event[]) func.exitFunction((Event[]) any_.getData());
	}
   
	//--------------------------------------------------------------------
	// Return type of sequence
	//--------------------------------------------------------------------
	public static int type()
	{
		//
		// Return the type
		//
		return _type;
	}


}
